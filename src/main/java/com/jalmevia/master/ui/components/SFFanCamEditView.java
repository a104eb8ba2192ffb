/*
 * Edits a captured photo at the photo's own pixel size. onDraw fits the photo and stroke layer
 * into the view through mMatrix, and touches come back through mInverse, so strokes land on photo
 * pixels at any view size. setImageBitmap must be called before drawing, art or export.
 * getEditedBitmap flattens the photo, strokes and text into a new bitmap.
 */
package com.jalmevia.master.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jalmevia.master.models.SFArt;
import com.jalmevia.master.util.SFUtils;

/**
 * Shows the captured photo fitted to the view. Strokes lie on their own layer over the photo, so the
 * eraser clears strokes only; art is painted into a copy of the photo; typed text is an EditText
 * child over it.
 */
public class SFFanCamEditView extends FrameLayout {

    /**
     * A mutable copy, so art is painted into it and never into the bitmap the caller passed in.
     */
    private Bitmap mPhoto;
    /**
     * Transparent and the same size as the photo, so it is drawn unscaled at 0,0 over the photo
     * both on screen and in the export.
     */
    private Bitmap mStrokes;
    private Canvas mStrokeCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Maps photo pixels to view pixels; mInverse maps touches back onto the photo. */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private boolean mDrawing;
    private float mLastX, mLastY;
    private EditText mTextView;

    public SFFanCamEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mPhoto = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mStrokes = Bitmap.createBitmap(mPhoto.getWidth(), mPhoto.getHeight(), Bitmap.Config.ARGB_8888);
        mStrokeCanvas = new Canvas(mStrokes);
        updateMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (mPhoto == null) {
            return;
        }
        // CENTER keeps the aspect ratio. A 1000×500 photo in a 400×400 view scales by 0.4 to
        // 400×200 and sits 100 px down. It is recomputed on size change because the view's size is
        // 0 before layout.
        mMatrix.setRectToRect(new RectF(0, 0, mPhoto.getWidth(), mPhoto.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.invert(mInverse);
    }

    public void startNewDrawing() {
        mDrawing = true;
    }

    public void handleColorPick(String color) {
        // Removing the xfermode ends erasing, so a colour pick after erasing draws in that colour.
        mPaint.setXfermode(null);
        mPaint.setColor(Color.parseColor(color));
        mDrawing = true;
    }

    public void handleEraseButton() {
        // CLEAR makes the pixels under the line transparent in mStrokes; the paint colour is kept
        // for when a colour pick removes the mode.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mDrawing = true;
    }

    public void startTyping() {
        mDrawing = false;
        if (mTextView == null) {
            mTextView = new EditText(getContext());
            mTextView.setBackground(null);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            // Only one text view is ever created; later calls reuse it, so all typing edits the
            // same text.
            addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The text takes the paint colour when typing starts; a later colour pick does not
        // recolour it until startTyping runs again.
        mTextView.setTextColor(mPaint.getColor());
        mTextView.setEnabled(true);
        mTextView.requestFocus();
        getInputMethodManager().showSoftInput(mTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Ends drawing or typing; strokes and text stay where they are. */
    public void finishedEditing() {
        mDrawing = false;
        if (mTextView != null) {
            mTextView.setEnabled(false);
            getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Paints the art's image, a third of the photo's shorter side, in the middle of the photo. */
    public void setArt(SFArt art) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), art.getImageResId(getContext()));
        // On a 1200×900 photo the size is 900 / 3 = 300, so the art spans 450–750 across and
        // 300–600 down. Because it goes into mPhoto, the eraser cannot remove it.
        int size = Math.min(mPhoto.getWidth(), mPhoto.getHeight()) / 3;
        int left = (mPhoto.getWidth() - size) / 2;
        int top = (mPhoto.getHeight() - size) / 2;
        drawable.setBounds(left, top, left + size, top + size);
        drawable.draw(new Canvas(mPhoto));
        invalidate();
    }

    /** A new bitmap of the photo's size with the art, strokes and text as they show. */
    public Bitmap getEditedBitmap() {
        Bitmap edited = Bitmap.createBitmap(mPhoto.getWidth(), mPhoto.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(edited);
        canvas.drawBitmap(mPhoto, 0, 0, null);
        canvas.drawBitmap(mStrokes, 0, 0, null);
        if (mTextView != null) {
            // The text view's position is in view pixels, so the inverse matrix maps the canvas
            // onto photo pixels before the translation places the text. The text is scaled by the
            // same factor.
            canvas.concat(mInverse);
            canvas.translate(mTextView.getLeft(), mTextView.getTop());
            mTextView.draw(canvas);
        }
        return edited;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPhoto == null) {
            return;
        }
        // save and restore keep the matrix off the children, such as the text view, which are
        // drawn on this canvas after onDraw.
        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(mPhoto, 0, 0, null);
        canvas.drawBitmap(mStrokes, 0, 0, null);
        canvas.restore();
    }

    /** While drawing, touches over the typed text draw too. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDrawing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawing || mPhoto == null) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        // Touch points are mapped into photo pixels because mStrokes has the photo's size, not the
        // view's.
        mInverse.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The width is set on the first touch of each stroke: 6 dp for colour, 24 dp for
            // erasing. It is divided by the matrix scale so it keeps that width on screen; if
            // dp2px gives 12 px and the scale is 0.4, the line is 30 photo pixels wide.
            int widthDp = mPaint.getXfermode() == null ? 6 : 24;
            mPaint.setStrokeWidth(SFUtils.dp2px(getContext(), widthDp) / mMatrix.mapRadius(1f));
            mLastX = point[0];
            mLastY = point[1];
        }
        // On ACTION_DOWN the last point equals the new one, so the first event draws a zero-length
        // line; each move then joins the previous point to the new one. Returning true keeps the
        // rest of the gesture coming here.
        mStrokeCanvas.drawLine(mLastX, mLastY, point[0], point[1], mPaint);
        mLastX = point[0];
        mLastY = point[1];
        invalidate();
        return true;
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
