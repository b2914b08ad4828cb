/*
 * One Robolectric test serves as the start command. It starts the bundled Backend and lets
 * SplashActivity decide the first screen, then builds that screen from the very intent the splash
 * started, so it gets the same extras. The screen is laid out at a fixed 480 by 800 pixels and
 * drawn with native graphics into a bitmap saved as a PNG. Its class name and texts are then
 * printed.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URL;

import bpclbackend.Backend;

/**
 * The start command (README): the backend stand-in on the port of the setting bpcl.baseurl, then
 * the launcher; prints the screen that it leads to and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Backend backend = new Backend();
        // new URL throws if the property is missing, and getPort returns -1 for a URL without an
        // explicit port.
        backend.start(new URL(System.getProperty("bpcl.baseurl")).getPort());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs and the layout call fix the decor view at the bitmap's 480 by 800 size
        // before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect; the target directory
            // must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + AppTestBase.texts(root));
        System.out.println("Picture: target/screen.png");
        backend.stop();
    }
}
