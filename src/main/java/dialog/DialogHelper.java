/*
 * A builder collects a dialog's title, message, content view or layout, two buttons and cancel
 * settings, and create assembles them into this AlertDialog subclass. The buttons are added with
 * no click listener, and once the dialog is shown their views get the caller's listeners instead.
 * create reads the builder's fields afresh on each call and returns a new dialog each time, so one
 * builder can make several dialogs.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.lorbeno.zjmw.R;

/**
 * The app's dialog, built by DialogBuilder. With setLayout the message goes into that layout's
 * message view instead of the dialog's own. A button's listener closes the dialog itself.
 */
public class DialogHelper extends AlertDialog {

    protected DialogHelper(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private int layout;
        /**
         * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public DialogBuilder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogBuilder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(text);
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(text);
            this.negativeListener = listener;
            return this;
        }

        public DialogHelper create() {
            DialogHelper dialog = new DialogHelper(context);
            if (title != null) dialog.setTitle(title);
            // A layout wins over both message and setView: the view passed to setView is ignored,
            // and the message goes into the layout's own text view.
            if (layout != 0) {
                View content = LayoutInflater.from(context).inflate(layout, null);
                ((TextView) content.findViewById(R.id.message)).setText(message);
                dialog.setView(content);
            } else {
                if (message != null) dialog.setMessage(message);
                if (view != null) dialog.setView(view);
            }
            // The cast picks the OnClickListener overload of setButton for the null argument; with
            // no listener, AlertDialog's own click handling just dismisses the dialog.
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
            // getButton returns null until the dialog has been shown, so the button views can only
            // be rewired here; each later show sets the same listeners again.
            dialog.setOnShowListener(shown -> {
                leaveClosingTo(dialog, BUTTON_POSITIVE, positiveListener);
                leaveClosingTo(dialog, BUTTON_NEGATIVE, negativeListener);
            });
            dialog.setCancelable(cancelable);
            // Set even when null, which leaves the dialog with no cancel listener.
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        /** A button with a listener calls it and leaves closing to it; one without closes the dialog. */
        private static void leaveClosingTo(DialogHelper dialog, int which, DialogInterface.OnClickListener listener) {
            // Setting the view's own listener replaces AlertDialog's handler, which would dismiss
            // after the click; the caller receives the dialog and BUTTON_POSITIVE or
            // BUTTON_NEGATIVE.
            if (listener != null) dialog.getButton(which).setOnClickListener(v -> listener.onClick(dialog, which));
        }
    }
}
