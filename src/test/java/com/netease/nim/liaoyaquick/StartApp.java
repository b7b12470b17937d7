/*
 * Starts AppServer on port 8080, or on port 0 if opening 8080 throws IOException, and points
 * HttpClient at it. It then launches NewLoginActivity from the package's launcher intent. The
 * window's decor view is laid out at a fixed 720 by 1280 pixels, drawn into a bitmap and written
 * as target/launch-screen.png. The absolute path is printed before the server stops.
 */
package com.netease.nim.liaoyaquick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appserver.AppServer;

/**
 * The start command (README): the server replacement on this machine, then the real Application
 * and the launcher screen under Robolectric, drawn to a PNG whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer server;
        try {
            server = AppServer.start(8080);
        } catch (IOException busy) {
            server = AppServer.start(0);
        }
        System.setProperty(HttpClient.SERVER_URL, server.url());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(NewLoginActivity.class, launch).setup().get();
        View decor = screen.getWindow().getDecorView();
        // 720 by 1280 px matches the configured 360 by 640 dp screen at xhdpi, where one dp is two
        // pixels. measure and layout must run before draw, otherwise the views have no size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels here because the class runs in NATIVE graphics mode.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launch screen: " + png);
        server.stop();
    }
}
