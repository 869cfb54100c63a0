/*
 * Drives the spam-blocking panel hosted inside the main activity. The panel is a menu that swaps
 * in a blacklist panel, a whitelist panel or a time-rule form; each is opened by a click listener
 * that hides the menu and updates the host activity's title labels and back button. Numbers are
 * typed or picked through other activities (request codes 1054 and 1055). They are confirmed in a
 * dialog, split into a number and an optional name, written to the local database and the content
 * provider, and then a background thread reloads, syncs and backs up the list. Checkbox listeners
 * store block flags and options in the preference store and mirror each change through
 * BmsUtils.insertSharedPrefs. The time-rule form builds its rule in three static fields of
 * BmsUtils: pendingA holds the chosen days as bits, and pendingB and pendingC hold the start and
 * end minute of the day; the add button validates and stores them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

public class SpamCallFragment extends Fragment {

    /**
     * Per-number choice in the blacklist panel; saveBlacklistNumber turns it into bit 1 of
     * blockType, and opening the blacklist panel always forces it on.
     */
    public CheckBox                                      blockSmsCheckBox;
    /**
     * Per-number choice that saveBlacklistNumber turns into bit 2 of blockType; it is also forced
     * on whenever the blacklist panel opens.
     */
    public CheckBox                                      blockCallCheckBox;
    /**
     * Mirrors the wap_push preference. onCreateView sets its state before attaching the listener,
     * so that initial setChecked writes nothing back.
     */
    public CheckBox                                      wapPushCheckBox;
    /**
     * Mirrors the black_list_show_notification preference. Like the wap push box, its stored state
     * is applied before its listener is attached.
     */
    public CheckBox                                      notificationCheckBox;
    /**
     * Static, so it holds the button from the most recently created view and is shared by every
     * instance of this fragment.
     */
    public static Button                                 addTimeRuleButton;
    public Button                                        startTimeButton;
    public Button                                        endTodayTimeButton;
    public Button                                        endNextDayTimeButton;
    public Button                                        viewTimeRuleButton;

    /**
     * Name of the time rule being built. AddTimeRuleListener rejects an empty name and clears the
     * field after an attempt that reaches the database.
     */
    public EditText                                      timeRuleNameEdit;
    /**
     * Shows the inverse of the stored time-block flag: checking it stores 0 and unchecking stores
     * 1. The private-mode panel checks it only when the flag reads 0.
     */
    public CheckBox                                      timeBlockKnowCheckBox;
    /**
     * Two radios kept mutually exclusive by their listeners. Each one unchecks the other, enables
     * its own end-time button and sets blockDayMode to 1 or 2.
     */
    public RadioButton                                   todayRadio;
    public RadioButton                                   nextDayRadio;
    /**
     * Each box adds or removes one bit of BmsUtils.pendingA through its static toggle listener,
     * from 0x01 for day2 up to 0x40 for day8, so seven boxes fill bits 0 to 6.
     */
    public CheckBox                                      day2CheckBox, day3CheckBox, day4CheckBox, day5CheckBox,
            day6CheckBox, day7CheckBox, day8CheckBox;

    /**
     * These two labels live in the host activity, not in this fragment's layout. Sub-panels put
     * their title in openTitleLabel and blank titleLabel; the menu shows the panel title in both.
     */
    public TextView                                      openTitleLabel;
    public TextView                                      titleLabel;

    /**
     * Host-activity container whose visibility onResume checks to decide what titleLabel shows.
     */
    public RelativeLayout                                openLayout;
    public ImageButton                                   backButton;

    /**
     * pushLayoutPair fills both lists in pairs with the newest entry at index 0. At any index,
     * viewStack holds the panel that was opened and layoutStack holds the menu it replaced.
     */
    public ArrayList<ViewGroup>                          viewStack         = new ArrayList<ViewGroup>();
    public ArrayList<ViewGroup>                          layoutStack       = new ArrayList<ViewGroup>();

    /**
     * Root menu. Exactly one of this menu and the three panels below is meant to be visible; each
     * listener switches between them by setting visibility.
     */
    public RelativeLayout                                menuLayout;
    public LinearLayout                                  blacklistLayout;
    public LinearLayout                                  whitelistLayout;
    public LinearLayout                                  timeBlockLayout;

    // 1 = block within the same day, 2 = block until the next day
    public static int                                    blockDayMode = 1;

    public EditText                                      blacklistPhoneEdit;
    public Button                                        addBlacklistContactsButton;
    public Button                                        addBlacklistCallLogButton;
    public Button                                        addBlacklistSmsButton;

    public Button                                        viewBlacklistButton;

    public CheckBox                                      blockUnknownCheckBox;
    public CheckBox                                      blockCallOptionCheckBox;
    public CheckBox                                      blockSmsOptionCheckBox;
    public ImageView                                     addBlacklistImage;

    /**
     * Holds the counts, block flags and options read and written throughout. Every write here is
     * paired with an insertSharedPrefs call that mirrors the same key.
     */
    public PreferenceStore                               spamPrefs;
    /**
     * Decides whether vendor-build backups run after list changes, and whether saveBlacklistNumber
     * logs its exceptions.
     */
    public AppPreferences                                appPrefs;
    /**
     * Created lazily by whichever background thread first needs it, then reused for later
     * dataChanged calls.
     */
    public BackupManager                                 backupManager;
    /**
     * Set to the host activity in onCreateView. Listeners and background threads use it
     * afterwards, so nothing here works before the view has been created.
     */
    public Context                                       context;

    public EditText                                      whitelistPhoneEdit;
    public ImageView                                     addWhitelistImage;
    public Button                                        viewWhitelistButton;

    /**
     * Both looked up in the host activity by resource name. Listeners pass them to
     * BmsUtils.scrollToView to bring the panel into view.
     */
    public ObservableScrollView                          scrollView;
    public View                                          spamCallView;

    /**
     * Records which picker was opened last: 3 for the start time, 4 for the same-day end and 5 for
     * the next-day end. The dialog itself acts on the mode passed to showTimePickerDialog.
     */
    public int                                           timePickerMode;

    /**
     * Bitmask for a blacklist entry, with 1 for messages and 2 for calls. saveBlacklistNumber
     * computes it from the checkboxes, and the confirm callback then rewrites it from the dialog
     * choices.
     */
    public int                                           blockType;

    /**
     * Labels of the time-rule form. Their text is filled from string resources in onCreateView.
     */
    public TextView                                      nameLabel;
    public TextView                                      day2Label;

    public TextView                                      day3Label;
    public TextView                                      day4Label;
    public TextView                                      day5Label;
    public TextView                                      day6Label;

    public TextView                                      day7Label;
    public TextView                                      day8Label;
    public TextView                                      startTimeLabel;
    public TextView                                      endTimeLabel;

    /**
     * Static entry point that saves whatever is in this fragment's blacklist field;
     * AddBlacklistListener reaches the save through here.
     */
    public static void addBlacklistNumber(SpamCallFragment scf)
    {
        scf.saveBlacklistNumber();
    }

    /**
     * Static entry point for the whitelist save, used by the whitelist editor and the add-image
     * listener.
     */
    public static void addWhitelistNumber(SpamCallFragment scf)
    {
        scf.saveWhitelistNumber();
    }

    /**
     * Returns from any sub-panel to the menu. It hides all three panels outright rather than
     * popping the layout stacks, restores the panel title in both labels and hides the back
     * button.
     */
    public class BackToMenuListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            // Scrolls the host scroll view to the panel container before the content under it
            // changes.
            BmsUtils.scrollToView(getContext(), scrollView, spamCallView);
            blacklistLayout.setVisibility(View.GONE);
            whitelistLayout.setVisibility(View.GONE);

            timeBlockLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            // Html.fromHtml is used because the menu title may hold markup; the sub-panel titles
            // below are set as plain strings.
            openTitleLabel.setText(Html
                    .fromHtml(getString(StringRes.spam_call_title)));
            titleLabel.setText(Html.fromHtml(getString(StringRes.spam_call_title)));
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the whitelist panel. It records the panel and menu on the stacks, shows the panel,
     * moves the title into the open label, clears the plain label, shows the back button and hides
     * the menu.
     */
    public class ShowWhitelistListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            BmsUtils.scrollToView(getContext(), scrollView, spamCallView);
            pushLayoutPair(SpamCallFragment.this, whitelistLayout, menuLayout);
            whitelistLayout.setVisibility(View.VISIBLE);
            openTitleLabel.setText(getString(StringRes.whitelist));
            titleLabel.setText("");
            backButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the blacklist panel the same way as the whitelist one. It then resets the per-number
     * boxes and brings the unknown-number options in line with the stored flags.
     */
    public class ShowBlacklistListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            BmsUtils.scrollToView(getContext(), scrollView, spamCallView);
            pushLayoutPair(SpamCallFragment.this, blacklistLayout, menuLayout);
            blacklistLayout.setVisibility(View.VISIBLE);
            openTitleLabel.setText(getString(StringRes.blacklist));
            titleLabel.setText("");
            backButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);

            // Forcing both boxes on means saveBlacklistNumber starts from blockType 3 unless the
            // user clears one.
            blockCallCheckBox.setChecked(true);
            blockSmsCheckBox.setChecked(true);
            // Read before any checkbox changes. setChecked fires the option listeners, which
            // rewrite the stored flags, and the lines below then reapply this earlier value.
            int currentBlock = spamPrefs.getBlockFlags();

            // Any positive value counts as the unknown option being on. The call option is ticked
            // only above 4 (5, 6 or 7), and the message option whenever bit 2 is set; for example
            // 7 ticks both and 3 ticks only messages.
            if (currentBlock > 0) {
                blockUnknownCheckBox.setChecked(true);
                if (currentBlock > 4) {
                    blockCallOptionCheckBox.setChecked(true);
                } else {
                    blockCallOptionCheckBox.setChecked(false);
                }
                if ((currentBlock & 2) > 0) {
                    blockSmsOptionCheckBox.setChecked(true);
                } else {
                    blockSmsOptionCheckBox.setChecked(false);
                }
            } else {
                blockUnknownCheckBox.setChecked(false);
                // With the flags at 0 or below, both sub-options are disabled; their checked state
                // is left as it was.
                blockSmsOptionCheckBox.setEnabled(false);
                blockCallOptionCheckBox.setEnabled(false);
            }
        }
    }

    /**
     * Opens the contact picker in add mode 1. Its result returns to onActivityResult under request
     * code 1054, which puts the chosen numbers into the blacklist field.
     */
    public class BlacklistContactsListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, ContactsActivity.class);
            intent.putExtra("contacts_add", 1);
            startActivityForResult(intent, 1054);
        }
    }

    /**
     * Opens the call log and message picker with type_add 1. The result also comes back under 1054
     * and fills the blacklist field.
     */
    public class BlacklistCallLogListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, CallLogSmsActivity.class);
            intent.putExtra("type_add", 1);
            startActivityForResult(intent, 1054);
        }
    }

    /**
     * Same picker with type_add 2, again routed back under 1054 to the blacklist field.
     */
    public class BlacklistSmsListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, CallLogSmsActivity.class);
            intent.putExtra("type_add", 2);
            startActivityForResult(intent, 1054);
        }

    }

    /**
     * Opens the rule list with view_list_rule 1. onResume refreshes the blacklist count when this
     * fragment comes back.
     */
    public class ViewBlacklistListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, ListRuleSpamActivity.class);
            intent.putExtra("view_list_rule", 1);
            startActivity(intent);
        }
    }

    /**
     * Opens the contact picker in add mode 2 under request code 1055, so the result fills the
     * whitelist field. An exception while starting it is swallowed and the panel stays as it is.
     */
    public class WhitelistContactsListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {

            try {
                Intent intent = new Intent(context, ContactsActivity.class);
                intent.putExtra("contacts_add", 2);
                startActivityForResult(intent, 1055);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Call log picker with type_add 1 under 1055; a failure to start is swallowed.
     */
    public class WhitelistCallLogListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {

            try {
                Intent intent = new Intent(context, CallLogSmsActivity.class);
                intent.putExtra("type_add", 1);
                startActivityForResult(intent, 1055);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Picker with type_add 2 under 1055; a failure to start is swallowed.
     */
    public class WhitelistSmsListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {

            try {
                Intent intent = new Intent(context, CallLogSmsActivity.class);
                intent.putExtra("type_add", 2);
                startActivityForResult(intent, 1055);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Opens the rule list with view_list_rule 2. The whitelist count is refreshed in onResume on
     * return.
     */
    public class ViewWhitelistListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, ListRuleSpamActivity.class);
            intent.putExtra("view_list_rule", 2);
            startActivity(intent);
        }

    }

    /**
     * Wires the whole panel in one pass. It takes the shared preference objects, finds the host
     * activity's views by name, inflates the fragment layout, binds every control to its listener
     * and sets the counts on the three view buttons. Every listener reads fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // The host activity serves as the context for the database, provider, picker and backup
        // calls made later from listeners and threads.
        context = getActivity();
        appPrefs = AppPreferences.getInstance(context);
        spamPrefs = PreferenceStore.getInstance(context);
        /**
         * Get the scroll view and the spam call view of the host activity
         */
        int scrollViewID = getResources().getIdentifier("osv_activity_main_scroll",
                "id", getActivity().getPackageName());
        // These views belong to the host activity's layout, not to rootView, so they are found
        // through getActivity() by name resolved with getIdentifier.
        scrollView = (ObservableScrollView) getActivity().findViewById(scrollViewID);
        int spamCallViewID = getResources().getIdentifier("l_activity_main_spam_call",
                "id", getActivity().getPackageName());
        spamCallView = (View) getActivity().findViewById(spamCallViewID);

        // Runs before the layout is inflated and before any string below is read.
        BmsUtils.applyLanguageLocale(context);

        View rootView = inflater.inflate(ResourceIds2.fragment_spam_call,
                container, false);

        int openTitleLabelID = getResources().getIdentifier("tv_layout_spam_call_open_title",
                "id", getActivity().getPackageName());
        openTitleLabel = (TextView) getActivity().findViewById(openTitleLabelID);

        int titleLabelID = getResources().getIdentifier("tv_layout_spam_call_title",
                "id", getActivity().getPackageName());
        titleLabel = (TextView) getActivity().findViewById(titleLabelID);

        int openLayoutID = getResources().getIdentifier("rl_layout_spam_call_open",
                "id", getActivity().getPackageName());
        openLayout = (RelativeLayout) getActivity().findViewById(openLayoutID);

        int backButtonID = getResources().getIdentifier("ib_layout_spam_call_back",
                "id", getActivity().getPackageName());
        backButton = (ImageButton) getActivity().findViewById(backButtonID);
        // The back button belongs to the host activity; setting this listener replaces whatever
        // click listener it had.
        backButton.setOnClickListener(new BackToMenuListener());

        // Everything from here on is looked up in rootView, the layout this fragment inflates.
        menuLayout = (RelativeLayout) rootView
                .findViewById(IdRes.rl_fragment_spam_call_menu);

        RelativeLayout mainLayout = (RelativeLayout) rootView
                .findViewById(IdRes.rl_fragment_spam_call_main);
        blacklistLayout = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_black_list);
        whitelistLayout = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_white_list);
        LinearLayout blacklistButton = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_black_list_select);
        LinearLayout diaryButton = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_diary_select);
        LinearLayout whitelistButton = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_white_list_select);
        // Each menu entry opens its panel; the diary entry starts another activity instead.
        blacklistButton.setOnClickListener(new ShowBlacklistListener());

        whitelistButton.setOnClickListener(new ShowWhitelistListener());
        diaryButton.setOnClickListener(new SpamDiaryListener());

        blacklistPhoneEdit = (EditText) rootView
                .findViewById(IdRes.et_fragment_spam_call_add_phone_black_list);
        addBlacklistImage = (ImageView) rootView
                .findViewById(IdRes.iv_fragment_spam_call_add_phone_black_list);
        viewBlacklistButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_view_blacklist);
        blockSmsCheckBox = (CheckBox) rootView
                .findViewById(IdRes.cb_fragment_spam_call_blacklist_block_sms);
        blockCallCheckBox = (CheckBox) rootView
                .findViewById(IdRes.cb_fragment_spam_call_blacklist_block_call);

        blockUnknownCheckBox = (CheckBox) rootView
                .findViewById(IdRes.block_unknown_checkbox);
        blockSmsOptionCheckBox = (CheckBox) rootView
                .findViewById(IdRes.blocksms_blacklist_checkbox1);
        blockCallOptionCheckBox = (CheckBox) rootView
                .findViewById(IdRes.blockcall_blacklist_checkbox1);
        wapPushCheckBox = (CheckBox) rootView
                .findViewById(IdRes.block_wappush);
        // Stored state is applied before the change listener is attached further down, so this
        // does not trigger a write or a sync thread.
        wapPushCheckBox.setChecked(spamPrefs.isWapPushEnabled());
        notificationCheckBox = (CheckBox) rootView
                .findViewById(IdRes.cb_fragment_spam_call_show_blacklist_notification);
        notificationCheckBox.setChecked(spamPrefs.isBlacklistNotificationShown());
        addBlacklistContactsButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_add_blacklist_from_contacts);
        addBlacklistCallLogButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_add_blacklist_from_call_log);
        addBlacklistSmsButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_add_blacklist_from_sms);

        // The add image saves the typed number, just as Done on the keyboard does.
        addBlacklistImage.setOnClickListener(new AddBlacklistListener());

        addBlacklistContactsButton
                .setOnClickListener(new BlacklistContactsListener());

        addBlacklistCallLogButton
                .setOnClickListener(new BlacklistCallLogListener());

        addBlacklistSmsButton.setOnClickListener(new BlacklistSmsListener());

        viewBlacklistButton.setOnClickListener(new ViewBlacklistListener());

        // These three listeners react to one another: the unknown-number listener checks and
        // unchecks both options, which fires their listeners in turn.
        blockUnknownCheckBox.setOnCheckedChangeListener(new BlockUnknownListener());

        blockSmsOptionCheckBox
                .setOnCheckedChangeListener(new BlockSmsOptionListener());

        blockCallOptionCheckBox
                .setOnCheckedChangeListener(new BlockCallOptionListener());

        notificationCheckBox
                .setOnCheckedChangeListener(new NotificationToggleListener());
        wapPushCheckBox
                .setOnCheckedChangeListener(new WapPushToggleListener());

        // Done on the keyboard saves a non-empty field; the text watcher is given this fragment.
        blacklistPhoneEdit.setOnEditorActionListener(new BlacklistEditorListener());

        blacklistPhoneEdit.addTextChangedListener(new BlacklistTextWatcher(this));

        // Whitelist layout
        addWhitelistImage = (ImageView) rootView
                .findViewById(IdRes.iv_fragment_spam_call_add_phone_white_list);

        whitelistPhoneEdit = (EditText) rootView
                .findViewById(IdRes.et_fragment_spam_call_add_whitelist);
        // The whitelist contact, call log and message buttons are used only inside this method, so
        // they are locals rather than fields.
        viewWhitelistButton = (Button) rootView.findViewById(IdRes.view_whitelist_button);
        Button addWhitelistContactsButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_add_whitelist_from_contacts);
        Button addWhitelistCallLogButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_add_whitelist_from_call_log);
        Button addWhitelistSmsButton = (Button) rootView
                .findViewById(IdRes.b_fragment_spam_call_add_whitelist_from_sms);

        addWhitelistContactsButton
                .setOnClickListener(new WhitelistContactsListener());
        addWhitelistCallLogButton.setOnClickListener(new WhitelistCallLogListener());
        addWhitelistSmsButton.setOnClickListener(new WhitelistSmsListener());
        addWhitelistImage.setOnClickListener(new AddWhitelistListener());
        viewWhitelistButton.setOnClickListener(new ViewWhitelistListener());

        whitelistPhoneEdit.setOnEditorActionListener(new WhitelistEditorListener());

        whitelistPhoneEdit.addTextChangedListener(new WhitelistTextWatcher(this));

        int numBL;

        // The label gets the stored count in parentheses only when the count is positive. A count
        // of 4 gives "<label> (4)"; zero or below gives the bare label. onResume repeats this each
        // time the fragment resumes.
        if (spamPrefs.getBlacklistCount() > 0) {
            numBL = spamPrefs.getBlacklistCount();
            String text = getString(StringRes.view_blacklist) + " (" + numBL + ")";
            viewBlacklistButton.setText(text);
        } else {
            viewBlacklistButton.setText(getString(StringRes.view_blacklist));
        }
        // Same rule for the whitelist count; numBL is reused as a holder for each count in turn.
        if (spamPrefs.getWhitelistCount() > 0) {
            numBL = spamPrefs.getWhitelistCount();
            String text = getString(StringRes.view_whitelist) + " (" + numBL + ")";
            viewWhitelistButton.setText(text);
        } else {
            viewWhitelistButton.setText(getString(StringRes.view_whitelist));
        }

        /*
         * Time block layout
         */
        timeBlockLayout = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_time_block_layout);

        // Time-rule form controls. The two end-time buttons belong to the two day modes and are
        // enabled by the radio listeners.
        startTimeButton = (Button) rootView.findViewById(IdRes.change_start_op1_button);
        endTodayTimeButton = (Button) rootView.findViewById(IdRes.chanTrongNgay_But);
        endNextDayTimeButton = (Button) rootView.findViewById(IdRes.chanSangNgay_But);
        todayRadio = (RadioButton) rootView.findViewById(IdRes.chanTrongNgay);
        nextDayRadio = (RadioButton) rootView.findViewById(IdRes.chanSangNgay);

        day2CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t2_checkbox);
        day3CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t3_checkbox);
        day4CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t4_checkbox);
        day5CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t5_checkbox);
        day6CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t6_checkbox);
        day7CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t7_checkbox);
        day8CheckBox = (CheckBox) rootView.findViewById(IdRes.op1_t8_checkbox);

        viewTimeRuleButton = (Button) rootView
                .findViewById(IdRes.view_time_rule_button);

        timeRuleNameEdit = (EditText) rootView
                .findViewById(IdRes.block_timename_edit);

        timeBlockKnowCheckBox = (CheckBox) rootView
                .findViewById(IdRes.check_box_time_block_know);

        nameLabel = (TextView) rootView.findViewById(IdRes.nameruletextview);
        day2Label = (TextView) rootView.findViewById(IdRes.op1_t2_textview);
        day3Label = (TextView) rootView.findViewById(IdRes.op1_t3_textview);
        day4Label = (TextView) rootView.findViewById(IdRes.op1_t4_textview);
        day5Label = (TextView) rootView.findViewById(IdRes.op1_t5_textview);
        day6Label = (TextView) rootView.findViewById(IdRes.op1_t6_textview);
        day7Label = (TextView) rootView.findViewById(IdRes.op1_t7_textview);
        day8Label = (TextView) rootView.findViewById(IdRes.op1_t8_textview);

        startTimeLabel = (TextView) rootView.findViewById(IdRes.starttimetextview);
        endTimeLabel = (TextView) rootView.findViewById(IdRes.endtimetextview);
        addTimeRuleButton = (Button) rootView.findViewById(IdRes.add_time_rule_button);

        // The radios and labels get their text from string resources here rather than from the
        // layout.
        todayRadio.setText(getString(StringRes.block_today));
        nextDayRadio.setText(getString(StringRes.block_next_day));

        nameLabel.setText(getString(StringRes.name));
        day2Label.setText(getString(StringRes.th2));
        day3Label.setText(getString(StringRes.th3));
        day4Label.setText(getString(StringRes.th4));
        day5Label.setText(getString(StringRes.th5));
        day6Label.setText(getString(StringRes.th6));
        day7Label.setText(getString(StringRes.th7));
        day8Label.setText(getString(StringRes.th8));
        startTimeLabel.setText(getString(StringRes.start_time));
        endTimeLabel.setText(getString(StringRes.end_time));
        addTimeRuleButton.setText(getString(StringRes.addrule));

        LinearLayout timeBlockSelectLayout = (LinearLayout) rootView
                .findViewById(IdRes.ll_fragment_spam_call_private_select);
        // The private-mode entry opens the time-rule panel, and its listener resets the whole form
        // each time.
        timeBlockSelectLayout.setOnClickListener(new ShowPrivateModeListener());

        startTimeButton.setOnClickListener(new StartTimeListener());

        endTodayTimeButton.setOnClickListener(new TodayEndTimeListener());

        // Each radio's listener unchecks the other one, which fires that radio's listener and
        // disables its end-time button.
        todayRadio.setOnCheckedChangeListener(new TodayRadioListener());

        nextDayRadio.setOnCheckedChangeListener(new NextDayRadioListener());

        endNextDayTimeButton.setOnClickListener(new NextDayEndTimeListener());

        timeBlockKnowCheckBox
                .setOnCheckedChangeListener(new TimeBlockToggleListener());

        addTimeRuleButton.setOnClickListener(new AddTimeRuleListener());

        viewTimeRuleButton.setOnClickListener(new OpenTimeRulesListener());

        // The day boxes are wired only here. Their listeners are static classes that write the
        // shared BmsUtils.pendingA, not a field of this fragment.
        day2CheckBox.setOnCheckedChangeListener(new Day2ToggleListener());

        day3CheckBox.setOnCheckedChangeListener(new Day3ToggleListener());
        day4CheckBox.setOnCheckedChangeListener(new Day4ToggleListener());
        day5CheckBox.setOnCheckedChangeListener(new Day5ToggleListener());
        day6CheckBox.setOnCheckedChangeListener(new Day6ToggleListener());
        day7CheckBox.setOnCheckedChangeListener(new Day7ToggleListener());

        day8CheckBox.setOnCheckedChangeListener(new Day8ToggleListener());

        // The time-rule button shows the rule count under the same rule as the two list buttons.
        if (spamPrefs.getRuleCount() > 0) {
            String text = getString(StringRes.viewrule) + " (" + spamPrefs.getRuleCount() + ")";
            viewTimeRuleButton.setText(text);
        } else {
            viewTimeRuleButton.setText(getString(StringRes.viewrule));
        }

        return rootView;
    }

    /**
     * Mode 3 makes the picker write the chosen time into BmsUtils.pendingB and onto the start
     * button.
     */
    public class StartTimeListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            timePickerMode = 3;
            showTimePickerDialog(3);
        }
    }

    /**
     * Mode 4 writes the chosen time into BmsUtils.pendingC and onto the same-day end button.
     */
    public class TodayEndTimeListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            timePickerMode = 4;
            showTimePickerDialog(4);
        }
    }

    /**
     * Sets bit 0x40 when checked. When unchecked, the mask 0x3F keeps only the six lower bits; for
     * example 0x45 becomes 0x05.
     */
    public static class Day8ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x40;
            } else {
                BmsUtils.pendingA &= 0x3F;
            }
        }
    }

    /**
     * Bit 0x20. The clearing mask 0x5F is 0x7F without that bit, so 0x25 becomes 0x05.
     */
    public static class Day7ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x20;
            } else {
                BmsUtils.pendingA &= 0x5F;
            }
        }
    }

    /**
     * Bit 0x10. The clearing mask 0x6F is 0x7F without it, so 0x13 becomes 0x03.
     */
    public static class Day6ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x10;
            } else {
                BmsUtils.pendingA &= 0x6F;
            }
        }
    }

    /**
     * Bit 0x08. The clearing mask 0x77 is 0x7F without it, so 0x0C becomes 0x04.
     */
    public static class Day5ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x08;
            } else {
                BmsUtils.pendingA &= 0x77;
            }

        }
    }

    /**
     * Bit 0x04. The clearing mask 0x7B is 0x7F without it, so 0x05 becomes 0x01.
     */
    public static class Day4ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x04;
            } else {
                BmsUtils.pendingA &= 0x7B;
            }
        }
    }

    /**
     * Bit 0x02. The clearing mask 0x7D is 0x7F without it, so 0x03 becomes 0x01.
     */
    public static class Day3ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x02;
            } else {
                BmsUtils.pendingA &= 0x7D;
            }
        }
    }

    /**
     * Bit 0x01, the lowest day bit. The clearing mask 0x7E is 0x7F without it, so 0x03 becomes
     * 0x02.
     */
    public static class Day2ToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked) {
                BmsUtils.pendingA |= 0x01;
            } else {
                BmsUtils.pendingA &= 0x7E;
            }
        }
    }

    /**
     * Stores the inverse of the box state under timeblukc, both in the preference store and
     * through insertSharedPrefs.
     */
    public class TimeBlockToggleListener implements
            CompoundButton.OnCheckedChangeListener
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            ContentValues values = new ContentValues();
            if (isChecked) {
                spamPrefs.putInt("timeblukc", 0);
                values.put("timeblukc", 0);
            } else {
                spamPrefs.putInt("timeblukc", 1);
                values.put("timeblukc", 1);
            }
            BmsUtils.insertSharedPrefs(getContext(), values);
        }

    }

    /**
     * Checking this radio unchecks the next-day radio. That fires NextDayRadioListener with false,
     * which disables the next-day end button; this listener then sets mode 1.
     */
    public class TodayRadioListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked) {
                endTodayTimeButton.setEnabled(true);
                nextDayRadio.setChecked(false);

                blockDayMode = 1;
            } else {
                endTodayTimeButton.setEnabled(false);
            }
        }
    }

    /**
     * Mirror of TodayRadioListener: it enables the next-day end button, unchecks the same-day
     * radio (whose listener disables its end button) and sets mode 2.
     */
    public class NextDayRadioListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked) {
                endNextDayTimeButton.setEnabled(true);
                todayRadio.setChecked(false);

                blockDayMode = 2;
            } else {
                endNextDayTimeButton.setEnabled(false);
            }
        }
    }

    /**
     * Mode 5 writes the chosen time into BmsUtils.pendingC and onto the next-day end button.
     */
    public class NextDayEndTimeListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            timePickerMode = 5;
            showTimePickerDialog(5);
        }
    }

    /**
     * Validates and stores the rule assembled in pendingA, pendingB and pendingC. Checks run in
     * order: time order for the day mode, then the name, then the three-rule cap, then at least
     * one day. The first failure shows a dialog and stores nothing.
     */
    public class AddTimeRuleListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            // Times are minutes of the day. Mode 2 needs the start at or after the end, so 22:00
            // (1320) to 06:00 (360) passes. Mode 1 needs the start strictly before the end, so
            // 09:00 to 09:00 (540 and 540) is rejected. Any other mode skips this check.
            switch (blockDayMode) {
                case 2:
                    if (BmsUtils.pendingB < BmsUtils.pendingC) {
                        BmsUtils.showCustomDialog(getActivity(),
                                getString(StringRes.block_next_day_old_rule_wrong));
                        return;
                    }
                    break;
                case 1:
                    if (BmsUtils.pendingB >= BmsUtils.pendingC) {
                        BmsUtils.showCustomDialog(getActivity(),
                                getString(StringRes.block_in_day_wrong));
                        return;
                    }
                    break;
            }
            /**
             * Get rule count
             */
            String checkName = timeRuleNameEdit.getText().toString();
            // A negative stored count is treated as 0, so the cap check and the increment below
            // start from zero.
            int crule = spamPrefs.getRuleCount();
            if (crule < 0) {
                crule = 0;
            }
            if (checkName.length() == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(StringRes.mustenternamerule));
            } else if (crule >= 3) {
                BmsUtils.showCustomDialog(getActivity(), getString(StringRes.onlyuse3rule));
            } else if (BmsUtils.pendingA == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(StringRes.mustselectdayblock));
            } else {
                DatabaseAdapter db = new DatabaseAdapter(context);
                db.openDatabase();
                // Combines the day mode with the time-block flag. It stays 1 or 2 when the flag is
                // 0 and becomes 3 or 4 otherwise; for example next-day with the flag set gives 4.
                int modeRule = blockDayMode;
                if (spamPrefs.getTimeBlockFlag() != 0) {
                    modeRule += 2;
                }
                String name = timeRuleNameEdit.getText().toString();
                // A result of -1 from addTimesBlock is reported as an existing rule, and the count
                // is left unchanged.
                if (db.addTimesBlock(name, BmsUtils.pendingA,
                        BmsUtils.pendingB, BmsUtils.pendingC, modeRule) == -1L) {
                    BmsUtils.showCustomDialog(getActivity(),
                            getString(StringRes.exist_rule));
                } else {
                    // The count is raised and stored only after the database insert succeeds, so
                    // the three-rule cap counts stored rules.
                    crule++;
                    spamPrefs.putInt("numberrule", crule);
                    // The provider copy is best effort. A failure is printed, while the database
                    // row and the raised count remain.
                    try {
                        android.content.ContentResolver contentResolver = getContext()
                                .getContentResolver();
                        Uri u = Uri
                                .parse("content://com.braverex.antispam.provider/time_block");
                        ContentValues values = new ContentValues();
                        values.put("name_rule",
                                timeRuleNameEdit.getText().toString());
                        values.put("day_block", BmsUtils.pendingA);
                        values.put("time_start", BmsUtils.pendingB);
                        values.put("time_end", BmsUtils.pendingC);
                        values.put("type_block", modeRule);
                        contentResolver.insert(u, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /**
                     * Reload, sync and back up the time block list
                     */
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Runs on a new thread, so the confirmation dialog below can appear
                            // before it finishes. backupManager is created on the first
                            // vendor-build backup and reused afterwards.
                            new ContactFilter().loadTimeRules(context);
                            BlockListSync.syncTimeRules(context);
                            ConfigFileManager.collectConfigFiles(context);
                            if (appPrefs.isVendorPhoneBuild(false)) {
                                BackupFiles.backupTrafficList(context);
                                if (backupManager == null) {
                                    backupManager = new BackupManager(context);
                                }
                                backupManager.dataChanged();
                            }
                        }
                    }).start();
                    BmsUtils.showCustomDialog(getActivity(),
                            getString(StringRes.addedtime));
                }
                // Reached after both a successful add and an existing-rule result, so the form is
                // reset in either case.
                db.close();
                timeRuleNameEdit.setText("");
                // Unchecking fires each day listener, which clears that day's bit in pendingA;
                // boxes that were already unchecked fire nothing.
                day2CheckBox.setChecked(false);
                day3CheckBox.setChecked(false);
                day4CheckBox.setChecked(false);
                day5CheckBox.setChecked(false);
                day6CheckBox.setChecked(false);
                day7CheckBox.setChecked(false);
                day8CheckBox.setChecked(false);
                startTimeButton.setText("00:00");
                endTodayTimeButton.setText("00:00");
                endNextDayTimeButton.setText("00:00");
                // The count is read back from the store, so it shows the incremented value after a
                // success and the old one after a duplicate.
                viewTimeRuleButton.setText(getString(StringRes.viewrule) + " ("
                        + Integer.toString(spamPrefs.getRuleCount()) + ")");
                // Hides the keyboard that may still be open from typing the rule name.
                InputMethodManager mgr = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(timeRuleNameEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Opens the time-rule list. FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    public class OpenTimeRulesListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, TimeBlockRules.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Saves only on the Done action with non-empty text. Returning false leaves the action
     * unconsumed, so the editor's own Done handling still runs.
     */
    public class BlacklistEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (blacklistPhoneEdit.getText().toString().length() > 0) {
                    saveBlacklistNumber();
                }
            }
            return false;
        }
    }

    public class AddBlacklistListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {

            addBlacklistNumber(SpamCallFragment.this);
        }

    }

    /**
     * Turning the option on stores 1, then shows, checks and enables both sub-options. Each
     * setChecked that changes a box fires its listener, which ORs its bit into the stored flags,
     * so from 1 the store ends at 3 and then 7. Turning it off first disables and unchecks the
     * sub-options, whose listeners clear bits 2 and 4, then stores 0.
     */
    public class BlockUnknownListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {

            int value;
            if (isChecked) {
                spamPrefs.putInt("blukc", 1);
                value = 1;
                blockSmsOptionCheckBox.setVisibility(View.VISIBLE);
                blockCallOptionCheckBox.setVisibility(View.VISIBLE);

                blockSmsOptionCheckBox.setChecked(true);
                blockCallOptionCheckBox.setChecked(true);
                blockSmsOptionCheckBox.setEnabled(true);
                blockCallOptionCheckBox.setEnabled(true);
            } else {
                blockSmsOptionCheckBox.setEnabled(false);
                blockCallOptionCheckBox.setEnabled(false);
                blockSmsOptionCheckBox.setChecked(false);
                blockCallOptionCheckBox.setChecked(false);
                blockSmsOptionCheckBox.setVisibility(View.GONE);
                blockCallOptionCheckBox.setVisibility(View.GONE);
                spamPrefs.putInt("blukc", 0);
                value = 0;
            }
            ContentValues values = new ContentValues();
            values.put("blukc", value);
            BmsUtils.insertSharedPrefs(getContext(), values);
        }

    }

    /**
     * Sets or clears bit 2 of the current flags and keeps the other bits. From 7, unchecking gives
     * 7 & 5 = 5; from 1, checking gives 1 | 2 = 3.
     */
    public class BlockSmsOptionListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {

            int currentBlukc = spamPrefs.getBlockFlags();

            int value;
            if (isChecked) {
                value = currentBlukc | 2;
            } else {
                value = currentBlukc & 5;
            }

            spamPrefs.putInt("blukc", value);
            ContentValues values = new ContentValues();
            values.put("blukc", value);
            BmsUtils.insertSharedPrefs(getContext(), values);
        }

    }

    /**
     * Sets or clears bit 4 and keeps bits 1 and 2. From 7, unchecking gives 7 & 3 = 3; from 3,
     * checking gives 3 | 4 = 7.
     */
    public class BlockCallOptionListener implements
            CompoundButton.OnCheckedChangeListener
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {

            int currentBlukc = spamPrefs.getBlockFlags();
            int value;
            if (isChecked) {
                value = currentBlukc | 4;
            } else {
                value = currentBlukc & 3;
            }

            spamPrefs.putInt("blukc", value);
            ContentValues values = new ContentValues();
            values.put("blukc", value);
            BmsUtils.insertSharedPrefs(getContext(), values);
        }

    }

    /**
     * Stores the box state as a boolean in both the preference store and the mirrored copy.
     */
    public class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            spamPrefs.putBoolean("black_list_show_notification", isChecked);
            ContentValues values = new ContentValues();
            values.put("black_list_show_notification", isChecked);
            BmsUtils.insertSharedPrefs(getContext(), values);
        }
    }

    /**
     * After storing and mirroring the value, it starts a thread that syncs the blacklist, collects
     * config files and, on vendor builds, backs up the block list. It does not reload the list the
     * way a blacklist add does.
     */
    public class WapPushToggleListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            ContentValues values = new ContentValues();
            if (isChecked == true) {
                spamPrefs.putBoolean("wap_push", true);
                values.put("wap_push", true);
            } else {
                spamPrefs.putBoolean("wap_push", false);
                values.put("wap_push", false);
            }
            BmsUtils.insertSharedPrefs(getContext(), values);
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    BlockListSync.syncBlackList(context);
                    ConfigFileManager.collectConfigFiles(context);
                    if (appPrefs.isVendorPhoneBuild(false)) {
                        BackupFiles.backupBlockList(context);
                        if (backupManager == null) {
                            backupManager = new BackupManager(context);
                        }
                        backupManager.dataChanged();
                    }
                }
            }).start();

        }
    }

    /**
     * Recomputes the three count labels from the store each time the fragment resumes, for example
     * after returning from a list screen. It then rebuilds the titles from whichever panel is
     * visible.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int numBL;

        // The assignment inside the condition reuses numBL for each count in turn; the label rule
        // is the same as in onCreateView.
        if ((numBL = spamPrefs.getBlacklistCount()) > 0) {
            String text = getString(StringRes.view_blacklist) + " (" + numBL + ")";
            viewBlacklistButton.setText(text);
        } else {
            viewBlacklistButton.setText(getString(StringRes.view_blacklist));
        }
        if ((numBL = spamPrefs.getWhitelistCount()) > 0) {
            String text = getString(StringRes.view_whitelist) + " (" + numBL + ")";
            viewWhitelistButton.setText(text);
        } else {
            viewWhitelistButton.setText(getString(StringRes.view_whitelist));
        }

        if ((numBL = spamPrefs.getRuleCount()) > 0) {
            String text = getString(StringRes.viewrule) + " (" + numBL + ")";
            viewTimeRuleButton.setText(text);
        } else {
            viewTimeRuleButton.setText(getString(StringRes.viewrule));
        }

        /**
         * setting title
         */

        if (openLayout.getVisibility() == View.VISIBLE) {
            titleLabel.setText("");
        } else {
            openTitleLabel.setText(Html
                    .fromHtml(getString(StringRes.spam_call_title)));
            titleLabel.setText(Html.fromHtml(getString(StringRes.spam_call_title)));
        }

        // The visible panel decides the open title, checked in order: blacklist, whitelist, time
        // block. When none is visible, the menu title is used.
        if (blacklistLayout.getVisibility() == View.VISIBLE) {
            openTitleLabel.setText(getString(StringRes.blacklist));
        } else if (whitelistLayout.getVisibility() == View.VISIBLE) {
            openTitleLabel.setText(getString(StringRes.whitelist));
        } else if (timeBlockLayout.getVisibility() == View.VISIBLE) {
            openTitleLabel.setText(getString(StringRes.privatemode_tit));
        } else {
            openTitleLabel.setText(Html
                    .fromHtml(getString(StringRes.spam_call_title)));
        }
    }

    /**
     * Unlike the blacklist editor, this also stores the typed text under selected_number before
     * saving.
     */
    public class WhitelistEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (whitelistPhoneEdit.getText().toString().length() > 0) {
                    spamPrefs.putString("selected_number",
                            whitelistPhoneEdit.getText().toString());
                    addWhitelistNumber(SpamCallFragment.this);
                }
            }
            return false;
        }
    }

    /**
     * Saves the whitelist field through the static helper, with the same confirmation flow as
     * Done.
     */
    public class AddWhitelistListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            addWhitelistNumber(SpamCallFragment.this);
        }

    }

    /**
     * The request code chooses the target: 1054 fills the blacklist field and 1055 the whitelist
     * field. Only RESULT_OK with a non-empty number list is used, and the numbers are only placed
     * in the field for the user to confirm; nothing is saved here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1054) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> phoneNumbers = data
                        .getStringArrayListExtra("contact_add_phone_number");
                ArrayList<String> phoneNames = data
                        .getStringArrayListExtra("contact_add_phone_name");

                // The name list may still be null here; fillPhoneNumbers then leaves the field
                // unchanged.
                if (phoneNumbers != null && phoneNumbers.size() > 0) {
                    fillPhoneNumbers(phoneNumbers, phoneNames, 1054);
                }
            }
        } else if (requestCode == 1055) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> phoneNumbers = data
                        .getStringArrayListExtra("contact_add_phone_number");
                ArrayList<String> phoneNames = data
                        .getStringArrayListExtra("contact_add_phone_name");
                if (phoneNumbers != null && phoneNumbers.size() > 0) {
                    fillPhoneNumbers(phoneNumbers, phoneNames, 1055);
                }
            }
        }
    }

    /**
     * Opens the time-rule panel and resets the form. Both time buttons show midnight, the same-day
     * mode is selected and the day boxes are cleared, which clears their bits in pendingA through
     * the day listeners.
     */
    public class ShowPrivateModeListener implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            pushLayoutPair(SpamCallFragment.this, timeBlockLayout, menuLayout);
            timeBlockLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            openTitleLabel.setText(getString(StringRes.privatemode_tit));
            titleLabel.setText("");

            startTimeButton.setText("00:00 " + getString(StringRes.AM));
            endTodayTimeButton.setText("00:00 " + getString(StringRes.AM));

            // Checking the same-day radio fires its listener, which also sets mode 1 and unchecks
            // next-day; the explicit assignments below repeat that state.
            todayRadio.setChecked(true);
            nextDayRadio.setChecked(false);

            endNextDayTimeButton.setEnabled(false);

            blockDayMode = 1;

            day2CheckBox.setChecked(false);
            day3CheckBox.setChecked(false);
            day4CheckBox.setChecked(false);
            day5CheckBox.setChecked(false);
            day6CheckBox.setChecked(false);
            day7CheckBox.setChecked(false);
            day8CheckBox.setChecked(false);

            // The box shows the inverse of the time-block flag. When its state changes,
            // TimeBlockToggleListener stores 0 or 1 under timeblukc again.
            if (spamPrefs.getTimeBlockFlag() == 0) {
                timeBlockKnowCheckBox.setChecked(true);
            } else {
                timeBlockKnowCheckBox.setChecked(false);
            }
            BmsUtils.scrollToView(getContext(), scrollView, spamCallView);
        }
    }

    /**
     * Inserts at the front of both lists, so they stay the same length and index 0 is always the
     * latest pair.
     */
    public static void pushLayoutPair(
            SpamCallFragment scf, ViewGroup layout, ViewGroup menuLayout)
    {
        scf.viewStack.add(0, layout);
        scf.layoutStack.add(0, menuLayout);
    }

    /**
     * Builds a dialog that cannot be cancelled, with a 24-hour picker preset to the current time,
     * so only its own buttons close it. OK formats the time as 12-hour text for the button that
     * matches the mode and stores minutes since midnight in pendingB (mode 3) or pendingC (modes 4
     * and 5). Cancel changes nothing.
     */
    public final void showTimePickerDialog(int mode)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int dailyAlarmDialogID = ResourceIds2.daily_alarm_dialog;
        int rootDailyAlarmDialogID = IdRes.root_daily_alarm_dialog;
        View alarmDialogView = getActivity().getLayoutInflater()
                .inflate(dailyAlarmDialogID,
                (ViewGroup) getActivity().findViewById(rootDailyAlarmDialogID));
        builder.setTitle(getString(StringRes.set_time));

        builder.setView(alarmDialogView);

        final AlertDialog dialog = builder.create();

        final TimePicker picker = (TimePicker) alarmDialogView
                .findViewById(IdRes.choose_time_daily);
        picker.setIs24HourView(true);
        picker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));

        final Button ok = (Button) alarmDialogView.findViewById(IdRes.set_time_daily);

        final Button cancel = (Button) alarmDialogView
                .findViewById(IdRes.daily_cancel);

        // Copied into a final local so the OK handler uses the mode of this call, whatever
        // timePickerMode holds later.
        final int pickerMode = mode;

        ok.setText(getString(StringRes.ok));
        cancel.setText(getString(StringRes.box_cancel));

        // With cancel disabled, the back key or a touch outside does not dismiss the dialog.
        dialog.setCancelable(false);

        dialog.show();

        // The listeners are attached after show(); the buttons belong to the inflated view, so
        // this still works.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String startTime;

                int minute = picker.getCurrentMinute();

                int hour = picker.getCurrentHour();
                StringBuilder builder;
                // Minutes are padded to two digits: 5 gives ":05" and 42 gives ":42".
                if (minute < 10) {
                    builder = new StringBuilder(":");
                    startTime = builder.append("0")
                            .append(Integer.toString(minute)).toString();
                } else {
                    builder = new StringBuilder(":");
                    startTime = builder.append(Integer.toString(minute)).toString();
                }
                // Hours below 10 get a leading space and the AM string, and 10 and 11 get the AM
                // string without a space. From 12 to 21, 12 is subtracted and a leading space and
                // " PM" are added; 22 and 23 subtract 12 with no space. For example 13:05 gives "
                // 1:05 PM" and 23:40 gives "11:40 PM".
                if (hour < 10) {
                    builder = new StringBuilder(" ");
                    startTime = builder.append(Integer.toString(hour)).append(startTime)
                            .append(" ").append(getString(StringRes.AM))
                            .toString();
                } else if (hour < 12) {
                    startTime = Integer.toString(hour) + startTime + " "
                            + getString(StringRes.AM);
                } else if (hour < 22) {
                    builder = new StringBuilder(" ");
                    startTime = builder.append(Integer.toString(hour - 12))
                            .append(startTime).append(" PM").toString();
                } else {
                    startTime = Integer.toString(hour - 12) + startTime + " PM";
                }

                switch (pickerMode) {

                    case 3:
                        startTimeButton.setText(startTime);
                        // Minutes since midnight, for example 13:05 gives 13 * 60 + 5 = 785;
                        // AddTimeRuleListener compares these values.
                        BmsUtils.pendingB = hour * 60 + minute;
                        break;
                    case 4:
                        endTodayTimeButton.setText(startTime);
                        // Both end pickers write pendingC, so whichever end time was set last is
                        // the one compared and stored.
                        BmsUtils.pendingC = hour * 60 + minute;
                        break;
                    case 5:
                        endNextDayTimeButton.setText(startTime);
                        BmsUtils.pendingC = hour * 60 + minute;
                        break;
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Works in two stages. It first computes blockType from the two checkboxes and checks the
     * field, then shows a multi-choice dialog; the database work runs only in the dialog's confirm
     * callback. An exception in the first stage is caught and logged only when build logging is
     * on.
     */
    public final void saveBlacklistNumber()
    {

        try {
            // The message box gives bit 1 and the call box gives bit 2, so both checked gives 3.
            // The else branch keeps only bit 1.
            int blockf = 0;
            if (blockSmsCheckBox.isChecked() == true) {
                blockf |= 1;
            }
            if (blockCallCheckBox.isChecked() == true) {
                blockf |= 2;
            } else {
                blockf &= 1;
            }

            blockType = blockf;

            // With neither box checked, nothing is asked or stored.
            if (blockType == 0) {
                BmsUtils.showCustomDialog(getActivity(),
                        getString(StringRes.select_atleast_block));
            } else {

                final String phone = blacklistPhoneEdit.getText()
                        .toString();
                if (phone.length() == 0) {
                    BmsUtils.showCustomDialog(getActivity(),
                            getString(StringRes.enter_phone_number));

                } else {
                    // The number is wrapped in bold tags for the dialog text.
                    String message = getString(StringRes.add) + " <b>" + phone
                            + "</b> " + getString(StringRes.to_blacklist);

                    ArrayList<String> listItems = new ArrayList<String>();
                    listItems.add(getString(StringRes.sms_block_));
                    listItems.add(getString(StringRes.call_block_));
                    // The dialog items start ticked from blockType: item 0 is messages (bit 1) and
                    // item 1 is calls (bit 2).
                    boolean[] checkedItems = new boolean[] {
                            false, false
                    };
                    if ((blockType & 1) > 0) {
                        checkedItems[0] = true;
                    }
                    if ((blockType & 2) > 0) {
                        checkedItems[1] = true;
                    }
                    BmsUtils.showMultiChoiceDialog(getActivity(), message, listItems, checkedItems,
                            new MultiChoiceDialog.MultiChoiceCallback() {
                                @Override
                                public void onConfirm(boolean[] checkItems)
                                {
                                    // The dialog choices replace the checkbox bits. Each unticked
                                    // item clears its bit and keeps the other; from 3, unticking
                                    // messages gives 3 & 2 = 2, and unticking calls as well gives
                                    // 2 & 1 = 0.
                                    if (checkItems[0]) {
                                        blockType = blockType | 1;
                                    } else {
                                        blockType = blockType & 2;
                                    }
                                    if (checkItems[1]) {
                                        blockType = blockType | 2;
                                    } else {
                                        blockType = blockType & 1;
                                    }
                                    // A single adapter serves the whole loop and is closed after
                                    // it.
                                    DatabaseAdapter databaseAdapter = new DatabaseAdapter(
                                            context);
                                    databaseAdapter.openDatabase();

                                    // Each item is "number" or "number(name)", separated by commas
                                    StringTokenizer st = new StringTokenizer(
                                            phone, ",");
                                    boolean hasAdded = false;
                                    while (st.hasMoreElements()) {
                                        String name = "";
                                        try {
                                            // Everything before "(" is the number, and the next
                                            // piece with ")" removed is the name. For example
                                            // "0123(Home), 0456" gives 0123 with Home, then "
                                            // 0456" with an empty name, keeping its space because
                                            // only commas split items.
                                            StringTokenizer getPhone = new StringTokenizer(
                                                    st.nextToken(), "(");

                                            if (getPhone.hasMoreTokens()) {
                                                String phoneNum = getPhone.nextToken();
                                                if (getPhone.hasMoreTokens()) {
                                                    name = getPhone.nextToken();
                                                    name = name.replace(")", "");
                                                }
                                                if (phoneNum != null
                                                        && phoneNum.length() > 0) {

                                                    // A number already in the whitelist is not added. It
                                                    // falls through to a conflict dialog that names it,
                                                    // one dialog per conflicting item.
                                                    if (!databaseAdapter
                                                            .checkInWhitelist(phoneNum)) {

                                                        // Only a return of 99 counts as added. Then the
                                                        // stored count goes up by one and the entry is also
                                                        // inserted into the provider's black_list path; any
                                                        // other return adds nothing and shows no dialog.
                                                        if (databaseAdapter
                                                                .addNHCBlacklist(
                                                                        phoneNum,
                                                                        name,
                                                                        blockType) == 99L) {
                                                            hasAdded = true;
                                                            int blackListCount = spamPrefs
                                                                    .getBlacklistCount();
                                                            blackListCount++;
                                                            spamPrefs
                                                                    .putInt(
                                                                            "number_blacklist",
                                                                            blackListCount);
                                                            try {
                                                                android.content.ContentResolver contentResolver = getContext()
                                                                        .getContentResolver();
                                                                Uri u = Uri
                                                                        .parse("content://com.braverex.antispam.provider/black_list");
                                                                ContentValues values = new ContentValues();
                                                                values.put(
                                                                        "name",
                                                                        name);
                                                                values.put(
                                                                        "phone",
                                                                        phoneNum);
                                                                values
                                                                        .put(
                                                                                "type_block",
                                                                                blockType);
                                                                contentResolver
                                                                        .insert(
                                                                                u,
                                                                                values);
                                                            } catch (Exception e) {
                                                                e
                                                                        .printStackTrace();
                                                            }
                                                        }
                                                        // continue skips the conflict dialog below, which is
                                                        // reached only for whitelisted numbers.
                                                        continue;

                                                    }
                                                    BmsUtils
                                                            .showCustomDialog(
                                                                    getActivity(),
                                                                    "<b>"
                                                                            + phoneNum
                                                                            + "</b> - "
                                                                            + getString(StringRes.conflictWhiteList));
                                                }
                                            }
                                        } catch (Exception e) {
                                            // An error on one item is printed and the loop goes on
                                            // with the next item.
                                            e.printStackTrace();
                                        }
                                    }
                                    // Follow-up work happens once per confirm, not once per item.
                                    // A thread reloads, syncs and, on vendor builds, backs up the
                                    // blacklist, while the UI shows the new count and clears the
                                    // field. If nothing was added, the field keeps its text.
                                    if (hasAdded == true) {
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run()
                                            {
                                                new ContactFilter()
                                                        .loadBlackList2(context);
                                                BlockListSync
                                                        .syncBlackList(context);
                                                ConfigFileManager
                                                        .collectConfigFiles(context);
                                                if (appPrefs
                                                        .isVendorPhoneBuild(false)) {
                                                    BackupFiles
                                                            .backupBlockList(context);
                                                    if (backupManager == null) {
                                                        backupManager = new BackupManager(
                                                                context);
                                                    }
                                                    backupManager.dataChanged();
                                                }
                                            }
                                        }).start();
                                        viewBlacklistButton
                                                .setText(getString(StringRes.view_blacklist)
                                                        + " ("
                                                        + spamPrefs
                                                                .getBlacklistCount()
                                                        + ")");
                                        BmsUtils
                                                .showCustomDialog(
                                                        getActivity(),
                                                        getString(StringRes.addedblacklist));
                                        blacklistPhoneEdit.setText("");
                                    }
                                    // Reached whether or not anything was added, so the adapter
                                    // opened for the loop is released.
                                    databaseAdapter.close();
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            });
                }
            }
        } catch (Exception e) {

            // Exceptions from the first stage are logged only when appPrefs reports build logging;
            // otherwise they are dropped silently.
            if (appPrefs.isBuildLog(false)) {
                StringUtils.logException(e,
                        new StringBuilder("LOG::BMSActivity::addPhoneBlack()::Exception = "));
            }

        }
    }

    /**
     * Follows the same two-stage flow as the blacklist save: check the field, ask for
     * confirmation, then add each item in the confirm callback. There is no type choice; every
     * entry is stored with type 0. The text is first compared with a few fixed codes, and every
     * path then continues into the normal add below.
     */
    public final void saveWhitelistNumber()
    {

        try {

            final String phone = whitelistPhoneEdit.getText().toString();
            // Special codes typed into the whitelist field
            if (phone.equals("*#*#*#")) {
                // Stores 0 under this key in the app preferences at once, before any confirmation.
                appPrefs.putInt("Account's Location", 0);

            } else if (phone.equals("***###")) {

            } else if (phone.equals("******")) {
                // Deletes every row of nhcNewNumbers directly through the adapter's database. A
                // delete error is ignored and the adapter is closed afterwards.
                DatabaseAdapter dba = new DatabaseAdapter(context);
                dba.openDatabase();
                try {
                    dba.database.delete("nhcNewNumbers", null, null);
                } catch (Exception e) {

                }
                dba.close();

            } else if (phone.equals("######")) {

            } else if (phone.equals("#####*")) {

            }
            // An empty field shows a prompt and nothing else.
            if (phone.length() == 0) {
                BmsUtils.showCustomDialog(this.getActivity(),
                        getString(StringRes.enter_phone_number));

            } else {

                String message = getString(StringRes.add) + " <b>" + phone
                        + "</b> " + getString(StringRes.to_whitelist);

                // The confirm dialog has no choices; the callback below does all the database and
                // provider work.
                BmsUtils.showDialogWithButtons(getActivity(), message,
                        new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm()
                            {
                                DatabaseAdapter databaseAdapter = new DatabaseAdapter(
                                        context);
                                databaseAdapter.openDatabase();

                                // Each item is "number" or "number(name)", separated by commas
                                StringTokenizer st = new StringTokenizer(phone,
                                        ",");
                                boolean hasAdded = false;
                                while (st.hasMoreElements()) {
                                    String name = "";
                                    try {
                                        StringTokenizer getPhone = new StringTokenizer(
                                                st.nextToken(), "(");

                                        if (getPhone.hasMoreTokens()) {
                                            String phoneNum = getPhone.nextToken();
                                            if (getPhone.hasMoreTokens()) {
                                                name = getPhone.nextToken();
                                                name = name.replace(")", "");
                                            }
                                            if (phoneNum != null
                                                    && phoneNum.length() > 0) {

                                                // A number already in the blacklist (checked with
                                                // argument 1) gets a conflict dialog. Otherwise the
                                                // add result is not examined and the item counts as
                                                // added.
                                                if (!databaseAdapter
                                                        .checkInBlacklist(
                                                                phoneNum,
                                                                1)) {
                                                    databaseAdapter
                                                            .addNHCWhitelist(
                                                                    phoneNum,
                                                                    name,
                                                                    0);
                                                    hasAdded = true;
                                                    // The count is read back from the database rather
                                                    // than incremented, so the stored value follows the
                                                    // table after each add.
                                                    int whiteListCount = databaseAdapter
                                                            .countWhitelist();
                                                    spamPrefs
                                                            .putInt(
                                                                    "number_whitelist",
                                                                    whiteListCount);
                                                    try {
                                                        android.content.ContentResolver contentResolver = getContext()
                                                                .getContentResolver();
                                                        Uri u = Uri
                                                                .parse("content://com.braverex.antispam.provider/white_list");
                                                        ContentValues values = new ContentValues();
                                                        values
                                                                .put("name",
                                                                        name);
                                                        values.put("phone",
                                                                phoneNum);
                                                        values.put(
                                                                "type_block", 0);
                                                        contentResolver
                                                                .insert(u,
                                                                        values);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // continue skips the blacklist conflict dialog after
                                                    // a successful add.
                                                    continue;

                                                }
                                                BmsUtils
                                                        .showCustomDialog(
                                                                getActivity(),
                                                                getString(StringRes.conflictBlackList));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // As in the blacklist save, the sync thread, count label,
                                // confirmation dialog and field clearing happen once and only when
                                // at least one item was added.
                                if (hasAdded == true) {
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run()
                                        {

                                            new ContactFilter()
                                                    .loadWhiteList2(context);
                                            BlockListSync.syncWhiteList(context);
                                            ConfigFileManager
                                                    .collectConfigFiles(context);
                                            if (appPrefs.isVendorPhoneBuild(false)) {
                                                BackupFiles
                                                        .backupWhiteList(context);
                                                if (backupManager == null) {
                                                    backupManager = new BackupManager(
                                                            context);
                                                }
                                                backupManager.dataChanged();
                                            }
                                        }
                                    }).start();
                                    viewWhitelistButton
                                            .setText(getString(StringRes.view_whitelist)
                                                    + " ("
                                                    + Integer
                                                            .toString(spamPrefs
                                                                    .getWhitelistCount())
                                                    + ")");
                                    BmsUtils.showCustomDialog(getActivity(),
                                            getString(StringRes.addedwhitelist));
                                    whitelistPhoneEdit.setText("");
                                }
                                // Released after the loop in every outcome of the confirm
                                // callback.
                                databaseAdapter.close();

                            }

                            @Override
                            public void onCancel()
                            {

                            }
                        });

            }

        } catch (Exception e) {
            // Any exception before the dialog is shown is printed and the field is left as it was.
            e.printStackTrace();
        }

    }

    /**
     * Joins picked numbers into the comma form that the save methods parse: items are separated by
     * ", " and each is followed by "(name)" when its name is non-empty. For example numbers 111
     * and 222 with names Home and "" give "111(Home), 222". Names are read by the same index, so
     * the name list must be at least as long as the number list.
     */
    public void fillPhoneNumbers(ArrayList<String> phoneNumbers,
            ArrayList<String> phoneNames, int requestCode)
    {
        // A null or empty name list leaves the field untouched, even when numbers are present.
        if (phoneNumbers != null && phoneNumbers.size() > 0
                && phoneNames != null && phoneNames.size() > 0) {
            String finalPhoneNumbers = "";
            for (int i = 0; i < phoneNumbers.size(); i++) {
                if (finalPhoneNumbers.length() > 0) {
                    finalPhoneNumbers = finalPhoneNumbers
                            + ", "
                            + phoneNumbers.get(i)
                            + ((phoneNames.get(i).length() > 0) ? ("("
                                    + phoneNames.get(i) + ")") : "");
                } else {
                    finalPhoneNumbers = phoneNumbers.get(i)
                            + ((phoneNames.get(i).length() > 0) ? ("("
                                    + phoneNames.get(i) + ")") : "");
                }
            }
            // The result replaces the field text rather than appending to it; a request code other
            // than 1054 or 1055 changes nothing.
            if (requestCode == 1055) {
                whitelistPhoneEdit.setText(finalPhoneNumbers);
            } else if (requestCode == 1054) {
                blacklistPhoneEdit.setText(finalPhoneNumbers);
            }
        }
    }

    /**
     * When BmsUtils.hasAntispamInstalled returns true, a diary activity in another package is
     * started by explicit class name. If that start throws, the bundled SpamDiaryActivity opens
     * instead and the panel is scrolled into view, the same as the else branch.
     */
    public class SpamDiaryListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            if (BmsUtils.hasAntispamInstalled(getActivity())) {
                try {
                    Intent antiSpamInterfaceIntent = new Intent();
                    antiSpamInterfaceIntent
                            .setClassName("com.braverex.android.antispam",
                                    "com.braverex.antispam.ui.SpamDiaryActivity");
                    startActivity(antiSpamInterfaceIntent);
                } catch (Exception e) {
                    Intent intent = new Intent(context, SpamDiaryActivity.class);
                    startActivity(intent);
                    BmsUtils.scrollToView(getContext(), scrollView, spamCallView);
                }
            } else {
                Intent intent = new Intent(context, SpamDiaryActivity.class);
                startActivity(intent);
                BmsUtils.scrollToView(getContext(), scrollView, spamCallView);
            }
        }

    }

}
