package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import bms.main.R;

import com.braverex.firewall.BVPNService;

/**
 * The firewall configuration inside the main screen's firewall section: blocking all internet
 * traffic or only the guest addresses, through the local VPN (BVPNService). The service reports
 * back through setAppLock whether its VPN is up.
 */
public class HelperPanel extends Fragment {
    public static final int REQUEST_VPN = 1301;

    public static HelperPanel instance;

    public CheckBox blockAllCheck;
    public CheckBox guestModeCheck;
    public int pendingCommand;

    /** Called on the main thread by BVPNService: true once its VPN is up, false when it stopped. */
    public static void setAppLock(Context context, Boolean on) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.putBoolean("firewall_on", on);
        if (!on) {
            prefs.putInt("firewall_mode", 0);
        }
        if (instance != null && instance.getView() != null) {
            instance.showState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_firewall, container, false);
        blockAllCheck = (CheckBox) root.findViewById(R.id.cb_firewall_block_all);
        guestModeCheck = (CheckBox) root.findViewById(R.id.cb_firewall_guest_mode);
        instance = this;
        showState();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    /** Ticks the box of the running mode (1 all traffic, 2 guest addresses) and listens again. */
    public void showState() {
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        int mode = prefs.getBoolean("firewall_on", false) ? prefs.getInt("firewall_mode", 0) : 0;
        blockAllCheck.setOnCheckedChangeListener(null);
        guestModeCheck.setOnCheckedChangeListener(null);
        blockAllCheck.setChecked(mode == 1);
        guestModeCheck.setChecked(mode == 2);
        blockAllCheck.setOnCheckedChangeListener(new ModeListener(1));
        guestModeCheck.setOnCheckedChangeListener(new ModeListener(2));
    }

    public class ModeListener implements CompoundButton.OnCheckedChangeListener {
        public final int command;

        public ModeListener(int command) {
            this.command = command;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                sendCommand(0);
                return;
            }
            // The VPN needs the user's consent once; the command follows when it is given.
            Intent consent = VpnService.prepare(getActivity());
            if (consent != null) {
                pendingCommand = command;
                startActivityForResult(consent, REQUEST_VPN);
            } else {
                sendCommand(command);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN) {
            if (resultCode == Activity.RESULT_OK) {
                sendCommand(pendingCommand);
            } else {
                showState();
            }
        }
    }

    /** 0 stops the VPN, 1 blocks all traffic, 2 blocks the guest addresses. */
    public void sendCommand(int command) {
        Context context = getActivity().getApplicationContext();
        if (command != 0) {
            AppPreferences.getInstance(context).putInt("firewall_mode", command);
        }
        Intent intent = new Intent(context, BVPNService.class);
        intent.putExtra("cmd", command);
        context.startService(intent);
    }
}
