/*
 * Lists the stored private notes, opens one in NotePrivateOpenActivity on tap, and offers an edit
 * mode where notes are ticked and deleted. LoadNotesTask reads every note from NoteDatabase off
 * the UI thread. It then swaps the notes list on the UI thread and shows either the list or a
 * description panel when nothing was loaded. editMode is read by the item-click listener, the
 * adapter and the two button bars. At 0, the add/edit/help bar is shown and taps open a note. At
 * 1, the delete/cancel bar and checkboxes appear and taps toggle each NoteItem's selected flag. A
 * reload starts in onCreate, onResume and after a deletion, each time only if the previous load is
 * not running.
 */
package com.braverex.safebox.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.NoteDatabase;
import unnamed.NoteItem;
import unnamed.ResourceIds5;
import unnamed.StringIds2;

public class NotePrivateActivity extends Activity {
    /**
     * Scratch reference set by getView for the row being bound; it carries no meaning between
     * getView calls.
     */
    public ViewHolder viewHolder;
    /**
     * LoadNotesTask replaces this whole list on the UI thread. The adapter reads it on the
     * UI thread.
     */
    public ArrayList<NoteItem> notes;
    public Context context;

    public LinearLayout addEditLayout;
    public LinearLayout restoreDeleteLayout;

    /**
     * Most recent load; its status decides whether onResume and the delete handler start another.
     */
    public LoadNotesTask loadTask;
    public RelativeLayout descriptionLayout;
    public ListView listView;
    public TextView descriptionText;
    public Button backBtn;
    public Button deleteBtn;

    public int editMode = 0; // 0: normal mode - can open each note; 1: edit mode - cannot open each note, just check and uncheck it instead

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public NoteAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        // The adapter reads notes only once attached to listView, which happens after notes is
        // assigned below.
        mAdapter = new NoteAdapter();

        setContentView(LayoutIds3.layout_main_notice_listview_not_home);

        TextView headerText = findViewById(ResourceIds5.tv_banner_bms_notice_title);
        headerText.setText(getString(StringIds2.note_private));

