/*
 * Captures the launch screen as a single Robolectric test: start() points Constants at a freshly
 * started ApiServer, resolves the launcher class by name from the package's launch intent, and
 * drives it to resumed. It then pumps the main looper for about a second, draws the window's decor
 * view into an ARGB bitmap and saves it as a PNG. The server is stopped in finally whether or not
 * any step throws.
 */
package com.norbelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norbelix.stub.ApiServer;
import com.norbelix.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn test -Dtest=StartApp): starts the API replacement on localhost, launches
 * the manifest's launcher activity under Robolectric with the real Application, and writes a PNG
 * of its window to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The port comes from the norbelix.port system property; without it 0 is passed, as
        // TestApi does.
        ApiServer server = ApiServer.start(Integer.getInteger("norbelix.port", 0));
        Constants.HOSTNAME = server.url();
        Constants.MEDIA_ROOT = server.url() + "/media";
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends android.app.Activity> launcher =
                (Class<? extends android.app.Activity>) Class.forName(launch.getComponent().getClassName());
        try (ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(launcher, launch).setup()) {
            // With an always-true condition, TestApi.waitFor idles the main looper once and
            // returns; 50 such rounds with 20 ms sleeps give background work about a second of
            // real time.
            for (int i = 0; i < 50; i++) {
                TestApi.waitFor(() -> true);
                Thread.sleep(20);
            }
            View decor = controller.get().getWindow().getDecorView();
            // The size follows the Config qualifiers: 360 by 640 dp at xhdpi, which is twice the
            // dp count, gives 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/main.png");
            // Creates target/screenshots if it does not exist.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Main screen: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
