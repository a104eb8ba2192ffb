/*
 * Reads the art list from the raw JSON resource with Gson and shows each item as an image in a
 * grid. A tap finishes the screen with RESULT_OK and the tapped item written back to JSON, so the
 * caller can rebuild it as an SFArt with Gson.
 */
package com.jalmevia.master.ui.fancam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalmevia.master.R;
import com.jalmevia.master.models.SFArt;
import com.jalmevia.master.ui.SFBaseActivity;

import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Art picker: lists the art that ships with the app; a tap returns the item as JSON in
 * EXTRA_FAN_CAM_ART.
 */
public class SFFanCamArtActivity extends SFBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_cam_art);

        // Gson fills the private fields name and image directly from the JSON keys of the same
        // names; the file is parsed on the main thread each time the screen is created.
        SFArt[] arts = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.fan_cam_art)), SFArt[].class);
        // Layout resource 0 is never inflated, because getView builds its own ImageView.
        final ArrayAdapter<SFArt> adapter = new ArrayAdapter<SFArt>(mContext, 0, Arrays.asList(arts)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as it is, so the image, description and bounds are all
                // set again for the new position.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                SFArt art = getItem(position);
                imageView.setImageResource(art.getImageResId(getContext()));
                imageView.setContentDescription(art.getName());
                imageView.setAdjustViewBounds(true);
                return imageView;
            }
        };

        GridView gridView = findViewById(R.id.artGridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The item is sent as JSON, not as an object, because SFArt is neither
                // Serializable nor Parcelable.
                data.putExtra("EXTRA_FAN_CAM_ART", new Gson().toJson(adapter.getItem(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
