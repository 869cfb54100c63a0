package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import bms.main.R;

import com.braverex.bms.disturbblock.ads.AdsBlockDiaryActivity;
import com.braverex.bms.disturbblock.ads.AdsDetectorActivity;
import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;
import com.braverex.bms.disturbblock.notification.ui.WhiteListAppBlockNotifyActivity;

/**
 * The disturb-block section of the main screen. Its menu leads to the notification blocking page
 * (on/off, the blocked notifications, the white list of apps) and to the ad screens (the detector
 * after a scan of the installed apps, the block diary);
 * back (or the activity's Back) returns from the page to the menu.
 */
public class DisturbBlockFragment extends Fragment {
    public RelativeLayout menuLayout;
    public RelativeLayout contentLayout;
    public TextView titleText;
    public ImageButton backButton;
    public CheckBox onOffCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_disturb_block, container, false);
        menuLayout = (RelativeLayout) root.findViewById(R.id.rl_disturb_block_menu);
        contentLayout = (RelativeLayout) root.findViewById(R.id.rl_disturb_block_content);
        backButton = (ImageButton) root.findViewById(R.id.ib_disturb_block_back);
        // The section's open title belongs to the host activity's layout.
        titleText = (TextView) getActivity().findViewById(R.id.tv_layout_disturb_block_open_title);

        Button notificationButton = (Button) root.findViewById(R.id.b_disturb_block_notification);
        notificationButton.setText(getString(StringIds2.disturb_block_notify_title));
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                titleText.setText(getString(StringIds2.disturb_block_notify_title));
            }
        });
        Button adsButton = (Button) root.findViewById(R.id.b_disturb_block_ads);
        adsButton.setText(getString(StringIds2.disturb_block_ads_title));
        adsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detector lists what the scan finds, in AdsDetectorActivity's shared list.
                final Context context = getActivity().getApplicationContext();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<AdsInfo> found = AdsScanner.scan(context);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdsDetectorActivity.apps.clear();
                                AdsDetectorActivity.apps.addAll(found);
                                startActivity(new Intent(getActivity(), AdsDetectorActivity.class));
                            }
                        });
                    }
                }).start();
            }
        });
        Button adsDiaryButton = (Button) root.findViewById(R.id.b_disturb_block_ads_diary);
        adsDiaryButton.setText(getString(StringIds2.disturb_block_ad_title_list_block));
        adsDiaryButton.setOnClickListener(new OpenScreenListener(AdsBlockDiaryActivity.class));

        onOffCheck = (CheckBox) root.findViewById(R.id.cb_disturb_block_on_off);
        onOffCheck.setText(getString(StringIds2.disturb_block_notification_on_off));
        onOffCheck.setChecked(AppPreferences.getInstance(getActivity()).isOnOffDisturbBlock());
        onOffCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance(getActivity()).putBoolean("STATE_ON_OFF_DISTURB_BLOCK", isChecked);
                // Blocking works through notification access; it is asked for when missing.
                if (isChecked && !BmsUtils.isNotificationListenerEnabled(getActivity())) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        });
        Button listButton = (Button) root.findViewById(R.id.b_disturb_block_list);
        listButton.setText(getString(StringIds2.disturb_block_notification_list_block));
        listButton.setOnClickListener(new OpenScreenListener(NotificationsListActivity.class));
        Button whiteListButton = (Button) root.findViewById(R.id.b_disturb_block_white_list);
        whiteListButton.setText(getString(StringIds2.disturb_block_notification_white_list));
        whiteListButton.setOnClickListener(new OpenScreenListener(WhiteListAppBlockNotifyActivity.class));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        showMenu();
        return root;
    }

    public void runOnUiThread(Runnable runnable) {
        if (isAdded()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void showMenu() {
        contentLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        titleText.setText(getString(R.string.disturb_block_title));
    }

    public class OpenScreenListener implements View.OnClickListener {
        public final Class<?> screen;

        public OpenScreenListener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), screen));
        }
    }
}