        ImageView headerImage = findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        headerImage.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_note_title));

        ImageButton ibBack = findViewById(ResourceIds5.ib_banner_bms_notice_back);

        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays empty until LoadNotesTask replaces it, so the list starts with zero rows.
        notes = new ArrayList<>();

        listView = findViewById(ResourceIds5.lv_layout_main_listview_content);
        listView.setAdapter(mAdapter);

        addEditLayout = findViewById(ResourceIds5.ll_layout_add_edit_help);
        restoreDeleteLayout = findViewById(ResourceIds5.ll_layout_restore_delete_cancel);

        addEditLayout.setVisibility(View.VISIBLE);
        restoreDeleteLayout.setVisibility(View.GONE);

        descriptionLayout = findViewById(ResourceIds5.layout_description);

        descriptionText = findViewById(ResourceIds5.description_tv);
        descriptionText.setText(Html.fromHtml(getString(StringIds2.note_description)));

        // The bar's restore-id button is relabelled Delete and its delete-id button is hidden,
        // leaving only Delete and Cancel in this bar.
        deleteBtn = findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        deleteBtn.setText(getString(StringIds2.button_delete));
        backBtn = findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        Button tempDeleteBtn = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        tempDeleteBtn.setVisibility(View.GONE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode does not clear selected flags; the ticks vanish because
                // getView hides checkboxes when editMode is 0.
                editMode = 0;
                addEditLayout.setVisibility(View.VISIBLE);
                restoreDeleteLayout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(StringIds2.confirm_delete_private_note);
                String action1 = getResources().getString(StringIds2.box_ok);
                String action2 = getResources().getString(StringIds2.box_cancel);
                BmsUtils.showDialogWithTwoButtons(NotePrivateActivity.this, title, action1, action2, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Any exception in this block skips the remaining steps and is only
                        // logged.
                        try {
                            // Deletes each selected note by id, one call per note, counting them
                            // for the toast. Example: two ticked notes give count1 = 2 and a toast
                            // starting "2 ".
                            int count1 = 0;

                            for (int i = 0; i < notes.size(); i++) {
                                if (notes.get(i).selected) {
                                    count1++;
                                    NoteDatabase.getInstance(getApplicationContext()).deleteNote(notes.get(i).id);
                                }
                            }

                            String deletedSuccessString = count1 + " " + getString(StringIds2.note_count_deleted);
                            Toast.makeText(getApplicationContext(), deletedSuccessString, Toast.LENGTH_LONG).show();

                            mAdapter.notifyDataSetChanged();
                            // A new load is skipped while one is running; that running task's
                            // result then replaces notes.
                            if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                                // Clearing first leaves the list empty until the new task
                                // publishes fresh rows, so deleted notes vanish at once.
                                notes.clear();
                                loadTask = new LoadNotesTask();
                                loadTask.execute();
                                mAdapter.notifyDataSetChanged();
                            }

                            editMode = 0;
                            addEditLayout.setVisibility(View.VISIBLE);
                            restoreDeleteLayout.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();

                            // Runs after the deletions so the backup includes them.
                            BackupManager3.backupNoteDb(context);
                        } catch (Exception ex) {
                            BmsUtils.log("BkavPrivateNote::" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Normal mode: the note's stored title, body and id travel as extras, and
                // note_is_new false makes the editor update that id instead of inserting.
                if (editMode == 0) {
                    NoteItem note = notes.get(position);

                    Intent intent = new Intent(context, NotePrivateOpenActivity.class);
                    intent.putExtra("note_title", note.title);
                    intent.putExtra("note_body", note.body);
                    intent.putExtra("note_id", note.id);
                    intent.putExtra("note_is_new", false);

                    context.startActivity(intent);
                    // Zero for both animations shows the editor with no transition.
                    overridePendingTransition(0, 0);
                } else {
                    // Edit mode: flip the tapped note's flag, then scan all notes and enable
                    // Delete only while at least one stays selected.
                    notes.get(position).selected = !notes.get(position).selected;
                    mAdapter.notifyDataSetChanged();

                    boolean checkChecker = false;

                    for (int i = 0; i < notes.size(); i++) {
                        if (notes.get(i).selected) {
                            checkChecker = true;
                            break;
                        }
                    }

                    if (checkChecker) {
                        deleteBtn.setEnabled(true);
                    } else {
                        deleteBtn.setEnabled(false);
                    }
                }
            }
        });

        loadTask = new LoadNotesTask();
        loadTask.execute();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, when the first load may still be running; the
        // status check keeps two loads from running at once.
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            notes.clear();
            loadTask = new LoadNotesTask();
            loadTask.execute();
        }
        BmsUtils.finishIfNotActivated(this);
        super.onResume();
    }

    /**
     * Reads all notes off the UI thread and assigns them to notes on the UI thread.
     */
    public class LoadNotesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onProgressUpdate; publishProgress moves the
         * hand-off onto the UI thread.
         */
        private ArrayList<NoteItem> loaded;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            loaded = NoteDatabase.getInstance(getApplicationContext()).getNotes(NotePrivateActivity.this);

            publishProgress();

            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            // Replaces the reference rather than copying, so a later notes.clear() empties the
            // list this task loaded.
            notes = loaded;
            mAdapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs after onProgressUpdate, because AsyncTask delivers progress before the result,
            // so notes already holds the loaded rows here.
            if (mAdapter.isEmpty() || notes.size() == 0) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Opens an empty editor; note_is_new true makes it insert a new row on save.
     */
    public void onClickAdd(View v) {
        Intent intent = new Intent(context, NotePrivateOpenActivity.class);
        intent.putExtra("note_is_new", true);
        context.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void onClickEdit(View v) {
        // Entering edit mode shows the delete bar and disables Delete until a note is ticked;
        // leaving restores the add bar.
        if (editMode == 0) {
            editMode = 1;
            addEditLayout.setVisibility(View.GONE);
            restoreDeleteLayout.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            deleteBtn.setEnabled(false);
        } else {
            editMode = 0;
            addEditLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onClickHelp(View v) {

        BmsUtils.showDialogWithFlag(this, "", getString(StringIds2.help_private_note), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the Home key, starts the home screen and closes this list; every key still reaches
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public class NoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows notes, so each change to notes needs notifyDataSetChanged before
            // the list redraws.
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the NoteItem; the click handlers index notes directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its three views cached in the tag once; recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                convertView = View.inflate(NotePrivateActivity.this, LayoutIds3.row_note_private, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = convertView.findViewById(ResourceIds5.tv_row_note_private_title);
                viewHolder.contentView = convertView.findViewById(ResourceIds5.tv_row_note_private_content);
                viewHolder.checkBox = convertView.findViewById(ResourceIds5.cb_row_note_private_check_box);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Any exception while setting the row text is ignored and binding carries on with the
            // checkbox.
            try {
                viewHolder.contentView.setText(notes.get(position).body);
                viewHolder.titleView.setText(notes.get(position).title);
            } catch (Exception ex) {
            }

            // Outside edit mode the box is hidden and forced unchecked, so a recycled row shows no
            // leftover tick.
            if (editMode == 1) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(notes.get(position).selected);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkBox.setChecked(false);
            }

            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public CheckBox checkBox;
    }

}
