/*
 * Builds the app-lock settings screen: it inflates a preference tree and a title banner, then
 * wires each row to read its saved value and write the new value back on click. onCreate must run
 * initView first, because the other init methods look up preferences that exist only after
 * addPreferencesFromResource, and initPreference must come next because it fills the fields the
 * later methods attach listeners to. Lock type, lock time and the wrong-password capture count are
 * picked through BmsUtils list dialogs, and lock-type choices hand off to pattern or PIN creation
 * screens. A custom dialog edits the lock-screen background type, an int from 1 to 4 in
 * AppPreferences, and its gallery result comes back through onActivityResult into dialog views
 * held in fields. onResume refreshes the parts that can change while the screen is away: the
 * lock-type summary, the pattern-visibility and fingerprint rows, and the usage-access handling.
 */
package com.braverex.safebox.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braverex.safebox.applock.ListImageCaptureActivity;
import com.braverex.safebox.main.TooltipsActivity;
import com.braverex.util.setting.CreateLockPatternActivity;
import com.braverex.util.setting.CreateLockPinActivity;
import com.braverex.util.ui.DialogWithListview;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppLockDatabase;
import unnamed.AppPrefs;
import unnamed.AppPreferences;
import unnamed.ArrayRes;
import unnamed.BmsUtils;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.ResourceIds;
import unnamed.StringIds2;
import unnamed.XmlRes;

/**
 * Implements OnSharedPreferenceChangeListener, so changes reported while it is registered are
 * passed by key to updatePreference; onPause removes it from the preference screen's
 * SharedPreferences.
 */
