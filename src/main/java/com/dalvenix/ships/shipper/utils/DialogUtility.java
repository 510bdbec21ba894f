package com.dalvenix.ships.shipper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.interfaces.ConfirmListener;
import com.dalvenix.ships.shipper.interfaces.DialogListener;

/**
 * Alert and two-button dialogs. An empty title shows none; an empty button text falls back to the
 * app's own wording.
 */
public class DialogUtility {

    /**
     * One-button message; the listener (may be null) runs when the dialog has closed.
     */
    public static void showDialogAlert(Context context, String title, String message, String buttonText, final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtility.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // A null click listener still closes the dialog, and the close reaches the dismiss
        // listener below.
        builder.setPositiveButton(StringUtility.isEmpty(buttonText) ? context.getString(R.string.close_button) : buttonText, null);
        AlertDialog dialog = builder.create();
        // This is set on the dialog, not on the button, so the listener also runs when the dialog
        // is closed by back or by a touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.after();
                }
            }
        });
        dialog.show();
    }

    /**
     * Two choices: the cancel button runs doCancel, the accept button doAccept. It can only be
     * left through a button.
     */
    public static void showDialogPick(Context context, String title, String message, String cancelText, String acceptText, final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtility.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Back and touches outside do nothing, so the dialog closes through one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.doCancel();
            }
        });
        builder.setPositiveButton(acceptText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.doAccept();
            }
        });
        builder.create().show();
    }

    /**
     * A yes/no question with the app's accept and cancel words.
     */
    public static void showDialogConfirm(Context context, String message, ConfirmListener listener) {
        // The empty title makes showDialogPick leave the title out.
        showDialogPick(context, "", message, context.getString(R.string.cancel), context.getString(R.string.accept), listener);
    }
}
