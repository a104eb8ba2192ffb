/*
 * Binds the photo edit screen's views and five tap handlers onto a SFFanCamPhotoEditActivity, and
 * removes them in unbind. The constructor fills six activity fields by id. Two of those views, pen
 * and eraser, are also click targets. It keeps its own references to all five clickable views so
 * their listeners can be detached later. Bind after the layout is set, and call unbind once.
 */
package com.jalmevia.master.ui.fancam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalmevia.master.R;
import com.jalmevia.master.ui.components.SFFanCamEditView;

public class SFFanCamPhotoEditActivity_ViewBinding implements Unbinder {
  private SFFanCamPhotoEditActivity target;

  private View togglePen;

  private View toggleEraser;

  private View toggleType;

  private View toggleDraw;

  private View toggleSticker;

  @UiThread
  public SFFanCamPhotoEditActivity_ViewBinding(SFFanCamPhotoEditActivity target) {
    // Searches from the window's decor view, so a view with a matching id anywhere in the window
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SFFanCamPhotoEditActivity_ViewBinding(final SFFanCamPhotoEditActivity target, View source) {
    this.target = target;

    View view;
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.fanCamEditView, "field 'mEditView'", SFFanCamEditView.class);
    // Plain findRequiredView is enough for the containers, whose fields are typed as View. The
    // typed lookups also check the class and fail at bind time when it doesn't match.
    target.mDrawControlsContainer = Utils.findRequiredView(source, R.id.drawControlsContainer, "field 'mDrawControlsContainer'");
    target.mColorPaletteContainer = Utils.findRequiredViewAsType(source, R.id.colorPaletteContainer, "field 'mColorPaletteContainer'", LinearLayout.class);
    target.mEditControlsContainer = Utils.findRequiredView(source, R.id.editControlsContainer, "field 'mEditControlsContainer'");
    // One lookup serves both the mTogglePenView field and the click handler, so the field and the
    // listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.togglePenView, "field 'mTogglePenView' and method 'togglePenViewButtonClicked'");
    target.mTogglePenView = view;
    togglePen = view;
    // Debounced, so taps that arrive before the listener re-enables itself reach the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePenViewButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleEraserView, "field 'mToggleEraserView' and method 'toggleEraseViewButtonClicked'");
    target.mToggleEraserView = view;
    toggleEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleEraseViewButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleTypeView, "method 'toggleTypeViewButtonClicked'");
    toggleType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleTypeViewButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleDrawView, "method 'toggleDrawViewButtonClicked'");
    toggleDraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDrawViewButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleStickerView, "method 'toggleStickerViewButtonClicked'");
    toggleSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleStickerViewButtonClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SFFanCamPhotoEditActivity target = this.target;
    // Clearing target first makes a second call fail here, before it touches views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditView = null;
    target.mDrawControlsContainer = null;
    target.mColorPaletteContainer = null;
    target.mEditControlsContainer = null;
    target.mTogglePenView = null;
    target.mToggleEraserView = null;

    // Each listener is detached before its reference is dropped, so the views no longer forward
    // taps to the activity.
    togglePen.setOnClickListener(null);
    togglePen = null;
    toggleEraser.setOnClickListener(null);
    toggleEraser = null;
    toggleType.setOnClickListener(null);
    toggleType = null;
    toggleDraw.setOnClickListener(null);
    toggleDraw = null;
    toggleSticker.setOnClickListener(null);
    toggleSticker = null;
  }
}
