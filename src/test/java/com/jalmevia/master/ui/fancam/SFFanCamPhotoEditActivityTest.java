/*
 * Tests the photo edit screen, opened on a 400×300 grey JPEG written to a temporary file and
 * passed by the extra key the capture screen uses. Helpers send synthetic swipes across the middle
 * of the edit view and read the edited bitmap's centre pixel. The menu item and the progress
 * dialog are read from private fields. Upload tests start a FanCamServer stub on port 8765 with a
 * byte limit and a folder for received files. They stop it in finally, so the port is freed even
 * when an assertion fails.
 */
package com.jalmevia.master.ui.fancam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalmevia.master.R;
import com.jalmevia.master.stubs.FanCamServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SFFanCamPhotoEditActivityTest {

    /**
     * Background colour of the test photo; erasing has to bring this colour back.
     */
    private static final int GREY = Color.rgb(128, 128, 128);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SFFanCamPhotoEditActivity activity;

    @Before
    public void openWithPhoto() throws Exception {
        // Quality 100 keeps the flat grey within the colour tolerance after JPEG compression.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SFFanCamPhotoEditActivity.class)
                .putExtra("capturedImageFilePath", file.getPath());
        activity = Robolectric.buildActivity(SFFanCamPhotoEditActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private MenuItem menuItem() {
        // The same menu item reads DONE while a tool is active and UPLOAD otherwise, so tests
        // select it either to leave a mode or to upload.
        return ReflectionHelpers.getField(activity, "mUploadMenuItem");
    }

    private void swipeAcrossMiddle() {
        // The stroke runs from x − 40 to x + 40 at mid height, an 80-pixel horizontal line through
        // the centre of the view.
        float x = activity.mEditView.getWidth() / 2f;
        float y = activity.mEditView.getHeight() / 2f;
        activity.mEditView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 40, y, 0));
        activity.mEditView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        activity.mEditView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 40, y, 0));
    }

    private int middlePixel() {
        return activity.mEditView.getEditedBitmap().getPixel(200, 150);
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is left out of the comparison, and a total channel distance under 30 counts as the
        // same colour.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("%08x ~ %08x", expected, actual), distance < 30);
    }

    @Test
    public void drawWithPaletteColourEraseAndPen() {
        LinearLayout palette = activity.mColorPaletteContainer;
        // The palette holds 21 swatches, each painted with the colour in its tag; the first
        // (white) is selected and is 36 wide, against 30 for the others.
        assertEquals(21, palette.getChildCount());
        for (int i = 0; i < palette.getChildCount(); i++) {
            View brush = palette.getChildAt(i);
            assertEquals(Color.parseColor((String) brush.getTag()), ((GradientDrawable) brush.getBackground()).getColor().getDefaultColor());
            assertEquals("white is selected", i == 0 ? 36 : 30, brush.getLayoutParams().width);
        }

        click(R.id.toggleDrawView);
        assertEquals(View.VISIBLE, activity.mDrawControlsContainer.getVisibility());
        assertEquals("DONE", menuItem().getTitle());
        // The third swatch draws red, the eraser restores grey along the same stroke, and the pen
        // draws red again.
        palette.getChildAt(2).performClick();
        swipeAcrossMiddle();
        assertColor(Color.RED, middlePixel());
        click(R.id.toggleEraserView);
        swipeAcrossMiddle();
        assertColor(GREY, middlePixel());
        click(R.id.togglePenView);
        swipeAcrossMiddle();
        assertColor(Color.RED, middlePixel());

        // Selecting the item while drawing leaves draw mode: the title returns to UPLOAD and the
        // edit controls show again.
        activity.onOptionsItemSelected(menuItem());
        assertEquals("UPLOAD", menuItem().getTitle());
        assertEquals(View.VISIBLE, activity.mEditControlsContainer.getVisibility());
    }

    @Test
    public void typedTextStaysAfterDone() {
        click(R.id.toggleTypeView);
        // The type tool adds an EditText as the edit view's first child and gives it focus.
        EditText text = (EditText) activity.mEditView.getChildAt(0);
        assertTrue(text.hasFocus());
        text.setText("GO TEAM");
        // DONE leaves the field disabled, and the typed text has to appear in the edited bitmap.
        activity.onOptionsItemSelected(menuItem());
        idle();
        assertFalse(text.isEnabled());
        Bitmap edited = activity.mEditView.getEditedBitmap();
        int white = 0;
        // Only the red channel is tested; against grey at 128, a value above 240 can only come
        // from the white text.
        for (int x = 0; x < 400; x++) {
            white += Color.red(edited.getPixel(x, 150)) > 240 ? 1 : 0;
        }
        assertTrue(white > 0);
    }

    @Test
    public void pickedArtIsPlacedOnPhoto() {
        click(R.id.toggleStickerView);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The sticker tool asks for art with request code 6.
        assertEquals(6, request.requestCode);
        // The picker is built from the same intent; picking the first of its 3 items finishes it
        // with a result.
        SFFanCamArtActivity picker = Robolectric.buildActivity(SFFanCamArtActivity.class, request.intent).setup().get();
        idle();
        GridView grid = picker.findViewById(R.id.artGridView);
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());

        // Feeding the picker's result back places the art over the centre (orange at 200,150) and
        // enters a mode whose item reads DONE.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertColor(Color.rgb(251, 140, 0), middlePixel());
        assertEquals("DONE", menuItem().getTitle());
    }

    private void upload() throws InterruptedException {
        activity.onOptionsItemSelected(menuItem());
        Dialog progress = ReflectionHelpers.getField(activity, "mUploadProgressDialog");
        // Polls up to 500 × 20 ms = 10 seconds, draining the looper each time so the upload's
        // callbacks can run, until the progress dialog closes.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void uploadSendsEditedPngAndConfirms() throws Exception {
        click(R.id.toggleDrawView);
        swipeAcrossMiddle();
        // Leaves draw mode first, so the next selection of the item uploads.
        activity.onOptionsItemSelected(menuItem());
        File pending = folder.newFolder();
        // A limit of 10,000,000 bytes lets the PNG through, and the received file is stored in
        // pending.
        FanCamServer server = new FanCamServer(8765, pending, 10_000_000);
        try {
            upload();
        } finally {
            server.stop();
        }
        // The received image is 400 wide like the photo, and its centre is white from the stroke
        // drawn with the default white brush, which shows the edits are sent.
        Bitmap received = BitmapFactory.decodeFile(pending.listFiles()[0].getPath());
        assertEquals(400, received.getWidth());
        assertColor(Color.WHITE, received.getPixel(200, 150));

        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirmation).getMessage().toString().contains("successfully uploaded"));
        // Pressing OK on the confirmation finishes the screen.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedUploadShowsMessageAndFailureOnlyDismisses() throws Exception {
        // A 100-byte limit makes the stub refuse the image, and its message becomes the dialog
        // text exactly.
        FanCamServer server = new FanCamServer(8765, folder.newFolder(), 100);
        try {
            upload();
        } finally {
            server.stop();
        }
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The image is larger than 100 bytes", shadowOf(refusal).getMessage().toString());

        // With the server stopped the upload fails, no new alert follows the progress dialog, and
        // the screen stays open.
        upload();
        assertSame("no dialog after the progress", ReflectionHelpers.getField(activity, "mUploadProgressDialog"), ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeAndBackClose() throws Exception {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Calling the @Before method again opens a fresh screen with a new photo for the
        // back-button check.
        openWithPhoto();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
