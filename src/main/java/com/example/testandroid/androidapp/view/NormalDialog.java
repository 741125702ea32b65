/*
 * Builds a title-less dialog from a fixed layout. The nested Builder collects the title, the
 * message, an optional custom body view, and the text and listener for each of two buttons.
 * create() then inflates the layout, fills or hides each part from those fields and returns a new
 * dialog. Setters only store values and return the builder for chaining, so their order does not
 * matter, but each must run before create(). Button clicks go to the stored listener together with
 * the dialog and the matching DialogInterface button constant.
 */
package com.example.testandroid.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
    }

    /**
     * Holds the settings until create(). Nothing touches a dialog before then, and each create()
     * call builds a fresh dialog and layout from the current field values.
     */
    public static class Builder {

        private Context context;
        private String positiveText;
        private String negativeText;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, inherited through Dialog,
         * so listeners receive the dialog and a button constant.
         */
        private OnClickListener negativeListener;
        private OnClickListener positiveListener;
        private String message;
        private String title;
        /**
         * Body view used only when message is null; it then replaces everything in the message's
         * parent layout.
         */
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setPositiveButton(String positiveText,
                                         OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }


        public NormalDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NormalDialog dialog = new NormalDialog(context);
            // Inflated with no parent, so its size comes from the FrameLayout params passed when
            // it is added just below.
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            // Android requires window features to be requested before any content is added, so
            // this call must stay ahead of addContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // Without a listener the button still shows its text but has no click handler. The
                // handler below does not dismiss the dialog, so a listener that wants it closed
                // must call dismiss on the dialog it receives.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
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
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                LinearLayout body = (LinearLayout) layout.findViewById(R.id.message)
                        .getParent();
                // Removing every child of the message's parent drops the message TextView and any
                // sibling views before the custom view is added at wrap-content size.
                body.removeAllViews();
                body.addView(contentView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
    }
}
