/*
 * Builds a NormalDialog with a title, a message and only a positive button, then shows it on a
 * bare activity. It checks the message text, the hidden negative button and the listener call.
 */
package com.example.testandroid.androidapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalDialogTest {

    @Test
    public void positiveButtonCallsListenerAndMissingNegativeIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the which value it receives.
        final int[] clicked = {0};
        NormalDialog dialog = new NormalDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("需要定位权限")
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = which;
                    }
                })
                .create();
        dialog.show();

        assertEquals("需要定位权限", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button was wired.
        assertTrue(dialog.findViewById(R.id.positiveButton).performClick());
        // The listener must have received the positive button constant as which.
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }
}
