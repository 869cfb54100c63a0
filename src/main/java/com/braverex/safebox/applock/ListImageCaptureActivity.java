package com.braverex.safebox.applock;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.CaptureImage;
import unnamed.ImageCaptureDatabase;
import unnamed.StringIds2;

/**
 * The intruder photos taken after wrong unlock tries (ImageCaptureDatabase), newest first, with the
 * app that was being opened and the time. A long press deletes one photo, the button all of them.
 */
public class ListImageCaptureActivity extends Activity {

    public ArrayList<CaptureImage> images = new ArrayList<>();
    public CaptureAdapter adapter = new CaptureAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ImageCaptureDatabase.getInstance(ListImageCaptureActivity.this).deleteImage(images.get(position).time);
                reload();
                return true;
            }
        });
        Button deleteAll = new Button(this);
        deleteAll.setText(getString(StringIds2.button_delete));
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCaptureDatabase.getInstance(ListImageCaptureActivity.this).deleteAllImages();
                reload();
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(deleteAll);
        setContentView(layout);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.finishIfNotActivated(this);
    }

    public void reload() {
        images = ImageCaptureDatabase.getInstance(this).getAllImages();
        adapter.notifyDataSetChanged();
    }

    public class CaptureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(ListImageCaptureActivity.this);
            ImageView picture = new ImageView(ListImageCaptureActivity.this);
            picture.setAdjustViewBounds(true);
            picture.setMaxHeight(240);
            TextView text = new TextView(ListImageCaptureActivity.this);
            CaptureImage image = images.get(position);
            picture.setImageDrawable(image.picture);
            text.setText(image.appName + "\n" + DateFormat.getDateFormat(ListImageCaptureActivity.this)
                    .format(new Date(image.time)) + " " + DateFormat.getTimeFormat(ListImageCaptureActivity.this)
                    .format(new Date(image.time)));
            row.addView(picture, new LinearLayout.LayoutParams(240, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(text);
            return row;
        }
    }
}
