/*
 * Renders Main's whole window into an ARGB bitmap once the looper is idle, and writes it as a PNG
 * to target/title.png. There are no assertions, so the test fails only on an exception. The Config
 * fixes the screen at 360 by 640 dp at xhdpi, and NATIVE graphics mode makes drawing produce real
 * pixels.
 */
package com.taltarix.dungeon18;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: Robolectric starts Main, runs its looper and writes the title screen to target/title.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {

  @Test
  public void start() throws Exception {
    Main main = Robolectric.buildActivity(Main.class).setup().get();
    // Runs posted work first, so the decor view has been laid out and has a non-zero width and
    // height.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    View root = main.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory. FileOutputStream throws if the target
    // directory does not exist.
    try (FileOutputStream out = new FileOutputStream("target/title.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
