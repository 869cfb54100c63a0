/*
 * Runs the spam-blocking settings screen as a menu of four panels: blacklist, whitelist, blocked
 * words and timed blocking. It opens one panel at a time by swapping view visibility inside the
 * host activity. Adding a number, word or rule goes through a confirmation dialog, a
 * DatabaseAdapter write, a count stored in PreferenceStore and an insert into a content provider.
 * A background thread then reloads the lists, syncs them and, on vendor builds, notifies
 * BackupManager. Checkbox toggles write a preference and mirror it through
 * BmsUtils.insertSharedPrefs. A timed rule is built from shared static state: the day boxes set
 * BmsUtils.pendingA, the time picker sets pendingB and pendingC, and AddTimeRuleListener checks
 * and stores them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.braverex.antispam.CallLogSmsActivity;
import com.braverex.antispam.ListRuleSpamActivity;
import com.braverex.antispam.SpamDiaryActivity;
import com.braverex.antispam.TimeBlockRules;
import com.braverex.util.ui.ContactsActivity;
import com.braverex.util.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * The fragment holds every widget of all four panels at once and hides the ones not in use, so
 * every handler below can reach any field directly.
 */
public class SpamSettingsFragment extends Fragment {
	/**
	 * These time-block widgets are static so the static nested listeners (TodayRadioListener,
	 * NextDayRadioListener) can reach them without a fragment instance. onCreateView reassigns
	 * them each time, so they always point at the most recently inflated views.
	 */
	public static RadioButton todayRadio, nextDayRadio;
	public static CheckBox mondayCheck, tuesdayCheck, wednesdayCheck, thursdayCheck, fridayCheck,
			saturdayCheck, sundayCheck, knowTimeBlockCheck;
	public static Button startTimeButton, todayEndTimeButton, nextDayEndTimeButton, addTimeRuleButton, viewTimeRuleButton;
	// 1 = block within the same day, 2 = block until the next day
	public static int timeBlockMode = 1;
	/**
	 * blockTypeFlags is the working SMS/call mask for a blacklist entry; addBlacklistNumber and
	 * its dialog overwrite it each time. pickerTarget records 3, 4 or 5 before showTimePicker
	 * runs, but the picker acts on its own argument, not on this field.
	 */
	public int blockTypeFlags, pickerTarget;

	public ObservableScrollView scrollView;
	public Button viewWordListButton, viewBlacklistButton, viewWhitelistButton,
			addBlacklistFromContactsButton, addBlacklistFromCallLogButton, addBlacklistFromSmsButton;
	public CheckBox blockUnknownCheck, blockSmsCheck, blockCallCheck, blacklistSmsCheck, blacklistCallCheck,
			exceptContactCheck, blacklistNotifyCheck, contentNotifyCheck, wapPushCheck;
	public EditText blacklistPhoneEdit, wordEdit, whitelistEdit, ruleNameEdit;
	public ImageView addBlacklistPhoneIcon, addWordIcon, addWhitelistPhoneIcon;
	public TextView titleView, openTitleView, ruleNameLabel, mondayLabel, tuesdayLabel, wednesdayLabel,
			thursdayLabel,
			fridayLabel, saturdayLabel, sundayLabel, startTimeLabel, endTimeLabel;
	public ImageButton backButton;
	public RelativeLayout menuLayout, openLayout;
	public LinearLayout blacklistLayout, whitelistLayout, contentBlockLayout, timeBlockLayout;
	/**
	 * pushLayouts fills both lists with the opened panel and the menu it replaced. The newest pair
	 * sits at index 0.
	 */
	public ArrayList<ViewGroup> viewStack = new ArrayList<>();
	public ArrayList<ViewGroup> layoutStack = new ArrayList<>();

	public View spamMainView;
	/**
	 * Set to the host activity in onCreateView and used as the context for every database, intent
	 * and preference call afterwards.
	 */
	public Context appContext;
	public AppPreferences appPreferences;
	public PreferenceStore spamPrefs;
	/**
	 * Created lazily inside the worker threads, the first time a vendor-build change needs a
	 * backup, and then reused.
	 */
	public BackupManager backupManager;

	/**
	 * Static entry points that take the fragment as an argument. The listener classes call these
	 * with SpamSettingsFragment.this.
	 */
	public static void startBlacklistAdd(SpamSettingsFragment activity) {
		activity.addBlacklistNumber();
	}

	public static void startWhitelistAdd(SpamSettingsFragment activity) {
		activity.addWhitelistNumber();
	}

	/**
	 * An empty field only shows a prompt. Otherwise the confirmation title shows the word in bold,
	 * and BlockWordAddTask performs the actual add when the user confirms.
	 */
	public static void addNewWord(SpamSettingsFragment activity) {
		String newWord = activity.wordEdit.getText().toString();
		if (newWord.length() == 0)
			BmsUtils.showCustomDialog(activity.getActivity(), activity.getString(StringRes.enter_word));
		else {
			String title = activity.getString(StringRes.add) + " " + "<b>" + newWord + "</b>" + " "
					+ activity.getString(StringRes.to_wordblock);
			BmsUtils.showDialogWithButtons(activity.getActivity(), title,
					new BlockWordAddTask(activity, newWord));
		}
	}

