// Stand-in for PictureSelector's gallery screen: lists the image (or video) files of the public Pictures (or Movies) folder to pick from.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static PictureSelectionModel request;
    private PictureSelectionModel model;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = request;
        request = null;
        if (model == null) {
            finish();
            return;
        }
        boolean video = model.mimeType == PictureMimeType.ofVideo();
        // Lists only this one public folder, unlike PictureSelector, which reads the device's
        // media store across all albums, so files stored elsewhere can't be picked here.
        File dir = Environment.getExternalStoragePublicDirectory(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        final String pattern = video ? "(?i).+\\.(mp4|3gp|mkv|webm|mov)" : "(?i).+\\.(jpe?g|png|gif|webp|bmp)";
        File[] found = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.matches(pattern);
            }
        });
        final List<File> files = new ArrayList<>(Arrays.asList(found == null ? new File[0] : found));
        Collections.sort(files);

        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                ImageView thumb = new ImageView(getContext());
                row.addView(thumb, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setText(getItem(position).getName());
                row.addView(name);
                row.setBackgroundColor(listView.isItemChecked(position) ? 0xFFBBDEFB : 0);
                if (model.engine != null) {
                    model.engine.loadImage(getContext(), getItem(position).getAbsolutePath(), thumb);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > model.maxSelectNum) {
                    listView.setItemChecked(position, false);
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }
        });

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalMedia> result = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        // Each picked file becomes a LocalMedia that holds only its absolute path,
                        // unlike PictureSelector's, which also carries size, mime type and, for
                        // video, duration.
                        result.add(new LocalMedia(files.get(i).getAbsolutePath()));
                    }
                }
                finish();
                model.listener.onResult(result);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (model != null) {
            model.listener.onCancel();
        }
    }
}
