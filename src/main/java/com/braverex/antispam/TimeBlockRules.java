/*
 * Shows up to three time-based blocking rules from the local database and lets the user enable or
 * disable each with a checkbox. Tapping a rule's text asks for confirmation and then deletes it.
 * Each row's column 4 holds a type whose sign carries the enabled state; toggling negates it and
 * writes it to both the local database and the time_block content provider. Every toggle or delete
 * then starts a background thread that reloads time rules into ContactFilter, runs BlockListSync
 * and ConfigFileManager, and on vendor builds backs up the list and notifies BackupManager. The
 * three rows are tied to cursor positions, so the delete handlers use the rule1Deleted and
 * rule2Deleted flags to find the right row after earlier deletions.
 */
package com.braverex.antispam;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.BackupFiles;
import unnamed.BlockListSync;
import unnamed.BmsUtils;
import unnamed.ConfigFileManager;
import unnamed.ConfirmDialog;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.IdRes;
import unnamed.PreferenceStore;
import unnamed.ResourceIds2;
import unnamed.StringRes;
import unnamed.StringUtils;

public class TimeBlockRules extends Activity {

	public RelativeLayout rule1Layout;
	public RelativeLayout rule2Layout;
	public RelativeLayout rule3Layout;
	public CheckBox rule1CheckBox;
	public CheckBox rule2CheckBox;
	public CheckBox rule3CheckBox;
	public TextView rule1Text;
	public TextView rule2Text;
	public TextView rule3Text;
	public TextView bannerTitle;

	/**
	 * Shared by onCreate and the three delete handlers; each handler replaces it with a fresh
	 * query and closes it after showing its dialog.
	 */
	public Cursor cursor;

	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	/**
	 * Name captured when a delete dialog opens and read in onConfirm, so the confirmed deletion
	 * targets the row chosen at click time.
	 */
	public String selectedRuleName;
	/**
	 * Opened in onCreate for the initial load and closed after it; every toggle and delete reopens
	 * it and closes it again.
	 */
	public DatabaseAdapter database;

	/**
	 * Rule names from column 0, used as the key for both database and provider updates.
	 */
	public String rule1Name;
	public String rule2Name;
	public String rule3Name;

	// A negative type marks a disabled rule
	public int rule1Type;
	public int rule2Type;
	public int rule3Type;
	/**
	 * True when a next-day rule (type magnitude 2 or 4) has an end time later than its start; such
	 * a rule is shown unchecked, and checking it shows a dialog instead of enabling it.
	 */
	public boolean rule1Overnight;
	public boolean rule2Overnight;
	public boolean rule3Overnight;

	/**
	 * Set after the first or second rule is deleted, so later taps on rows below step one fewer
	 * cursor position; no flag is kept for the third row.
	 */
	public boolean rule1Deleted;
	public boolean rule2Deleted;
	public AppPreferences settingsManager;

	/**
	 * Created lazily, either at the end of onCreate or inside a worker thread, and only on vendor
	 * phone builds.
	 */
	public BackupManager backupManager = null;

