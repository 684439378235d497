/*
 * Launches ModePicker under Robolectric on a fixed 360x640 dp xhdpi screen, as a way to see the
 * app rather than a check. It lets 300 ms of looper time pass so that layout and the first
 * animation step run. It then draws the window's decor view into a bitmap and writes it to a PNG
 * file.
 */
package com.elvemex.timebomb;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric hosts the app, opens ModePicker as the launcher would and
 * saves its screen to target/mode-picker.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ModePicker picker = Robolectric.buildActivity(ModePicker.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View screen = picker.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, so setup must have measured it
        // first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory, which under Maven is the
        // project root, holding target.
        File out = new File("target/mode-picker.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("ModePicker is running; its screen is in " + out.getAbsolutePath());
    }
}
