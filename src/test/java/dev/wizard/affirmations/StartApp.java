/*
 * Launches MainActivity as the tests do, draws its whole window into a bitmap and writes it as a
 * PNG under target, then prints the title and the problem text of each row on screen.
 */
package dev.wizard.affirmations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: runs the app under Robolectric, saves its screen and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing to this Canvas produce real pixels; the bitmap takes
        // the decor view's size after setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.affList);
        // Only rows the list has laid out as child views are printed, not every entry in the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.problem)).getText());
        }
        System.out.println("Saved target/screen.png");
    }
}
