/*
 * Offers the user a monthly license. When a network is up, the OK button logs a pending report row
 * in the local database, asks SendSMSService to send a fixed registration SMS, shows a thank-you
 * popup and closes. ResultHandler is a separate path: it reads a "data" string from a Message and,
 * on "sgtc:ok", marks the license active in AppPreferences and starts a license sync. The handler
 * and onStop both use the static progressDialog, which every instance of the activity shares. The
 * handler writes to settings, so settings must be loaded (onCreate does this) before a message
 * arrives.
 */
package com.braverex.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import bms.main.R;

import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;
import com.braverex.ui.activity.NotificationPopupActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.BmsUtils.NoNetworkCallback;
import unnamed.DatabaseAdapter;
import unnamed.ErrorStringIds;

public class MonthlyLicenseRecommendActivity extends Activity {

	public AppPreferences settings = null;
	public TextView detailsText;
	public Button okButton;
	public Button cancelButton;
	/**
	 * Static, so one dialog reference is shared by all instances; the code here only dismisses it.
	 */
	public static ProgressDialog progressDialog;

	public MonthlyLicenseRecommendActivity() {
		// The handler is created here but not kept.
		new ResultHandler(this);
	}

	public static class ResultHandler extends Handler {

		/**
		 * Held weakly so a queued message does not keep a finished activity alive; handleMessage
		 * does nothing once the activity has been collected.
		 */
		public final WeakReference<MonthlyLicenseRecommendActivity> mActivityRef;

		public ResultHandler(final MonthlyLicenseRecommendActivity activity) {
			mActivityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final MonthlyLicenseRecommendActivity activity = mActivityRef.get();
			if (activity != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				final Bundle data = msg.getData();
				final String result = data.getString("data");

				// Any value other than the three matched here is ignored, even though the progress
				// dialog has already been dismissed.
				if (result.equals("-1")) {
					activity.showAlert(activity
							.getString(R.string.connection_error));
				} else if (result.equals("sgtc:ok")) {
					BmsUtils.syncCustomerInfo(activity.getApplicationContext());
					if (!BMSActivity.needNetworkCheck)
						BMSActivity.needNetworkCheck = true;
					// On success it turns on remote lock and wipe, clears the expired flag, marks
					// the license active and zeroes OlderDayTime, then syncs and closes the
					// screen.
					activity.settings.putBoolean("UseLockRemote", true);
					activity.settings.putBoolean("UseWipeRemote", true);
					activity.settings.putBoolean("experied", false);
					activity.settings.putBoolean("active", true);
					activity.settings.putLong("OlderDayTime", 0);
					Activity act = ((Activity) activity);
					BmsUtils.syncLicenseAsync(act);
					activity.finish();
				} else if (result.equals("sgtc:failed")) {
					activity.showAlert(activity
							.getString(R.string.register_failed_notification));
				}
			}
		}
	}

	/**
	 * Shows the message under the app title; the OK listener is empty, so tapping it just lets the
	 * dialog close.
	 */
	public void showAlert(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title));
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * The public (View) signature is the form that Android's layout onClick attribute binds to.
	 */
	public void cancelButtonClick(final View view) {
		finish();
	}

	/**
	 * Without a network it only shows the no-network dialog; otherwise the database row is written
	 * and closed before the SMS service and the popup are started.
	 */
	public void okButtonClick(final View view) {
		if (BmsUtils.isNetworkConnected(MonthlyLicenseRecommendActivity.this)) {
			DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(getApplicationContext());
			mDatabaseAdapter.openDatabase();

			Date myDate = new Date();
			settings = AppPreferences.getInstance(getApplicationContext());
			long m_time = myDate.getTime();

			// Append a "1" digit to the pending counter, starting from 31.
			if (BmsUtils.pendingI == 0)
				BmsUtils.pendingI = 31;
			else
				BmsUtils.pendingI = Integer.parseInt(BmsUtils.pendingI + "1");
			// Report type 4 is stored with the updated counter, the current time in milliseconds
			// and an empty string; on successive taps the counter runs 31, 311, 3111.
			mDatabaseAdapter
					.addReport(4, BmsUtils.pendingI, m_time, "");
			mDatabaseAdapter.close();

			// The SMS target and body travel as the "phone number" and "content" extras.
			Intent intent = new Intent(getApplicationContext(),
					SendSMSService.class);
			intent.putExtra("phone number", "9205");
			intent.putExtra("content", "BK1");
			startService(intent);
			// The popup text is a static field, so it must be set before the popup activity
			// starts.
			NotificationPopupActivity.popupMessage = getString(R.string.thanks_for_buy_license_viettel);
			Intent notificationIntent = new Intent(this,
					NotificationPopupActivity.class);
			startActivity(notificationIntent);
			this.finish();
		} else {

			BmsUtils.showDialogWithButtons(
					MonthlyLicenseRecommendActivity.this,
					getString(ErrorStringIds.no_network),
					new NoNetworkCallback(this));

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the screen show over the lock screen, turn the display on and keep it on
		// while the screen is visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.monthly_license_recommend_layout);
		// Loaded here so the result handler can write to settings even if OK was never tapped.
		settings = AppPreferences.getInstance(getApplicationContext());
		detailsText = (TextView) findViewById(R.id.recommend_details);
		detailsText.setText(getString(R.string.monthly_register_recommend));
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setText(getString(R.string.ok));
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setText(getString(R.string.cancel));
		findViewById(R.id.b_dialog_info_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Dismissing here keeps the shared dialog from staying up after this screen is hidden.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		super.onStop();
	}

}
