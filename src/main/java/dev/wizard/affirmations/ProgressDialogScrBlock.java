/*
 * Locks the hosting activity's screen orientation while the progress dialog is open and puts the
 * old setting back when it closes. show saves the activity's requested orientation in
 * mOrientation, then locks to a fixed orientation worked out from the display's size and rotation,
 * and only then shows the dialog; dismiss restores the saved value. Both constructors keep the
 * context, and show casts it to Activity, so it must be one.
 */
package dev.wizard.affirmations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class ProgressDialogScrBlock extends ProgressDialog {
    private Context mContext;
    /**
     * Holds the request saved by show for dismiss to restore; the sensor default is used only if
     * dismiss runs before any show.
     */
    private int mOrientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    public ProgressDialogScrBlock(Context context){
        super(context);
        mContext = context;
    }
    public ProgressDialogScrBlock(Context context, int theme){
        super(context, theme);
        mContext = context;
    }

    @Override
    public void show() {
        // The old request has to be read before the next line overwrites it, or dismiss would
        // restore the locked value instead.
        mOrientation = ((Activity) mContext).getRequestedOrientation();
        ((Activity) mContext).setRequestedOrientation(getCurentOrientation());
        super.show();
    }

    /**
     * The aspect of the screen decides portrait or landscape, and the rotation picks the normal or
     * reverse form. Example: a 1080x1920 screen is portrait, so at ROTATION_180 this returns
     * REVERSE_PORTRAIT.
     */
    private int getCurentOrientation() {
        boolean isPortrait;
        WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        Point size = new Point();
        try {
            d.getSize(size);
        } catch (NoSuchMethodError ignore) {
            size.x = d.getWidth();
            size.y = d.getHeight();
        }
        isPortrait = size.x < size.y;

        switch (d.getRotation()) {
            case Surface.ROTATION_0: // 0
                return isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_90: // 1
                return isPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180: // 2
                return isPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270: // 3
                return isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                // An unknown rotation locks nothing.
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    @Override
    public void dismiss() {
      super.dismiss();
        try {
            ((Activity) mContext).setRequestedOrientation(mOrientation);
        }catch(Exception e){
        }
    }

}
