/*
 * Stand-in for the material-dialogs library (not served here), built on android.app.AlertDialog:
 * only the members the activities call.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final MaterialDialog dialog;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            dialog = new MaterialDialog(context);
        }

        public Builder title(int title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder content(int content) {
            return content(dialog.getContext().getString(content));
        }

        public Builder content(CharSequence content) {
            dialog.setMessage(content);
            return this;
        }

        public Builder positiveText(int text) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(text), (d, which) -> {
                if (onPositive != null) {
                    onPositive.onClick(dialog, DialogAction.POSITIVE);
                }
            });
            return this;
        }

        public Builder negativeText(int text) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(text), (OnClickListener) null);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /**
         * Each call shows the one dialog this Builder made when it was constructed, unlike the
         * library, whose Builder.show() builds a new MaterialDialog on every call.
         */
        public MaterialDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