	/**
	 * Request code 1054 comes from the blacklist pickers and 1055 from the whitelist pickers. Both
	 * read the same pair of extras. A cancelled result, null data or an empty number list leaves
	 * the text fields unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1054 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> numbers = data.getStringArrayListExtra("contact_add_phone_number");
			ArrayList<String> names = data.getStringArrayListExtra("contact_add_phone_name");
			if (numbers != null && numbers.size() > 0)
				applyPickedContacts(numbers, names, 1054);
		} else if (requestCode == 1055 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> numbers = data.getStringArrayListExtra("contact_add_phone_number");
			ArrayList<String> names = data.getStringArrayListExtra("contact_add_phone_name");
			if (numbers != null && numbers.size() > 0)
				applyPickedContacts(numbers, names, 1055);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Several views are looked up in the host activity by resource name rather than in
		// rootView. That activity's layout must already contain them, or backButton is null and
		// the listener call below throws.
		appContext = getActivity();
		appPreferences = AppPreferences.getInstance(appContext);
		spamPrefs = PreferenceStore.getInstance(appContext);
		scrollView = (ObservableScrollView) getActivity()
				.findViewById(getResources().getIdentifier("osv_activity_main_scroll", "id",
						getActivity().getPackageName()));
		spamMainView = getActivity().findViewById(
				getResources().getIdentifier("l_activity_main_spam", "id", getActivity().getPackageName()));
		// Runs before the layout is inflated and before any getString call in this method.
		BmsUtils.applyLanguageLocale(appContext);
		View rootView = inflater.inflate(ResourceIds2.fragment_spam, container, false);
		openTitleView = (TextView) getActivity().findViewById(getResources()
				.getIdentifier("tv_layout_spam_open_title", "id", getActivity().getPackageName()));
		titleView = (TextView) getActivity()
				.findViewById(getResources().getIdentifier("tv_layout_spam_title", "id", getActivity().getPackageName()));
		openLayout = (RelativeLayout) getActivity().findViewById(
				getResources().getIdentifier("rl_layout_spam_open", "id", getActivity().getPackageName()));
		backButton = (ImageButton) getActivity().findViewById(
				getResources().getIdentifier("ib_layout_spam_back", "id", getActivity().getPackageName()));
		backButton.setOnClickListener(new BackListener());
		viewWordListButton = (Button) rootView.findViewById(IdRes.view_list_word);
		viewBlacklistButton = (Button) rootView.findViewById(IdRes.view_blacklist_button);
		viewWhitelistButton = (Button) rootView.findViewById(IdRes.view_whitelist_button);
		// Each list button shows its count in brackets only when the stored count is positive. For
		// example, 5 entries give "… (5)" and 0 gives the bare label. onResume repeats this logic.
		if (spamPrefs.getBlacklistCount() > 0)
			viewBlacklistButton.setText(getString(StringRes.view_blacklist) + " (" + spamPrefs.getBlacklistCount()
					+ ")");
		else
			viewBlacklistButton.setText(getString(StringRes.view_blacklist));
		if (spamPrefs.getWhitelistCount() > 0)
			viewWhitelistButton.setText(getString(StringRes.view_whitelist) + " (" + spamPrefs.getWhitelistCount()
					+ ")");
		else
			viewWhitelistButton.setText(getString(StringRes.view_whitelist));
		if (spamPrefs.getContentListCount() > 0)
			viewWordListButton.setText(getString(StringRes.view_list_word) + " ("
					+ spamPrefs.getContentListCount() + ")");
		else
			viewWordListButton.setText(getString(StringRes.view_list_word));
		menuLayout = (RelativeLayout) rootView.findViewById(IdRes.spam_menu_layout);
		RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(IdRes.spam_layout_main);
		blacklistLayout = (LinearLayout) rootView.findViewById(IdRes.ll_fragment_spam_black_list_layout);
		whitelistLayout = (LinearLayout) rootView.findViewById(IdRes.ll_fragment_spam_white_list_layout);
		contentBlockLayout = (LinearLayout) rootView.findViewById(IdRes.ll_fragment_spam_content_block_layout);
		LinearLayout blacklistOpenButton = (LinearLayout) rootView
				.findViewById(IdRes.ll_fragment_spam_black_list_select);
		blacklistOpenButton.setOnClickListener(new OpenBlacklistListener());
		LinearLayout whitelistOpenButton = (LinearLayout) rootView
				.findViewById(IdRes.ll_fragment_spam_white_list_select);
		whitelistOpenButton.setOnClickListener(new OpenWhitelistListener());
		LinearLayout contentBlockOpenButton = (LinearLayout) rootView
				.findViewById(IdRes.ll_fragment_spam_block_content_select);
		contentBlockOpenButton.setOnClickListener(new OpenBlockContentListener());
		((LinearLayout) rootView.findViewById(IdRes.ll_fragment_spam_diary_select))
				.setOnClickListener(new OpenSpamDiaryListener());
		blacklistPhoneEdit = (EditText) rootView.findViewById(IdRes.et_fragment_spam_add_phone_black_list);
		addBlacklistPhoneIcon = (ImageView) rootView.findViewById(IdRes.iv_fragment_spam_add_phone_black_list);
		addBlacklistFromCallLogButton = (Button) rootView.findViewById(IdRes.add_blacklist_from_call_log);
		addBlacklistFromSmsButton = (Button) rootView.findViewById(IdRes.add_blacklist_from_sms);
		// Same id as the lookup above, so it returns the same button again.
		viewBlacklistButton = (Button) rootView.findViewById(IdRes.view_blacklist_button);
		blacklistSmsCheck = (CheckBox) rootView.findViewById(IdRes.cb_fragment_spam_blacklist_block_sms);
		blacklistCallCheck = (CheckBox) rootView.findViewById(IdRes.cb_fragment_spam_blacklist_block_call);
		blockUnknownCheck = (CheckBox) rootView.findViewById(IdRes.block_unknown_checkbox);
		blockSmsCheck = (CheckBox) rootView.findViewById(IdRes.blocksms_blacklist_checkbox1);
		blockCallCheck = (CheckBox) rootView.findViewById(IdRes.blockcall_blacklist_checkbox1);
		wapPushCheck = (CheckBox) rootView.findViewById(IdRes.block_wappush);
		// The checkbox is set from preferences before its listener is attached further down, so
		// this initial setChecked does not write the preference back or start a sync thread.
		wapPushCheck.setChecked(spamPrefs.isWapPushEnabled());
		blacklistNotifyCheck = (CheckBox) rootView.findViewById(IdRes.cb_fragment_spam_show_blacklist_notification);
		// As with the WAP push box, the state is loaded before the listener is attached, so
		// restoring it triggers no write.
		blacklistNotifyCheck.setChecked(spamPrefs.isBlacklistNotificationShown());
		addBlacklistFromContactsButton = (Button) rootView.findViewById(IdRes.add_blacklist_from_contacts);
		addBlacklistPhoneIcon.setOnClickListener(new AddBlacklistPhoneListener());
		addBlacklistFromContactsButton.setOnClickListener(new BlacklistFromContactsListener());
		addBlacklistFromCallLogButton.setOnClickListener(new BlacklistFromCallLogListener());
		addBlacklistFromSmsButton.setOnClickListener(new BlacklistFromSmsListener());
		viewBlacklistButton.setOnClickListener(new ViewBlacklistListener());
		blockUnknownCheck.setOnCheckedChangeListener(new BlockUnknownListener());
		blockSmsCheck.setOnCheckedChangeListener(new BlockSmsListener());
		blockCallCheck.setOnCheckedChangeListener(new BlockCallListener());
		blacklistNotifyCheck.setOnCheckedChangeListener(new BlacklistNotifyListener());
		wapPushCheck.setOnCheckedChangeListener(new WapPushListener());
		blacklistPhoneEdit.setOnEditorActionListener(new BlacklistEditorListener());
		// The text watchers get the fragment itself, so they can reach its fields.
		blacklistPhoneEdit.addTextChangedListener(new BlacklistTextWatcher(this));
		addWhitelistPhoneIcon = (ImageView) rootView.findViewById(IdRes.iv_fragment_spam_add_phone_white_list);
		whitelistEdit = (EditText) rootView.findViewById(IdRes.add_whitelist_editbox);
		viewWhitelistButton = (Button) rootView.findViewById(IdRes.view_whitelist_button);
		((Button) rootView.findViewById(IdRes.b_fragment_spam_add_whitelist_from_contacts))
				.setOnClickListener(new WhitelistFromContactsListener());
		((Button) rootView.findViewById(IdRes.b_fragment_spam_add_whitelist_from_call_log))
				.setOnClickListener(new WhitelistFromCallLogListener());
		((Button) rootView.findViewById(IdRes.b_fragment_spam_add_whitelist_from_sms))
				.setOnClickListener(new WhitelistFromSmsListener());
		addWhitelistPhoneIcon.setOnClickListener(new AddWhitelistPhoneListener());
		viewWhitelistButton.setOnClickListener(new ViewWhitelistListener());
		whitelistEdit.setOnEditorActionListener(new WhitelistEditorListener());
		// The whitelist field gets its own watcher type, separate from the blacklist and word
		// fields.
		whitelistEdit.addTextChangedListener(new SelectedNumberWatcher(this));
		exceptContactCheck = (CheckBox) rootView.findViewById(IdRes.except_contact_checkbox);
		addWordIcon = (ImageView) rootView.findViewById(IdRes.iv_fragment_spam_add_new_word);
		viewWordListButton = (Button) rootView.findViewById(IdRes.view_list_word);
		wordEdit = (EditText) rootView.findViewById(IdRes.add_new_word_editbox);
		contentNotifyCheck = (CheckBox) rootView.findViewById(IdRes.cb_fragment_spam_show_content_block_notification);
		// Restored before ContentNotifyListener is attached on the next line, so loading the
		// stored value does not re-save it.
		contentNotifyCheck.setChecked(spamPrefs.isContentNotify());
		contentNotifyCheck.setOnCheckedChangeListener(new ContentNotifyListener());
		exceptContactCheck.setOnCheckedChangeListener(new ExceptContactListener());
		addWordIcon.setOnClickListener(new AddWordClickListener());
		viewWordListButton.setOnClickListener(new ViewWordListListener());
		wordEdit.setOnEditorActionListener(new AddWordEditorListener());
		wordEdit.addTextChangedListener(new WordTextWatcher(this));
		timeBlockLayout = (LinearLayout) rootView.findViewById(IdRes.ll_fragment_spam_time_block_layout);
		RelativeLayout privateModeOpenButton = (RelativeLayout) rootView
				.findViewById(IdRes.privatemode_layout_main);
		startTimeButton = (Button) rootView.findViewById(IdRes.change_start_op1_button);
		todayEndTimeButton = (Button) rootView.findViewById(IdRes.chanTrongNgay_But);
		nextDayEndTimeButton = (Button) rootView.findViewById(IdRes.chanSangNgay_But);
		// todayRadio and nextDayRadio are not in one group; the two radio listeners keep them
		// mutually exclusive by hand.
		todayRadio = (RadioButton) rootView.findViewById(IdRes.chanTrongNgay);
		nextDayRadio = (RadioButton) rootView.findViewById(IdRes.chanSangNgay);
		// The seven day boxes map to bits 1 through 0x40 of BmsUtils.pendingA through the day
		// listeners attached below.
		mondayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t2_checkbox);
		tuesdayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t3_checkbox);
		wednesdayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t4_checkbox);
		thursdayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t5_checkbox);
		fridayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t6_checkbox);
		saturdayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t7_checkbox);
		sundayCheck = (CheckBox) rootView.findViewById(IdRes.op1_t8_checkbox);
		viewTimeRuleButton = (Button) rootView.findViewById(IdRes.view_time_rule_button);
		ruleNameEdit = (EditText) rootView.findViewById(IdRes.block_timename_edit);
		knowTimeBlockCheck = (CheckBox) rootView.findViewById(IdRes.check_box_time_block_know);
		ruleNameLabel = (TextView) rootView.findViewById(IdRes.nameruletextview);
		mondayLabel = (TextView) rootView.findViewById(IdRes.op1_t2_textview);
		tuesdayLabel = (TextView) rootView.findViewById(IdRes.op1_t3_textview);
		wednesdayLabel = (TextView) rootView.findViewById(IdRes.op1_t4_textview);
		thursdayLabel = (TextView) rootView.findViewById(IdRes.op1_t5_textview);
		fridayLabel = (TextView) rootView.findViewById(IdRes.op1_t6_textview);
		saturdayLabel = (TextView) rootView.findViewById(IdRes.op1_t7_textview);
		sundayLabel = (TextView) rootView.findViewById(IdRes.op1_t8_textview);
		startTimeLabel = (TextView) rootView.findViewById(IdRes.starttimetextview);
		endTimeLabel = (TextView) rootView.findViewById(IdRes.endtimetextview);
		addTimeRuleButton = (Button) rootView.findViewById(IdRes.add_time_rule_button);
		// Radio, day and label texts are set in code from string resources rather than taken from
		// the layout.
		todayRadio.setText(getString(StringRes.block_today));
		nextDayRadio.setText(getString(StringRes.block_next_day));
		ruleNameLabel.setText(getString(StringRes.name));
		mondayLabel.setText(getString(StringRes.th2));
		tuesdayLabel.setText(getString(StringRes.th3));
		wednesdayLabel.setText(getString(StringRes.th4));
		thursdayLabel.setText(getString(StringRes.th5));
		fridayLabel.setText(getString(StringRes.th6));
		saturdayLabel.setText(getString(StringRes.th7));
		sundayLabel.setText(getString(StringRes.th8));
		startTimeLabel.setText(getString(StringRes.start_time));
		endTimeLabel.setText(getString(StringRes.end_time));
		addTimeRuleButton.setText(getString(StringRes.addrule));
		((LinearLayout) rootView.findViewById(IdRes.ll_fragment_spam_private_select))
				.setOnClickListener(new PrivateModeOpenListener());
		startTimeButton.setOnClickListener(new StartTimeListener());
		todayEndTimeButton.setOnClickListener(new TodayEndTimeListener());
		todayRadio.setOnCheckedChangeListener(new TodayRadioListener());
		nextDayRadio.setOnCheckedChangeListener(new NextDayRadioListener());
		nextDayEndTimeButton.setOnClickListener(new NextDayEndTimeListener());
		knowTimeBlockCheck.setOnCheckedChangeListener(new TimeBlockToggleListener());
		addTimeRuleButton.setOnClickListener(new AddTimeRuleListener());
		viewTimeRuleButton.setOnClickListener(new ViewTimeRulesListener());
		// Each day box has its own static listener class that sets or clears one bit of
		// BmsUtils.pendingA.
		mondayCheck.setOnCheckedChangeListener(new MondayBlockListener());
		tuesdayCheck.setOnCheckedChangeListener(new TuesdayBlockListener());
		wednesdayCheck.setOnCheckedChangeListener(new WednesdayBlockListener());
		thursdayCheck.setOnCheckedChangeListener(new ThursdayBlockListener());
		fridayCheck.setOnCheckedChangeListener(new FridayBlockListener());
		saturdayCheck.setOnCheckedChangeListener(new SaturdayBlockListener());
		sundayCheck.setOnCheckedChangeListener(new SundayBlockListener());
		// Rule count label, same bracket rule as the list buttons. At most 3 rules can be added;
		// see AddTimeRuleListener.
		if (spamPrefs.getRuleCount() > 0)
			viewTimeRuleButton.setText(getString(StringRes.viewrule) + " ("
					+ spamPrefs.getRuleCount() + ")");
		else
			viewTimeRuleButton.setText(getString(StringRes.viewrule));
		return rootView;
	}

	/**
	 * Recomputes all four button labels on every resume, so counts that changed while another
	 * screen was in front show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int count = spamPrefs.getBlacklistCount();
		if (count > 0)
			viewBlacklistButton.setText(getString(StringRes.view_blacklist) + " (" + count + ")");
		else
			viewBlacklistButton.setText(getString(StringRes.view_blacklist));
		count = spamPrefs.getWhitelistCount();
		if (count > 0)
			viewWhitelistButton.setText(getString(StringRes.view_whitelist) + " (" + count + ")");
		else
			viewWhitelistButton.setText(getString(StringRes.view_whitelist));
		count = spamPrefs.getContentListCount();
		if (count > 0)
			viewWordListButton.setText(getString(StringRes.view_list_word) + " (" + count + ")");
		else
			viewWordListButton.setText(getString(StringRes.view_list_word));
		count = spamPrefs.getRuleCount();
		if (count > 0)
			viewTimeRuleButton.setText(getString(StringRes.viewrule) + " (" + count + ")");
		else
			viewTimeRuleButton.setText(getString(StringRes.viewrule));
		// While openLayout is visible the plain title is cleared, and openTitleView names
		// whichever panel is showing.
		if (openLayout.getVisibility() == View.VISIBLE)
			titleView.setText("");
		else {
			openTitleView.setText(Html.fromHtml(getString(StringRes.spam_title)));
			titleView.setText(Html.fromHtml(getString(StringRes.spam_title)));
		}
		// Panels are tested in this order, so if more than one were visible the first match would
		// set the title. With none visible the spam title is shown.
		if (blacklistLayout.getVisibility() == View.VISIBLE)
			openTitleView.setText(getString(StringRes.blacklist));
		else if (whitelistLayout.getVisibility() == View.VISIBLE)
			openTitleView.setText(getString(StringRes.whitelist));
		else if (contentBlockLayout.getVisibility() == View.VISIBLE)
			openTitleView.setText(getString(StringRes.block_content));
		else if (timeBlockLayout.getVisibility() == View.VISIBLE)
			openTitleView.setText(getString(StringRes.privatemode_tit));
		else
			openTitleView.setText(Html.fromHtml(getString(StringRes.spam_title)));
	}

	/**
	 * Builds the block-type mask from the two panel checkboxes, asks for confirmation with
	 * editable SMS/call options, then adds each comma-separated entry. Any exception in building
	 * the dialog is only logged when the build log flag is on.
	 */
	public final void addBlacklistNumber() {
		try {
			// bit 1 = block SMS, bit 2 = block calls
			int flags = 0;
			// For example, both boxes ticked gives 1 | 2 = 3, and only calls ticked gives 2.
			if (blacklistSmsCheck.isChecked())
				flags = 1;
			if (blacklistCallCheck.isChecked())
				flags |= 2;
			blockTypeFlags = flags;
			// A mask of 0 means neither box is ticked, so nothing is added and a prompt is shown
			// instead.
			if (blockTypeFlags == 0)
				BmsUtils.showCustomDialog(getActivity(), getString(StringRes.select_atleast_block));
			else {
				String numbers = blacklistPhoneEdit.getText().toString();
				if (numbers.length() == 0)
					BmsUtils.showCustomDialog(getActivity(), getString(StringRes.enter_phone_number));
				else {
					// The title is HTML that BmsUtils renders, with the typed text in bold.
					String title = getString(StringRes.add) + " <b>" + numbers + "</b> "
							+ getString(StringRes.to_blacklist);
					ArrayList<String> items = new ArrayList<>();
					items.add(getString(StringRes.sms_block_));
					items.add(getString(StringRes.call_block_));
					// The dialog opens with its two options ticked to match the current mask: bit
					// 1 ticks the SMS option and bit 2 the call option.
					boolean[] checked = new boolean[2];
					if ((blockTypeFlags & 1) > 0)
						checked[0] = true;
					if ((blockTypeFlags & 2) > 0)
						checked[1] = true;
					BmsUtils.showMultiChoiceDialog(getActivity(), title, items, checked,
							new MultiChoiceDialog.MultiChoiceCallback() {

								// The mask is rebuilt from the dialog's choices. For example,
								// starting at 3 with SMS unticked and calls ticked: 3 & 2 = 2,
								// then 2 | 2 = 2, so only calls are blocked.
								@Override
								public void onConfirm(boolean[] checkedItems) {
									if (checkedItems[0])
										blockTypeFlags |= 1;
									else
										blockTypeFlags &= 2;
									if (checkedItems[1])
										blockTypeFlags |= 2;
									else
										blockTypeFlags &= 1;
									boolean needBackup = false;
									// One connection serves the whole loop and is closed after it.
									// Each entry has its own try block, so one bad entry does not
									// stop the rest.
									DatabaseAdapter databaseAdapter = new DatabaseAdapter(appContext);
									databaseAdapter.openDatabase();
									// entries are "number(name)" separated by commas
									StringTokenizer phoneTokenizer = new StringTokenizer(numbers, ",");
									while (phoneTokenizer.hasMoreElements()) {
										try {
											// The text before "(" is the number, and the text
											// after it, with ")" removed, is the name. For
											// example, "12345(Home)" gives number "12345" and name
											// "Home"; "12345" alone gives an empty name.
											StringTokenizer lineTokenizer = new StringTokenizer(
													phoneTokenizer.nextToken(), "(");
											if (lineTokenizer.hasMoreTokens()) {
												String number = lineTokenizer.nextToken();
												String name = "";
												if (lineTokenizer.hasMoreTokens())
													name = lineTokenizer.nextToken().replace(")", "");
												if (number != null && number.length() > 0) {
													// A number already on the whitelist is not added. A
													// dialog names that number, and the loop moves on to
													// the next entry.
													if (!databaseAdapter.checkInWhitelist(number)) {
														// Only a return value of 99 counts as a new row. Any
														// other result leaves the stored count, the provider
														// and needBackup untouched.
														if (databaseAdapter.addNHCBlacklist(number, name,
																blockTypeFlags) == 99) {
															// The blacklist count is kept by adding one to the
															// stored value rather than recounting the table,
															// unlike the whitelist path, which uses
															// countWhitelist.
															int blackListCount = spamPrefs.getBlacklistCount() + 1;
															needBackup = true;
															spamPrefs.putInt("number_blacklist", blackListCount);
															// A failed provider insert is only printed. The
															// local database row and the incremented count stay
															// as they are.
															try {
																ContentResolver contentResolver = getContext()
																		.getContentResolver();
																Uri uri = Uri.parse(
																		"content://com.braverex.antispam.provider/black_list");
																ContentValues values = new ContentValues();
																values.put("name", name);
																values.put("phone", number);
																values.put("type_block", blockTypeFlags);
																contentResolver.insert(uri, values);
															} catch (Exception exception) {
																exception.printStackTrace();
															}
														}
													} else
														BmsUtils.showCustomDialog(getActivity(),
																"<b>" + number + "</b>" + " - "
																		+ getString(StringRes.conflictWhiteList));
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// Runs only when at least one number was inserted. The reload,
									// sync and backup run on a worker thread, while the label,
									// dialog and field reset run on the calling thread right away.
									if (needBackup) {
										new Thread(new Runnable() {

											@Override
											public void run() {
												ContactFilter contentProvider = new ContactFilter();
												contentProvider.loadBlackList2(appContext);
												BlockListSync.syncBlackList(appContext);
												ConfigFileManager.collectConfigFiles(appContext);
												if (appPreferences.isVendorPhoneBuild(false)) {
													BackupFiles.backupBlockList(appContext);
													if (backupManager == null)
														backupManager = new BackupManager(appContext);
													backupManager.dataChanged();
												}
											}
										}).start();
										viewBlacklistButton.setText(getString(StringRes.view_blacklist) + " ("
												+ spamPrefs.getBlacklistCount() + ")");
										BmsUtils.showCustomDialog(getActivity(),
												getString(StringRes.addedblacklist));
										blacklistPhoneEdit.setText("");
									}
									// Closed on every path through onConfirm, including when no
									// entry was added.
									databaseAdapter.close();
								}

								@Override
								public void onCancel() {

								}
							});
				}
			}
		} catch (Exception e) {
			// Errors in building or showing the dialog are logged only when isBuildLog is true;
			// otherwise they are dropped.
			if (appPreferences.isBuildLog(false))
				StringUtils.logException(e,
						StringUtils.newBuilder("LOG::BMSActivity::addPhoneBlack()::Exception = "));
		}
	}

	/**
	 * Works like addBlacklistNumber but without block-type options. Conflicts are checked against
	 * the blacklist, and every entry is stored with type 0.
	 */
	public final void addWhitelistNumber() {
		try {
			final String numbers = whitelistEdit.getText().toString();
			// hidden service codes typed into the whitelist field
			if (numbers.equals("*#*#*#"))
				appPreferences.putInt("Account's Location", 0);
			else if (numbers.equals("***###")) {
			} else if (numbers.equals("******")) {
				// The "******" code deletes every row of nhcNewNumbers. A failure in the delete is
				// ignored, and the connection is still closed.
				DatabaseAdapter databaseAdapter = new DatabaseAdapter(appContext);
				databaseAdapter.openDatabase();
				try {
					databaseAdapter.database.delete("nhcNewNumbers", null, null);
				} catch (Exception e) {
				}
				databaseAdapter.close();
			} else if (numbers.equals("######")) {
			} else if (numbers.equals("#####*")) {
			}
			// The empty check comes after the code checks, but an empty string matches none of
			// them, so it only reaches this prompt.
			if (numbers.length() == 0)
				BmsUtils.showCustomDialog(getActivity(), getString(StringRes.enter_phone_number));
			else {
				String title = getString(StringRes.add) + " <b>" + numbers + "</b> "
						+ getString(StringRes.to_whitelist);
				BmsUtils.showDialogWithButtons(getActivity(), title, new ConfirmDialog.ConfirmListener() {

					@Override
					public void onConfirm() {
						boolean needBackup = false;
						DatabaseAdapter databaseAdapter = new DatabaseAdapter(appContext);
						databaseAdapter.openDatabase();
						// Entries use the same comma-separated "number(name)" format as the
						// blacklist.
						StringTokenizer tokenizer = new StringTokenizer(numbers, ",");
						while (tokenizer.hasMoreElements()) {
							try {
								StringTokenizer lineTokenizer = new StringTokenizer(tokenizer.nextToken(), "(");
								if (lineTokenizer.hasMoreTokens()) {
									String number = lineTokenizer.nextToken();
									String name = "";
									if (lineTokenizer.hasMoreTokens())
										name = lineTokenizer.nextToken().replace(")", "");
									if (number != null && number.length() > 0) {
										// A number found by checkInBlacklist with argument 1 is
										// refused with a general conflict dialog. Unlike the
										// blacklist path, the dialog does not name the number.
										if (!databaseAdapter.checkInBlacklist(number, 1)) {
											databaseAdapter.addNHCWhitelist(number, name, 0);
											needBackup = true;
											// The stored whitelist count is recounted from the
											// table after each insert, so it stays in line with
											// the database even when an entry already existed.
											int whiteListCount = databaseAdapter.countWhitelist();
											spamPrefs.putInt("number_whitelist", whiteListCount);
											try {
												ContentResolver contentResolver = getContext()
														.getContentResolver();
												Uri uri = Uri.parse("content://com.braverex.antispam.provider/white_list");
												ContentValues values = new ContentValues();
												values.put("name", name);
												values.put("phone", number);
												values.put("type_block", 0);
												contentResolver.insert(uri, values);
											} catch (Exception exception) {
												exception.printStackTrace();
											}
										} else {
											BmsUtils.showCustomDialog(getActivity(),
													getString(StringRes.conflictBlackList));
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Only when at least one entry was added does this start the whitelist
						// reload, sync and backup thread, update the label and clear the field.
						if (needBackup) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									ContactFilter contentProvider = new ContactFilter();
									contentProvider.loadWhiteList2(appContext);
									BlockListSync.syncWhiteList(appContext);
									ConfigFileManager.collectConfigFiles(appContext);
									if (appPreferences.isVendorPhoneBuild(false)) {
										BackupFiles.backupWhiteList(appContext);
										if (backupManager == null)
											backupManager = new BackupManager(appContext);
										backupManager.dataChanged();
									}
								}
							}).start();
							viewWhitelistButton.setText(getString(StringRes.view_whitelist) + " ("
									+ Integer.toString(spamPrefs.getWhitelistCount()) + ")");
							BmsUtils.showCustomDialog(getActivity(), getString(StringRes.addedwhitelist));
							whitelistEdit.setText("");
						}
						databaseAdapter.close();
					}

					@Override
					public void onCancel() {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the picked numbers into "n1(name1), n2(name2)" and replaces the blacklist or whitelist
	 * field, chosen by request code. For example, numbers [111, 222] with names ["Home", ""] give
	 * "111(Home), 222". names must hold an entry for every index of numbers; if names is null or
	 * empty, nothing is written.
	 */
	public void applyPickedContacts(ArrayList<String> numbers, ArrayList<String> names, int requestCode) {
		if (numbers != null && numbers.size() > 0) {
			if (names != null && names.size() > 0) {
				String appendedContent = "";
				for (int index = 0; index < numbers.size(); index++) {
					if (appendedContent.length() > 0)
						appendedContent = StringUtils.appendText(appendedContent, ", ")
								.append(numbers.get(index)).append(names.get(index).length() > 0 ? StringUtils
										.concat(StringUtils.newBuilder("("), names.get(index), ")") : "")
								.toString();
					else
						appendedContent = new StringBuilder().append(numbers.get(index)).append(names.get(index)
								.length() > 0 ? StringUtils.concat(StringUtils.newBuilder("("), names
								.get(index), ")") : "").toString();
				}
				// Any request code other than 1054 or 1055 builds the text but writes it nowhere.
				if (requestCode == 1055)
					whitelistEdit.setText(appendedContent);
				else if (requestCode == 1054)
					blacklistPhoneEdit.setText(appendedContent);
			}
		}
	}

	/**
	 * Opens the call-log/SMS picker with type_add 1, like the blacklist call-log button. Only
	 * request code 1055 sends the result to the whitelist field. Launch errors are swallowed.
	 */
	public class WhitelistFromCallLogListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(appContext, CallLogSmsActivity.class);
				intent.putExtra("type_add", 1);
				startActivityForResult(intent, 1055);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same picker with type_add 2; the result also goes to the whitelist field.
	 */
	public class WhitelistFromSmsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(appContext, CallLogSmsActivity.class);
				intent.putExtra("type_add", 2);
				startActivityForResult(intent, 1055);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * contacts_add 2 here versus 1 in the blacklist contacts button; the request code 1055 sends
	 * the picked contacts to the whitelist field.
	 */
	public class WhitelistFromContactsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(appContext, ContactsActivity.class);
				intent.putExtra("contacts_add", 2);
				startActivityForResult(intent, 1055);
			} catch (Exception e) {
			}
		}
	}

	public class AddWhitelistPhoneListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			startWhitelistAdd(SpamSettingsFragment.this);
		}
	}

	/**
	 * view_list_rule selects the list shown: 1 is used by the blacklist button, 2 here and 3 by
	 * the word list button.
	 */
	public class ViewWhitelistListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, ListRuleSpamActivity.class);
			intent.putExtra("view_list_rule", 2);
			startActivity(intent);
		}
	}

	/**
	 * On the keyboard's Done action with non-empty text, saves the text under "selected_number"
	 * and then starts the whitelist add. Returning false lets the default IME handling run as
	 * well.
	 */
	public class WhitelistEditorListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE)
				if (whitelistEdit.getText().toString().length() > 0) {
					spamPrefs.putString("selected_number", whitelistEdit.getText().toString());
					startWhitelistAdd(SpamSettingsFragment.this);
				}
			return false;
		}
	}

