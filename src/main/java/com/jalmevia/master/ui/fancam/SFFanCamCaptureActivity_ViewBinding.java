/*
 * Wires the capture screen's views and button handlers onto a SFFanCamCaptureActivity, and takes
 * them off again in unbind. The constructor looks up four views by id and stores them in the
 * activity's fields. It then attaches click, long-click and touch listeners that forward to the
 * activity's handler methods. It keeps its own references to the three clickable views so unbind
 * can later detach their listeners. Bind only after the activity's layout is set, and call unbind
 * once.
 */
package com.jalmevia.master.ui.fancam;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalmevia.master.R;
import com.jalmevia.master.ui.components.CirclePageIndicator;
import com.jalmevia.master.ui.components.SFFanCamCaptureView;
import com.jalmevia.master.ui.components.SFRecordingCircleView;

public class SFFanCamCaptureActivity_ViewBinding implements Unbinder {
  private SFFanCamCaptureActivity target;

  private View captureButton;

  private View toggleFlash;

  private View toggleCamera;

  @UiThread
  public SFFanCamCaptureActivity_ViewBinding(SFFanCamCaptureActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public SFFanCamCaptureActivity_ViewBinding(final SFFanCamCaptureActivity target, View source) {
    this.target = target;

    View view;
    target.mFramePageIndicator = Utils.findRequiredViewAsType(source, R.id.framePageIndicator, "field 'mFramePageIndicator'", CirclePageIndicator.class);
    target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.captureView, "field 'mCaptureView'", SFFanCamCaptureView.class);
    target.mFlashImageView = Utils.findRequiredViewAsType(source, R.id.flashImageView, "field 'mFlashImageView'", ImageView.class);
    target.mRecordingCircleView = Utils.findRequiredViewAsType(source, R.id.recordingCircle, "field 'mRecordingCircleView'", SFRecordingCircleView.class);
    // findRequiredView throws with this description when the id is not in the layout, so a layout
    // without the capture button fails at bind time.
    view = Utils.findRequiredView(source, R.id.captureButton, "method 'captureButtonClicked', method 'captureButtonLongClicked', and method 'captureButtonTouched'");
    captureButton = view;
    // The debouncing listener ignores a click that arrives before it has re-enabled itself, so a
    // quick double tap reaches captureButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captureButtonClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.captureButtonLongClicked(p0);
      }
    });
    // If captureButtonTouched returns true, the touch is consumed and the view's own click and
    // long-click detection never sees it. Whether the other two handlers on this button fire
    // depends on that return value.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.captureButtonTouched(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleFlashView, "method 'toggleFlashButtonClicked'");
    toggleFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFlashButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleCameraView, "method 'toggleCameraButtonClicked'");
    toggleCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleCameraButtonClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SFFanCamCaptureActivity target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFramePageIndicator = null;
    target.mCaptureView = null;
    target.mFlashImageView = null;
    target.mRecordingCircleView = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    captureButton.setOnClickListener(null);
    captureButton.setOnLongClickListener(null);
    captureButton.setOnTouchListener(null);
    captureButton = null;
    toggleFlash.setOnClickListener(null);
    toggleFlash = null;
    toggleCamera.setOnClickListener(null);
    toggleCamera = null;
  }
}
