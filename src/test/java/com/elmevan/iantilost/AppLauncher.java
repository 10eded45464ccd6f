/*
 * Runs the whole app under Robolectric with native graphics, so drawing produces real pixels. A
 * DeviceServer on port 8080 serves one list of tag names for the app's startup request. launch
 * waits until MyApplication holds that list, starts MainActivity through TestHost, renders the
 * decor view to a PNG, and walks the view tree printing visible text and list sizes.
 */
package com.elmevan.iantilost;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevan.iantilost.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import smartadmin.DeviceServer;

/**
 * Starts the device server stand-in and the app as Android would, writes a screenshot of the main
 * screen to target/main-screen.png and prints what it shows. Not a test: run it with
 * mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static DeviceServer server;

    @BeforeClass
    public static void startServer() {
        // The server answers with the names listed under "anti-loss", and stopServer shuts it down
        // once the class has run.
        server = new DeviceServer(8080, Collections.singletonMap("anti-loss", Arrays.asList("iTag", "ITAG")));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        // MyApplication asked for the filters when it started; wait for the answer.
        for (int i = 0; i < 100 && MyApplication.getInstance().getBleFilters().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("tag-name filters: " + MyApplication.getInstance().getBleFilters());
        // startMain binds BleService before building the activity and idles afterwards, so the
        // screen is laid out at its final size before it is drawn.
        MainActivity activity = TestHost.startMain();
        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        print(screen, "");
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped, because this return comes before the child
        // loop.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print their text. A ListView prints only its row
        // count, and its children are then visited like those of any ViewGroup.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            System.out.println(indent + "ListView, " + ((ListView) view).getAdapter().getCount() + " rows");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
