/*
 * Starts the app against the stub through AppTestBase, waits for the radio list and the categories
 * to fill, then prints every non-empty text on the visible screen and saves the same decor view as
 * a PNG. The text dump and the picture come from one view tree in one state, so they match.
 */
package com.worldradios.chine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the server stub from its seed, MainActivity under Robolectric; prints
 * the texts of the main screen and saves it as target/main-screen.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreen extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        // Both counts must pass one before anything is drawn; after 300 steps without that,
        // waitUntil fails the run.
        waitUntil("the radios and categories", () -> activity.radioAdapter.items.size() > 1 && activity.categoriesAdapter.getItemCount() > 1);
        // The extra idle lets the rows bound by those loads lay out before the view is drawn.
        idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden subtree is skipped as a whole; the walk
        // is depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
