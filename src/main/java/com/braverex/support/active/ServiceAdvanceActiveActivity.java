package com.braverex.support.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.BmsUtils;
import unnamed.ErrorStringIds;
import unnamed.IdRes3;
import unnamed.LayoutIds2;

/**
 * Guides the user through three special grants in a fixed order: accessibility service,
 * notification listener, then usage access. One step is shown at a time with a progress counter.
 */
public class ServiceAdvanceActiveActivity extends Activity {
	public TextView titleView;
	public TextView contentView;
	public ProgressBar progressBar;
	public LinearLayout progressLayout;
	public TextView stepCompleteText;
	public int stepCompleted = 0;
	/**
	 * Counted once in onCreate as the number of grants missing at that time. stepCompleted is
	 * recomputed from it on every resume.
	 */
	public int stepTotal;

	public final void updateProgress() {
		try {
			// Example: 2 of 3 done shows "2/3" and 66, because of integer division. When stepTotal
			// is 0 the division throws and the catch leaves the bar as it was; onCreate hits this
			// case when nothing was missing.
			stepCompleteText.setText(stepCompleted + "/" + stepTotal);
			int progress = (stepCompleted * 100) / stepTotal;
			progressBar.setProgress(progress);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Opens the settings screen for the first grant still missing, in the same order that onResume
	 * uses. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
	 * rather than an activity.
	 */
	public void onClickActive(View view) {
		if (!BmsUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
			Context applicationContext = getApplicationContext();
			// the note text is loaded but not shown
			getString(ErrorStringIds.note_active_service);
			getString(ErrorStringIds.note_active_service);
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			applicationContext.startActivity(intent);
		} else if (!BmsUtils.isNotificationListenerEnabled(getApplicationContext())) {
			Context applicationContext = getApplicationContext();
			getString(ErrorStringIds.note_active_service_notification);
			Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			applicationContext.startActivity(intent);
		} else if (!BmsUtils.hasUsageStatsPermission(getApplicationContext())) {
			Context applicationContext = getApplicationContext();
			getString(ErrorStringIds.note_active_service);
			Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			applicationContext.startActivity(intent);
		}
	}

	public void onClickCancel(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.activity_service_advance_active);

		TextView bannerTitle = findViewById(IdRes3.tv_banner_bms_notice_title);
		bannerTitle.setText(getString(ErrorStringIds.service_advance_active_title_2));

		titleView = findViewById(IdRes3.tv_activity_service_advance_active_title_2);
		contentView = findViewById(IdRes3.tv_activity_service_advance_active_content);
		progressLayout = findViewById(IdRes3.ll_activity_service_advance_active_progress);
		stepCompleteText = findViewById(IdRes3.tv_activity_service_advance_active_step_complete);
		progressBar = findViewById(IdRes3.pb_activity_service_advance_active_step_complete);

		Button okButton = findViewById(IdRes3.b_activity_service_advance_active_ok);
		Button cancelButton = findViewById(IdRes3.b_activity_service_advance_active_cancel);
		stepTotal = 0;
		stepCompleted = 0;
		if (!BmsUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
			stepTotal += 1;
		}
		if (!BmsUtils.isNotificationListenerEnabled(getApplicationContext())) {
			stepTotal += 1;
		}
		if (!BmsUtils.hasUsageStatsPermission(getApplicationContext())) {
			stepTotal += 1;
		}
		// With no steps the screen finishes, but updateProgress below still runs. With a single
		// step the counter carries no information, so it is hidden.
		if (stepTotal == 0) {
			finish();
		} else if (stepTotal == 1) {
			progressLayout.setVisibility(View.GONE);
		}
		updateProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// counts the services still to be enabled; only the first one is shown
		int missingSteps = 1;
		// Starts at 1 on the assumption that accessibility is missing, and is reset to 0 when it
		// is enabled.
		if (!BmsUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
			showStep(1);
		} else {
			missingSteps = 0;
		}
		if (!BmsUtils.isNotificationListenerEnabled(getApplicationContext())) {
			// A count of 0 here means no earlier step is showing, so this one becomes the visible
			// step.
			if (missingSteps == 0) {
				showStep(2);
			}
			missingSteps++;
		}

		if (!BmsUtils.hasUsageStatsPermission(getApplicationContext())) {
			if (missingSteps == 0) {
				showStep(3);
			}
			missingSteps++;
		}
		if (missingSteps == 0) {
			finish();
		}
		// Example: with stepTotal 3 and one grant still missing, this gives 2, shown as "2/3".
		stepCompleted = stepTotal - missingSteps;
		updateProgress();
	}

	/**
	 * Step numbers 1 to 3 follow the checking order. Any other value leaves the title and content
	 * unchanged.
	 */
	public final void showStep(int step) {
		switch (step) {
			case 1:
				titleView.setText(getText(ErrorStringIds.title_active_advance_accessibility));
				contentView.setText(getText(ErrorStringIds.content_active_advance_accessibility));
				break;
			case 2:
				titleView.setText(getText(ErrorStringIds.title_active_advance_notification));
				contentView.setText(getText(ErrorStringIds.content_active_advance_notification));
				break;
			case 3:
				titleView.setText(getText(ErrorStringIds.title_active_advance_app_usage_access));
				contentView.setText(getText(ErrorStringIds.content_active_advance_app_usage_access));
				break;
			default:
				break;
		}
	}
}
