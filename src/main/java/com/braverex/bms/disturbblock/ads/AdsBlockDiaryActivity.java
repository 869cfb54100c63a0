/*
 * Shows ad-block diary entries read from BlockDiaryDb and lets the user clear them after a
 * confirmation. onCreate wires the back button, the clear button and row taps, attaches
 * DiaryAdapter, then starts LoadTask, which reads all entries off the main thread and places them
 * in the diaries field when it finishes. The adapter, the row-tap handler and the clear action all
 * read that field rather than a list of their own. Whatever list the field holds is therefore what
 * row positions and counts refer to.
 */
package com.braverex.bms.disturbblock.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.BlockDiaryDb;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.LayoutRes;
import unnamed.ListIds;
import unnamed.StringRes2;
import unnamed.AdsInfo;

public class AdsBlockDiaryActivity extends Activity
{

    public ListView listView;
    /**
     * Starts as an empty list so the adapter and the clear button work before LoadTask finishes;
     * LoadTask may replace it with another list object, while the clear action empties it in
     * place.
     */
    public ArrayList<AdsInfo> diaries = new ArrayList<>();
    public DiaryAdapter adapter;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_ads_block_diary);

        TextView tvTitle = (TextView) findViewById(ListIds.tv_banner_bms_back_title);
        tvTitle.setText(getString(StringRes2.disturb_block_ad_title_list_block));

        ImageButton back = (ImageButton) findViewById(ListIds.ib_banner_bms_back_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button clearDiary = (Button) findViewById(ListIds.b_banner_bms_logo);
        clearDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty list skips the dialog and shows a toast instead, which is also
                // what happens if the button is pressed before LoadTask has delivered any entries.
                if (diaries != null && diaries.size() != 0) {
                    BmsUtils.showDialogWithButtons(AdsBlockDiaryActivity.this,
                            getString(StringRes2.confirm_delete_diary),
                            new ConfirmDialog.ConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    // The stored entries are deleted before the in-memory list is
                                    // emptied and the adapter notified, so the rows disappear only
                                    // after the store call has returned; the empty-view text is
                                    // then set the same way LoadTask sets it for an empty result.
                                    BlockDiaryDb.getInstance(getApplicationContext()).clear();
                                    diaries.clear();
                                    adapter.notifyDataSetChanged();
                                    TextView tvEmpty = (TextView) findViewById(android.R.id.empty);
                                    tvEmpty.setText(StringRes2.empty_list_2);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                } else
                    Toast.makeText(getApplicationContext(),
                            getString(StringRes2.empty_list), Toast.LENGTH_LONG).show();
            }
        });

        this.adapter = new DiaryAdapter(this);
        listView = (ListView) this.findViewById(ListIds.lv_listview_layout_content);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes diaries directly, which lines up with the rows because
                // DiaryAdapter reads the same field for each position.
                BmsUtils.openAppDetails(getApplicationContext(), diaries.get(position).packageName);
            }
        });

        new LoadTask(getApplicationContext())
                .execute(new Long[]{null, null, null});
    }

    /**
     * Uses a raw AsyncTask; the background step returns either the loaded list or the exception it
     * caught, and onPostExecute tells the two apart with instanceof.
     */
    public class LoadTask extends AsyncTask implements DialogInterface.OnCancelListener {
        public Context context;

        public LoadTask(Context context) {
            this.context = context;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // Loads a new list object; onPostExecute assigns it to the field rather than filling
                // the existing one. The rows still follow it because DiaryAdapter reads the field.
                // If getAll throws, diaries keeps its previous contents.
                return BlockDiaryDb.getInstance(context).getAll();
            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            // An exception result skips the assignment; the notify and the empty check below run
            // in both cases.
            if (!(o instanceof Exception)) {
                diaries = (ArrayList<AdsInfo>) o;
            }
            adapter.notifyDataSetChanged();
            // A null list and an empty list both get the empty-list text.
            if (diaries == null || diaries.size() == 0) {
                TextView tvEmpty = (TextView) findViewById(android.R.id.empty);
                tvEmpty.setText(StringRes2.empty_list_2);
            }

            super.onPostExecute(o);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Integer[]) values);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }


    /**
     * diaries is passed to ArrayAdapter only as its starting list; getCount and getView read the
     * field itself, so a list assigned later by LoadTask is shown after notifyDataSetChanged
     * without building a new adapter.
     */
    public class DiaryAdapter extends ArrayAdapter<AdsInfo> {

        public DiaryAdapter(Context context) {
            super(context, LayoutRes.row_main_bms_3, diaries);
        }

        public int getCount() {
            return diaries.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused and its fields are overwritten below; otherwise a new row
            // is inflated without attaching it to parent, since ListView attaches rows itself.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(LayoutRes.row_main_bms_3, parent, false);
            }

            AdsInfo info = diaries.get(position);
            if (info != null) {
                TextView text = (TextView) view.findViewById(ListIds.tv_row_main_bms_title);
                TextView time = (TextView) view.findViewById(ListIds.tv_row_main_bms_content);
                TextView sumaryText = (TextView) view.findViewById(ListIds.tv_row_main_bms_content_2);
                ImageView icon = (ImageView) view.findViewById(ListIds.iv_row_main_bms_icon);
                // The setters run in order, so if one throws, the ones after it are skipped and
                // the row is returned partly filled.
                try {
                    text.setText(info.appName);
                    time.setText(BmsUtils.formatDateTime(info.installTime));
                    icon.setImageDrawable(info.icon);
                    sumaryText.setText(info.summary);
                } catch (Exception e) {

                }

            }
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
