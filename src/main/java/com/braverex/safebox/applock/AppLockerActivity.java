/*
 * Shows and manages the list of apps kept in the app-lock database. On each resume a LoadAppsTask
 * reads every entry in the background, sorts the entries by name and rebuilds LockAppAdapter over
 * the shared apps list. An empty result swaps the list for a description panel and stores
 * key_protect_has_app in preferences. The editMode flag switches rows between a per-app note
 * toggle and checkboxes; checked entries are removed by UnlockAppsTask, and single entries can be
 * removed from a long-press dialog. Each removal deletes from AppLockDatabase, rebuilds the
 * adapter and calls BackupManager3.backupLockAppDb, while a usage-access prompt counts its answers
 * in preferences.
 */
package com.braverex.safebox.applock;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import com.braverex.safebox.main.TooltipsActivity;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppLockDatabase;
import unnamed.AppNameComparator;
import unnamed.AppPrefs;
import unnamed.ArrayRes;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.ContactEntry;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;
import unnamed.ValueHolder;

/**
 * The inner task and adapter classes are non-static, so they read and replace this activity's
 * public fields directly rather than receiving copies.
 */
public class AppLockerActivity extends Activity {


    /**
     * Set to true when the app picker returns OK and again after a load finds at least one entry.
     */
    public boolean usageAccessGranted;
    /**
     * Row index of the last long-pressed app; the dialog's item listener reads it because that
     * listener's own position parameter is the menu row, not the app row.
     */
    public int selectedPosition;
    /**
     * The activity itself, assigned first in onCreate; dialogs, intents and the adapter's row
     * inflation all use it.
     */
    public Context context;
    public ListView listView;
    /**
     * Backing list for the adapter, where each ValueHolder's value is cast to ContactEntry.
     * LoadAppsTask replaces the whole list, while unlock and delete remove items from it in place.
     */
    public ArrayList<ValueHolder> apps;
    /**
     * Recreated after every load or removal and set on listView again, so any older reference to
     * it no longer drives the list.
     */
    public LockAppAdapter adapter;
    //A flag to determine whether checkbox in item was shown or not
    public int editMode;
    /**
     * The layout's restore button relabelled as unlock; its text carries the selected count, e.g.
     * two checked rows give the lock_unlock string followed by " (2)".
     */
    public Button unlockButton;
    public AppLockDatabase appLockDb;
    /**
     * Bar holding the unlock and cancel buttons, visible only in edit mode.
     */
    public LinearLayout restoreDeleteLayout;
    /**
     * Bar shown in normal mode; every edit-mode switch shows one of these two bars and hides the
     * other.
     */
    public LinearLayout addEditHelpLayout;
    /**
     * Panel shown in place of listView whenever the adapter is empty.
     */
    public RelativeLayout descriptionLayout;
    /**
     * Built in onCreate but started only from onResume, which replaces it with a fresh task
     * whenever the current one is not running.
     */
    public LoadAppsTask loadTask;
    public AppPrefs prefs;
    /**
     * Holds the usage-access prompt or the long-press menu, whichever was created last; each new
     * dialog overwrites the field.
     */
    public Dialog contextMenuDialog;


    /**
     * Back first leaves edit mode instead of closing: the bars swap and the rebind hides
     * checkboxes and clears the selected flag of each row it draws. Only in normal mode does the
     * activity finish.
     */
    public void onBackPressed() {

        if (editMode == 1) {
            editMode = 0;
            addEditHelpLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

        } else
            super.onBackPressed();

    }

