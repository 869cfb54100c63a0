/*
 * Lists the entries in the static apps list, one row per app with its name, install time, icon and
 * permissions, and passes a tapped row's package name to BmsUtils.openAppDetails. onCreate first
 * sorts the list newest install first. A popup menu then re-sorts it by install date, name or
 * permission count, and each menu item flips direction on repeated taps. Sorting relies on
 * List.sort, so below API 24 the list keeps its current order and the sort button is hidden.
 * onDestroy empties the static list.
 */
package com.braverex.bms.disturbblock.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;

import unnamed.AdsInfo;
import unnamed.AttrRes;
import unnamed.BmsUtils;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.ListIds;
import unnamed.MenuRes;
import unnamed.StringRes2;

public class AdsDetectorActivity extends Activity
{
    public Button sortButton;
    public ImageView sortIcon;
    public ListView listView;

    /**
     * Static, so one list is shared by every instance of this activity and keeps its entries
     * across instances until onDestroy clears it; AppAdapter and the row-tap handler read it
     * directly.
     */
    public static ArrayList<AdsInfo> apps = new ArrayList<>();
    // Sort modes: 10/11 by install date, 20/21 by name, 30/31 by permission count
    public int sortMode = 10;
    public AppAdapter adapter;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_ads_detector);

        TextView tvTitle = (TextView) findViewById(ListIds.tv_banner_bms_back_title);
        tvTitle.setText(getString(StringRes2.disturb_block_ads_title_activity_show));

        ImageButton back = (ImageButton) findViewById(ListIds.ib_banner_bms_back_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        sortButton = (Button) findViewById(ListIds.homepage);
        sortIcon = (ImageView) findViewById(ListIds.banner_bms_logo_not_home_image_sort);

        this.adapter = new AppAdapter(this);
        listView = (ListView) this.findViewById(ListIds.lv_listview_layout_content);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BmsUtils.openAppDetails(getApplicationContext(), apps.get(position).packageName);
            }
        });

        sortIcon.setVisibility(View.VISIBLE);
        sortIcon.setImageResource(DrawableRes.b_sort_safe_box);
        // The button is hidden below Android N because showSortMenu and sortApps need API 24; the
        // sort icon stays visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sortButton.setVisibility(View.GONE);
        }
        sortButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                showSortMenu();
            }
        });
        // Mode 11 puts the newest install first while sortMode stays 10, so the first tap on the
        // date item switches to oldest first; below API 24 this call returns without sorting.
        sortApps(11);
        adapter.notifyDataSetChanged();
        if (apps.size() == 0) {
            TextView tvEmpty = (TextView) findViewById(android.R.id.empty);
            tvEmpty.setText(StringRes2.empty_list_2);
        }
    }


    /**
     * getCount and getView read the static apps field rather than going through ArrayAdapter's
     * stored list, so sorting apps in place and then calling notifyDataSetChanged is enough to
     * redraw the rows.
     */
    public class AppAdapter extends ArrayAdapter<AdsInfo> {

        public AppAdapter(Context context) {
            super(context, LayoutRes.row_main_bms_3, apps);
        }

        public int getCount() {
            return apps.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(LayoutRes.row_main_bms_3, parent, false);
            }

            AdsInfo info = apps.get(position);
            if (info != null) {
                TextView text = (TextView) view.findViewById(ListIds.tv_row_main_bms_title);
                TextView installtime = (TextView) view.findViewById(ListIds.tv_row_main_bms_content);
                TextView permissionTV = (TextView) view.findViewById(ListIds.tv_row_main_bms_content_2);
                ImageView icon = (ImageView) view.findViewById(ListIds.iv_row_main_bms_icon);
                // If one setter throws, the ones after it are skipped and the row is returned
                // partly filled.
                try {
                    text.setText(info.appName);
                    installtime.setText(String.format(getString(StringRes2.disturb_block_ads_time_install), BmsUtils.formatDateTime(Long.valueOf(info.installTime))));
                    icon.setImageDrawable(info.icon);
                    permissionTV.setText(info.permissions);
                } catch (Exception e) {
                }
            }
            return view;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void showSortMenu() {
        // The menu is anchored to the sort icon and aligned to its end edge, with the same
        // attribute passed as both the style attribute and the style resource.
        PopupMenu menu = new PopupMenu(getApplicationContext(), sortIcon, Gravity.END, AttrRes.MenuSortStyle, AttrRes.MenuSortStyle);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // sortMode holds the mode that the next tap on the same item applies. With 10, a
                // date tap sorts oldest first and stores 11, and the next date tap sorts newest
                // first and stores 10. A date tap after a name or permission sort finds a value
                // other than 10, so it applies 11.
                if (item.getItemId() == ListIds.it_menu_sort_ads_app_date) {
                    if (sortMode == 10) {
                        sortApps(10);
                        sortMode = 11;
                    } else {
                        sortApps(11);
                        sortMode = 10;
                    }
                    adapter.notifyDataSetChanged();
                } else if (item.getItemId() == ListIds.it_menu_sort_ads_app_name) {
                    // A first name tap coming from another mode applies 21, A to Z by
                    // String.compareTo, which puts uppercase before lowercase (Zoo before apple);
                    // a repeat tap applies 20, Z to A.
                    if (sortMode == 20) {
                        sortApps(20);
                        sortMode = 21;
                    } else {
                        sortApps(21);
                        sortMode = 20;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (sortMode == 30) {
                        sortApps(30);
                        sortMode = 31;
                    } else {
                        sortApps(31);
                        sortMode = 30;
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        menu.getMenuInflater().inflate(MenuRes.menu_sort_ads_app, menu.getMenu());
        menu.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because the list is static, clearing it here means the next instance opens with no rows
        // unless entries are added before then.
        apps.clear();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void sortApps(int mode) {
        // List.sort is only available from API 24, so on older devices every call leaves apps in
        // its current order.
        if (Build.VERSION.SDK_INT < 24)
            return;
        // Modes other than 10, 11, 20, 21, 30 and 31 match no case and leave the list unchanged.
        switch (mode) {
            case 30:
                apps.sort(new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AdsInfo appInfo1 = (AdsInfo) o1;
                        AdsInfo appInfo2 = (AdsInfo) o2;
                        // Counts are the number of parts after splitting on commas: "a,b,c" gives
                        // 3 and "a,b," gives 2, because split drops trailing empty parts, while an
                        // empty string still gives 1 and ties with a single permission. The order
                        // is ascending, fewest first.
                        return Integer.compare(appInfo1.permissions.split(",").length, appInfo2.permissions.split(",").length);
                    }
                });
                break;
            case 31:
                apps.sort(new Comparator() {
                    @Override
                    public int compare(Object o12, Object o11) {
                        // The parameters are swapped relative to case 30, so this sorts
                        // descending, most permissions first.
                        AdsInfo appInfo1 = (AdsInfo) o11;
                        AdsInfo appInfo2 = (AdsInfo) o12;
                        return Integer.compare(appInfo1.permissions.split(",").length, appInfo2.permissions.split(",").length);
                    }
                });

                break;
            case 21:
                apps.sort(new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AdsInfo p1 = (AdsInfo) o1;
                        AdsInfo p2 = (AdsInfo) o2;
                        return p1.appName.compareTo(p2.appName);
                    }
                });

                break;

            case 20:
                apps.sort(new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        // o2 and o1 are swapped, which reverses case 21 and sorts names Z to A.
                        AdsInfo p1 = (AdsInfo) o2;
                        AdsInfo p2 = (AdsInfo) o1;
                        return p1.appName.compareTo(p2.appName);
                    }
                });

                break;
            case 10:
                apps.sort(new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AdsInfo p1 = (AdsInfo) o1;
                        AdsInfo p2 = (AdsInfo) o2;
                        // Oldest install first: a smaller installTime sorts earlier, so 1000 comes
                        // before 2000.
                        return Long.valueOf(p1.installTime).compareTo(p2.installTime);
                    }
                });
                break;
            case 11:
                apps.sort(new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AdsInfo p1 = (AdsInfo) o1;
                        AdsInfo p2 = (AdsInfo) o2;
                        // p2 is compared with p1, so larger installTime values come first, putting
                        // 2000 before 1000.
                        return Long.valueOf(p2.installTime).compareTo(p1.installTime);
                    }
                });
                break;
        }
    }
}
