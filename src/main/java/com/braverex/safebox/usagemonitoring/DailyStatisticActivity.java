/*
 * Lists app usage sessions from UsageQuery, one row per UsageRecord. Each row shows the app's
 * label and icon, start and end time, and a lock toggle. onCreate fills the list with the last
 * three minutes of records. Picking a date in the dialog refills the list with that day's records
 * through refreshStatistics. Each row's lock icon reflects a per-package flag in AppPreferences,
 * and tapping it hands the row to LockToggleListener, which asks for confirmation before the lock
 * state changes.
 */
package com.braverex.safebox.usagemonitoring;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.UsageQuery;
import unnamed.UsageRecord;

public class DailyStatisticActivity extends AppCompatActivity {

    /**
     * Built in onCreate over usageRecords; refreshStatistics refills it in place rather than
     * replacing it.
     */
    public StatisticAdapter statisticAdapter;
    /**
     * Reassigned on every query, but the adapter keeps the list it was created with, so
     * reassigning this field alone does not change what is shown.
     */
    public List<UsageRecord> usageRecords;
    /**
     * Holds one boolean per package name, true when that app is locked; rows read it when they are
     * bound and LockConfirmCallback writes it.
     */
    public AppPreferences lockPreferences;
    /**
     * Set by the StatisticAdapter constructor and used to inflate row views.
     */
    public Context context;
    /**
     * Shared by the date dialog and its listener: the dialog opens on the calendar's current day,
     * and the listener writes the picked day back into it before querying.
     */
    public Calendar calendar;
    public TextView optionView;
    public TextView titleView;

