/*
 * Settings screen for the app's notification options. It combines a preference XML with a custom
 * banner layout and reads and writes values through AppPrefs. onResume registers a change listener
 * and refreshes four preferences, and any later preference change refreshes them again; onPause
 * unregisters the listener. The refresh attaches click handlers that open an input dialog for the
 * title text and a dialog for choosing an icon, and it unchecks sound and vibrate while
 * notifications are off. Closing by any route goes through finish, which reopens
 * SafeBoxSettingActivity.
 */
package com.braverex.safebox.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.BmsUtils;
import unnamed.DrawableIds;
import unnamed.InputDialog;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.XmlIds;

public class SettingNotifyActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * These preference keys come from string resources in onCreate, and updatePreference compares
	 * against them, so they must be set before onResume runs.
	 */
	public String KEY_TITLE_NOTIFY_TEXT;
	public String KEY_NOTIFY_TEXT;
	public String KEY_CHECK_NOTIFY;
	public String KEY_CHECK_SOUND;
	public String KEY_CHECK_VIBRATE;
	public String KEY_NOTIFY_CHANGEICON;

	public AppPrefs myPreference;

	/**
	 * Both the system back button and the banner back button end here. The settings screen is
	 * started again with no transition animation.
	 */
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent(getApplicationContext(), SafeBoxSettingActivity.class);
		startActivity(intent);
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(XmlIds.preference_setting_notify);
		setContentView(LayoutIds.activity_safe_box_settings);
		((TextView) findViewById(ViewIds.tv_banner_bms_notice_title))
				.setText(getString(StringIds.setting_title));
		((ImageView) findViewById(ViewIds.iv_banner_bms_notice_bg_title)).setBackground(getResources().getDrawable(
				DrawableIds.bg_safe_box_setting_title));
		((ImageButton) findViewById(ViewIds.ib_banner_bms_notice_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});
		myPreference = AppPrefs.getInstance(this);
		KEY_TITLE_NOTIFY_TEXT = getString(StringIds.KEY_TITLE_NOTIFY_TEXT);
		KEY_NOTIFY_TEXT = getString(StringIds.KEY_NOTIFY_TEXT);
		KEY_CHECK_NOTIFY = getString(StringIds.KEY_CHECK_NOTIFY);
		KEY_CHECK_SOUND = getString(StringIds.KEY_CHECK_SOUND);
		KEY_CHECK_VIBRATE = getString(StringIds.KEY_CHECK_VIBRATE);
		KEY_NOTIFY_CHANGEICON = getString(StringIds.KEY_PREFERENCE_NOTIFY_CHANGEICON);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so no change callbacks arrive while the screen
		// is paused.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Sound and vibrate are not refreshed on their own; the KEY_CHECK_NOTIFY branch adjusts
		// them.
		updatePreference(KEY_TITLE_NOTIFY_TEXT);
		updatePreference(KEY_NOTIFY_TEXT);
		updatePreference(KEY_CHECK_NOTIFY);
		updatePreference(KEY_NOTIFY_CHANGEICON);
		BmsUtils.finishIfNotActivated(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		updatePreference(KEY_TITLE_NOTIFY_TEXT);
		updatePreference(KEY_NOTIFY_TEXT);
		updatePreference(KEY_CHECK_NOTIFY);
		updatePreference(KEY_NOTIFY_CHANGEICON);
	}

	@SuppressWarnings("deprecation")
	private void updatePreference(final String key) {
		if (key.equals(KEY_NOTIFY_CHANGEICON)) {
			// A new click listener replaces the previous one each time a refresh runs.
			findPreference(KEY_NOTIFY_CHANGEICON)
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							View dialogView = LayoutInflater.from(SettingNotifyActivity.this).inflate(
									LayoutIds.dialog_listview_content, null);

							((TextView) dialogView.findViewById(ViewIds.custom_icon_title))
									.setText(getString(StringIds.setting_display_icon_notify_title));

							final ListView listview = (ListView) dialogView
									.findViewById(ViewIds.custom_icon_listview_content);
							// The list is rebuilt on every click before the adapter is created,
							// because IconAdapter reads mListIcon. Its four entries give row
							// positions 0 to 3.
							mListIcon = new ArrayList<Integer>();
							mListIcon.add(DrawableIds.bpb_favicon);
							mListIcon.add(DrawableIds.robot);
							mListIcon.add(DrawableIds.radio_on);
							mListIcon.add(DrawableIds.tool_bar_help_focus);

							IconAdapter adapter = new IconAdapter();

							listview.setAdapter(adapter);
							listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							final Dialog dlg = new Dialog(SettingNotifyActivity.this);
							dlg.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
							dlg.setContentView(dialogView);
							dlg.show();

							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
									// Saves both the drawable id and the row position. For
									// example, tapping the third row stores DrawableIds.radio_on
									// and 2, and getView uses the 2 to check that row's radio
									// button.
									myPreference.putInt("custom_icon", mListIcon.get(arg2));
									myPreference.putInt("custom_icon_number", arg2);
									dlg.dismiss();
								}

							});

							// Returning false reports the click as not consumed.
							return false;
						}
					});

		} else if (key.equals(KEY_TITLE_NOTIFY_TEXT)) {
			final Preference title_notify_text = findPreference(key);
			final String sText = myPreference.getString(key, "");
			// A null, empty or literal "default" value shows the default summary resource instead
			// of the stored text.
			if (sText == null || sText.equals("") || sText.equals("default")) {
				title_notify_text.setSummary(StringIds.setting_title_default_text_notify);
			} else {
				title_notify_text.setSummary(sText);
			}
			title_notify_text.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					String defaultText = getString(StringIds.setting_content_text_notify);
					// Not null here, because the summary was set just before this listener was
					// attached.
					String sumary = title_notify_text.getSummary().toString();

					BmsUtils.showInputDialog(SettingNotifyActivity.this, defaultText, sumary,
							InputType.TYPE_CLASS_TEXT, new InputDialog.OnInputListener() {

								@Override
								public boolean onPressOKButton(EditText editText) {
									String str = editText.getText().toString();
									// An empty entry is saved as "", which the check above turns
									// back into the default summary on the next refresh.
									if (str == null || str.equals("")) {
										myPreference.putString(KEY_TITLE_NOTIFY_TEXT, "");
										title_notify_text
												.setSummary(StringIds.setting_title_default_text_notify);
									} else {
										myPreference.putString(KEY_TITLE_NOTIFY_TEXT, str); // Save
																						// to
																						// share
																						// preference
										title_notify_text.setSummary(str);
									}
									return false;
								}

								@Override
								public void onPressCancelButton(EditText editText) {

								}
							});
					return false;
				}
			});
		} else if (key.equals(KEY_CHECK_NOTIFY)) {
			// Notifications count as enabled when nothing has been saved yet.
			boolean isChoose = myPreference.getBoolean(KEY_CHECK_NOTIFY, true);
			// While notifications are off, sound and vibrate are forced unchecked so they cannot
			// stay on by themselves.
			if (isChoose == false) {
				CheckBoxPreferenceClass channel_notify_sound = (CheckBoxPreferenceClass) findPreference(KEY_CHECK_SOUND);
				if (channel_notify_sound instanceof CheckBoxPreferenceClass
						&& channel_notify_sound != null) {
					channel_notify_sound.setChecked(false);
				}

				CheckBoxPreferenceClass channel_notify_vibrate = (CheckBoxPreferenceClass) findPreference(KEY_CHECK_VIBRATE);
				if (channel_notify_vibrate instanceof CheckBoxPreferenceClass
						&& channel_notify_vibrate != null) {
					channel_notify_vibrate.setChecked(false);
				}
			}
		}
	}

	/**
	 * Lists the icons in mListIcon, each with a radio button showing the saved choice. It only
	 * works after the icon click handler has filled mListIcon.
	 */
	public class IconAdapter extends BaseAdapter {

		private IconAdapter() {
		}

		@Override
		public int getCount() {
			return mListIcon.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// The row position also serves as the item id.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = new ViewHolder();
			// A new row is inflated only when no recycled view is offered. A recycled row brings
			// its holder back from the view tag.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(SettingNotifyActivity.this).inflate(
						LayoutIds.custom_icon_item_layout, null);
				holder.imageView = (ImageView) arg1.findViewById(ViewIds.custom_icon_icon);
				holder.textView = (TextView) arg1.findViewById(ViewIds.custom_icon_content);
				holder.radioButton = (RadioButton) arg1.findViewById(ViewIds.custom_icon_radiobutton);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// Read straight from the underlying preferences with a default of 0, so the first icon
			// is shown as selected when nothing has been saved.
			int custom_icon_number = myPreference.prefs.getInt("custom_icon_number", 0);
			if (arg0 == custom_icon_number) {
				holder.radioButton.setChecked(true);
			} else {
				holder.radioButton.setChecked(false);
			}
			holder.imageView.setBackgroundResource(mListIcon.get(arg0));
			// Each row shows the saved title text, or the fixed literal when nothing is stored
			// under that key.
			holder.textView.setText(myPreference.getString(KEY_TITLE_NOTIFY_TEXT, "C\u00f3 s\u1ef1 ki\u1ec7n m\u1edbi"));
			return arg1;
		}

	}

	/**
	 * Caches a row's three child views so that findViewById runs only when the row is inflated.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		public RadioButton radioButton;

		private ViewHolder() {
		}
	}

	/**
	 * Drawable resource ids for the icon dialog. The field stays null until the icon preference is
	 * first clicked.
	 */
	public ArrayList<Integer> mListIcon;

}
