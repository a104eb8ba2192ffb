/*
 * Tests the capture screen as AppHost launches it, with the ShadowFanCamCamera shadow in place of
 * the camera. Native graphics are used so saved photos can be decoded and their pixels checked.
 * Tests read the capture view's private camera and recorder through reflection. They tap buttons
 * with performClick, then drain the main looper and read the edit screen's intent from the
 * activity shadow. Colours are compared with a tolerance because the photo passes through JPEG.
 */
package com.jalmevia.master.ui.fancam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalmevia.master.R;
import com.jalmevia.master.stubs.AppHost;
import com.jalmevia.master.stubs.ShadowFanCamCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFanCamCamera.class)
public class SFFanCamCaptureActivityTest {

    private SFFanCamCaptureActivity activity;

    @Before
    public void launch() throws Exception {
        // AppHost installs the camera shadow, grants both permissions and creates the preview
        // surfaces before returning the launcher activity, which is cast here to the capture
        // screen.
        activity = (SFFanCamCaptureActivity) AppHost.launch();
    }

    private Camera camera() {
        // Reads the view's current camera field, so after a switch it returns whichever camera is
        // open now.
        return ReflectionHelpers.getField(activity.mCaptureView, "mCamera");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Draining the looper lets posted work finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps capture and returns the photo the edit screen is started with. */
    private Bitmap capture() {
        click(R.id.captureButton);
        // getNextStartedActivity removes the intent it returns, so each call to capture consumes
        // one started activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SFFanCamPhotoEditActivity.class.getName(), started.getComponent().getClassName());
        return BitmapFactory.decodeFile(started.getStringExtra("capturedImageFilePath"));
    }

    private static void assertColor(int expected, int actual) {
        // Sums the per-channel differences and ignores alpha; under 30 passes, so 229,57,53
        // against 225,60,50 gives 4 + 3 + 3 = 10 and passes.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("%08x ~ %08x", expected, actual), distance < 30);
    }

    @Test
    public void opensWithPreviewAndFrameIndicator() {
        assertTrue(shadowOf(camera()).isPreviewing());
        // The pager holds three frames, and the indicator starts on the first one.
        assertEquals(3, activity.mCaptureView.getFramePager().getAdapter().getCount());
        assertEquals(0, activity.mFramePageIndicator.getCurrentPage());
    }

    @Test
    public void tapSavesFramedPhotoAndOpensEditScreen() {
        Bitmap photo = capture();
        // At 1280 wide, the pixel at (10,10) takes the first frame's colour, while (640,300) and
        // (640,700) take the shadow camera's SKY and GRASS, which shows the frame and the camera
        // image combined in one file.
        assertEquals(1280, photo.getWidth());
        assertColor(Color.rgb(229, 57, 53), photo.getPixel(10, 10));
        assertColor(ShadowFanCamCamera.SKY, photo.getPixel(640, 300));
        assertColor(ShadowFanCamCamera.GRASS, photo.getPixel(640, 700));
    }

    @Test
    public void swipedFrameIsFollowedAndUsed() {
        // Setting the pager directly checks that the indicator follows and that the capture uses
        // the second frame's corner colour.
        activity.mCaptureView.getFramePager().setCurrentItem(1);
        assertEquals(1, activity.mFramePageIndicator.getCurrentPage());
        assertColor(Color.rgb(30, 136, 229), capture().getPixel(10, 10));
    }

    @Test
    public void holdRecordsUntilReleaseWithoutPhoto() {
        View button = activity.findViewById(R.id.captureButton);
        // A long click starts recording into an .mp4 file, and the camera reports unlocked while
        // the recorder holds it.
        button.performLongClick();
        MediaRecorder recorder = ReflectionHelpers.getField(activity.mCaptureView, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertTrue(shadowOf(recorder).getOutputPath().endsWith(".mp4"));
        assertFalse(shadowOf(camera()).isLocked());
        // SystemClock.sleep advances Robolectric's simulated clock by 3 seconds, which gives the
        // circle time to sweep.
        SystemClock.sleep(3000);
        assertEquals(View.VISIBLE, activity.mRecordingCircleView.getVisibility());
        assertTrue(activity.mRecordingCircleView.getSweepAngle() > 0);

        // A lone UP event reaches the touch handler, which stops and releases the recorder and
        // hides the circle; no edit screen is started.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(View.INVISIBLE, activity.mRecordingCircleView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flashToggles() {
        assertFalse(activity.mFlashImageView.isSelected());
        click(R.id.toggleFlashView);
        assertTrue(activity.mFlashImageView.isSelected());
        // Checks the flash mode in the camera's own parameters as well as on the icon.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        click(R.id.toggleFlashView);
        assertFalse(activity.mFlashImageView.isSelected());
    }

    @Test
    public void cameraSwitchesBetweenBackAndFrontOnly() {
        Camera back = camera();
        // With only one camera registered, toggling keeps the same Camera object.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        click(R.id.toggleCameraView);
        assertSame("one camera stays", back, camera());

        // After install registers the cameras again, toggling alternates between ids 1 and 0, and
        // flash cannot be turned on while id 1 is open.
        ShadowFanCamCamera.install();
        click(R.id.toggleCameraView);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        click(R.id.toggleFlashView);
        assertFalse("the front camera has no flash", activity.mFlashImageView.isSelected());
        click(R.id.toggleCameraView);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
