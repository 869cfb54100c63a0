package com.braverex.antispam;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BackupFiles;
import unnamed.BkavUtils;
import unnamed.BlockListSync;
import unnamed.ConfigFileManager;
import unnamed.ConfirmDialog;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.BmsUtils;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.PreferenceStore;
import unnamed.ResourceIds2;
import unnamed.StringRes;

/**
 * Shows one rule list, chosen by the "view_list_rule" extra, and removes an entry when the user
 * taps it and confirms. Each removal updates the local database, the stored count and the content
 * provider, then reloads and syncs on a background thread.
 */
public class ListRuleSpamActivity extends Activity {

    public AppPreferences settings;
    public BackupManager backupManager;
    public PreferenceStore preferences;
    public int ruleType; // 1 _ Black list, 2 _ White list, 3 _ Block Content.
    public RuleAdapter adapter;
    public ArrayList<RuleItem> ruleItems = null;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settings = AppPreferences.getInstance(this);
        preferences = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        // A missing extra defaults to the black list. Any value other than 1 or 2 falls through to
        // the content-word branches everywhere in this class.
        ruleType = intent.getIntExtra("view_list_rule", 1);
        setContentView(ResourceIds2.activity_list_rule_spam);

        ImageButton btnBack = (ImageButton) findViewById(IdRes.ib_banner_bms_back_back);
        btnBack.setOnClickListener(new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(IdRes.tv_banner_bms_back_title);
        if (ruleType == 1) {
            titleView.setText(getString(StringRes.click_to_remove_black_title));
        } else if (ruleType == 2) {
            titleView.setText(getString(StringRes.click_to_remove_white_title));
        } else {
            titleView.setText(getString(StringRes.click_to_remove_word_title));
        }

        // The adapter wraps this same list, so adding to or removing from ruleItems changes the
        // rows once notifyDataSetChanged is called.
        ruleItems = new ArrayList<ListRuleSpamActivity.RuleItem>();
        adapter = new RuleAdapter(this, ResourceIds2.row_rule_spam_info, ruleItems);
        ListView lv = (ListView) findViewById(IdRes.lv_activity_list_rule_spam_content);
        TextView emptyView = (TextView) findViewById(IdRes.tv_activity_list_rule_spam_empty);
        emptyView.setText(StringRes.empty_list_2);
        // The list view shows this text by itself whenever the adapter has no items.
        lv.setEmptyView(emptyView);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes ruleItems directly, because the adapter is backed by
                    // the same list and no header views are added.
                    final RuleItem item = ruleItems.get(position);
                    String message = "";
                    if (ruleType == 1) {
                        message = getString(StringRes.remove) + " <b>" + item.phone + "</b> "
                                + getString(StringRes.click_to_remove_black);
                    } else if (ruleType == 2) {
                        message = getString(StringRes.remove) + " <b>" + item.phone + "</b> "
                                + getString(StringRes.click_to_remove_white);
                    } else {
                        message = getString(StringRes.remove) + " <b>" + item.content + "</b> "
                                + getString(StringRes.click_to_remove_words);
                    }

                    BmsUtils.showDialogWithButtons(ListRuleSpamActivity.this, message,
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {

                                    // A fresh database adapter is opened for each confirmation and
                                    // closed after whichever branch runs.
                                    DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
                                    db.openDatabase();
                                    // RuleItem does not override equals, so this removes the
                                    // tapped object itself. The counts stored below are taken
                                    // after this removal, so 5 entries are stored as 4.
                                    ruleItems.remove(item);
                                    if (ruleType == 1) {
                                        db.deleteBlacklist(item.phone);
                                        preferences.putInt("number_blacklist", ruleItems.size());
                                        // delete content provider bms
                                        try {
                                            // The provider copy is deleted separately from the
                                            // local table. A failure is only logged, so the list
                                            // and count still change.
                                            getContentResolver().delete(
                                                    Uri.parse("content://com.braverex.antispam.provider/black_list"),
                                                    "phone = ?", new String[] {
                                                            item.phone
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The filter reload runs before the sync, and both run off
                                        // the UI thread after the local delete above.
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                new ContactFilter().loadBlackList2(getApplicationContext());
                                                BlockListSync.syncBlackList(ListRuleSpamActivity.this);

                                                ConfigFileManager.collectConfigFiles(ListRuleSpamActivity.this);
                                                // Backup only runs on builds where isBuildBphone is
                                                // true. The backup manager is created here if
                                                // onCreate did not create it.
                                                if (settings.isVendorPhoneBuild(false)) {
                                                    BackupFiles.backupBlockList(ListRuleSpamActivity.this);
                                                    if (backupManager == null)
                                                        backupManager = new BackupManager(getApplicationContext());
                                                    backupManager.dataChanged();
                                                }
                                            }
                                        }).start();
                                    } else if (ruleType == 2) {
                                        db.deleteWhitelist(item.phone);
                                        preferences.putInt("number_whitelist", ruleItems.size());
                                        // delete content provider bms
                                        try {
                                            // Same as the black list, but against the white_list
                                            // path of the provider.
                                            getContentResolver().delete(
                                                    Uri.parse("content://com.braverex.antispam.provider/white_list"),
                                                    "phone = ?", new String[] {
                                                            item.phone
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                new ContactFilter().loadWhiteList2(getApplicationContext());
                                                BlockListSync.syncWhiteList(ListRuleSpamActivity.this);

                                                ConfigFileManager.collectConfigFiles(ListRuleSpamActivity.this);
                                                if (settings.isVendorPhoneBuild(false)) {
                                                    BackupFiles.backupWhiteList(ListRuleSpamActivity.this);
                                                    if (backupManager == null)
                                                        backupManager = new BackupManager(getApplicationContext());
                                                    backupManager.dataChanged();
                                                }
                                            }
                                        }).start();
                                    } else {
                                        db.deleteWord(item.content);

                                        preferences.putInt("number_contentlist", ruleItems.size());
                                        try {
                                            // Words are matched on the "word" column rather than
                                            // "phone".
                                            getContentResolver().delete(
                                                    Uri.parse("content://com.braverex.antispam.provider/block_content"),
                                                    "word = ?", new String[] {
                                                            item.content
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                BkavUtils.exportWordList(ListRuleSpamActivity.this);
                                                ConfigFileManager.collectConfigFiles(ListRuleSpamActivity.this);
                                                if (settings.isVendorPhoneBuild(false)) {
                                                    BackupFiles.backupWhiteOnlyList(ListRuleSpamActivity.this);
                                                    if (backupManager == null) {
                                                        backupManager = new BackupManager(getApplicationContext());
                                                    }
                                                    backupManager.dataChanged();
                                                }
                                            }
                                        }).start();
                                    }

                                    db.close();

                                    // This also goes through the override below, which swaps the
                                    // title once the last entry is gone.
                                    adapter.notifyDataSetChanged();

                                }
                            });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Rows are read synchronously on the UI thread before the activity is first shown.
        DatabaseAdapter db;