    /**
     * Request code 1 comes from onClickAdd. When the picker returns OK but usage-stats permission
     * is still missing, a custom prompt offers to open the usage-access settings. This runs before
     * onResume, whose reload then picks up the newly added apps.
     */
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg1 == RESULT_OK) {
            switch (arg0) {
                case 1:
                    usageAccessGranted = true;
                    if (!BmsUtils.hasUsageStatsPermission(this)) {
                        View niew = View.inflate(context, LayoutIds3.dialog_prompt_usage_access, null);
                        TextView title = niew.findViewById(ResourceIds5.dialog_info_title);
                        TextView message = niew.findViewById(ResourceIds5.dialog_info_message);
                        Button btnOK = niew.findViewById(ResourceIds5.dialog_info_btnok);
                        Button btnCancel = niew.findViewById(ResourceIds5.dialog_info_btn_cancle);

                        title.setText(getResources().getString(StringIds2.lock_app_title));
                        message.setText(getResources().getString(StringIds2.lock_enable_usage_access_dialog));

                        contextMenuDialog = new Dialog(context);
                        StringUtils.setWindowBackground(contextMenuDialog, android.R.color.transparent);
                        contextMenuDialog.setContentView(niew);
                        // Screen width in pixels, from which StringUtils.setWindowLayout sizes the
                        // prompt window.
                        int ds = getResources().getDisplayMetrics().widthPixels;
                        contextMenuDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                        StringUtils.setWindowLayout(ds, 13, 14, contextMenuDialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);
                        contextMenuDialog.setCancelable(true);
                        contextMenuDialog.show();
                        btnOK.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                try {
                                    // If no activity handles the settings action, startActivity
                                    // throws before the counter update and cancel, so the prompt
                                    // stays open and nothing is counted.
                                    Intent intent = new Intent(
                                            Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    startActivity(intent);

                                    Handler handler = new Handler();
                                    // The tooltip activity starts 600 ms after the settings screen
                                    // is requested and gets its hint text through the
                                    // message_extras extra.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Intent toolTip = new Intent(context, TooltipsActivity.class);
                                            toolTip.putExtra("message_extras",
                                                    getResources()
                                                            .getString(StringIds2.lock_select_enable_usage_access_tooltip));
                                            startActivity(toolTip);
                                        }
                                    }, 600);

                                    // Every answer to the usage-access prompt adds one to the
                                    // ACTION_USAGE_ACCESS_SETTINGS preference; a missing value
                                    // counts as 0, so the first answer stores 1.
                                    int val = prefs.prefs.getInt("ACTION_USAGE_ACCESS_SETTINGS", 0);
                                    prefs.putInt("ACTION_USAGE_ACCESS_SETTINGS", val + 1);

                                    contextMenuDialog.cancel();
                                } catch (ActivityNotFoundException e) {
                                }

                            }
                        });

                        btnCancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel bumps the same counter and only dismisses, without
                                // opening settings.
                                int val = prefs.prefs.getInt("ACTION_USAGE_ACCESS_SETTINGS", 0);
                                prefs.putInt("ACTION_USAGE_ACCESS_SETTINGS", val + 1);

                                contextMenuDialog.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    }


    /**
     * Wires the header, the edit bars, the list listeners and the usage-access prompt but loads no
     * data; the list is filled only when onResume runs LoadAppsTask.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);

        final TextView title = findViewById(ResourceIds5.tv_banner_bms_notice_title);
        title.setText(getResources().getString(StringIds2.lock_app_header));
        final ImageView bgTitle = findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        bgTitle.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_app_lock_title));
        ImageButton back = findViewById(ResourceIds5.ib_banner_bms_notice_back);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The screen starts in normal mode, so rows show the note toggle instead of checkboxes.
        editMode = 0;
        usageAccessGranted = false;
        appLockDb = AppLockDatabase.getInstance(this);
        prefs = AppPrefs.getInstance(this);


        @SuppressWarnings("unused")
        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);


        restoreDeleteLayout = findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        addEditHelpLayout = findViewById(ResourceIds5.ll_layout_add_edit_help);
        descriptionLayout = findViewById(ResourceIds5.layout_description);
        TextView description_tv = findViewById(ResourceIds5.description_tv);
        description_tv.setText(Html.fromHtml(getResources().getString(StringIds2.lock_description)));


        // Only the restore button of this bar is used; the delete button stays hidden.
        Button deleteBtn = findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        deleteBtn.setVisibility(View.GONE);
        unlockButton = findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        unlockButton.setText(getResources().getString(StringIds2.lock_unlock));
        unlockButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked entries are collected and removed from apps before the task starts. The
                // task then deletes them from the database by id, counts them and rebuilds the
                // adapter over the shortened list.
                ArrayList<ValueHolder> tmp = new ArrayList<>();
                for (ValueHolder _app : AppLockerActivity.this.apps) {
                    if (((ContactEntry) _app.value).selected)
                        tmp.add(_app);
                }
                apps.removeAll(tmp);
                // The three nulls only fill the Void varargs; doInBackground ignores its
                // parameters.
                new UnlockAppsTask(context, tmp)
                        .execute((Void) null, null, null);

            }
        });

        Button cancelBtn = findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);

        // Toggles edit mode the same way as onClickEdit but leaves the unlock button's text and
        // enabled state as they were.
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == 0) {
                    editMode = 1;
                    addEditHelpLayout.setVisibility(View.GONE);
                    restoreDeleteLayout.setVisibility(View.VISIBLE);
                } else {
                    editMode = 0;
                    addEditHelpLayout.setVisibility(View.VISIBLE);
                    restoreDeleteLayout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            }
        });


        //Set up List content
        listView = findViewById(ResourceIds5.lv_layout_main_listview_content);
        apps = new ArrayList<>();
        adapter = new LockAppAdapter(this, LayoutIds3.row_lock_app, apps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long arg3) {

                // Outside edit mode a click does nothing beyond this lookup; in edit mode it flips
                // the entry's selected flag and the row's checkbox together.
                ValueHolder itemSelected = apps.get(index);
                if (itemSelected == null)
                    return;
                ContactEntry entry = (ContactEntry) itemSelected.value;
                //If the list is not in edit mode, do not select any item
                if (editMode == 1) {

                    CheckBox checkBox = view
                            .findViewById(ResourceIds5.cb_row_lock_app_check_box);

                    if (entry.selected) {
                        entry.selected = false;
                        checkBox.setChecked(false);

                    } else {
                        entry.selected = true;
                        checkBox.setChecked(true);

                    }


                    // Recounts over the whole list instead of tracking a delta, so the label is
                    // right whichever row changed; zero selected disables the button and drops the
                    // count from its text.
                    int selectedNumber = 0;

                    for (ValueHolder _vh : apps)
                        if (((ContactEntry) _vh.value).selected)
                            selectedNumber++;


                    if (selectedNumber > 0) {
                        unlockButton.setEnabled(true);
                        unlockButton.setText(getResources().getString(StringIds2.lock_unlock) + " (" + selectedNumber + ")");

                    } else {
                        unlockButton.setEnabled(false);
                        unlockButton.setText(getResources().getString(StringIds2.lock_unlock));
                    }

                }

            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Saved in a field so the dialog's item listener, whose position is the menu row,
                // can still find the long-pressed app.
                selectedPosition = position;
                ArrayAdapter<String> stringArrayAdapter;
                stringArrayAdapter = new ArrayAdapter<>(context, LayoutIds3.dialog_listview_item);

                View dialogView = View.inflate(context, LayoutIds3.dialog_listview_title, null);

                // Set values to text views
                TextView tiTextView = dialogView.findViewById(ResourceIds5.title);
                ListView contentListView = dialogView.findViewById(ResourceIds5.dialog_listview_content);

                // Menu rows come from the lock_context_menu array; only row 0 has an action below.
                String[] contextMenu = getResources().getStringArray(ArrayRes.lock_context_menu);
                for (int i = 0; i < contextMenu.length; i++) {
                    stringArrayAdapter.add(contextMenu[i]);
                }
                tiTextView.setText(getResources().getString(StringIds2.app_name));
                contentListView.setAdapter(stringArrayAdapter);
                contextMenuDialog = new Dialog(context);
                StringUtils.setWindowBackground(contextMenuDialog, android.R.color.transparent);
                contextMenuDialog.setContentView(dialogView);
                contextMenuDialog.show();
                contentListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 deletes the app by id. Only when the database reports at least one
                        // deleted row is it dropped from the list, the adapter rebuilt, the dialog
                        // dismissed, a toast shown and the database backed up; otherwise the
                        // dialog stays open.
                        ValueHolder itemSelected = apps.get(selectedPosition);
                        ContactEntry entry = (ContactEntry) itemSelected.value;
                        if (position == 0) {
                            if (appLockDb.deleteById(entry.id) > 0) {
                                apps.remove(itemSelected);
                                adapter = new LockAppAdapter(context, LayoutIds3.row_lock_app, apps);
                                listView.setAdapter(adapter);
                                // An emptied list shows the description panel, forces normal mode
                                // and stores key_protect_has_app as false.
                                if (adapter.isEmpty()) {
                                    descriptionLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    if (editMode == 1) {
                                        editMode = 0;
                                        restoreDeleteLayout.setVisibility(View.GONE);
                                    }
                                    addEditHelpLayout.setVisibility(View.VISIBLE);
                                    prefs.putBoolean("key_protect_has_app",
                                            false);

                                }

                                contextMenuDialog.dismiss();
                                // The lock_unlocked string is a format pattern that takes the app
                                // name as its single argument.
                                String message = String
                                        .format(context.getResources().getString(
                                                StringIds2.lock_unlocked),
                                                entry.name);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                BackupManager3.backupLockAppDb(context);


                            }
                        }

                    }
                });
                // Returning true consumes the long press, so the regular item click does not
                // follow it.
                return true;
            }


        });

        // Only makes loadTask non-null: onResume's check then finds it not running and replaces it
        // with a new task that it executes.
        loadTask = new LoadAppsTask(this);
        // When usage-stats permission is missing at start-up, a confirm dialog offers the
        // usage-access settings; confirm and cancel both bump the same counter as the prompt in
        // onActivityResult.
        if (!BmsUtils.hasUsageStatsPermission(this))
            BmsUtils.showDialogWithButtons(this,
                    getResources().getString(StringIds2.lock_enable_usage_access_dialog),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                Intent intent = new Intent(
                                        Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivity(intent);

                                // Pauses the calling thread 500 ms, then posts the tooltip 600 ms
                                // later; this tooltip gets the usage_access text as message_extras
                                // and the select-and-enable hint as messenger.
                                SystemClock.sleep(500);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent toolTip = new Intent(context, TooltipsActivity.class);
                                        toolTip.putExtra("message_extras",
                                                getResources().getString(StringIds2.usage_access));
                                        toolTip.putExtra("messenger",
                                                getResources()
                                                        .getString(StringIds2.lock_select_enable_usage_access_tooltip));
                                        startActivity(toolTip);
                                    }
                                }, 600);

                                int val = prefs.prefs.getInt("ACTION_USAGE_ACCESS_SETTINGS", 0);
                                prefs.putInt("ACTION_USAGE_ACCESS_SETTINGS", val + 1);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onCancel() {
                            int val = prefs.prefs.getInt("ACTION_USAGE_ACCESS_SETTINGS", 0);
                            String valcancle = "BTCancle " + val;
                            prefs.putInt("ACTION_USAGE_ACCESS_SETTINGS", val + 1);
                        }
                    });


    }

    /**
     * Request code 1 is the case handled in onActivityResult; the zero transition resources turn
     * off the open animation.
     */
    public void onClickAdd(View v) {
        startActivityForResult(new Intent(context, SelectAppActivity.class),
                1);
        overridePendingTransition(0, 0);
    }

    /**
     * Entering edit mode resets the unlock button to its bare label and disables it; leaving edit
     * mode rebinds rows, which clears the selected flag of each row drawn.
     */
    public void onClickEdit(View v) {
        if (editMode == 0) {
            editMode = 1;
            addEditHelpLayout.setVisibility(View.GONE);
            restoreDeleteLayout.setVisibility(View.VISIBLE);
            unlockButton.setText(getResources().getString(StringIds2.lock_unlock));
            unlockButton.setEnabled(false);

        } else {
            editMode = 0;
            addEditHelpLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows the help_lock_app text in a BmsUtils dialog with an empty title.
     */
    public void onClickHelp(View v) {
        BmsUtils.showDialogWithFlag(this, "", getResources().getString(StringIds2.help_lock_app), true);
    }

    /**
     * Handles the system context menu built in onCreateContextMenu, whose item ids equal array
     * indices; id 0 deletes the entry and refreshes the list like the long-press dialog. Every
     * call returns the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
                .getMenuInfo();
        int menuItemIndex = item.getItemId();
        ValueHolder itemSelected = apps.get(info.position);
        ContactEntry entry = (ContactEntry) itemSelected.value;
        if (menuItemIndex == 0) {
            if (appLockDb.deleteById(entry.id) > 0) {
                apps.remove(itemSelected);
                adapter = new LockAppAdapter(context, LayoutIds3.row_lock_app, apps);
                listView.setAdapter(adapter);
                if (adapter.isEmpty()) {
                    descriptionLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (editMode == 1) {
                        editMode = 0;
                        restoreDeleteLayout.setVisibility(View.GONE);
                    }
                    addEditHelpLayout.setVisibility(View.GONE);
                    prefs.putBoolean("key_protect_has_app",
                            false);
                }
                String message = String
                        .format(context.getResources().getString(
                                StringIds2.lock_unlocked),
                                entry.name);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                BackupManager3.backupLockAppDb(context);

            }

        }
        return super.onContextItemSelected(item);

    }

    /**
     * Adds one item per lock_context_menu string, with id and order equal to its index, and only
     * for the main list view.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        if (v.getId() == ResourceIds5.lv_layout_main_listview_content) {
            String[] menuItems = getResources().getStringArray(
                    ArrayRes.lock_context_menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }

    }

    /**
     * Cancels any load task with interruption; a cancelled AsyncTask runs onCancelled instead of
     * onPostExecute, so the list is not rebuilt after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null)
            loadTask.cancel(true);

    }

    /**
     * The HOME key launches the home screen and finishes this activity; the event is still passed
     * to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPostCreate(Bundle savedInstanceState,
                             PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);

    }

    /**
     * Starts a new LoadAppsTask whenever the current one is not running, so the list reloads on
     * every return to this screen; a load already running is left alone. Both helper calls then
     * run before super.onResume.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onResume() {
        if (loadTask != null
                && !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            loadTask = new LoadAppsTask(this);
            loadTask.execute((Long) null, null,
                    null);
        }

        AppCompatDelegateImpl.j.n(this);
        BmsUtils.finishIfNotActivated(this);

        super.onResume();
    }

    /**
     * Caches a row's child views in the row's tag. Position is rewritten on every bind, so the
     * toggle listener attached once at inflation acts on whichever item the recycled row now
     * shows.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public CheckBox checkBox;
        public TextView fakeCrashButton;
        public int position;
    }

    /**
     * Deletes the given entries from the lock database off the UI thread behind a progress dialog,
     * then reports how many and rebuilds the list UI from the already shortened apps list.
     */
    public class UnlockAppsTask extends AsyncTask<Void, Void, Long> implements OnCancelListener {
        public Context context;
        public ArrayList<ValueHolder> selectedApps;
        public ProgressDialog progressDialog;

        public UnlockAppsTask(Context context, ArrayList<ValueHolder> selectedApps) {
            this.context = context;
            this.selectedApps = selectedApps;

            // Shown in onPreExecute and dismissed in onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(StringIds2.lock_unlocking));


        }


        /**
         * Only entries still flagged selected are deleted and counted, so the result counts delete
         * calls rather than rows the database reports, e.g. three checked apps give 3.
         */
        @Override
        public Long doInBackground(Void... params) {
            long count = 0;
            for (ValueHolder item : selectedApps) {
                ContactEntry entry = (ContactEntry) item.value;
                if (entry.selected) {
                    appLockDb.deleteById(entry.id);
                    count++;
                }
            }
            return count;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        /**
         * The count fills the lock_unlocked_app pattern as text. An empty list shows the
         * description, forces normal mode and stores key_protect_has_app false; otherwise the bars
         * follow editMode and true is stored. The unlock button is then reset and disabled and the
         * database backed up.
         */
        @Override
        public void onPostExecute(Long result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            String message = String.format(
                    context.getResources().getString(
                            StringIds2.lock_unlocked_app),
                    String.valueOf(result));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            //set adapter to listView
            adapter = new LockAppAdapter(context, LayoutIds3.row_lock_app, apps);
            listView.setAdapter(adapter);

            if (adapter.isEmpty()) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (editMode == 1) {
                    editMode = 0;
                    restoreDeleteLayout.setVisibility(View.GONE);
                }
                addEditHelpLayout.setVisibility(View.VISIBLE);
                prefs.putBoolean("key_protect_has_app",
                        false);
            } else {
                if (editMode == 1) {
                    restoreDeleteLayout.setVisibility(View.VISIBLE);
                    addEditHelpLayout.setVisibility(View.GONE);
                } else {
                    restoreDeleteLayout.setVisibility(View.GONE);
                    addEditHelpLayout.setVisibility(View.VISIBLE);
                }
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                prefs.putBoolean("key_protect_has_app",
                        true);
            }
            unlockButton.setEnabled(false);
            unlockButton.setText(getResources().getString(StringIds2.lock_unlock));
            BackupManager3.backupLockAppDb(context);

            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Cancels this task with interruption when a dialog it listens on is cancelled.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            UnlockAppsTask.this.cancel(true);
        }
    }

    /**
     * Reads all lock entries in the background into apps, then sorts them and rebuilds the adapter
     * on the UI thread, behind a progress dialog that cannot be cancelled.
     */
    public class LoadAppsTask extends AsyncTask<Long, Void, Void> implements OnCancelListener {
        public Context context;
        public Dialog dialog;

        /**
         * Builds the dialog now but shows it only in onPreExecute, so constructing a task that is
         * never executed shows nothing.
         */
        public LoadAppsTask(Context _context) {

            context = _context;
            View dialogView = View.inflate(context, LayoutIds3.dialog_progressbar, null);

            TextView tvTitle = dialogView.findViewById(ResourceIds5.tvTitle);

            dialog = new Dialog(context);

            tvTitle.setText(getResources().getString(StringIds2.lock_loading) + " ");
            StringUtils.setWindowBackground(dialog, android.R.color.transparent);
            dialog.setContentView(dialogView);

            // Not cancelable, so the back key cannot dismiss it while loading.
            dialog.setCancelable(false);

        }

        @SuppressWarnings("unchecked")
        @Override
        public Void doInBackground(Long... params) {
            // Replaces the field with a new list, so the adapter still holds the old list until
            // onPostExecute builds a new one.
            apps = appLockDb.getAllEntries(context);

            // Makes onProgressUpdate run on the UI thread, where it only refreshes the current
            // adapter.
            publishProgress();
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        /**
         * Sorts a non-empty result with AppNameComparator, then binds a new adapter to the new
         * list. An empty result shows the description, forces normal mode and stores
         * key_protect_has_app false; otherwise the bars follow editMode, the list is shown and
         * true is stored.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPostExecute(Void result) {

            if (dialog != null && dialog.isShowing()) dialog.dismiss();


            if (apps != null && apps.size() > 0)
                Collections.sort(apps, new AppNameComparator(this));

            adapter.notifyDataSetChanged();
            adapter = new LockAppAdapter(context, LayoutIds3.row_lock_app, apps);
            listView.setAdapter(adapter);
            if (adapter.isEmpty()) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (editMode == 1) {
                    editMode = 0;
                    restoreDeleteLayout.setVisibility(View.GONE);
                }
                addEditHelpLayout.setVisibility(View.VISIBLE);
                prefs.putBoolean("key_protect_has_app",
                        false);
            } else {
                if (editMode == 1) {
                    restoreDeleteLayout.setVisibility(View.VISIBLE);
                    addEditHelpLayout.setVisibility(View.GONE);
                } else {
                    restoreDeleteLayout.setVisibility(View.GONE);
                    addEditHelpLayout.setVisibility(View.VISIBLE);
                }
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                prefs.putBoolean("key_protect_has_app",
                        true);
                boolean b = usageAccessGranted;
                usageAccessGranted = true;

            }


            super.onPostExecute(result);
        }


        /**
         * Shows the loading dialog before doInBackground starts.
         */
        @Override
        public void onPreExecute() {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
            super.onPreExecute();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);

        }

    }

    /**
     * Adapter for the list of locked apps.
     */
    public class LockAppAdapter extends ArrayAdapter<ValueHolder> {
        /**
         * The list object passed to the constructor; getView and getCount read it directly instead
         * of going through ArrayAdapter.
         */
        public ArrayList<ValueHolder> items;

        /**
         * Instantiates a new locked apps adapter.
         */
        public LockAppAdapter(Context context, int textViewResourceId, ArrayList<ValueHolder> items) {
            super(context, textViewResourceId, items);
            this.items = items;

        }

        /**
         * Gets the view at the <code>position</code>
         *
         * @see android.widget.Adapter#getView(int, View, ViewGroup)
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated, its views cached in a ViewHolder set as tag and its toggle
            // listener attached once; every call, recycled or not, then rebinds name, icon,
            // position, toggle background and the edit-mode widgets.
            final ViewHolder viewHolder;

            if (convertView == null) { // if it's not recycled, initialize some
                convertView = View.inflate(context, LayoutIds3.row_lock_app, null);

                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(ResourceIds5.iv_row_lock_app_icon);
                viewHolder.title = (TextView) convertView.findViewById(ResourceIds5.tv_row_lock_app_name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourceIds5.cb_row_lock_app_check_box);
                viewHolder.fakeCrashButton = (TextView) convertView.findViewById(ResourceIds5.tv_row_lock_app_fake_crash);
                viewHolder.position = position;
                viewHolder.fakeCrashButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current position, so it acts on the item now bound to
                        // this row. Turning the toggle on goes through a confirm dialog while
                        // show_fake_dialog is true and fewer than three answers were counted, e.g.
                        // counts 0, 1 and 2 show it, while 3 goes straight to updateEntry.
                        ValueHolder valueHolder = (ValueHolder) items.get(viewHolder.position);
                        final ContactEntry program = (ContactEntry) valueHolder.value;
                        // note 1 marks the app as showing a fake crash
                        if (appLockDb.getNote(program.number) != 1) {
                            if (prefs.prefs.getBoolean("show_fake_dialog", true) && prefs.prefs.getInt("show_fake_dialog_count", 0) < 3) {
                                View view = View.inflate(context, LayoutIds3.fake_lock_setting_dialog, null);
                                final View viewCustomDialog = View.inflate(context, LayoutIds3.dialog_fake_lock_setting, null);

                                Button btnOK = viewCustomDialog.findViewById(ResourceIds5.dialog_info_hide_icon_btnok);
                                Button btnCancel = viewCustomDialog.findViewById(ResourceIds5.dialog_info_hide_icon_cancle);

                                final CheckedTextView ctv = view.findViewById(ResourceIds5.fake_lock_checkbox);
                                // The setting body is inflated separately and placed inside the
                                // custom dialog's scroll view.
                                ScrollView scrollView = viewCustomDialog.findViewById(ResourceIds5.dialog_info_hide_icon_scrollview);
                                scrollView.addView(view);

                                final Dialog dialog = new Dialog(context);
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.getDecorView().setBackgroundResource(android.R.color.transparent);
                                dialog.setContentView(viewCustomDialog);
                                dialog.show();


                                ctv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // A CheckedTextView does not toggle itself on click, so
                                        // the listener flips its state.
                                        ctv.setChecked(!ctv.isChecked());

                                    }
                                });

                                btnOK.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // OK counts the answer, stops future dialogs if the box is
                                        // ticked, stores note 1 and switches the button to the on
                                        // background.
                                        int val = prefs.prefs.getInt("show_fake_dialog_count", 0);
                                        prefs.putInt("show_fake_dialog_count", val + 1);

                                        if (ctv.isChecked())
                                            prefs.putBoolean("show_fake_dialog", false);

                                        appLockDb.updateEntry(program, 1);
                                        viewHolder.fakeCrashButton.setBackgroundResource(DrawableRes4.bg_button_normal_2018);

                                        dialog.dismiss();
                                    }
                                });

                                btnCancel.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Cancel only counts the answer; the stored note stays
                                        // unchanged.
                                        int val = prefs.prefs.getInt("show_fake_dialog_count", 0);
                                        prefs.putInt("show_fake_dialog_count", val + 1);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                appLockDb.updateEntry(program, 1);
                                viewHolder.fakeCrashButton.setBackgroundResource(DrawableRes4.bg_button_normal_2018);
                            }
                        } else {
                            // A note of 1 turns off directly: note 0 is stored and the off
                            // background restored without any dialog.
                            appLockDb.updateEntry(program, 0);
                            viewHolder.fakeCrashButton.setBackgroundResource(DrawableRes4.bg_button_cancel_normal_2018);
                        }

                    }
                });

                convertView.setTag(viewHolder);
            } else {
                // get the holder back...much faster than inflate
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ValueHolder valueHolder = (ValueHolder) items.get(position);
            ContactEntry program = (ContactEntry) valueHolder.value;

            viewHolder.title.setText(program.name);
            viewHolder.icon.setImageDrawable(program.icon);
            viewHolder.position = position;
            // The background is read from the database on every bind, so a recycled row matches
            // the stored note instead of its previous item.
            if (appLockDb.getNote(program.number) == 1)
                viewHolder.fakeCrashButton.setBackgroundResource(DrawableRes4.bg_button_normal_2018);
            else
                viewHolder.fakeCrashButton.setBackgroundResource(DrawableRes4.bg_button_cancel_normal_2018);
            // Edit mode shows the checkbox with the entry's flag and hides the toggle while
            // keeping its space; normal mode clears the flag, so leaving edit mode drops the
            // selection of each row that gets rebound.
            if (editMode == 1) {
                viewHolder.checkBox.setChecked(program.selected);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.fakeCrashButton.setVisibility(View.INVISIBLE);
            } else {
                program.selected = false;
                viewHolder.checkBox.setChecked(false);
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.fakeCrashButton.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public int getCount() {

            // Counts the list this adapter was built with, not the activity's current apps field.
            return items.size();
        }

    }

}