@SuppressWarnings("deprecation")
public class SafeBoxSettingActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Lock-time value that, once parsed from lock_time_array_values in initPreferenceLockTime,
     * makes every package listed by AppLockDatabase get its "_lock_screen" flag set to true.
     */
    public static final int KEY_LOCK_APP_SCREEN_OFF = 999;
    /**
     * Request code for the usage-access settings screen; onActivityResult matches it to set the
     * lock-when-screen-off box from a fresh permission check.
     */
    public static final int REQUEST_CODE_USAGE_ACCESS = 2211;
    /**
     * Plain rows looked up by key in initPreference; later init methods and onResume dereference
     * them, so initPreference must run before those.
     */
    public Preference  mPreferenceTypeLock, // preference to change lock type
            mPreferenceChangeBackgroundLockApp,
            mPreferenceTakePictureWrongPassWord,
            mPreferenceFingerprintSetup, // preference to setup fingerprint
            mPreferenceLockTime, // preference to change lock time
            mPreferenceShowImageCapture;

    /**
     * Checkbox rows whose state initPreference restores from mPreference and whose click listeners
     * write isChecked() back under the row's own key.
     */
    public CheckBoxPreferenceClass mPreferenceNotification, // preference
                                                            // to enable/disable
                                                            // notification

            mPreferencePatternVisible, // preference to make pattern
                                       // visible/invisible

            mPreferenceLockChatMini, // preference use minichat or not
            mPreferenceFingerprint; // preference to enable/disable fingerprint lock
    /**
     * Declared but not assigned anywhere in this class.
     */
    public RingtonePreferenceClass mPreferenceRingtone;
    /**
     * Key-value store for the settings rows; the background type and the capture count use the
     * separate AppPreferences store instead.
     */
    public AppPrefs mPreference; // to save data as key,
                                 // value

    public ArrayList<Integer> mListIconTypeLock; // array list of icons type
                                                 // lock
    public Context mContext;
    /**
     * Views of the background dialog, reassigned each time that dialog opens; onActivityResult
     * reads them, so an image-pick result can only be applied after the dialog has been built at
     * least once.
     */
    public CheckBox cbUseBlur;
    public RadioButton cbDefault, cbUseGallery;
    public ImageView ivUserChose;
    /**
     * Request code for the gallery pick started from the background dialog; onActivityResult loads
     * the returned URI into ivUserChose.
     */
    public int KEY_REQUEST_IMAGE_FOR_BACKGROUND_LOCK_APP = 1210;
    /**
     * When true, the next onResume writes LoginOk = 1 instead of calling
     * BmsUtils.finishIfNotActivated; onResume clears it again, so it covers a single resume.
     */
    public boolean isRingtoneClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreference = AppPrefs.getInstance(this);
        // Order matters: initView builds the preference tree that initPreference searches, and
        // initPreference assigns the fields the following calls use, so reordering them
        // dereferences null fields.
        initView();
        initPreference();
        initPreferenceLockType();
        initPreferenceLockTime();
        initChoseBackground();
        initTakePicture();
    }

    /**
     * Loads the preference XML, then sets a layout with a title banner whose back button simply
     * finishes the activity.
     */
    private void initView(){
        addPreferencesFromResource(XmlRes.preference_setting);
        setContentView(LayoutIds3.activity_safe_box_settings);
        TextView tvTitle = (TextView) findViewById(ResourceIds.tv_banner_bms_notice_title);
        tvTitle.setText(getString(StringIds2.setting_title));
        ImageView imvBackgroundTitle = (ImageView) findViewById(ResourceIds.iv_banner_bms_notice_bg_title);
        imvBackgroundTitle
                .setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_setting_title));

        ImageButton imbBack = (ImageButton) findViewById(ResourceIds.ib_banner_bms_notice_back);
        imbBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
    }

    /**
     * Maps the stored lock-type token to its display label; a missing key yields "", which, like
     * any unknown token, falls to the password label. Example: a stored "PIN" returns the
     * lock_type_pin string.
     */
    private String getStringLockType(){
        String strLockType = mPreference.getString(
                getString(StringIds2.key_preference_lock_type), "");

        switch (strLockType){
            case "Pattern":
                return getString(StringIds2.lock_type_pattern);
            case "PIN":
                return getString(StringIds2.lock_type_pin);
            case "Password":
                return getString(StringIds2.lock_type_password);
            default:
                return getString(StringIds2.lock_type_password);
        }
    }
    /**
     * Each tap on the row builds and shows a fresh background dialog. The type is stored under
     * "type_background_lock_app": 1 is default with blur, 2 default without blur, 3 gallery
     * without blur, 4 gallery with blur. The radio and blur listeners save a new type on every
     * toggle, so the close button and the back key write back the value read when the dialog
     * opened.
     */
    public void initChoseBackground(){
        mPreferenceChangeBackgroundLockApp
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        LayoutInflater inflater = LayoutInflater
                                .from(SafeBoxSettingActivity.this);
                        View dialogView = inflater.inflate(
                                LayoutIds3.dialog_chose_background_app_lock,
                                null);
                        ImageView ivDefault = (ImageView) dialogView
                                .findViewById(ResourceIds.iv_dialog_background_app_lock_default);
                        ivUserChose = (ImageView) dialogView.findViewById(
                                ResourceIds.iv_dialog_background_app_lock_from_gallery);
                        cbDefault = (RadioButton) dialogView.findViewById(ResourceIds.
                                rb_dialog_chose_background_app_lock_default);
                        cbUseBlur = (CheckBox) dialogView.findViewById(ResourceIds.
                                cb_dialog_chose_background_app_lock_blur_background);
                        cbUseGallery = (RadioButton) dialogView.findViewById(ResourceIds.
                                rb_dialog_chose_background_app_lock_default_from_gallery);
                        final LinearLayout layoutDefault = (LinearLayout) dialogView
                                .findViewById(ResourceIds.ll_dialog_chose_background_app_lock_default);
                        final LinearLayout layoutGallery = (LinearLayout) dialogView
                                .findViewById(ResourceIds.ll_dialog_chose_background_app_lock_gallery);
                        Button previewButton = (Button) dialogView
                                .findViewById(ResourceIds.b_dialog_chose_background_app_lock_preview);
                        Button buttonSaveSetting = (Button) dialogView
                                .findViewById(ResourceIds.b_dialog_chose_background_app_lock_save_setting);
                        Button buttonClose = (Button) dialogView
                                .findViewById(ResourceIds.b_dialog_info_close);
                        final Dialog mDialogInfo = new Dialog(
                                SafeBoxSettingActivity.this);

                        // Background settings live in AppPreferences, not in mPreference.
                        final AppPreferences bmsPreferenceManager = AppPreferences
                                .getInstance(getApplicationContext());
                        bmsPreferenceManager
                                .setBackgroundLockAppUri(getApplicationContext());
                        // Defaults to 1 when nothing is stored; kept final so the close and back
                        // handlers can restore it.
                        final int curentTypeBackground = bmsPreferenceManager
                                .getInt("type_background_lock_app", 1);
                        // Xac dinh do background dang duoc luu trong may
                        if (curentTypeBackground == 1){
                            cbDefault.setChecked(true);
                            cbUseBlur.setChecked(true);
                        } else if (curentTypeBackground == 2){
                            cbDefault.setChecked(true);
                            cbUseBlur.setChecked(false);
                        } else if (curentTypeBackground == 4){
                            cbUseGallery.setChecked(true);
                            cbUseBlur.setChecked(true);
                        } else{
                            cbUseGallery.setChecked(true);
                            cbUseBlur.setChecked(false);
                        }
                        // Both previews use the same blur flag as the checkbox; ivDefault gets
                        // variant 1 and ivUserChose variant 2 from BmsUtils.getWallpaperDrawable.
                        if (!cbUseBlur.isChecked()){
                            ivDefault.setImageDrawable(
                                    BmsUtils.getWallpaperDrawable(
                                            getApplicationContext(), false, 1));
                            ivUserChose
                                    .setImageDrawable(BmsUtils
                                            .getWallpaperDrawable(
                                                    getApplicationContext(),
                                                    false, 2));
                        } else{
                            ivDefault.setImageDrawable(
                                    BmsUtils.getWallpaperDrawable(
                                            getApplicationContext(), true, 1));
                            ivUserChose.setImageDrawable(
                                    BmsUtils.getWallpaperDrawable(
                                            getApplicationContext(), true, 2));
                        }
                        // Tapping either row selects its radio and clears the other; the radio
                        // change listeners below then save the matching type.
                        layoutDefault.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                cbDefault.setChecked(true);
                                cbUseGallery.setChecked(false);
                            }
                        });
                        layoutGallery.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                cbDefault.setChecked(false);
                                cbUseGallery.setChecked(true);
                            }
                        });

                        previewButton
                                .setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v){
                                        // Opens the lock screen in preview mode: a stored
                                        // "Pattern" starts the pattern screen, and anything else,
                                        // including "PIN" and the "Password" default, starts the
                                        // PIN screen, each with the extra preview = true.
                                        Intent intent;
                                        boolean isCreateLockTypePattern = mPreference
                                                .getString(getString(
                                                        StringIds2.key_preference_lock_type),
                                                        "Password")
                                                .equals("Pattern");
                                        if (isCreateLockTypePattern){
                                            intent = new Intent(mContext,
                                                    CreateLockPatternActivity.class);
                                        } else{
                                            intent = new Intent(mContext,
                                                    CreateLockPinActivity.class);
                                        }
                                        intent.putExtra("preview", true);
                                        startActivity(intent);
                                    }
                                });

                        buttonSaveSetting
                                .setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v){
                                        // With no user image, or one whose intrinsic height is -1
                                        // (no intrinsic size), saving falls back to type 1
                                        // whatever the radios show.
                                        if (ivUserChose.getDrawable() == null
                                                || ivUserChose
                                                        .getDrawable()
                                                        .getIntrinsicHeight() == -1){
                                            bmsPreferenceManager
                                                    .putInt(
                                                            "type_background_lock_app",
                                                            1);
                                            mDialogInfo.dismiss();
                                        } else{
                                            // Otherwise the type follows the radios and the blur
                                            // box; if both radios were checked, the gallery value
                                            // is written second and is the one kept.
                                            if (cbDefault.isChecked()){
                                                if (cbUseBlur.isChecked()){
                                                    bmsPreferenceManager.putInt(
                                                            "type_background_lock_app",
                                                            1);
                                                } else{
                                                    bmsPreferenceManager.putInt(
                                                            "type_background_lock_app",
                                                            2);
                                                }
                                            }
                                            if (cbUseGallery.isChecked()){
                                                if (cbUseBlur.isChecked()){
                                                    bmsPreferenceManager.putInt(
                                                            "type_background_lock_app",
                                                            4);
                                                } else{
                                                    bmsPreferenceManager.putInt(
                                                            "type_background_lock_app",
                                                            3);
                                                }
                                            }
                                            mDialogInfo.dismiss();
                                        }
                                    }
                                });
                        // Close drops the edits by writing back the type read when the dialog
                        // opened.
                        buttonClose.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                bmsPreferenceManager.putInt(
                                        "type_background_lock_app",
                                        curentTypeBackground);
                                mDialogInfo.dismiss();
                            }
                        });
                        cbDefault
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked){
                                        // Selecting default clears gallery and saves 1 or 2. That
                                        // nested setChecked(false) runs the gallery listener,
                                        // which sees cbDefault already checked and so leaves
                                        // gallery off.
                                        if (isChecked){
                                            cbUseGallery.setChecked(false);
                                            if (cbUseBlur.isChecked()){
                                                // with default and with blur
                                                bmsPreferenceManager.putInt(
                                                        "type_background_lock_app",
                                                        1);
                                            } else{
                                                // with default and without
                                                // blur
                                                bmsPreferenceManager.putInt(
                                                        "type_background_lock_app",
                                                        2);
                                            }
                                        } else if (!cbUseGallery.isChecked()){
                                            // If both radios end up off, default re-checks itself,
                                            // so one of the two options stays selected.
                                            cbDefault.setChecked(true);
                                        }
                                    }
                                });
                        cbUseGallery
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked){
                                        // Because && binds tighter than ||, this reads: gallery
                                        // was checked and ivUserChose has no drawable, or has one
                                        // whose intrinsic height is -1 or 0. With no usable image
                                        // yet, default is cleared and a gallery pick starts; no
                                        // type is written in this branch.
                                        if (ivUserChose.getDrawable() == null
                                                && isChecked
                                                || ivUserChose.getDrawable() != null
                                                        && (ivUserChose
                                                                .getDrawable()
                                                                .getIntrinsicHeight() == -1
                                                                || ivUserChose
                                                                        .getDrawable()
                                                                        .getIntrinsicHeight() == 0)
                                                        && isChecked){
                                            cbDefault.setChecked(false);
                                            Intent intent = new Intent(
                                                    Intent.ACTION_PICK);
                                            intent.setType("image/*");
                                            startActivityForResult(intent,
                                                    KEY_REQUEST_IMAGE_FOR_BACKGROUND_LOCK_APP);

                                        } else{
                                            // With an image already present, selecting gallery
                                            // clears default and saves 4 or 3; unchecking gallery
                                            // while default is also off re-checks gallery.
                                            if (isChecked){
                                                cbDefault.setChecked(false);
                                                if (cbUseBlur.isChecked()){
                                                    // use Gallery with blur
                                                    bmsPreferenceManager.putInt(
                                                            "type_background_lock_app",
                                                            4);
                                                } else{
                                                    // use Gallery without blur
                                                    bmsPreferenceManager.putInt(
                                                            "type_background_lock_app",
                                                            3);
                                                }
                                            } else{
                                                if (!cbDefault.isChecked()){
                                                    cbUseGallery.setChecked(true);
                                                }
                                            }
                                        }
                                    }
                                });
                        cbUseBlur
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked){
                                        // Toggling blur redraws both previews with the new flag
                                        // and rewrites the type for the selected radio: blur on
                                        // gives 1 or 4, blur off gives 2 or 3.
                                        if (isChecked){
                                            ivDefault.setImageDrawable(
                                                    BmsUtils.getWallpaperDrawable(
                                                            getApplicationContext(),
                                                            true, 1));
                                            ivUserChose.setImageDrawable(
                                                    BmsUtils.getWallpaperDrawable(
                                                            getApplicationContext(),
                                                            true, 2));
                                            if (cbDefault.isChecked()){
                                                bmsPreferenceManager.putInt(
                                                        "type_background_lock_app",
                                                        1);
                                            }
                                            if (cbUseGallery.isChecked()){
                                                bmsPreferenceManager.putInt(
                                                        "type_background_lock_app",
                                                        4);
                                            }
                                        } else{
                                            ivDefault.setImageDrawable(
                                                    BmsUtils.getWallpaperDrawable(
                                                            getApplicationContext(),
                                                            false, 1));
                                            ivUserChose.setImageDrawable(
                                                    BmsUtils.getWallpaperDrawable(
                                                            getApplicationContext(),
                                                            false, 2));
                                            if (cbDefault.isChecked()){
                                                bmsPreferenceManager.putInt(
                                                        "type_background_lock_app",
                                                        2);
                                            }
                                            if (cbUseGallery.isChecked()){
                                                bmsPreferenceManager.putInt(
                                                        "type_background_lock_app",
                                                        3);
                                            }
                                        }
                                    }
                                });
                        // Tapping the user image opens the picker and disables the view;
                        // onActivityResult re-enables it on both outcomes, so a second pick cannot
                        // start while one is pending.
                        ivUserChose.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent,
                                        KEY_REQUEST_IMAGE_FOR_BACKGROUND_LOCK_APP);
                                ivUserChose.setEnabled(false);
                            }
                        });
                        // Back restores the type read when the dialog opened; returning false
                        // leaves the key unconsumed, so the cancelable dialog still closes.
                        mDialogInfo.setOnKeyListener(new DialogInterface.OnKeyListener(){
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                    int keyCode, KeyEvent event){
                                if (keyCode == KeyEvent.KEYCODE_BACK){
                                    bmsPreferenceManager.putInt(
                                            "type_background_lock_app",
                                            curentTypeBackground);
                                }
                                return false;
                            }
                        });
                        mDialogInfo.setContentView(dialogView);
                        mDialogInfo.setCancelable(true);
                        mDialogInfo.setCanceledOnTouchOutside(true);
                        mDialogInfo.show();
                        return false;
                    }
                });

    }
    /**
     * The summary indexes time_wrong_password with getWrongInputTakePictureTime(), so the stored
     * count must be a valid index into that array. A tap opens a list built from the same array.
     */
    public void initTakePicture(){
        final AppPreferences bmsPreferenceManager = AppPreferences
                .getInstance(getApplicationContext());
        mPreferenceTakePictureWrongPassWord
                .setSummary(getResources()
                        .getStringArray(ArrayRes.time_wrong_password)[bmsPreferenceManager
                                .getWrongInputTakePictureTime()]);
        mPreferenceTakePictureWrongPassWord
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        String title = getString(
                                StringIds2.title_dialog_chose_number_wrong_password);
                        int array = ArrayRes.time_wrong_password;
                        DialogWithListview.ItemClickCallback itemClickCallback = new DialogWithListview.ItemClickCallback(){
                            @Override
                            public void OnClickListview(int position){
                                // Each case stores its own position under
                                // "time_wrong_input_take_picture", so the stored number equals the
                                // list index; positions past 3 store nothing. Example: tapping the
                                // third entry stores 2, and the summary shows
                                // time_wrong_password[2], provided getWrongInputTakePictureTime()
                                // reads back this key.
                                switch (position){
                                    case 0: {
                                        bmsPreferenceManager.putInt(
                                                "time_wrong_input_take_picture",
                                                0);
                                        break;
                                    }
                                    case 1: {
                                        bmsPreferenceManager.putInt(
                                                "time_wrong_input_take_picture",
                                                1);
                                        // after 1 time input wrong password take
                                        // picture
                                        break;
                                    }
                                    case 2: {
                                        bmsPreferenceManager.putInt(
                                                "time_wrong_input_take_picture",
                                                2);
                                        // after 2 time input wrong password take
                                        // picture
                                        break;
                                    }
                                    case 3: {
                                        bmsPreferenceManager.putInt(
                                                "time_wrong_input_take_picture",
                                                3);
                                        // after 3 time input wrong password take
                                        // picture
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                mPreferenceTakePictureWrongPassWord
                                        .setSummary(getResources()
                                                .getStringArray(
                                                        ArrayRes.time_wrong_password)[bmsPreferenceManager
                                                                .getWrongInputTakePictureTime()]);
                            }
                        };

                        // The last argument sits where initPreferenceLockTime passes
                        // hasFooterButtonAgree = true; here it is false.
                        BmsUtils.showCountListDialog(SafeBoxSettingActivity.this,
                                title, array, itemClickCallback, false);

                        return false;
                    }
                });

    }
    /**
     * Looks up each row by its string key and restores every checkbox row from mPreference with
     * its own default: pattern visible true, fingerprint true, mini chat false, notification true.
     * Each checkbox listener saves the value isChecked() reports inside the listener.
     */
    private void initPreference(){
        // lock type
        mPreferenceTypeLock = findPreference(
                getString(StringIds2.key_preference_lock_type));

        // enable pattern
        mPreferencePatternVisible = (CheckBoxPreferenceClass) findPreference(
                getString(StringIds2.key_setting_make_pattern_visible));
        mPreferencePatternVisible.setChecked(mPreference.getBoolean(
                mPreferencePatternVisible.getKey(), true));
        mPreferencePatternVisible
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        if (preference != null){
                            mPreference.putBoolean(
                                    mPreferencePatternVisible.getKey(),
                                    mPreferencePatternVisible.isChecked());
                        }
                        return false;
                    }
                });
        mPreferenceFingerprint = (CheckBoxPreferenceClass) findPreference(
                getString(StringIds2.key_setting_fingerprint));
        mPreferenceFingerprint
                .setChecked(mPreference.getBoolean(
                        mPreferenceFingerprint.getKey(), true));

        mPreferenceFingerprint
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        if (preference != null){
                            mPreference.putBoolean(
                                    mPreferenceFingerprint.getKey(),
                                    mPreferenceFingerprint.isChecked());
                        }
                        return false;
                    }
                });
        // Opens the system security settings; initPreferenceFingerprint keeps this row in the
        // category only when fingerprint hardware exists and no fingerprint is enrolled.
        mPreferenceFingerprintSetup = findPreference(
                getString(StringIds2.key_setting_fingerprint_setup));
        mPreferenceFingerprintSetup
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        Intent intent = new Intent(
                                Settings.ACTION_SECURITY_SETTINGS);
                        startActivity(intent);
                        return false;
                    }
                });

        // lock time
        mPreferenceLockTime = findPreference(
                getString(StringIds2.key_setting_lock_app_time));

        mPreferenceLockChatMini = (CheckBoxPreferenceClass) findPreference(
                getString(StringIds2.key_setting_lock_chat_mini));
        mPreferenceLockChatMini.setChecked(mPreference
                .getBoolean(mPreferenceLockChatMini.getKey(), false));
        mPreferenceLockChatMini
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        if (preference != null){
                            mPreference.putBoolean(
                                    mPreferenceLockChatMini.getKey(),
                                    mPreferenceLockChatMini.isChecked());
                        }
                        return false;
                    }
                });

        // set notification enable/disble
        mPreferenceNotification = (CheckBoxPreferenceClass) findPreference(
                getString(StringIds2.key_setting_lock_notification));
        mPreferenceNotification.setChecked(mPreference
                .getBoolean(mPreferenceNotification.getKey(), true));
        mPreferenceNotification
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        if (preference != null){
                            mPreference.putBoolean(
                                    mPreferenceNotification.getKey(),
                                    mPreferenceNotification.isChecked());
                        }
                        return false;
                    }
                });
        mPreferenceChangeBackgroundLockApp = findPreference(
                getString(StringIds2.key_setting_lock_app_change_background));
        mPreferenceTakePictureWrongPassWord = findPreference(
                getString(StringIds2.key_setting_capture_image_wrong_password));
        mPreferenceChangeBackgroundLockApp = findPreference(
                getString(StringIds2.key_setting_lock_app_change_background));
        mPreferenceTakePictureWrongPassWord = findPreference(
                getString(StringIds2.key_setting_capture_image_wrong_password));
        mPreferenceShowImageCapture = findPreference(
                getString(StringIds2.key_setting_show_image_capture));
        mPreferenceShowImageCapture.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                Intent listImageCapture = new Intent(getApplicationContext(),ListImageCaptureActivity.class);
                listImageCapture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(listImageCapture);
                return false;
            }
        });
    }

    /**
     * Decides which fingerprint row the app-lock category shows. The toggle is disabled first and
     * enabled again only on API 23+ when FingerprintManager reports hardware. With hardware and no
     * enrolled fingerprint, the saved flag is set to true and the setup row replaces the toggle.
     * With enrolled fingerprints the toggle replaces the setup row. Without hardware, or below API
     * 23, the toggle stays disabled with a not-supported summary.
     */
    private void initPreferenceFingerprint(){
        try{
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(
                    getString(StringIds2.key_categoty_app_lock));
            if (preferenceCategory == null
                    && mPreferenceFingerprint == null
                    && mPreferenceFingerprintSetup == null){
                return;
            }
            mPreferenceFingerprint.setEnabled(false);

            // FingerprintManager is available from API 23; the catch below turns a
            // NoClassDefFoundError during class loading into a printed stack trace instead of a
            // crash.
            if (Build.VERSION.SDK_INT >= 23){
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(
                        FINGERPRINT_SERVICE);
                if (fingerprintManager != null
                        && fingerprintManager.isHardwareDetected()){
                    mPreferenceFingerprint.setEnabled(true);
                    if (!fingerprintManager.hasEnrolledFingerprints()){
                        mPreference.putBoolean(
                                mPreferenceFingerprint.getKey(), true);
                        preferenceCategory
                                .removePreference(mPreferenceFingerprint);
                        preferenceCategory.addPreference(
                                mPreferenceFingerprintSetup);
                    } else{
                        preferenceCategory
                                .addPreference(mPreferenceFingerprint);
                        preferenceCategory.removePreference(
                                mPreferenceFingerprintSetup);
                    }
                } else{
                    preferenceCategory
                            .addPreference(mPreferenceFingerprint);
                    preferenceCategory
                            .removePreference(mPreferenceFingerprintSetup);
                    mPreferenceFingerprint.setSummary(
                            getString(StringIds2.setting_fingerprint_not_support));
                }
            } else{
                preferenceCategory.addPreference(mPreferenceFingerprint);
                preferenceCategory
                        .removePreference(mPreferenceFingerprintSetup);
                mPreferenceFingerprint.setSummary(
                        getString(StringIds2.setting_fingerprint_not_support));
            }
        } catch(NoClassDefFoundError e){
            e.printStackTrace();
        }
    }

    /**
     * The summary shows the saved label, or the first lock_time_array entry when nothing is saved.
     */
    private void initPreferenceLockTime(){
        mPreferenceLockTime.setSummary(mPreference.getString(mPreferenceLockTime.getKey(), getResources().getStringArray(ArrayRes.lock_time_array)[0]));
        mPreferenceLockTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                String title = getString(StringIds2.setting_title_lock_app_time);
                final int array = ArrayRes.lock_time_array;
                DialogWithListview.ItemClickCallback itemClickCallback = new DialogWithListview.ItemClickCallback(){
                    @Override
                    public void OnClickListview(int position){
                        // lock_time_array (labels) and lock_time_array_values (numbers as strings)
                        // are read at the same position, so the two arrays must stay parallel and
                        // every value must parse as an int, or parseInt throws
                        // NumberFormatException. Example: if the tapped value is "999", the parsed
                        // 999 equals KEY_LOCK_APP_SCREEN_OFF and the loop below runs.
                        mPreference.putString(mPreferenceLockTime.getKey(),
                                getResources().getStringArray(ArrayRes.lock_time_array)[position]);
                        int timeLockAppInt = Integer.parseInt(getResources()
                                .getStringArray(ArrayRes.lock_time_array_values)[position]);
                        mPreference.putInt(getString(StringIds2.key_setting_lock_app_time_int), timeLockAppInt);
                        if (timeLockAppInt == KEY_LOCK_APP_SCREEN_OFF){
                            Context appContext = getApplicationContext();
                            try{
                                // Writes "<package>_lock_screen" = true for each package from
                                // AppLockDatabase; for example, com.example.app becomes the key
                                // com.example.app_lock_screen. The try wraps the whole loop, so an
                                // exception prints its trace and skips the remaining packages.
                                for (String packageName : AppLockDatabase
                                        .getInstance(appContext).getPackageNames()){
                                    AppPreferences.getInstance(appContext)
                                            .putBoolean(packageName + "_lock_screen",
                                                    true);
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Read back right after the put, so the summary shows the label just
                        // saved; the array entry is only the fallback.
                        mPreferenceLockTime.setSummary(mPreference.getString(mPreferenceLockTime.getKey(),
                                getResources().getStringArray(ArrayRes.lock_time_array)[position]));

                    }
                };
                boolean hasFooterButtonAgree = true;

                BmsUtils.showCountListDialog(SafeBoxSettingActivity.this, title,
                        array, itemClickCallback, hasFooterButtonAgree);

                return false;
            }
        });
    }

    /**
     * Builds the picker again on each tap. The icons are added in the order pattern, PIN,
     * password, which must match the order of titles in lock_type_array, and
     * lock_type_array_values gives the token for the tapped position.
     */
    private void initPreferenceLockType(){
        mPreferenceTypeLock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                // IconAdapter.getCount reads this list, which stays null until the first tap.
                mListIconTypeLock = new ArrayList<>();
                mListIconTypeLock.add(DrawableRes4.ic_lockpattern_dark);
                mListIconTypeLock.add(DrawableRes4.ic_pin);
                mListIconTypeLock.add(DrawableRes4.ic_password);

                ArrayList<String> listTitleLockType = new ArrayList<>();
                Collections.addAll(listTitleLockType,
                        getResources().getStringArray(ArrayRes.lock_type_array));

                String title = getString(StringIds2.setting_lock_type_summary);

                BmsUtils.showIndexedListDialog(SafeBoxSettingActivity.this, title,
                        listTitleLockType, mListIconTypeLock,
                        new DialogWithListview.ItemClickCallback(){
                            @Override
                            public void OnClickListview(int position){
                                Intent intent;
                                // Pattern and PIN only start their creation screens and change
                                // nothing here; onResume refreshes the summary on return. Password
                                // needs no setup, so it is saved at once, the summary is updated,
                                // and initPreferencePatternVisible removes the pattern-visibility
                                // row. A token that matches no case does nothing.
                                switch (getResources()
                                        .getStringArray(ArrayRes.lock_type_array_values)[position]){
                                    case "Pattern":
                                        intent = new Intent(mContext,
                                                CreateLockPatternActivity.class);
                                        startActivity(intent);
                                        break;
                                    case "PIN":
                                        intent = new Intent(mContext,
                                                CreateLockPinActivity.class);
                                        startActivity(intent);
                                        break;
                                    case "Password":
                                        mPreference.putString(getString(StringIds2.key_preference_lock_type),"Password");
                                        mPreferenceTypeLock.setSummary(getString(StringIds2.lock_type_password));
                                        initPreferencePatternVisible();
                                        break;
                                }
                            }
                        }, false);
                return false;
            }
        });
    }

    /**
     * Installed again on every onResume. Ticking the box keeps it checked when usage-stats
     * permission is granted. Otherwise the usage-access settings screen opens with
     * REQUEST_CODE_USAGE_ACCESS, and a TooltipsActivity follows with the guidance text in
     * "message_extras". The box's state at the end of the handler is saved under its key, and on
     * return onActivityResult sets the box from a new permission check.
     */
    private void initPreferenceLockWhenScreenOff(){
        final CheckBoxPreferenceClass lockWhenScreenOffPref = (CheckBoxPreferenceClass) findPreference(
                getString(StringIds2.KEY_LOCK_WHEN_SCREEN_OFF));
        lockWhenScreenOffPref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference){
                        if (preference != null){
                            if (lockWhenScreenOffPref.isChecked()){
                                if (BmsUtils.hasUsageStatsPermission(
                                        mContext)){
                                    lockWhenScreenOffPref.setChecked(true);
                                } else{
                                    Intent intent = new Intent(
                                            Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    SafeBoxSettingActivity.this
                                            .startActivityForResult(intent,
                                                    REQUEST_CODE_USAGE_ACCESS);

                                    // The tooltip is posted with a 600 ms delay on a Handler, so
                                    // it starts after the settings intent has been sent.
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable(){
                                        @Override
                                        public void run(){
                                            Intent intent = new Intent(mContext,
                                                    TooltipsActivity.class);
                                            intent.putExtra("message_extras",
                                                    getString(
                                                            StringIds2.lock_select_enable_usage_access_tooltip));
                                            startActivity(intent);
                                        }
                                    };
                                    handler.postDelayed(runnable, 600);
                                }
                            } else{
                                lockWhenScreenOffPref.setChecked(false);
                            }
                            mPreference.putBoolean(
                                    lockWhenScreenOffPref.getKey(),
                                    lockWhenScreenOffPref.isChecked());
                        }
                        return false;
                    }
                });
    }

    /**
     * The pattern-visibility row is shown only for the pattern lock. For a stored "Pattern" the
     * row is added to the app-lock category; for any other type, or none, its flag is reset to
     * true and the row is removed. It runs from onResume and after Password is chosen.
     */
    private void initPreferencePatternVisible(){
        if (mPreferencePatternVisible != null){
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(StringIds2.key_categoty_app_lock));
            boolean isCreateLockTypePattern = mPreference.getString(getString(StringIds2.key_preference_lock_type), "").equals("Pattern");
            if (isCreateLockTypePattern){
                preferenceCategory.addPreference(mPreferencePatternVisible);
            } else{
                mPreference.putBoolean(mPreferencePatternVisible.getKey(), true);
                preferenceCategory.removePreference(mPreferencePatternVisible);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key){
        updatePreference(key);
    }

    private void updatePreference(String key){
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Handles two request codes. For usage access, the lock-when-screen-off box is set from a
     * fresh permission check, so it reflects what the user did in system settings. For the
     * background image pick, both outcomes write LoginOk = 1 and re-enable ivUserChose. Success
     * loads the URI into ivUserChose and selects gallery. On cancel, default is selected only when
     * the stored background URI is the empty string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_USAGE_ACCESS){
            CheckBoxPreference lockWhenScreenOffPref = (CheckBoxPreference) findPreference(
                    getString(StringIds2.KEY_LOCK_WHEN_SCREEN_OFF));

            if (BmsUtils.hasUsageStatsPermission(mContext)){
                lockWhenScreenOffPref.setChecked(true);
            } else{
                lockWhenScreenOffPref.setChecked(false);
            }
        }

        if (requestCode == KEY_REQUEST_IMAGE_FOR_BACKGROUND_LOCK_APP){
            if (resultCode == RESULT_OK){
                AppPreferences.getInstance(getApplicationContext())
                        .putInt("LoginOk", 1);
                ImageView imageView = ivUserChose;
                BmsUtils.setImageFromUri(this, intent.getData(), imageView);
                // If gallery is not checked yet, clearing default first makes default's listener
                // check default again; the following setChecked(true) on gallery then runs the
                // gallery listener, which clears default.
                cbDefault.setChecked(false);
                cbUseGallery.setChecked(true);
                ivUserChose.setEnabled(true);
            } else{
                AppPreferences.getInstance(getApplicationContext())
                        .putInt("LoginOk", 1);
                if (AppPreferences.getInstance(getApplicationContext())
                        .getBackgroundLockAppUri().equals("")){
                    cbDefault.setChecked(true);
                    cbUseGallery.setChecked(false);
                }
                ivUserChose.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Refreshes state that may have changed while away: the lock-type summary after a creation
     * screen returns, the pattern-visibility and fingerprint rows, and a new screen-off listener.
     * BmsUtils.finishIfNotActivated(this) is called unless isRingtoneClick is set.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (mPreferenceTypeLock != null){
            mPreferenceTypeLock.setSummary(getStringLockType());
        }

        initPreferencePatternVisible();
        initPreferenceFingerprint();
        initPreferenceLockWhenScreenOff();
        if (!isRingtoneClick){
            BmsUtils.finishIfNotActivated(this);
        } else{
            AppPreferences.getInstance(getApplicationContext()).putInt(
                    "LoginOk", 1);
        }
        isRingtoneClick = false;
    }

    /**
     * A launch intent with isNeedFinish = true makes the activity finish as soon as it stops, so
     * leaving the screen closes it.
     */
    @Override
    public void onStop(){
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isNeedFinish", false)){
            this.finish();
        }
        super.onStop();
    }

    /**
     * Adapter to custom icon dialog
     */
    public class IconAdapter extends BaseAdapter{

        /**
         * The row count comes from mListIconTypeLock, which is null until the lock-type row has
         * been tapped once.
         */
        @Override
        public int getCount(){
            return mListIconTypeLock.size();
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        /**
         * Inflates custom_icon_item_layout only when no view is passed in, and stores the
         * looked-up views in a ViewHolder set as the tag; a reused view gets its holder back from
         * the tag. The date and radio views are hidden, so each row shows only an icon and a
         * label.
         */
        @Override
        public View getView(int position, View convertView,
                ViewGroup parent){
            ViewHolder holder = new ViewHolder();
            View view = convertView;
            if (view == null){
                LayoutInflater layoutInflater = LayoutInflater
                        .from(SafeBoxSettingActivity.this);
                view = layoutInflater.inflate(
                        LayoutIds3.custom_icon_item_layout, null);
                holder.imageView = view.findViewById(ResourceIds.custom_icon_icon);
                holder.textView = view.findViewById(ResourceIds.custom_icon_content);

                // hide view for setting
                view.findViewById(ResourceIds.tv_date).setVisibility(View.GONE);
                view.findViewById(ResourceIds.custom_icon_radiobutton)
                        .setVisibility(View.GONE);

                holder.radioButton = view.findViewById(
                        ResourceIds.custom_icon_radiobutton);
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }

            // The icon is set as the background, not as the image source. Labels come from
            // lock_type_array for positions 0 to 2; any other position keeps the text the reused
            // view already had.
            holder.imageView
                    .setBackgroundResource(mListIconTypeLock.get(position));
            String[] lock_type = SafeBoxSettingActivity.this.getResources()
                    .getStringArray(ArrayRes.lock_type_array);
            switch (position){
                case 0:
                    holder.textView.setText(lock_type[0]);
                    break;
                case 1:
                    holder.textView.setText(lock_type[1]);
                    break;
                case 2:
                    holder.textView.setText(lock_type[2]);
                    break;
            }

            return view;
        }
    }

    /**
     * Holds one row's views; the private constructor limits creation to code inside
     * SafeBoxSettingActivity.
     */
    public static class ViewHolder{
        public ImageView imageView;
        public TextView textView;
        public RadioButton radioButton;

        private ViewHolder(){
        }
    }
}
