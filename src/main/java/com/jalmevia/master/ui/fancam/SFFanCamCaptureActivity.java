/*
 * Runs the fan-cam capture screen around a capture view that owns the camera and the recorder.
 * onResume opens the camera only when camera permission is already granted. Otherwise it asks for
 * camera and audio together and waits to be resumed. onPause stops any recording and then releases
 * the camera, so the camera is held only while the screen is in front. The capture button has
 * three handlers: a click saves a JPEG and opens the edit screen with its path, a long click
 * starts an MP4 recording and the progress circle, and lifting the finger while recording stops
 * both.
 */
package com.jalmevia.master.ui.fancam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.jalmevia.master.R;
import com.jalmevia.master.ui.SFBaseActivity;
import com.jalmevia.master.ui.components.CirclePageIndicator;
import com.jalmevia.master.ui.components.SFFanCamCaptureView;
import com.jalmevia.master.ui.components.SFRecordingCircleView;

import java.io.File;
import java.io.IOException;

/**
 * Capture screen: the camera's preview under the chosen frame. A tap takes the framed photo and
 * opens the edit screen with it; holding records a video until the finger lifts.
 */
public class SFFanCamCaptureActivity extends SFBaseActivity {

    @BindView(R.id.framePageIndicator)
    CirclePageIndicator mFramePageIndicator;

    @BindView(R.id.captureView)
    SFFanCamCaptureView mCaptureView;

    @BindView(R.id.flashImageView)
    ImageView mFlashImageView;

    @BindView(R.id.recordingCircle)
    SFRecordingCircleView mRecordingCircleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_cam_capture);
        ButterKnife.bind(this);
        // Ties the dot indicator to the capture view's frame pager, so swiping to another frame
        // moves the highlighted dot.
        mFramePageIndicator.setViewPager(mCaptureView.getFramePager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog pauses the screen; it comes back here once answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only the CAMERA check decides whether to ask, but both permissions are requested in
            // one dialog.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
            // Without this return, openCamera would run before permission exists; once it is
            // granted, the next onResume gets past this check.
            return;
        }
        mCaptureView.openCamera();
        // The flash icon is refreshed after every open, because the opened camera decides whether
        // flash is on.
        mFlashImageView.setSelected(mCaptureView.isFlashOn());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording is stopped before the camera is released, so the recorder and the circle are
        // never left running on a released camera.
        if (mCaptureView.isRecording()) {
            stopRecording();
        }
        mCaptureView.releaseCamera();
    }

    private File newMediaFile(String type, String extension) {
        // Names each file fancam_<current millis><extension> inside the app-specific external
        // folder for the given type, such as pictures or movies.
        return new File(getExternalFilesDir(type), "fancam_" + System.currentTimeMillis() + extension);
    }

    @OnClick(R.id.captureButton)
    public void captureButtonClicked(View view) {
        // The listener gets the path only after the view has saved the framed picture, and only
        // then is the edit screen started.
        mCaptureView.takePicture(newMediaFile(Environment.DIRECTORY_PICTURES, ".jpg"), new SFFanCamCaptureView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(String filePath) {
                Intent intent = new Intent(mActivity, SFFanCamPhotoEditActivity.class);
                // The edit screen reads the photo's path from this extra key.
                intent.putExtra("capturedImageFilePath", filePath);
                startActivity(intent);
            }
        });
    }

    /** Consumes the long press, so no picture is taken after it. */
    @OnLongClick(R.id.captureButton)
    public boolean captureButtonLongClicked(View view) {
        try {
            // If startRecording throws, the circle is not started and the error is only logged;
            // the press is still consumed below.
            mCaptureView.startRecording(newMediaFile(Environment.DIRECTORY_MOVIES, ".mp4"));
            mRecordingCircleView.start();
        } catch (IOException e) {
            Log.e("SFFanCamCapture", "recording", e);
        }
        return true;
    }

    @OnTouch(R.id.captureButton)
    public boolean captureButtonTouched(View view, MotionEvent event) {
        // UP is handled only while recording, so the UP of an ordinary tap returns false and still
        // reaches the click handler.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mCaptureView.isRecording()) {
            stopRecording();
            return true;
        }
        return false;
    }

    private void stopRecording() {
        mCaptureView.stopRecording();
        mRecordingCircleView.stop();
    }

    @OnClick(R.id.toggleFlashView)
    public void toggleFlashButtonClicked(View view) {
        // toggleFlash returns the new flash state, and that state becomes the icon's selected
        // state.
        mFlashImageView.setSelected(mCaptureView.toggleFlash());
    }

    @OnClick(R.id.toggleCameraView)
    public void toggleCameraButtonClicked(View view) {
        mCaptureView.switchCamera();
        // The new camera's flash state is read back after a switch, because it can differ from the
        // previous camera's state.
        mFlashImageView.setSelected(mCaptureView.isFlashOn());
    }
}