	/**
	 * Pushes a rule's new type to the time_block content provider, putting the name among the
	 * values rather than in a selection, so the where-clause and its arguments are null.
	 * Exceptions are printed and swallowed, so the local database change made just before it stays
	 * even if this fails.
	 */
	public final void updateRuleType(String ruleName, int type) {
		try {
			ContentResolver resolver = getContentResolver();
			Uri uri = Uri.parse("content://com.braverex.antispam.provider/time_block");
			ContentValues contentValues = new ContentValues();
			contentValues.put("name_rule", ruleName);
			contentValues.put("type_block", Integer.valueOf(type));
			resolver.update(uri, contentValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds2.timeblock);

		settingsManager = AppPreferences.getInstance(this);
		database = new DatabaseAdapter(getApplicationContext());
		database.openDatabase();

		bannerTitle = (TextView) findViewById(IdRes.tv_banner_bms_back_title);
		// The banner shows the rule-set title and the remove-rule hint on two lines.
		bannerTitle.setText(getString(StringRes.ruleset) + "\n" + getString(StringRes.removerule));
		
		ImageButton backButton = (ImageButton) findViewById(IdRes.ib_banner_bms_back_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rule1Layout = (RelativeLayout) findViewById(IdRes.rule1Layout);
		rule2Layout = (RelativeLayout) findViewById(IdRes.rule2Layout);
		rule3Layout = (RelativeLayout) findViewById(IdRes.rule3Layout);
		rule1CheckBox = (CheckBox) findViewById(IdRes.rule1Checkbox);
		rule2CheckBox = (CheckBox) findViewById(IdRes.rule2Checkbox);
		rule3CheckBox = (CheckBox) findViewById(IdRes.rule3Checkbox);
		rule1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Enabling flips a negative type to positive, e.g. -3 becomes 3. An overnight rule
				// is refused with a dialog, and a type that is already positive does nothing.
				if (isChecked) {
					if (rule1Type < 0 && !rule1Overnight) {
						rule1Type = -rule1Type;
						// The local database is written first, then the provider; only after both
						// does the worker thread rebuild filters from the stored rules.
						database.openDatabase();
						database.updateTimesBlockType(rule1Name, rule1Type);
						database.close();
						updateRuleType(rule1Name, rule1Type);
						// Background refresh: reload time rules, sync the block list, gather
						// config files, and on vendor builds back up the list and tell
						// BackupManager the data changed.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								ContactFilter contactFilter = new ContactFilter();
								contactFilter.loadTimeRules(getApplicationContext());
								BlockListSync.sync(TimeBlockRules.this);
								ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
								if (settingsManager.isVendorPhoneBuild(false)) {
									BackupFiles.backupTrafficList(TimeBlockRules.this);
									if(backupManager == null){
										backupManager = new BackupManager(getApplicationContext());
									}
									backupManager.dataChanged();
								}
							}
						});
						thread.start();
					} else if (rule1Overnight) {
						// Rule is wrong
						BmsUtils.showCustomDialog(TimeBlockRules.this, getString(StringRes.block_next_day_old_rule_wrong));
					}
				} else {
					// Disabling acts only on a positive type, so a repeated uncheck or a type of
					// zero leaves storage unchanged.
					if (rule1Type > 0) {
						rule1Type = -rule1Type;
						database.openDatabase();
						database.updateTimesBlockType(rule1Name, rule1Type);
						database.close();
						updateRuleType(rule1Name, rule1Type);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								ContactFilter contactFilter = new ContactFilter();
								contactFilter.loadTimeRules(getApplicationContext());
								BlockListSync.sync(TimeBlockRules.this);
								ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
								if (settingsManager.isVendorPhoneBuild(false)) {
									BackupFiles.backupTrafficList(TimeBlockRules.this);
									if(backupManager == null){
										backupManager = new BackupManager(getApplicationContext());
									}
									backupManager.dataChanged();
								}
							}
						});
						thread.start();
					}
				}
			}
		});
		// Same logic as the first checkbox, bound to the second rule's fields.
		rule2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rule2Type < 0 && !rule2Overnight) {
						rule2Type = -rule2Type;
						database.openDatabase();
						database.updateTimesBlockType(rule2Name, rule2Type);
						database.close();
						updateRuleType(rule2Name, rule2Type);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								ContactFilter contactFilter = new ContactFilter();
								contactFilter.loadTimeRules(getApplicationContext());
								BlockListSync.sync(TimeBlockRules.this);
								ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
								if (settingsManager.isVendorPhoneBuild(false)) {
									BackupFiles.backupTrafficList(TimeBlockRules.this);
									if(backupManager == null){
										backupManager = new BackupManager(getApplicationContext());
									}
									backupManager.dataChanged();
								}
							}
						});
						thread.start();
					} else if (rule2Overnight) {
						// Rule is wrong
						BmsUtils.showCustomDialog(TimeBlockRules.this, getString(StringRes.block_next_day_old_rule_wrong));
					}
				} else {
					if (rule2Type > 0) {
						rule2Type = -rule2Type;
						database.openDatabase();
						database.updateTimesBlockType(rule2Name, rule2Type);
						database.close();
						updateRuleType(rule2Name, rule2Type);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								ContactFilter contactFilter = new ContactFilter();
								contactFilter.loadTimeRules(getApplicationContext());
								BlockListSync.sync(TimeBlockRules.this);
								ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
								if (settingsManager.isVendorPhoneBuild(false)) {
									BackupFiles.backupTrafficList(TimeBlockRules.this);
									if(backupManager == null){
										backupManager = new BackupManager(getApplicationContext());
									}
									backupManager.dataChanged();
								}
							}
						});
						thread.start();
					}
				}
			}
		});
		// Same logic again, bound to the third rule's fields.
		rule3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rule3Type < 0 && !rule3Overnight) {
						rule3Type = -rule3Type;
						database.openDatabase();
						database.updateTimesBlockType(rule3Name, rule3Type);
						database.close();
						updateRuleType(rule3Name, rule3Type);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								ContactFilter contactFilter = new ContactFilter();
								contactFilter.loadTimeRules(getApplicationContext());
								BlockListSync.sync(TimeBlockRules.this);
								ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
								if (settingsManager.isVendorPhoneBuild(false)) {
									BackupFiles.backupTrafficList(TimeBlockRules.this);
									if(backupManager == null){
										backupManager = new BackupManager(getApplicationContext());
									}
									backupManager.dataChanged();
								}
							}
						});
						thread.start();
					} else if (rule3Overnight) {
						// Rule is wrong
						BmsUtils.showCustomDialog(TimeBlockRules.this, getString(StringRes.block_next_day_old_rule_wrong));
					}
				} else {
					if (rule3Type > 0) {
						rule3Type = -rule3Type;
						database.openDatabase();
						database.updateTimesBlockType(rule3Name, rule3Type);
						database.close();
						updateRuleType(rule3Name, rule3Type);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								ContactFilter contactFilter = new ContactFilter();
								contactFilter.loadTimeRules(getApplicationContext());
								BlockListSync.sync(TimeBlockRules.this);
								ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
								if (settingsManager.isVendorPhoneBuild(false)) {
									BackupFiles.backupTrafficList(TimeBlockRules.this);
									if(backupManager == null){
										backupManager = new BackupManager(getApplicationContext());
									}
									backupManager.dataChanged();
								}
							}
						});
						thread.start();
					}
				}
			}
		});
		rule1Text = (TextView) findViewById(IdRes.textView_rule1);
		rule2Text = (TextView) findViewById(IdRes.textView_rule2);
		rule3Text = (TextView) findViewById(IdRes.textView_rule3);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		preferencesEditor = preferences.edit();
		rule1Deleted = false;
		rule2Deleted = false;

		// Rows are read in cursor order: column 0 is the name, 1 the day mask, 2 and 3 the start
		// and end in minutes of the day, and 4 the signed type. Only the first three rows are
		// shown.
		cursor = database.getTimesBlock();
		if (cursor != null) {
			int count = cursor.getCount();

			if (count > 0) {
				cursor.moveToFirst();
				String content = describeRule(cursor);
				rule1Text.setText(content);
				rule1Name = cursor.getString(0);
				rule1Type = cursor.getInt(4);
				rule1Overnight = false;
				// setChecked runs the listener attached above. Because the name, type and
				// overnight fields are already set, checking an enabled rule matches no branch.
				if (rule1Type < 0) {
					rule1CheckBox.setChecked(false);
				} else {
					rule1CheckBox.setChecked(true);
				}
				// invalid rules
				if ((rule1Type == 2 || rule1Type == 4 || rule1Type == -2 || rule1Type == -4)
						&& cursor.getInt(3) > cursor.getInt(2)) {
					// Unchecking here fires the listener's disable branch, so an overnight rule
					// stored with a positive type is written back negative. Example: type 2, start
					// 600, end 900 gives end > start, so the rule becomes -2.
					rule1Overnight = true;
					rule1CheckBox.setChecked(false);

				}
				// Each further row fills the next slot only if the cursor can advance.
				if (cursor.moveToNext()) {
					content = describeRule(cursor);
					rule2Text.setText(content);
					rule2Name = cursor.getString(0);
					rule2Type = cursor.getInt(4);
					rule2Overnight = false;
					if (rule2Type < 0) {
						rule2CheckBox.setChecked(false);
					} else {
						rule2CheckBox.setChecked(true);
					}
					// invalid rules
					if ((rule2Type == 2 || rule2Type == 4 || rule2Type == -2 || rule2Type == -4)
							&& cursor.getInt(3) > cursor.getInt(2)) {
						rule2CheckBox.setChecked(false);
						rule2Overnight = true;
					}
					if (cursor.moveToNext()) {
						content = describeRule(cursor);
						rule3Text.setText(content);
						rule3Name = cursor.getString(0);
						rule3Type = cursor.getInt(4);
						rule3Overnight = false;
						if (rule3Type < 0) {
							rule3CheckBox.setChecked(false);
						} else {
							rule3CheckBox.setChecked(true);
						}
						// invalid rules
						if ((rule3Type == 2 || rule3Type == 4 || rule3Type == -2 || rule3Type == -4)
								&& cursor.getInt(3) > cursor.getInt(2)) {
							rule3CheckBox.setChecked(false);
							rule3Overnight = true;
						}
					}
				}
			}
			// Slots without a rule are hidden. With more than three rules all three slots stay
			// visible and the extra rows are not shown.
			if (count == 0) {
				rule1Layout.setVisibility(View.GONE);
				rule2Layout.setVisibility(View.GONE);
				rule3Layout.setVisibility(View.GONE);
			}

			if (count == 1) {
				rule2Layout.setVisibility(View.GONE);
				rule3Layout.setVisibility(View.GONE);
			}

			if (count == 2) {
				rule3Layout.setVisibility(View.GONE);
			}
			database.close();
		}
		if (cursor != null) {
			cursor.close();
		}

		rule1Text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				database.openDatabase();
				// Re-queries rather than reusing the load cursor; this slot takes the first row of
				// the current listing.
				cursor = database.getTimesBlock();
				if (cursor != null) {
					cursor.moveToFirst();
					selectedRuleName = cursor.getString(0);
				}
				database.close();
				if (cursor != null) {
					String content = getString(StringRes.delete) + " <b>" + cursor.getString(0) + "</b> " + getString(StringRes.khoidanhsachchantime);
					BmsUtils.showDialogWithButtons(TimeBlockRules.this, content, new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							// The rule count is read from default preferences (0 if absent) and is
							// decremented only when the local delete reports success; the provider
							// delete runs only in that case too.
							int count = preferences.getInt("numberrule", 0);
							database.openDatabase();
							if (database.deleteTimesBlock(selectedRuleName)) {
								count--;
								deleteRule(selectedRuleName);
							}
							// The new count goes to both PreferenceStore and the default
							// preferences. This handler uses apply, which writes asynchronously,
							// while the other two handlers use commit.
							PreferenceStore.getInstance(getApplicationContext()).putInt("numberrule", count);
							database.close();
							
							preferencesEditor.putInt("numberrule", count);
							preferencesEditor.apply();
							rule1Layout.setVisibility(View.GONE);
							// Same background refresh as the toggles, started after both stores
							// are updated so the reload sees the deletion.
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									ContactFilter contactFilter = new ContactFilter();
									contactFilter.loadTimeRules(getApplicationContext());
									BlockListSync.sync(TimeBlockRules.this);
									ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
									if (settingsManager.isVendorPhoneBuild(false)) {
										BackupFiles.backupTrafficList(TimeBlockRules.this);
										if(backupManager == null){
											backupManager = new BackupManager(getApplicationContext());
										}
										backupManager.dataChanged();
									}
								}

							});
							thread.start();

							// Lets later taps on rows 2 and 3 step one fewer row down the cursor.
							rule1Deleted = true;
						}

						@Override
						public void onCancel() {
							// Do nothing
						}
					});
					// Closed right after the dialog is shown; onConfirm works from
					// selectedRuleName, not from the cursor.
					cursor.close();
				}
			}
		});

		rule2Text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				database.openDatabase();
				cursor = database.getTimesBlock();
				if (cursor != null) {
					cursor.moveToFirst();
					// While rule 1 still exists, the second rule is the second row; once rule 1 is
					// deleted, that rule has moved up to the first row.
					if (!rule1Deleted) {
						cursor.moveToNext();
					}
					selectedRuleName = cursor.getString(0);
				}
				database.close();
				if (cursor != null) {
					String content = getString(StringRes.delete) + " <b>" + cursor.getString(0) + "</b> " + getString(StringRes.khoidanhsachchantime);
					BmsUtils.showDialogWithButtons(TimeBlockRules.this, content, new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							int count = 0;
							database.openDatabase();
							// Same count bookkeeping as the first slot, but saved with a
							// synchronous commit.
							count = preferences.getInt("numberrule", 0);
							database.openDatabase();
							if (database.deleteTimesBlock(selectedRuleName)) {
								count--;
								deleteRule(selectedRuleName);
							}
							PreferenceStore.getInstance(getApplicationContext()).putInt("numberrule", count);
							database.close();
							
							preferencesEditor.putInt("numberrule", count);
							preferencesEditor.commit();
							rule2Layout.setVisibility(View.GONE);
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									ContactFilter contactFilter = new ContactFilter();
									contactFilter.loadTimeRules(getApplicationContext());
									BlockListSync.sync(TimeBlockRules.this);
									ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
									if (settingsManager.isVendorPhoneBuild(false)) {
										BackupFiles.backupTrafficList(TimeBlockRules.this);
										if(backupManager == null){
											backupManager = new BackupManager(getApplicationContext());
										}
										backupManager.dataChanged();
									}
								}
							});
							thread.start();

							rule2Deleted = true;
						}

						@Override
						public void onCancel() {
							// Do nothing
						}
					});
					cursor.close();
				}
			}
		});

		rule3Text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				database.openDatabase();
				cursor = database.getTimesBlock();
				if (cursor != null) {
					cursor.moveToFirst();
					// Skips one row for each earlier slot that still holds a rule. Example: with
					// neither deleted it moves twice, to the third row; with rule 1 deleted it
					// moves once, to the old third rule, which is now second.
					if (!rule1Deleted) {
						cursor.moveToNext();
					}
					if (!rule2Deleted) {
						cursor.moveToNext();
					}
					selectedRuleName = cursor.getString(0);
				}
				database.close();
				if (cursor != null) {
					String content = getString(StringRes.delete) + " <b>" + cursor.getString(0) + "</b> " + getString(StringRes.khoidanhsachchantime);
					BmsUtils.showDialogWithButtons(TimeBlockRules.this, content, new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							int count = 0;
							database.openDatabase();
							count = preferences.getInt("numberrule", 0);
							database.openDatabase();
							if (database.deleteTimesBlock(selectedRuleName)) {
								count--;
								deleteRule(selectedRuleName);
							}
							PreferenceStore.getInstance(getApplicationContext()).putInt("numberrule", count);
							database.close();
							
							preferencesEditor.putInt("numberrule", count);
							preferencesEditor.commit();
							// Hides the row; no deletion flag is kept for this slot because no row
							// lies below it.
							rule3Layout.setVisibility(View.GONE);
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									ContactFilter contactFilter = new ContactFilter();
									contactFilter.loadTimeRules(getApplicationContext());
									BlockListSync.sync(TimeBlockRules.this);
									ConfigFileManager.collectConfigFiles(TimeBlockRules.this);
									if (settingsManager.isVendorPhoneBuild(false)) {
										BackupFiles.backupTrafficList(TimeBlockRules.this);
										if(backupManager == null){
											backupManager = new BackupManager(getApplicationContext());
										}
										backupManager.dataChanged();
									}
								}
							});
							thread.start();

						}

						@Override
						public void onCancel() {
							// Do nothing
						}
					});
					cursor.close();
				}
			}
		});
		
		// Vendor builds get their BackupManager here; worker threads create one only if this did
		// not.
		if (settingsManager.isVendorPhoneBuild(false)) {
			if(backupManager == null){
				backupManager = new BackupManager(getApplicationContext());
			}
		}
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
		// Logs entry only when the build-log setting is on.
		if (settingsManager.isBuildLog(false)) {
			BmsUtils.writeLog("LOG::TimeBlockRules::onStart()");
		}
		super.onStart();
	}

	/**
	 * Removes rows whose name_rule equals the given name from the time_block provider, binding the
	 * name as a selection argument. Exceptions are printed and swallowed.
	 */
	public final void deleteRule(String ruleName) {
		try {
			Uri uri = Uri.parse("content://com.braverex.antispam.provider/time_block");
			ContentResolver resolver = getContentResolver();
			String selection = "name_rule = ?";
			String[] selectionArgs = new String[] { ruleName };
			resolver.delete(uri, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns minutes since midnight into a 12-hour clock string. Example: 810 gives min 30 and hour
	 * 13, which is PM and prints 1:30 PM. Hour 12 prints as 12 with PM, and hour 0 prints as 0
	 * with AM. Minutes are not zero-padded, so 545 prints 9:5 AM.
	 */
	public final String formatTime(int time) {
		int min = time % 60;
		int hour = (time - min) / 60;
		// AM or PM is decided before the hour is reduced, so hours 13 to 23 keep PM.
		boolean morning = (hour < 12);
		if (hour > 12) {
			hour = hour - 12;
		}
		String content = Integer.toString(hour) + ":" + Integer.toString(min) + " ";
		if (morning) {
			content = StringUtils.newBuilder(content).append(getString(StringRes.AM)).toString();
		} else {
			content = StringUtils.newBuilder(content).append(getString(StringRes.PM)).toString();
		}
		return content;
	}

	/**
	 * Builds the multi-line text shown for one cursor row: name, blocked days, start and end
	 * times, and a block mode. The mode comes from the magnitude of column 4, so a disabled rule
	 * reads like its enabled form.
	 */
	public final String describeRule(Cursor c) {

		String day = "";
		int type = 0;
		String string1 = getString(StringRes.name) + " " + c.getString(0) + "\n";
		string1 = StringUtils.newBuilder(string1).append(getString(StringRes.dayisblocked)).append(" ").toString();
		// Column 1 is a day bitmask; bits 0x01 through 0x40 map in order to the seven short day
		// labels. Example: 0x05 lists the THU2_SHORT and THU4_SHORT labels.
		type = c.getInt(1);
		if ((type & 0x01) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU2_SHORT)).append(", ").toString();
		}
		if ((type & 0x02) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU3_SHORT)).append(", ").toString();
		}
		if ((type & 0x04) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU4_SHORT)).append(", ").toString();
		}
		if ((type & 0x08) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU5_SHORT)).append(", ").toString();
		}
		if ((type & 0x10) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU6_SHORT)).append(", ").toString();
		}
		if ((type & 0x20) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU7_SHORT)).append(", ").toString();
		}
		if ((type & 0x40) > 0) {
			day = StringUtils.newBuilder(day).append(getString(StringRes.THU8_SHORT)).append(", ").toString();
		}
		// Cuts the trailing comma and space, so at least one of the seven bits must be set. An
		// empty day string has length 0, and substring would then get -2.
		day = StringUtils.newBuilder(string1).append(day.substring(0, day.length() - 2)).append("\n").toString();
		string1 = StringUtils.newBuilder(day).append(getString(StringRes.start_time)).append(" ").append(formatTime(c.getInt(2))).append("\n").toString();
		string1 = StringUtils.newBuilder(string1).append(getString(StringRes.end_time)).append(" ").append(formatTime(c.getInt(3))).append("\n").toString();
		// Magnitudes 1 and 3 use the today label, and 2 and 4 the next-day label. 1 and 2 pair
		// with except-contact, and 3 and 4 with include-contact. Any other value adds nothing
		// after the end time.
		if (Math.abs(c.getInt(4)) == 1) {
			string1 = StringUtils.newBuilder(string1).append(getString(StringRes.block_today)).append("\n").append(getString(StringRes.except_contact))
					.toString();
		} else if (Math.abs(c.getInt(4)) == 2) {
			string1 = StringUtils.newBuilder(string1).append(getString(StringRes.block_next_day)).append("\n").append(getString(StringRes.except_contact))
					.toString();
		} else if (Math.abs(c.getInt(4)) == 3) {
			string1 = StringUtils.newBuilder(string1).append(getString(StringRes.block_today)).append("\n").append(getString(StringRes.include_contact))
					.toString();
		} else if (Math.abs(c.getInt(4)) == 4) {
			string1 = StringUtils.newBuilder(string1).append(getString(StringRes.block_next_day)).append("\n").append(getString(StringRes.include_contact))
					.toString();
		}
		return string1;
	}
}
