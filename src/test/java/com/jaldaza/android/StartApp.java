package com.jaldaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric against
 * the stand-in server, follows the screens the app opens by itself, prints the texts each shows and
 * saves the last one as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server has to be listening before the launcher activity is built.
        LenderServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (true) {
            final Activity shown = screen;
            // This is a wall-clock cap of 5 s per screen. A screen that neither finishes nor
            // starts another is taken as the last.
            final long settled = System.currentTimeMillis() + 5000;
            // peekNextStartedActivity leaves the pending start in place for getNextStartedActivity
            // below.
            App.waitFor("the screen to settle", () -> shown.isFinishing() || System.currentTimeMillis() > settled
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + App.texts(screen));
            // get consumes the start, so each started activity is built only once. Null ends the
            // walk.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        // Native graphics mode makes the Bitmap and Canvas draw real pixels. The size is the decor
        // view's size after setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }
}
