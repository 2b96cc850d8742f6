/*
 * Gathers image files by walking two public folders and sorts them newest first before the grid is
 * built, so mPhotos is fixed once the adapter exists. Item clicks change mSelected, which holds
 * absolute paths in pick order. notifyDataSetChanged then redraws the check marks, which
 * PhotoAdapter reads from mSelected. sendPhotos hands mSelected to a local broadcast and closes
 * the screen. It is reached after one tap in single mode, or from the toolbar's done text in multi
 * mode.
 */
package com.jalrevio.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the pictures of the device (its DCIM and Pictures folders), newest first. The user picks up
 * to "allow_count" of them and taps done; with "is_multi_photo" false one tap picks one. The paths
 * go back as the "photos" list of a local broadcast whose action is the "select_action" extra.
 */
public class ImgFileListActivity extends BaseActivity {

    private final List<File> mPhotos = new ArrayList<>();
    /**
     * This is an ArrayList because putStringArrayListExtra takes one.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int allowCount;
    private boolean isMultiPhoto;
    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_file_list);
        // Without extras the screen picks a single photo: allow_count defaults to 1 and
        // is_multi_photo to false.
        allowCount = getIntent().getIntExtra("allow_count", 1);
        isMultiPhoto = getIntent().getBooleanExtra("is_multi_photo", false);
        initToolBar(R.string.select_photo_tip, isMultiPhoto ? R.string.finish : 0, R.color.white);

        collectPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collectPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // The sort runs after both scans, so photos from the two folders are interleaved by age.
        // File.lastModified returns 0 for files it cannot read, which puts them last. Long.compare
        // avoids the overflow that subtracting two longs could cause.
        Collections.sort(mPhotos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        GridView vGridView = findViewById(R.id.grid_view);
        // The empty view shows when neither folder gave any image.
        vGridView.setEmptyView(findViewById(R.id.tv_no_photo));
        mAdapter = new PhotoAdapter();
        vGridView.setAdapter(mAdapter);
        vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPhotos.get(position).getAbsolutePath();
                // In single mode the tapped path is added and sent at once, so the list holds
                // exactly that one path.
                if (!isMultiPhoto) {
                    mSelected.add(path);
                    sendPhotos();
                } else if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < allowCount) {
                    mSelected.add(path);
                } else {
                    showToast(getString(R.string.select_photo_max, allowCount));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends whatever is picked, which can be an empty list.
                sendPhotos();
            }
        });
    }

    private void collectPhotos(File dir) {
        // listFiles returns null for a path that is missing, not a directory or unreadable, and
        // that folder is skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The name is lowercased so that extensions such as .JPG match as well. Subfolders are
            // searched recursively.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mPhotos.add(file);
            }
        }
    }

    private void sendPhotos() {
        // Only receivers registered with LocalBroadcastManager for this exact action in the same
        // process get the paths.
        Intent intent = new Intent(getIntent().getStringExtra("select_action"));
        intent.putStringArrayListExtra("photos", mSelected);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_file, parent, false);
            }
            File photo = mPhotos.get(position);
            // When into() targets a recycled ImageView again, Glide cancels that view's pending
            // load, so a reused cell does not end up showing the previous photo.
            Glide.with(parent.getContext()).load(photo).centerCrop()
                    .placeholder(R.drawable.img_default).into((ImageView) convertView.findViewById(R.id.iv_photo));
            convertView.findViewById(R.id.iv_check).setVisibility(
                    mSelected.contains(photo.getAbsolutePath()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
