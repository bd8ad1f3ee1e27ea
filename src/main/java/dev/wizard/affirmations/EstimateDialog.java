/*
 * Builds an alert dialog with a message and three buttons, each passing its click to a matching
 * method on the hosting activity: negative to doNoClick, neutral to doLaterClick, positive to
 * doGoodClick. Each listener casts getActivity() to MainActivity, so a click under any other host
 * would throw ClassCastException.
 */
package dev.wizard.affirmations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class EstimateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setNegativeButton(R.string.estimate_dlg_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                ((MainActivity) getActivity()).doNoClick();
            }
        });

        dialog.setNeutralButton(R.string.estimate_dlg_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).doLaterClick();
            }
        });

        dialog.setPositiveButton(R.string.estimate_dlg_good, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).doGoodClick();
            }
        });

        dialog.setMessage(R.string.message_text);
        dialog.setCancelable(false);

        return dialog.create();
    }

    /**
     * Left empty, so a cancel reaches none of the three activity methods.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
