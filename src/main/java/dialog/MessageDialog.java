/*
 * Wraps AlertDialog.Builder in a small builder; showMessage uses it to build and show a dialog
 * with the given text and an OK button.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that shows a message with one button that closes it.
 */
public class MessageDialog {
    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        // With a null listener the OK button only dismisses the dialog.
        new Builder(context).setMessage(message).setPositiveButton(android.R.string.ok).show();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int text) {
            builder.setPositiveButton(text, null);
            return this;
        }

        public AlertDialog show() {
            // builder.show creates the dialog, shows it and returns it, so a caller can keep it
            // and dismiss it later.
            return builder.show();
        }
    }
}
