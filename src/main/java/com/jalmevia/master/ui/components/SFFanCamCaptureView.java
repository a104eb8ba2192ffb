/*
 * Shows a live camera preview on a SurfaceView with a swipeable pager of frame images stacked over
 * it. The preview starts once a camera is open and the surface has reported its size, in either
 * order. takePicture, startRecording, the flash calls and switchCamera all use the open camera, so
 * they need openCamera first and cannot run after releaseCamera. A photo is saved with the pager's
 * current frame painted over it.
 */
package com.jalmevia.master.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalmevia.master.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The camera's live preview with a pager of frames (the array fan_cam_frames) over it; does the
 * camera work of the capture screen: photos with the chosen frame, video, flash and camera switch.
 */
public class SFFanCamCaptureView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Called only after the framed JPEG has been written; it is not called when writing fails.
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(String filePath);
    }

    private static final String TAG = "SFFanCamCaptureView";

    private final SurfaceView mPreview;
    private final ViewPager mFramePager;
    private final int[] mFrameIds;
    private Camera mCamera;
    private int mCameraId;
    private boolean mSurfaceReady;
    private MediaRecorder mRecorder;

    public SFFanCamCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each frame is a drawable id from the array fan_cam_frames, in array order; an entry that
        // is not a resource gives 0. The TypedArray is recycled once the ids are copied out.
        TypedArray frames = getResources().obtainTypedArray(R.array.fan_cam_frames);
        mFrameIds = new int[frames.length()];
        for (int i = 0; i < mFrameIds.length; i++) {
            mFrameIds[i] = frames.getResourceId(i, 0);
        }
        frames.recycle();

        // The preview is added before the pager, so the frames are drawn on top of the preview in
        // the FrameLayout.
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview);

        mFramePager = new ViewPager(context);
        // One ImageView per frame, stretched to the pager's size; pages are added to and removed
        // from the container as the pager creates and destroys them.
        mFramePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mFrameIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView frame = new ImageView(getContext());
                frame.setScaleType(ImageView.ScaleType.FIT_XY);
                frame.setImageResource(mFrameIds[position]);
                container.addView(frame);
                return frame;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(mFramePager);
    }

    public ViewPager getFramePager() {
        return mFramePager;
    }

    /**
     * mCameraId starts at 0, and after switchCamera it keeps the chosen id, so reopening after
     * releaseCamera opens the same camera.
     */
    public void openCamera() {
        mCamera = Camera.open(mCameraId);
        startPreview();
    }

    /**
     * Does nothing when no camera is open, so calling it again has no effect.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        // Whichever comes last starts the preview. If openCamera runs before the surface is ready,
        // it returns here and surfaceChanged starts the preview later; in the reverse order,
        // openCamera starts it.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface counts as ready only once it has a size. surfaceDestroyed just clears the
        // flag and does not stop the preview.
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    /** Takes a picture, draws the chosen frame over it and saves it as a JPEG to the file. */
    public void takePicture(final File file, final OnPictureSavedListener listener) {
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The decoded JPEG is not mutable, so it is copied into a mutable ARGB_8888 bitmap
                // that a Canvas can draw the frame into.
                Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length).copy(Bitmap.Config.ARGB_8888, true);
                // The frame is the one the pager shows when the picture arrives. It is stretched
                // over the whole photo whatever the aspect ratios are.
                Drawable frame = ContextCompat.getDrawable(getContext(), mFrameIds[mFramePager.getCurrentItem()]);
                frame.setBounds(0, 0, photo.getWidth(), photo.getHeight());
                frame.draw(new Canvas(photo));
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.e(TAG, "save picture", e);
                    return;
                }
                // Taking a picture stops the camera's preview, so it is restarted before the
                // listener is told; on a write failure the method returns earlier without
                // restarting it.
                camera.startPreview();
                listener.onPictureSaved(file.getAbsolutePath());
            }
        });
    }

    /**
     * The camera is unlocked for the recorder here and locked again in stopRecording. The setters
     * follow MediaRecorder's required order: sources, output format, encoders and output file,
     * then prepare and start.
     */
    public void startRecording(File file) throws IOException {
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setOutputFile(file.getAbsolutePath());
        mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        mRecorder.prepare();
        mRecorder.start();
    }

    /**
     * Whether a recording runs is known only from whether a recorder exists; stopRecording sets it
     * back to null.
     */
    public boolean isRecording() {
        return mRecorder != null;
    }

    public void stopRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        // Locking hands the camera back to this view, so the preview, photos and parameter changes
        // work again.
        mCamera.lock();
    }

    public boolean isFlashOn() {
        return Camera.Parameters.FLASH_MODE_ON.equals(mCamera.getParameters().getFlashMode());
    }

    /** Turns the flash on or off where the camera has one; returns whether it is on. */
    public boolean toggleFlash() {
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            return false;
        }
        // isFlashOn reads the mode from the camera each time. The new mode is therefore the
        // opposite of the current one, and the result is read back after setParameters.
        parameters.setFlashMode(isFlashOn() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_ON);
        mCamera.setParameters(parameters);
        return isFlashOn();
    }

    /** Opens the next camera, back and front in turn; a device with one camera keeps it. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        // Ids cycle through every camera, 0 → 1 → 0 on a two-camera device. The old camera is
        // released first so that the next one can be opened.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        openCamera();
    }
}
