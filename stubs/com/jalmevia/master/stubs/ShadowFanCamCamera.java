package com.jalmevia.master.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the camera device, a Robolectric shadow: Robolectric's camera has no cameras and
 * takes empty pictures. install() gives a back camera with flash (id 0) and a front camera without
 * (id 1); takePicture hands the JPEG callback a real picture, sky over grass, at the picture size.
 */
@Implements(Camera.class)
public class ShadowFanCamCamera extends ShadowCamera {

    public static final int SKY = Color.rgb(100, 170, 230);
    public static final int GRASS = Color.rgb(60, 140, 60);

    @RealObject
    private Camera realCamera;

    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        addCameraInfo(1, front);
        Camera frontCamera = Camera.open(1);
        frontCamera.getParameters().set("flash-mode-values", "");
        frontCamera.release();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = realCamera.getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(SKY);
        Paint grass = new Paint();
        grass.setColor(GRASS);
        canvas.drawRect(0, size.height / 2f, size.width, size.height, grass);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // Android's Camera calls shutter and raw too and delivers the JPEG later; this stub
        // ignores them and calls jpeg at once, on this thread, throwing if jpeg is null.
        jpeg.onPictureTaken(out.toByteArray(), realCamera);
    }
}
