/*
 * Lets the user mark up a captured photo and upload the result. onCreate loads the image named by
 * the capturedImageFilePath extra into the edit view and builds one round brush button per palette
 * color. Brush selection state lives in mSelectedBrush and mLastSelectedColor. Typing, drawing and
 * sticker modes each set the upload menu item's title to DONE, and that title drives the menu
 * action: DONE calls finishedEditing and switches the title to UPLOAD, and UPLOAD takes the edited
 * bitmap and posts it as a multipart PNG. The mode handlers use the menu item captured in
 * onCreateOptionsMenu.
 */
package com.jalmevia.master.ui.fancam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.jalmevia.master.R;
import com.jalmevia.master.models.SFArt;
import com.jalmevia.master.transport.SFApiUtils;
import com.jalmevia.master.ui.SFBaseActivity;
import com.jalmevia.master.ui.components.SFFanCamEditView;
import com.jalmevia.master.util.SFUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SFFanCamPhotoEditActivity extends SFBaseActivity {

    /**
     * Decoded once in onCreate and handed to the edit view; stays null when the intent has no path
     * or the file can't be decoded.
     */
    private Bitmap mCapturedBitmap;
    /**
     * Set from the intent extra, and overwritten by saveImageToExternalStorage with the path it
     * wrote.
     */
    private String capturedImageFilePath;

    @BindView(R.id.fanCamEditView)
    SFFanCamEditView mEditView;

    @BindView(R.id.drawControlsContainer)
    View mDrawControlsContainer;

    @BindView(R.id.editControlsContainer)
    View mEditControlsContainer;

    @BindView(R.id.colorPaletteContainer)
    LinearLayout mColorPaletteContainer;

    @BindView(R.id.togglePenView)
    View mTogglePenView;
    @BindView(R.id.toggleEraserView)
    View mToggleEraserView;

    /**
     * The palette button currently drawn at the larger size with the thick ring; null until the
     * first selection.
     */
    private ImageButton mSelectedBrush;

    /**
     * Holds the tag of the last tapped brush, starting as #ffffff, and is what the pen button
     * hands back to the edit view.
     */
    private String mLastSelectedColor;
    private ProgressDialog mUploadProgressDialog;
    /**
     * Null until onCreateOptionsMenu runs; its title is also the mode flag read by
     * onOptionsItemSelected.
     */
    private MenuItem mUploadMenuItem;

    /**
     * JSON array of hex color strings for Color.parseColor; each entry, repeated ones included,
     * becomes one brush button, in this order.
     */
    private String mColorPaletteString = "[\"#ffffff\",\"#000000\",\"#ff0000\",\"#93283e\",\"#ff9600\",\"#fff600\",\"#ccd721\",\"#226f1c\",\"#00ff24\",\"#00ffc0\",\"#1c2b86\",\"#0048ff\",\"#1c7774\",\"#00d2ff\",\"#ea00ff\",\"#ec008c\",\"#dcc2ea\",\"#dcc2ea\",\"#ff9dd7\",\"#a25a33\",\"#d6d6d6\"]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_cam_edit);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeStatusBarColor(android.R.color.black, android.R.color.black);


        // Without this extra the edit view is given no image.
        if (getIntent().hasExtra("capturedImageFilePath")) {
            capturedImageFilePath = getIntent().getStringExtra("capturedImageFilePath");
            mCapturedBitmap = decodeImageFile(capturedImageFilePath);
            mEditView.setImageBitmap(mCapturedBitmap);
        }

        JSONArray clrArray = null;
        try {
            clrArray = new JSONArray(mColorPaletteString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateColorPaletteView(clrArray);

        // Created once and reused for every upload; it is indeterminate because the upload reports
        // no progress.
        mUploadProgressDialog = new ProgressDialog(this);
        mUploadProgressDialog.setMessage("Uploading Image...");
        mUploadProgressDialog.setIndeterminate(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Decodes the full file at its original size; it returns null when the file can't be decoded.
     */
    public Bitmap decodeImageFile(String pathOfImage) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathOfImage);

        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return bitmap;
    }

    private void updateColorPaletteView(JSONArray colorArray) {
        if (mColorPaletteContainer == null) {
            return;
        }

        // Clearing first lets the palette be rebuilt without doubling the buttons.
        mColorPaletteContainer.removeAllViews();

        for (int i = 0; i < colorArray.length(); i++) {
            // Each color has its own try, so a string that Color.parseColor rejects skips only
            // that button and the rest still load.
            try {
                String color = colorArray.optString(i);

                ImageButton imageButton = new ImageButton(mContext);

                // Every button starts at 30dp; selectNewBrush grows the chosen one to 36dp.
                int brushSize = SFUtils.dp2px(mContext, 30);
                LinearLayout.LayoutParams imageLayoutParams = getBrushLayoutParams(brushSize);
                // CENTER lasts only until the button is selected or unselected, when fresh params
                // with CENTER_VERTICAL replace these.
                imageLayoutParams.gravity = Gravity.CENTER;

                imageButton.setLayoutParams(imageLayoutParams);

                // The color string is kept as the tag and read back by brushOnClickListener.
                imageButton.setTag(color);
                imageButton.setOnClickListener(brushOnClickListener);

                // The drawable comes from resources and is mutated, so setColor and setStroke change
                // this brush only; the cast requires brush_bordered to be a shape drawable.
                GradientDrawable brushDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.brush_bordered).mutate();
                brushDrawable.setColor(Color.parseColor(color));
                imageButton.setBackground(brushDrawable);

                // White is the initially selected brush
                if (color.equalsIgnoreCase("#ffffff")) {
                    mLastSelectedColor = color;
                    // selectNewBrush sets this 5dp stroke again and also enlarges the button. On
                    // this first call no brush is selected yet, so nothing is shrunk.
                    brushDrawable.setStroke(SFUtils.dp2px(mContext, 5), Color.WHITE);
                    selectNewBrush(imageButton);
                } else {
                    brushDrawable.setStroke(SFUtils.dp2px(mContext, 2), Color.WHITE);
                }

                mColorPaletteContainer.addView(imageButton);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the previous brush to 30dp with a 2dp ring, and does nothing while no brush has been
     * chosen.
     */
    private void unselectOldBrush() {
        if (mSelectedBrush == null) {
            return;
        }

        int brushSize = SFUtils.dp2px(mContext, 30);
        mSelectedBrush.setLayoutParams(getBrushLayoutParams(brushSize));

        // The cast relies on the background being the mutated GradientDrawable set when the button
        // was built, so the stroke change affects this button only.
        GradientDrawable brushDrawable = (GradientDrawable) mSelectedBrush.getBackground();
        brushDrawable.setStroke(SFUtils.dp2px(mContext, 2), Color.WHITE);
    }

    /**
     * The old brush is shrunk before mSelectedBrush is replaced, since that field is the only
     * reference to it. Tapping the brush that is already selected shrinks it and then regrows it,
     * so it stays selected.
     */
    private void selectNewBrush(View view) {
        unselectOldBrush();
        mSelectedBrush = (ImageButton) view;

        int brushSize = SFUtils.dp2px(mContext, 36);
        mSelectedBrush.setLayoutParams(getBrushLayoutParams(brushSize));

        GradientDrawable brushDrawable = (GradientDrawable) mSelectedBrush.getBackground();
        brushDrawable.setStroke(SFUtils.dp2px(mContext, 5), Color.WHITE);
    }

    private LinearLayout.LayoutParams getBrushLayoutParams(int brushSize) {
        // Weight 1 shares any spare width of the row equally among the buttons.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(brushSize, brushSize, 1);
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Each button gets 6dp on both sides, so neighbouring buttons sit 12dp apart.
        int horizontalMargin = SFUtils.dp2px(mContext, 6);
        imageLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        return imageLayoutParams;
    }

    /**
     * A tag equal to erase, ignoring case, switches the edit view to erasing; any other tag is
     * passed on as a color. The tapped brush is resized before its tag is read.
     */
    private View.OnClickListener brushOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectNewBrush(v);
            String color = v.getTag().toString();
            mLastSelectedColor = color;
            if (color.equalsIgnoreCase("erase")) {
                mEditView.handleEraseButton();

            } else {
                mEditView.handleColorPick(color);
            }

        }
    };

    /**
     * Hides both control rows while text is entered; the DONE title makes the next menu tap end
     * typing.
     */
    @OnClick(R.id.toggleTypeView)
    public void toggleTypeViewButtonClicked(View view) {
        mDrawControlsContainer.setVisibility(View.INVISIBLE);
        mEditControlsContainer.setVisibility(View.INVISIBLE);

        mEditView.startTyping();

        mUploadMenuItem.setTitle("DONE");

    }
    /**
     * Shows the draw controls, hides the edit row and starts a fresh drawing.
     */
    @OnClick(R.id.toggleDrawView)
    public void toggleDrawViewButtonClicked(View view) {
        mDrawControlsContainer.setVisibility(View.VISIBLE);
        mEditControlsContainer.setVisibility(View.INVISIBLE);

        mEditView.startNewDrawing();

        mUploadMenuItem.setTitle("DONE");
    }

    /**
     * Request code 6 must match the check in onActivityResult, which reads the chosen art.
     */
    @OnClick(R.id.toggleStickerView)
    public void toggleStickerViewButtonClicked(View view) {
        Intent intent = new Intent(mActivity, SFFanCamArtActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Goes back to drawing with the last tapped palette color after the eraser was used.
     */
    @OnClick(R.id.togglePenView)
    public void togglePenViewButtonClicked(View view) {
        mEditView.handleColorPick(mLastSelectedColor);
    }

    @OnClick(R.id.toggleEraserView)
    public void toggleEraseViewButtonClicked(View view) {
       mEditView.handleEraseButton();
    }

    /**
     * Makes the chosen view 80dp square and the other 60dp. Only the existing layout params are
     * changed, so the sizes show when the views are next laid out.
     */
    private void selectDrawViewComponent(View selectedView, View unselectedView) {
        int size = SFUtils.dp2px(mContext, 80);
        selectedView.getLayoutParams().height = size;
        selectedView.getLayoutParams().width = size;

        size = SFUtils.dp2px(mContext, 60);
        unselectedView.getLayoutParams().height = size;
        unselectedView.getLayoutParams().width = size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick can return no intent, so this check comes before any extra is read.
        if (data == null) {
            return;
        }

        if (requestCode == 6 && data.hasExtra("EXTRA_FAN_CAM_ART")) {


            mDrawControlsContainer.setVisibility(View.INVISIBLE);
            mEditControlsContainer.setVisibility(View.INVISIBLE);

            // The art arrives as JSON text, and Gson maps it back onto SFArt by field name.
            String artContent = data.getStringExtra("EXTRA_FAN_CAM_ART");

            Gson gson = new Gson();
            SFArt selectedArt = gson.fromJson(artContent, SFArt.class);
            mEditView.setArt(selectedArt);

            mUploadMenuItem.setTitle("DONE");
        }

    }

    /**
     * Returns the bitmap as PNG bytes. PNG is lossless, so the quality value 70 has no effect.
     */
    public byte[] getPngBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
        return stream.toByteArray();
    }

    /**
     * Writes the bitmap under FanCamImages/thumbnails on external storage, creating the folders if
     * needed. The file name is JPEG_ plus a yyyyMMdd_HHmmss timestamp, so two saves within the
     * same second share one name.
     */
    private boolean saveImageToExternalStorage(Bitmap image) {
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FanCamImages/thumbnails";
        try {

            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + ".jpg";
            File file = new File(fullPath, imageFileName);
            file.createNewFile();
            OutputStream fOut = new FileOutputStream(file);

            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Also registers the file with the device's media store so it appears in the gallery.
            // An exception at any step before the next assignment returns false and leaves
            // capturedImageFilePath unchanged.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());

            capturedImageFilePath = file.getAbsolutePath();

            Log.d("mCurrentPhotoPath", capturedImageFilePath);

            return true;
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
            return false;
        }
    }

    private void uploadImage(Bitmap bitmap){
        // The dialog stays up until onResponse or onFailure dismisses it.
        mUploadProgressDialog.show();

        byte[] imageCompressedByteArray = getPngBytesFromBitmap(bitmap);
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), imageCompressedByteArray);
        // The server receives one form part named media, with file name media.png and type
        // image/png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("media", "media.png", imgBody);

        Call<ResponseBody> call = SFApiUtils.getSecureService(mActivity).addFanCamImage(body);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the dialogs can be shown from them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.d("onResponse call", call.toString());
                Logger.d("onResponse response", response.toString());

                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        // Only confirm when the body is valid JSON
                        JSONObject responseObject = new JSONObject(responseString);

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
                        dialogBuilder.setMessage("Your post has been successfully uploaded and is waiting to be approved.");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        });
                        dialogBuilder.create().show();

                    } catch (Exception e) {
                        // A success body that can't be read or isn't JSON ends up here and shows
                        // no dialog, so the user stays on the edit screen.
                        e.printStackTrace();
                    }

                } else {
                    try {
                        String responseString = response.errorBody().string();
                        JSONObject responseObject = new JSONObject(responseString);
                        // optString gives an empty string when message is missing, so such an
                        // error still shows a dialog, with empty text. Only a message of ok, in
                        // any case, shows nothing.
                        String status = responseObject.optString("message");

                        if (!status.equalsIgnoreCase("ok")) {

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
                            dialogBuilder.setMessage(status);
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialogBuilder.create().show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error body that is empty or not JSON still tells the user the upload failed.
                        new AlertDialog.Builder(mActivity).setMessage("Your post could not be uploaded.").setPositiveButton("OK", null).show();
                    }
                }

                // Reached after both branches and their catch blocks, so any response closes the
                // progress dialog.
                mUploadProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d("onFailure call", call.toString());
                Logger.d("onFailure response", t.toString());

                // A network failure only closes the progress dialog; the user is shown no message.
                mUploadProgressDialog.dismiss();

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_upload:
                // Any title other than DONE or UPLOAD does nothing, yet the tap is still reported
                // as handled.
                String buttonTitle = item.getTitle().toString();

                if (buttonTitle.equalsIgnoreCase("DONE")){
                    item.setTitle("UPLOAD");

                    mDrawControlsContainer.setVisibility(View.INVISIBLE);
                    // Shows the edit row again, so another typing, drawing or sticker step can
                    // follow before uploading.
                    mEditControlsContainer.setVisibility(View.VISIBLE);

                    mEditView.finishedEditing();

                } else  if (buttonTitle.equalsIgnoreCase("UPLOAD")){

                    // The picture sent is whatever the edit view renders now, not mCapturedBitmap.
                    Bitmap finalBitmap = mEditView.getEditedBitmap();

                    uploadImage(finalBitmap);


                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps a repeated menu creation from adding the upload item twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_fan_cam_edit, menu);

        mUploadMenuItem = menu.findItem(R.id.action_upload);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly and discards the edits, the same as the home arrow.
        finish();

    }



}
