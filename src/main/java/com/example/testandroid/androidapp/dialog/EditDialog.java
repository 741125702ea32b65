/*
 * Plain Dialog assembled by its Builder: the caller sets a title, the button texts and an
 * InputListener. create() then inflates the edit layout, fills the title, shows or hides each
 * button and attaches click handlers. Those handlers pass the trimmed input, or a cancel, to the
 * listener. The builder keeps the inflated EditText so the positive click can read it at tap time.
 */
package com.example.testandroid.androidapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

public class EditDialog extends Dialog {

    public EditDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private InputListener inputListener;
        private View customView;
        /**
         * Reassigned by each create() call and read only when the positive button is tapped, so it
         * refers to the EditText of the dialog this builder created last.
         */
        private EditText inputView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Passing null for either text hides that button in create(); a null listener keeps the
         * texts but attaches no click handlers.
         */
        public Builder setButtons(String positiveText,
                                  String negativeText,
                                  InputListener inputListener) {
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            this.inputListener = inputListener;
            return this;
        }

        /**
         * Reads the builder's fields once, so setters called afterwards don't change a dialog
         * already built.
         */
        public EditDialog create() {
            // instantiate the dialog
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final EditDialog dialog = new EditDialog(context);
            View layout = inflater.inflate(R.layout.dialog_editview_layout, null);
            inputView = (EditText) layout.findViewById(R.id.et_handle_text);
            // Has to come before any content is added, since Android only accepts window features
            // before the content view is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // Neither click handler dismisses the dialog; the listener receives the input and
                // decides what happens next.
                if (inputListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            inputListener.onPositive(inputView.getText().toString().trim());
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (inputListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            inputListener.onNegative();
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the message
            if (message != null) {
                // The message is placed in the input field as its starting text, so onPositive
                // receives it, trimmed, if the user leaves it unchanged.
                inputView.setText(message);
            } else if (customView != null) {
                // if no message set
                // add the contentView to the dialog body
                LinearLayout body = (LinearLayout) layout.findViewById(R.id.message).getParent();
                body.removeAllViews();
                body.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * onPositive gets the trimmed text of the input field; onNegative carries no value.
         */
        public interface InputListener {
            public void onPositive(String inputStr);

            public void onNegative();
        }
    }
}