    public ListView listView;
    public DatePickerDialog.OnDateSetListener date;
    public LinearLayout optionLayout;
    public ImageView logoView;
    public Button logoButton;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout; it also
     * creates calendar, which both listeners below rely on.
     */
    public void initViews() {
        calendar = Calendar.getInstance();
        titleView = findViewById(ResourceIds5.tv_banner_bms_back_title);
        logoView = findViewById(ResourceIds5.logo);
        logoButton = findViewById(ResourceIds5.b_banner_bms_logo);
        optionLayout = findViewById(ResourceIds5.ll_option_statistics);
        optionView = findViewById(ResourceIds5.b_banner_bms_option);
        listView = findViewById(ResourceIds5.lv_listview_layout_content);

        optionLayout.setVisibility(View.VISIBLE);
        logoButton.setVisibility(View.GONE);
        logoView.setBackground(getResources().getDrawable(DrawableRes4.banner_bms_logo_not_home));
        titleView.setText("Statistic Usage App");
        // Moves the shared calendar to the picked day with hour and minute set to zero, then loads
        // that day's records into optionView and the list.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);

                refreshStatistics(optionView, calendar, statisticAdapter);
            }

        };
        optionLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens on the last picked day, or today before any pick; DatePickerDialog
                        // takes the same zero-based month that Calendar.MONTH returns.
                        DatePickerDialog mDate = new DatePickerDialog(DailyStatisticActivity.this,
                                date,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        mDate.show();
                    }
                }
        );
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getAppIcon(String packageName, Context context) {
        Drawable appIcon = null;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon == null ? getResources().getDrawable(DrawableRes4.lock_app_tab_2015) : appIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds3.activity_daily_statistics);
        lockPreferences = AppPreferences.getInstance(getApplicationContext());
        initViews();
        usageRecords = new ArrayList<>();

        // The first view covers only the 3 * 60 * 1000 = 180,000 ms before now, until a date is
        // picked.
        long startTime = System.currentTimeMillis() - 3 * 60 * 1000;
        long endTime = System.currentTimeMillis();
        usageRecords = new UsageQuery().query(startTime, endTime, getApplicationContext());
        statisticAdapter = new StatisticAdapter(this, usageRecords);
        listView.setAdapter(statisticAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes epoch milliseconds and renders them in the device time zone as hour:minute: second
     * followed by day/month/year. Fields are not zero-padded, so 9 h 5 min 7 s prints as "9:5:
     * 7s". The month gets one added because Calendar months start at zero.
     */
    public String formatTime(long sec) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(sec);
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ": " + c.get(Calendar.SECOND) + "s    " + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /**
     * Resolves the user-visible app name through PackageManager, falling back to "Unknown" when
     * the package is not installed.
     */
    public String getAppLabel(String packageName, Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String n = (String) pm.getApplicationLabel(ai);
            return n;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    /**
     * Binds UsageRecords to row_item_statistic rows, reusing recycled views through
     * StatisticRowHolder; as an inner class it calls the activity's helpers and lockPreferences
     * directly.
     */
    public class StatisticAdapter extends ArrayAdapter<UsageRecord> {
        public List<UsageRecord> items;
        // The enclosing activity, reached by the row click listeners
        final DailyStatisticActivity activity = DailyStatisticActivity.this;

        /**
         * Counts the same list that ArrayAdapter edits, so the clear and addAll in
         * refreshStatistics show up here.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        public StatisticAdapter(Context context, List<UsageRecord> usageRecords) {
            super(context, LayoutIds3.row_item_statistic, usageRecords);
            items = usageRecords;
            DailyStatisticActivity.this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StatisticRowHolder holder;
            // A new row is inflated and its child views are cached in a holder tag. Recycled rows
            // reuse the tag, so every view below must be set again on each bind.
            if (convertView == null) {
                convertView = View.inflate(DailyStatisticActivity.this.context, LayoutIds3.row_item_statistic, null);
                holder = new StatisticRowHolder();
                holder.iconView = convertView
                        .findViewById(ResourceIds5.iv_row_statistic_icon);
                holder.packageNameView = convertView
                        .findViewById(ResourceIds5.tv_row_statistic_package_name);
                holder.startTimeView = convertView
                        .findViewById(ResourceIds5.tv_row_statistic_start_time);
                holder.endTimeView = convertView
                        .findViewById(ResourceIds5.tv_row_statistic_end_time);
                holder.lockView = convertView
                        .findViewById(ResourceIds5.iv_row_statistic_lock);
                convertView.setTag(holder);
            } else {
                holder = (StatisticRowHolder) convertView.getTag();
            }
            UsageRecord currentUsageRecord = items.get(position);
            holder.startTimeView.setText(new StringBuilder().append("Start: ").append(formatTime(currentUsageRecord.startTime)).toString());
            holder.endTimeView.setText(new StringBuilder().append("End: ").append(formatTime(currentUsageRecord.endTime)).toString());
            // A record without a package name shows "A"; otherwise the row shows the installed
            // app's label, or "Unknown".
            holder.packageNameView.setText(currentUsageRecord.packageName == null ? "A" : getAppLabel(currentUsageRecord.packageName, getApplicationContext()));
            holder.iconView.setImageDrawable(getAppIcon(currentUsageRecord.packageName, getContext()));
            // Lock state defaults to unlocked when no preference exists for this package.
            holder.lockView.setActivated(lockPreferences.getBoolean(currentUsageRecord.packageName, false));
            holder.position = position;
            // The prompt follows the state just set: an activated icon gives the open-lock
            // request, otherwise the lock alert, followed by the app label.
            String message =
                    (holder.lockView.isActivated() ?
                            getString(StringIds2.Request_open_app_lock) :
                            getString(StringIds2.Request_lock_app_alert)) + " "
                            + getAppLabel(currentUsageRecord.packageName, getApplicationContext());
            // A new listener is made on every bind, because a recycled row now shows a different
            // record and must act on that one.
            holder.lockView.setOnClickListener(new LockToggleListener(this, message, holder, currentUsageRecord));
            return convertView;

        }
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    public static class StatisticRowHolder {
        public ImageView iconView;
        public TextView packageNameView;
        public TextView startTimeView;
        public TextView endTimeView;
        public int position;
        public ImageView lockView;

    }


    /**
     * Shows the day as dd/MM/yyyy and queries the 24 hours that start at mCalendar's time. 24 * 60
     * * 60 * 1000 = 86,400,000 ms, which fits in an int before it widens to long.
     */
    public final void refreshStatistics(TextView statisticsDateView, Calendar mCalendar, StatisticAdapter adapter) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        statisticsDateView.setText(sdf.format(mCalendar.getTime()));
        long startTime = mCalendar.getTimeInMillis();
        long endTime = mCalendar.getTimeInMillis() + 24 * 60 * 60 * 1000;
        usageRecords = new UsageQuery().query(startTime, endTime, getApplicationContext());
        // Clearing and refilling keeps the adapter on the list it was built with;
        // notifyDataSetChanged then redraws the rows for the new day.
        adapter.clear();
        adapter.addAll(usageRecords);
        adapter.notifyDataSetChanged();
    }

}
