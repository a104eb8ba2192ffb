package com.jalmevia.master.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.presencesdk.event_tickets.TmxTicketsExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device around the app (the host here is Robolectric): a launcher that starts the
 * activity the manifest marks MAIN/LAUNCHER, found through the package manager, with the camera
 * permission granted and the camera stand-in; it creates the screen's surfaces, then prints the
 * views that show and saves a picture of the screen to target/. ticketExample does the same for the
 * ticket SDK's example caller: its PDF notice, then, after OK, the ticket details.
 * Run with mvn test -Dtest='AppHost#launcher' (or #ticketExample).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFanCamCamera.class)
public class AppHost {

    public static Activity launch() throws ClassNotFoundException {
        ShadowFanCamCamera.install();
        Application application = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the screen starts, so onResume opens the camera at
        // once. On a device running Android 6 or later, it would ask first.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        createSurfaces(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What a device's compositor does once a window is laid out: each SurfaceView gets its surface. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            shadowOf((SurfaceView) view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launcher() throws Exception {
        show(launch().getWindow().getDecorView(), "launcher");
    }

    @Test
    public void ticketExample() throws Exception {
        Robolectric.buildActivity(TmxTicketsExampleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        show(notice, "pdfNotice");
        notice.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ticketDetails");
    }

    private static void show(View root, String name) throws IOException {
        print(root, "");
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