        if (ruleType == 1) { // Black list
            db = new DatabaseAdapter(this);
            db.openDatabase();
            String address;
            RuleItem ruleItem;
            // Column 0 is the phone, column 1 the type label shown before it, and column 2 the
            // block kind: 1 SMS, 2 call, 3 both. Any other kind leaves content null.
            Cursor cursor = db.getBlacklist();
            // A null cursor loads nothing, but the database is still closed below.
            if (cursor != null) {
                try {
                    int counter = cursor.getCount();

                    if (counter > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < counter; i++) {
                            address = cursor.getString(0);
                            ruleItem = new RuleItem();
                            ruleItem.phone = address;

                            int type = cursor.getInt(2);
                            switch (type) {
                                case 1:
                                    ruleItem.content = getString(StringRes.sms_block_);
                                    break;
                                case 2:
                                    ruleItem.content = getString(StringRes.call_block_);
                                    break;
                                case 3:
                                    ruleItem.content = getString(StringRes.sms_call_block);
                                    break;

                                default:
                                    break;
                            }

                            ruleItem.type = cursor.getString(1);
                            ruleItems.add(ruleItem);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The cursor is closed even if a row fails to read. Rows added before the
                    // failure stay in the list.
                    cursor.close();
                }
            }
            db.close();
            adapter.notifyDataSetChanged();
        } else if (ruleType == 2) { // White list
            db = new DatabaseAdapter(this);
            db.openDatabase();
            String address;
            RuleItem ruleItem;
            Cursor cursor = db.getWhitelist();
            if (cursor != null) {
                try {
                    int counter = cursor.getCount();

                    if (counter > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < counter; i++) {
                            address = cursor.getString(0);
                            ruleItem = new RuleItem();
                            ruleItem.phone = address;
                            ruleItem.type = cursor.getString(1);
                            // Content is set to empty so the second line of a white-list row is
                            // blank.
                            ruleItem.content = "";
                            ruleItems.add(ruleItem);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            db.close();
            adapter.notifyDataSetChanged();
        } else { // Content list
            db = new DatabaseAdapter(this);
            db.openDatabase();
            String address;
            RuleItem ruleItem;
            Cursor cursor = db.getWords();
            if (cursor != null) {
                try {
                    int counter = cursor.getCount();

                    if (counter > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < counter; i++) {
                            address = cursor.getString(0);
                            ruleItem = new RuleItem();
                            // Word items leave phone and type null. In word mode getView reads
                            // only content.
                            ruleItem.content = address;
                            ruleItems.add(ruleItem);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            db.close();
            adapter.notifyDataSetChanged();
        }

        // On these builds the backup manager is created up front for the removal threads to reuse.
        if (settings.isVendorPhoneBuild(false))
            if (backupManager == null)
                backupManager = new BackupManager(getApplicationContext());
    }

    /**
     * Binds RuleItem rows. The layout used depends on the outer activity's ruleType.
     */
    public class RuleAdapter extends ArrayAdapter<RuleItem> {
        public ArrayList<RuleItem> items;

        public RuleAdapter(Context context, int textViewResourceId, ArrayList<RuleItem> items) {

            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            // Recycled rows are reused, and only a missing row is inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(ResourceIds2.row_rule_spam_info, parent, false);
            }
            RuleItem item = this.items.get(position);
            if (item != null) {
                TextView tt = (TextView) v.findViewById(IdRes.tv_row_rule_info_title);
                TextView bt = (TextView) v.findViewById(IdRes.tv_row_rule_info_content);
                ImageView iv = (ImageView) v.findViewById(IdRes.iv_row_rule_info_icon);
                Drawable avatar = getApplicationContext().getResources().getDrawable(DrawableRes.person);
                // For number lists the title is "type: phone", or just the phone when type is
                // empty. Type is read for its length, so number-list items need a non-null type.
                if (ruleType != 3) {
                    iv.setImageDrawable(avatar);
                    if (tt != null) {
                        if (item.type.length() == 0) {
                            tt.setText(item.phone);
                        } else {
                            tt.setText(item.type + ": " + item.phone);
                        }
                    }

                    if (bt != null) {
                        bt.setText(item.content);
                    }
                } else {
                    avatar = getApplicationContext().getResources().getDrawable(DrawableRes.spam);
                    iv.setImageDrawable(avatar);
                    if (tt != null) {
                        tt.setText(item.content);
                    }

                    if (bt != null) {
                        // ruleType is fixed for the activity's lifetime, so every recycled row
                        // stays in word mode and the hidden line never has to be shown again.
                        bt.setVisibility(View.GONE);
                    }
                }
            }
            return v;
        }

        @Override
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
            // When the last entry is removed, the title is replaced with the empty-list text.
            if (ruleItems != null && ruleItems.size() == 0) {
                titleView.setText(StringRes.empty_list_2);
            }
        }
    }

    /**
     * phone is used by the number lists, content holds either the word or the block-kind label,
     * and type is the label shown before the phone.
     */
    public static class RuleItem {
        public String phone;
        public String content;
        public String type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        if (settings.isBuildLog(false))
            BmsUtils.writeLog("LOG::ViewList::onStart()");
        super.onStart();
    }

}
