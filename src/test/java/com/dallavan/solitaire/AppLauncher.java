package com.dallavan.solitaire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app the way a device does (README: the start command) and writes a PNG of each screen
 * it passes through to target/screens/. Not a test: surefire's default patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        List<Activity> screens = AppStart.launch();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (Activity a : screens) {
            View root = a.getWindow().getDecorView();
            // Sized from the decor view laid out under the qualifiers: 360x640 dp at xhdpi is
            // 720x1280 px.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // Named by class, so a second screen of the same class overwrites the first file.
            File png = new File(dir, a.getClass().getSimpleName() + ".png");
            try (FileOutputStream os = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("SCREEN " + png.getAbsolutePath());
        }
    }
}
