package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import bms.main.R;

import com.braverex.safebox.applock.AppLockerActivity;
import com.braverex.safebox.backup.RestorePrivateActivity;
import com.braverex.safebox.contact.ContactPrivateActivity;
import com.braverex.safebox.file.FilePrivateActivity;
import com.braverex.safebox.file.FolderPrivateActivity;
import com.braverex.safebox.message.SmsPrivateActivity;
import com.braverex.safebox.note.NotePrivateActivity;
import com.braverex.safebox.setting.SafeBoxSettingActivity;
import com.braverex.safebox.video.VideoPrivateActivity;

import java.io.File;

/**
 * The private content (safebox) section of the main screen: the password login, then the menu of
 * the safebox screens (images and videos, call log, contacts, files and folders, notes, messages,
 * app lock, backup and restore, settings). Images/videos, files/folders and backup/restore each
 * open a small choice page first; Back closes that page.
 */
public class BackupFragment2 extends Fragment {
    /** The picture behind the safebox screens, copied from the assets before one first opens. */
    public String sourcePath = "backgroundLockApp.jpg";
    public String targetPath;
    public EditText inputField;
    public RelativeLayout loginLayout;
    public RelativeLayout menuLayout;
    public RelativeLayout imageVideoLayout;
    public RelativeLayout fileFolderLayout;
    public RelativeLayout backupRestoreLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        targetPath = new File(getActivity().getFilesDir(), sourcePath).getPath();
        View root = inflater.inflate(LayoutIds3.fragment_private_content_layout, container, false);
        loginLayout = (RelativeLayout) root.findViewById(ResourceIds5.private_content_layout_login);
        menuLayout = (RelativeLayout) root.findViewById(ResourceIds5.private_content_menu_layout);
        imageVideoLayout = (RelativeLayout) root.findViewById(ResourceIds5.rl_fragment_private_content_layout_image_video);
        fileFolderLayout = (RelativeLayout) root.findViewById(ResourceIds5.rl_fragment_private_content_layout_file_folder);
        backupRestoreLayout = (RelativeLayout) root.findViewById(ResourceIds5.rl_fragment_private_content_layout_backup_restore);

        inputField = (EditText) root.findViewById(ResourceIds5.private_content_login_edittext);
        inputField.setOnFocusChangeListener(new KeyboardHideFocusListener(this));
        root.findViewById(ResourceIds5.private_content_login_button).setOnClickListener(new ActionClickListener(this));
        root.findViewById(ResourceIds5.private_content_forgotpass_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PasswordManager(getActivity()).requestPasswordReset();
            }
        });

        root.findViewById(ResourceIds5.ll_fragment_private_content_image_select).setOnClickListener(new SubPageListener(imageVideoLayout));
        root.findViewById(ResourceIds5.ll_fragment_private_content_layout_image).setOnClickListener(new OpenImagePrivateClickListener(this));
        root.findViewById(ResourceIds5.ll_fragment_private_content_layout_video).setOnClickListener(new OpenScreenListener(VideoPrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_file_select).setOnClickListener(new SubPageListener(fileFolderLayout));
        root.findViewById(ResourceIds5.ll_fragment_private_content_layout_file).setOnClickListener(new OpenScreenListener(FilePrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_layout_folder).setOnClickListener(new OpenScreenListener(FolderPrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_backup_select).setOnClickListener(new SubPageListener(backupRestoreLayout));
        root.findViewById(ResourceIds5.ll_fragment_private_content_layout_backup).setOnClickListener(new BackupClickListener(this));
        root.findViewById(ResourceIds5.ll_fragment_private_content_layout_restore).setOnClickListener(new OpenScreenListener(RestorePrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_call_select).setOnClickListener(new CallLogOpenListener(this));
        root.findViewById(ResourceIds5.ll_fragment_private_content_contacts_select).setOnClickListener(new OpenScreenListener(ContactPrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_note_select).setOnClickListener(new OpenScreenListener(NotePrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_sms_select).setOnClickListener(new OpenScreenListener(SmsPrivateActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_lock_app_select).setOnClickListener(new OpenScreenListener(AppLockerActivity.class));
        root.findViewById(ResourceIds5.ll_fragment_private_content_setting_select).setOnClickListener(new OpenScreenListener(SafeBoxSettingActivity.class));

        hideSubPages();
        // An unlocked session (LoginOk 1) goes straight to the menu.
        if (AppPreferences.getInstance(getActivity()).getLoginOk(0) == 1) {
            showViewMain();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        }
        return root;
    }

    public EditText getEditTextPassword() {
        return inputField;
    }

    /** The login button: checks the typed password (locally, else with the account server). */
    public void handleAction() {
        String password = inputField.getText().toString();
        inputField.setText("");
        new PasswordManager(1, getActivity(), password, loginLayout, menuLayout).login();
    }

    /** Unlocked: the menu replaces the login, and the fingerprint mark goes. */
    public void showViewMain() {
        ImageView fingerprint = (ImageView) getActivity().findViewById(R.id.iv_layout_private_content_fingerprint);
        if (fingerprint != null) {
            fingerprint.setVisibility(View.GONE);
        }
        loginLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
    }

    /** True when Back closed an open choice page. */
    public boolean handleBackPressed() {
        if (imageVideoLayout.getVisibility() == View.VISIBLE || fileFolderLayout.getVisibility() == View.VISIBLE
                || backupRestoreLayout.getVisibility() == View.VISIBLE) {
            hideSubPages();
            menuLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void hideSubPages() {
        imageVideoLayout.setVisibility(View.GONE);
        fileFolderLayout.setVisibility(View.GONE);
        backupRestoreLayout.setVisibility(View.GONE);
    }

    public class SubPageListener implements View.OnClickListener {
        public final RelativeLayout page;

        public SubPageListener(RelativeLayout page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            menuLayout.setVisibility(View.GONE);
            page.setVisibility(View.VISIBLE);
        }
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
