/*
 * Builds a promo alert dialog whose two buttons pass the user's choice back to the hosting
 * activity: the negative button calls doCloseClick on it and the positive one calls doLookClick.
 * getActivity is cast to MainActivity, so the fragment must be shown from one.
 */
package dev.wizard.affirmations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PromoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder.setNegativeButton(R.string.promo_dlg_close, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                             ((MainActivity)getActivity()).doCloseClick();
                      }
                })
                .setPositiveButton(R.string.promo_dlg_look, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity)getActivity()).doLookClick();
                    }
                })

                .setMessage(R.string.promo_text)
                .setCancelable(false)
                .create();
    }

    public void onCancel(DialogInterface dialog){

    }
}