	/**
	 * Each panel-opening handler follows the same order: scroll to the spam section, record the
	 * panel and menu, show the panel, set the titles, show back and hide the menu.
	 */
	public class OpenWhitelistListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
			pushLayouts(SpamSettingsFragment.this, whitelistLayout, menuLayout);
			whitelistLayout.setVisibility(View.VISIBLE);
			openTitleView.setText(getString(StringRes.whitelist));
			titleView.setText("");
			backButton.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Done on the keyboard adds the word only when the field has text; the add button calls
	 * addNewWord even when empty, which then prompts.
	 */
	public class AddWordEditorListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE)
				if (wordEdit.getText().toString().length() > 0)
					addNewWord(SpamSettingsFragment.this);
			return false;
		}
	}

	public class ViewWordListListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, ListRuleSpamActivity.class);
			intent.putExtra("view_list_rule", 3);
			startActivity(intent);
		}
	}

	public class AddWordClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			addNewWord(SpamSettingsFragment.this);
		}
	}

	/**
	 * Each notification and exception toggle writes the same key twice: to PreferenceStore and,
	 * through insertSharedPrefs, as a one-entry ContentValues.
	 */
	public class ContentNotifyListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			spamPrefs.putBoolean("content_block_show_notification", isChecked);
			ContentValues contentValues = new ContentValues();
			contentValues.put("content_block_show_notification", isChecked);
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
		}
	}

	public class ExceptContactListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			spamPrefs.putBoolean("except_block_contact", isChecked);
			ContentValues contentValues = new ContentValues();
			contentValues.put("except_block_contact", isChecked);
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
		}
	}

	public class OpenBlockContentListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
			pushLayouts(SpamSettingsFragment.this, contentBlockLayout, menuLayout);
			contentBlockLayout.setVisibility(View.VISIBLE);
			openTitleView.setText(getString(StringRes.block_content));
			titleView.setText("");
			backButton.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
			// When "except_block_contact" has never been stored, the default true ticks the box.
			// Because ExceptContactListener is already attached, a change here writes the value
			// back.
			if (spamPrefs.getBoolean("except_block_contact", true))
				exceptContactCheck.setChecked(true);
			else
				exceptContactCheck.setChecked(false);
		}
	}

	public class ViewBlacklistListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, ListRuleSpamActivity.class);
			intent.putExtra("view_list_rule", 1);
			startActivity(intent);
		}
	}

	/**
	 * Same Done handling as the word field: the add runs only when the field has text.
	 */
	public class BlacklistEditorListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE)
				if (blacklistPhoneEdit.getText().toString().length() > 0)
					addBlacklistNumber();
			return false;
		}
	}

	public class BlacklistNotifyListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			spamPrefs.putBoolean("black_list_show_notification", isChecked);
			ContentValues contentValues = new ContentValues();
			contentValues.put("black_list_show_notification", isChecked);
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
		}
	}

	/**
	 * Besides saving the flag, restarts the blacklist sync and config collection on a worker
	 * thread, with a backup on vendor builds, on every toggle.
	 */
	public class WapPushListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ContentValues contentValues = new ContentValues();
			if (isChecked) {
				spamPrefs.putBoolean("wap_push", true);
				contentValues.put("wap_push", true);
			} else {
				spamPrefs.putBoolean("wap_push", false);
				contentValues.put("wap_push", false);
			}
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
			new Thread(new Runnable() {

				@Override
				public void run() {
					BlockListSync.syncBlackList(appContext);
					ConfigFileManager.collectConfigFiles(appContext);
					if (appPreferences.isVendorPhoneBuild(false)) {
						BackupFiles.backupBlockList(appContext);
						if (backupManager == null)
							backupManager = new BackupManager(appContext);
						backupManager.dataChanged();
					}
				}
			}).start();
		}
	}

	/**
	 * The blacklist pickers all use request code 1054, so onActivityResult writes their results
	 * into the blacklist field.
	 */
	public class BlacklistFromCallLogListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, CallLogSmsActivity.class);
			intent.putExtra("type_add", 1);
			startActivityForResult(intent, 1054);
		}
	}

	public class BlacklistFromContactsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, ContactsActivity.class);
			intent.putExtra("contacts_add", 1);
			startActivityForResult(intent, 1054);
		}
	}

	/**
	 * The add icon goes through the static wrapper rather than calling addBlacklistNumber
	 * directly.
	 */
	public class AddBlacklistPhoneListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			startBlacklistAdd(SpamSettingsFragment.this);
		}
	}

	public class BlacklistFromSmsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, CallLogSmsActivity.class);
			intent.putExtra("type_add", 2);
			startActivityForResult(intent, 1054);
		}
	}

	// "blukc" flags: bit 1 = unknown blocking on, bit 2 = SMS, bit 4 = calls
	public class BlockCallListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// "blukc" is read, one bit changed and written back. For example, 7 with calls
			// unticked gives 7 & 3 = 3, and ticking calls again gives 3 | 4 = 7.
			int blockFlags = spamPrefs.getBlockFlags();
			if (isChecked)
				blockFlags |= 4;
			else
				blockFlags &= 3;
			spamPrefs.putInt("blukc", blockFlags);
			ContentValues contentValues = new ContentValues();
			contentValues.put("blukc", blockFlags);
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
		}
	}

	public class BlockSmsListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The SMS bit is 2, so unticking masks with 5. For example, 7 & 5 = 5 and 3 & 5 = 1,
			// which keeps the unknown bit and the call bit.
			int blockFlags = spamPrefs.getBlockFlags();
			if (isChecked)
				blockFlags |= 2;
			else
				blockFlags &= 5;
			spamPrefs.putInt("blukc", blockFlags);
			ContentValues contentValues = new ContentValues();
			contentValues.put("blukc", blockFlags);
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
		}
	}

	/**
	 * Ticking stores 1, then ticking the SMS and call boxes fires their listeners, which add bits
	 * 2 and 4 and mirror the value, giving 7 if both boxes change state. Unticking clears both
	 * boxes first, which also fires their listeners, and then stores and mirrors 0 explicitly.
	 */
	public class BlockUnknownListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				spamPrefs.putInt("blukc", 1);
				blockSmsCheck.setVisibility(CheckBox.VISIBLE);
				blockCallCheck.setVisibility(CheckBox.VISIBLE);
				blockSmsCheck.setChecked(true);
				blockCallCheck.setChecked(true);
				blockSmsCheck.setEnabled(true);
				blockCallCheck.setEnabled(true);
			} else {
				blockSmsCheck.setEnabled(false);
				blockCallCheck.setEnabled(false);
				blockSmsCheck.setChecked(false);
				blockCallCheck.setChecked(false);
				blockSmsCheck.setVisibility(CheckBox.GONE);
				blockCallCheck.setVisibility(CheckBox.GONE);
				spamPrefs.putInt("blukc", 0);
				ContentValues contentValues = new ContentValues();
				contentValues.put("blukc", 0);
				BmsUtils.insertSharedPrefs(getContext(), contentValues);
			}
		}
	}

	/**
	 * Resets both per-entry type boxes to ticked, then loads the unknown-caller boxes from
	 * "blukc". Ticking blockUnknownCheck can fire BlockUnknownListener first. For example, a
	 * stored 3 with the box unticked is written as 1 and then 7 by that listener, and then the
	 * call box is unticked here because the local value 3 is not above 4, bringing it back to 3.
	 */
	public class OpenBlacklistListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
			pushLayouts(SpamSettingsFragment.this, blacklistLayout, menuLayout);
			blacklistLayout.setVisibility(View.VISIBLE);
			openTitleView.setText(getString(StringRes.blacklist));
			titleView.setText("");
			backButton.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
			blacklistCallCheck.setChecked(true);
			blacklistSmsCheck.setChecked(true);
			int blockFlags = spamPrefs.getBlockFlags();
			if (blockFlags > 0) {
				blockUnknownCheck.setChecked(true);
				if (blockFlags > 4)
					blockCallCheck.setChecked(true);
				else
					blockCallCheck.setChecked(false);
				// Uses the value read before any listener fired, so the SMS box follows the
				// original stored bit 2.
				if ((blockFlags & 2) > 0)
					blockSmsCheck.setChecked(true);
				else
					blockSmsCheck.setChecked(false);
			} else {
				// With nothing stored the sub-boxes are disabled; their checked state and
				// visibility are left as they were.
				blockUnknownCheck.setChecked(false);
				blockSmsCheck.setEnabled(false);
				blockCallCheck.setEnabled(false);
			}
		}
	}

	/**
	 * When the separate anti-spam app is installed, opens its diary screen by explicit class name.
	 * If that launch throws, or the app is absent, opens the local SpamDiaryActivity instead.
	 */
	public class OpenSpamDiaryListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (BmsUtils.hasAntispamInstalled(getActivity()))
				try {
					Intent intent = new Intent();
					intent.setClassName("com.braverex.android.antispam", "com.braverex.antispam.ui.SpamDiaryActivity");
					startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(appContext, SpamDiaryActivity.class);
					startActivity(intent);
					BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
				}
			else {
				Intent intent = new Intent(appContext, SpamDiaryActivity.class);
				startActivity(intent);
				BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
			}
		}
	}

	/**
	 * Hides all four panels regardless of which one is open and restores the menu and spam titles.
	 * viewStack and layoutStack are left as they are.
	 */
	public class BackListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
			blacklistLayout.setVisibility(View.GONE);
			whitelistLayout.setVisibility(View.GONE);
			contentBlockLayout.setVisibility(View.GONE);
			timeBlockLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			openTitleView.setText(Html.fromHtml(getString(StringRes.spam_title)));
			titleView.setText(Html.fromHtml(getString(StringRes.spam_title)));
			backButton.setVisibility(View.GONE);
		}
	}

	public class PrivateModeOpenListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pushLayouts(SpamSettingsFragment.this, timeBlockLayout, menuLayout);
			timeBlockLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
			openTitleView.setText(getString(StringRes.privatemode_tit));
			titleView.setText("");
			// The shown times are reset, but the stored BmsUtils.pendingB and pendingC values keep
			// whatever was last picked.
			startTimeButton.setText(StringUtils.newBuilder("00:00 ").append(getString(StringRes.AM)).toString());
			todayEndTimeButton.setText(StringUtils.newBuilder("00:00 ").append(getString(StringRes.AM)).toString());
			// Ticking today fires TodayRadioListener, which enables the same-day end button and
			// unticks next-day. The explicit unticking and disabling that follow make the form
			// state certain even when no listener fires.
			todayRadio.setChecked(true);
			nextDayRadio.setChecked(false);
			nextDayEndTimeButton.setEnabled(false);
			timeBlockMode = 1;
			// Clearing the day boxes also clears BmsUtils.pendingA through the day
			// listeners. Any days picked in an earlier visit do not carry over into a new rule.
			mondayCheck.setChecked(false);
			tuesdayCheck.setChecked(false);
			wednesdayCheck.setChecked(false);
			thursdayCheck.setChecked(false);
			fridayCheck.setChecked(false);
			saturdayCheck.setChecked(false);
			sundayCheck.setChecked(false);
			// "timeblukc" 0 shows as ticked, matching TimeBlockToggleListener, which stores 0 when
			// ticked and 1 when unticked.
			if (spamPrefs.getTimeBlockFlag() == 0)
				knowTimeBlockCheck.setChecked(true);
			else
				knowTimeBlockCheck.setChecked(false);
			BmsUtils.scrollToView(getContext(), scrollView, spamMainView);
		}
	}

	/**
	 * Each time button records its target and opens the picker; 3 sets the start time.
	 */
	public class StartTimeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pickerTarget = 3;
			showTimePicker(3);
		}
	}

	/**
	 * Target 4 writes the same-day end time into BmsUtils.pendingC.
	 */
	public class TodayEndTimeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pickerTarget = 4;
			showTimePicker(4);
		}
	}

	/**
	 * Static, and uses only the static fields. Unticking the other radio fires that radio's
	 * listener, which disables its end-time button.
	 */
	public static class TodayRadioListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				todayEndTimeButton.setEnabled(true);
				nextDayRadio.setChecked(false);
				timeBlockMode = 1;
			} else
				todayEndTimeButton.setEnabled(false);
		}
	}

	/**
	 * Mirror of TodayRadioListener: selects mode 2 and enables the next-day end button.
	 */
	public static class NextDayRadioListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				nextDayEndTimeButton.setEnabled(true);
				todayRadio.setChecked(false);
				timeBlockMode = 2;
			} else
				nextDayEndTimeButton.setEnabled(false);
		}
	}

	/**
	 * Target 5 also writes pendingC, so whichever end picker was used last sets the stored end
	 * time.
	 */
	public class NextDayEndTimeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pickerTarget = 5;
			showTimePicker(5);
		}
	}

	/**
	 * The checked state is stored inverted: ticked is 0 and unticked is 1, in both PreferenceStore
	 * and the mirrored values.
	 */
	public class TimeBlockToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ContentValues contentValues = new ContentValues();
			if (isChecked) {
				spamPrefs.putInt("timeblukc", 0);
				contentValues.put("timeblukc", 0);
			} else {
				spamPrefs.putInt("timeblukc", 1);
				contentValues.put("timeblukc", 1);
			}
			BmsUtils.insertSharedPrefs(getContext(), contentValues);
		}
	}

	public class AddTimeRuleListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Times are minutes since midnight. Mode 1 needs start before end; for example, 540
			// (09:00) to 1020 (17:00) passes and 1020 to 540 is refused. Mode 2 needs start at or
			// after end; for example, 1320 (22:00) to 360 (06:00) passes. Any other mode value
			// skips both checks.
			switch (timeBlockMode) {
			case 1:
				if (BmsUtils.pendingB >= BmsUtils.pendingC) {
					BmsUtils.showCustomDialog(getActivity(),
									getString(StringRes.block_in_day_wrong));
					return;
				}
				break;
			case 2:
				if (BmsUtils.pendingB < BmsUtils.pendingC) {
					BmsUtils.showCustomDialog(getActivity(),
									getString(StringRes.block_next_day_old_rule_wrong));
					return;
				}
				break;
			}
			String name = ruleNameEdit.getText().toString();
			// A negative stored count is treated as 0 so the limit check and the later +1 start
			// from zero.
			int ruleCount = spamPrefs.getRuleCount();
			if (ruleCount < 0)
				ruleCount = 0;
			// Checks run in this order: a name must be typed, fewer than 3 rules may exist, and at
			// least one day bit must be set in pendingA.
			if (name.length() == 0)
				BmsUtils.showCustomDialog(getActivity(), getString(StringRes.mustenternamerule));
			else if (ruleCount >= 3)
				BmsUtils.showCustomDialog(getActivity(), getString(StringRes.onlyuse3rule));
			else if (BmsUtils.pendingA == 0)
				BmsUtils.showCustomDialog(getActivity(), getString(StringRes.mustselectdayblock));
			else {
				DatabaseAdapter databaseAdapter = new DatabaseAdapter(appContext);
				databaseAdapter.openDatabase();
				// The stored mode is 1 or 2, plus 2 when "timeblukc" is non-zero, giving 1 to 4.
				// For example, next-day mode with the toggle unticked gives 2 + 2 = 4.
				int blockMode = timeBlockMode;
				if (spamPrefs.getTimeBlockFlag() != 0)
					blockMode += 2;
				// A result of -1 means the rule already exists; nothing is counted or synced in
				// that case.
				if (databaseAdapter.addTimesBlock(ruleNameEdit.getText().toString(),
						BmsUtils.pendingA, BmsUtils.pendingB, BmsUtils.pendingC,
						blockMode) == -1)
					BmsUtils.showCustomDialog(getActivity(), getString(StringRes.exist_rule));
				else {
					// The count grows only after a successful insert, and the provider insert that
					// follows does not undo it if it fails.
					spamPrefs.putInt("numberrule", ruleCount + 1);
					try {
						ContentResolver contentResolver = getContext().getContentResolver();
						Uri uri = Uri.parse("content://com.braverex.antispam.provider/time_block");
						ContentValues values = new ContentValues();
						values.put("name_rule", ruleNameEdit.getText().toString());
						values.put("day_block", BmsUtils.pendingA);
						values.put("time_start", BmsUtils.pendingB);
						values.put("time_end", BmsUtils.pendingC);
						values.put("type_block", blockMode);
						contentResolver.insert(uri, values);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					new Thread(new Runnable() {

						@Override
						public void run() {
							ContactFilter contentProvider = new ContactFilter();
							contentProvider.loadTimeRules(appContext);
							BlockListSync.syncTimeRules(appContext);
							ConfigFileManager.collectConfigFiles(appContext);
							if (appPreferences.isVendorPhoneBuild(false)) {
								BackupFiles.backupTrafficList(appContext);
								if (backupManager == null)
									backupManager = new BackupManager(appContext);
								backupManager.dataChanged();
							}
						}
					}).start();
					BmsUtils.showCustomDialog(getActivity(), getString(StringRes.addedtime));
				}
				// The form is reset whether or not the insert succeeded. Unticking the day boxes
				// clears pendingA through their listeners, while pendingB and pendingC keep their
				// last values.
				databaseAdapter.close();
				ruleNameEdit.setText("");
				mondayCheck.setChecked(false);
				tuesdayCheck.setChecked(false);
				wednesdayCheck.setChecked(false);
				thursdayCheck.setChecked(false);
				fridayCheck.setChecked(false);
				saturdayCheck.setChecked(false);
				sundayCheck.setChecked(false);
				startTimeButton.setText("00:00");
				todayEndTimeButton.setText("00:00");
				nextDayEndTimeButton.setText("00:00");
				viewTimeRuleButton.setText(getString(StringRes.viewrule) + " ("
						+ Integer.toString(spamPrefs.getRuleCount()) + ")");
				// Hides the keyboard that typing the rule name may have opened.
				InputMethodManager inputMethodManager = (InputMethodManager) appContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(ruleNameEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public class ViewTimeRulesListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(appContext, TimeBlockRules.class);
			// Started with FLAG_ACTIVITY_NEW_TASK, unlike the other list screens, which open with
			// a plain startActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// day mask: Monday = 1 up to Sunday = 0x40
	public static class MondayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each clear mask is 0x7f without that day's bit, so only that day is dropped. For
			// example, Monday + Wednesday = 0x05, and unticking Monday gives 0x05 & 0x7e = 0x04.
			if (isChecked)
				BmsUtils.pendingA |= 1;
			else
				BmsUtils.pendingA &= 0x7e;
		}
	}

	public static class TuesdayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Tuesday is bit 2; 0x7d keeps the other six day bits.
			if (isChecked)
				BmsUtils.pendingA |= 2;
			else
				BmsUtils.pendingA &= 0x7d;
		}
	}

	public static class WednesdayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Wednesday is bit 4, cleared with 0x7b.
			if (isChecked)
				BmsUtils.pendingA |= 4;
			else
				BmsUtils.pendingA &= 0x7b;
		}
	}

	public static class ThursdayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Thursday is bit 8, cleared with 0x77.
			if (isChecked)
				BmsUtils.pendingA |= 8;
			else
				BmsUtils.pendingA &= 0x77;
		}
	}

	public static class FridayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Friday is bit 0x10, cleared with 0x6f.
			if (isChecked)
				BmsUtils.pendingA |= 0x10;
			else
				BmsUtils.pendingA &= 0x6f;
		}
	}

	public static class SaturdayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Saturday is bit 0x20, cleared with 0x5f.
			if (isChecked)
				BmsUtils.pendingA |= 0x20;
			else
				BmsUtils.pendingA &= 0x5f;
		}
	}

	public static class SundayBlockListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sunday is the top bit, 0x40, so clearing it leaves only the lower six bits.
			if (isChecked)
				BmsUtils.pendingA |= 0x40;
			else
				BmsUtils.pendingA &= 0x3f;
		}
	}

	// target: 3 = start time, 4 = same-day end time, 5 = next-day end time
	public final void showTimePicker(int target) {
		// Builds a custom dialog around the daily alarm layout. The inflate root comes from the
		// host activity and is used only as the parent argument.
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View dialogView = layoutInflater.inflate(ResourceIds2.daily_alarm_dialog,
				(ViewGroup) getActivity().findViewById(IdRes.root_daily_alarm_dialog));
		builder.setTitle(getString(StringRes.set_time));
		builder.setView(dialogView);
		final AlertDialog timePickerDialog = builder.create();
		final TimePicker timePicker = (TimePicker) dialogView.findViewById(IdRes.choose_time_daily);
		// The picker runs in 24-hour mode and starts at the current time, so confirming without
		// changes stores the current time.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
		Button doneButton = (Button) dialogView.findViewById(IdRes.set_time_daily);
		Button cancelButton = (Button) dialogView.findViewById(IdRes.daily_cancel);
		doneButton.setText(getString(StringRes.ok));
		cancelButton.setText(getString(StringRes.box_cancel));
		// Not cancelable, so the dialog closes only through its two buttons. Cancel stores
		// nothing.
		timePickerDialog.setCancelable(false);
		timePickerDialog.show();
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePickerDialog.dismiss();
			}
		});
		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a 12-hour label and stores minutes since midnight. For example, 14:05
				// gives " 2:05 PM" and 845, and 09:07 gives " 9:07 AM" and 547. Minutes below 10
				// get a leading zero.
				int minute = timePicker.getCurrentMinute();
				int hour = timePicker.getCurrentHour();
				String minutePart;
				if (minute < 10)
					minutePart = StringUtils.appendText(":", "0").append(Integer.toString(minute)).toString();
				else
					minutePart = StringUtils.newBuilder(":").append(Integer.toString(minute)).toString();
				String fullTime;
				if (hour < 10)
					fullTime = StringUtils.newBuilder(" ").append(Integer.toString(hour)).append(minutePart)
							.append(" ").append(getString(StringRes.AM)).toString();
				else if (hour < 12)
					fullTime = Integer.toString(hour) + minutePart + " " + getString(StringRes.AM);
				else if (hour < 22)
					fullTime = StringUtils.newBuilder(" ").append(Integer.toString(hour - 12)).append(minutePart)
							.append(" PM").toString();
				else
					fullTime = Integer.toString(hour - 12) + minutePart + " PM";
				// Target 3 sets pendingB, while targets 4 and 5 both set pendingC. Any other
				// target only dismisses the dialog.
				switch (target) {
				case 3:
					startTimeButton.setText(fullTime);
					BmsUtils.pendingB = (60 * hour) + minute;
					break;
				case 4:
					todayEndTimeButton.setText(fullTime);
					BmsUtils.pendingC = (60 * hour) + minute;
					break;
				case 5:
					nextDayEndTimeButton.setText(fullTime);
					BmsUtils.pendingC = (60 * hour) + minute;
				}
				timePickerDialog.dismiss();
			}
		});
	}

	/**
	 * Inserts at index 0 of both lists, so the most recently opened panel and the menu it replaced
	 * are always first.
	 */
	public static void pushLayouts(SpamSettingsFragment fragment, ViewGroup activeView, ViewGroup hiddenView) {
		fragment.viewStack.add(0, activeView);
		fragment.layoutStack.add(0, hiddenView);
	}
}
