/*
 * Routes all IPv4 traffic from every app except this package into a VPN tunnel, and reports
 * whether the tunnel is up to the app lock. onStartCommand picks a mode from the "cmd" extra,
 * configures the shared static Builder and starts a worker thread. The worker's run() establishes
 * the interface from that Builder and posts true to the Handler, while stopVpn closes the
 * interface and posts false. The Handler passes each Boolean to HelperPanel.setAppLock. The tunnel
 * descriptor is held here but never read. The Builder must be fully configured before the thread
 * starts, because run() reads it with no locking.
 */
package com.braverex.firewall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AddressHelper;
import unnamed.BmsUtils;
import unnamed.HelperPanel;
import unnamed.ResourceIds;

@TargetApi(14)
public class BVPNService extends VpnService implements Runnable, Handler.Callback {

	/**
	 * Static, so every instance shares the open tunnel. Null means no tunnel is up, and both
	 * stopVpn and run() test for that.
	 */
	public static ParcelFileDescriptor vpnInterface;
	public Thread vpnThread;
	/**
	 * Static, and read by run() on the worker thread. onStartCommand replaces it before each new
	 * thread, so a restart never reuses addresses from an earlier mode.
	 */
	public static Builder builder;
	public Handler handler = null;
	/**
	 * Loaded once in onCreate. If it is null, the guest-mode loop throws a NullPointerException,
	 * which onStartCommand catches.
	 */
	public ArrayList<String> guestAddresses;
	public AddressHelper addressHelper = null;
	
	/**
	 * With no tunnel recorded, this only stops the service and sends no message. Otherwise it
	 * closes the descriptor and clears it, so a later call takes the first branch. It then stops
	 * the service and posts false to turn the app lock off.
	 */
	public void stopVpn () {
		if (vpnInterface == null) { 
			stopSelf();
			return;
		}

		try {
			vpnInterface.close();
			vpnInterface = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.stopSelf();
		Message msg = handler.obtainMessage();
		msg.obj = false;
		handler.sendMessage(msg);		

	}

	/**
	 * Runs on the thread that created the Handler. Every sender in this class sets obj to true or
	 * false, so the cast holds. Returning false lets the Handler's own handleMessage run as well.
	 */
	public boolean handleMessage(Message m) {
		HelperPanel.setAppLock(getApplicationContext(), (Boolean) m.obj);
		return false;
	}

	@Override
	public void onCreate() {
		BVPNService.builder = new Builder();
		if (this.handler == null)
			this.handler = new Handler(this);
		if (addressHelper == null) {
			addressHelper = new AddressHelper(this);
		}
		guestAddresses = addressHelper.getGuestAddresses();
	}

	@Override
	public void onDestroy () {
		stopVpn();
		super.onDestroy();	
	}

	/**
	 * cmd 1 builds the normal tunnel, cmd 2 the guest tunnel and cmd 0 stops. A missing extra
	 * gives -1, and then nothing happens.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		int cmd = intent.getIntExtra("cmd", -1);
		if (cmd == 1) {
			if (this.vpnThread != null)
				this.vpnThread.interrupt();
			if (this.handler == null) 
				this.handler = new Handler(this);
			builder = new Builder(); // each start sets up its own addresses
			builder.setSession("BVPNService")
			.addAddress("203.0.113.144", 32)
			.addRoute("0.0.0.0", 0);
			this.vpnThread = new Thread(this, "BVPNService");
			this.vpnThread.start();
		} else if (cmd == 2) {
			//guest mode
			if (this.vpnThread != null)
				this.vpnThread.interrupt();
			if (this.handler == null) 
				this.handler = new Handler(this);
			builder = new Builder(); // each start sets up its own addresses
			// Guest mode declares the base address as a /8 instead, then adds each guest address
			// as its own /32 host.
			builder.setSession("BVPNService")
			.addAddress("203.0.113.144", 8)
			.addRoute("0.0.0.0", 0);
			try {
				for (String address : guestAddresses)
					builder.addAddress(address, 32);
				this.vpnThread = new Thread(this, "BVPNService");
				this.vpnThread.start();
			} catch(NullPointerException e) {
				// Reached when guestAddresses is null. No thread starts, the user is told guest
				// mode is unsupported, and false is posted so the app lock stays off.
				BmsUtils.showToast(this, getString(ResourceIds.not_support_guest_mode_firewall), Toast.LENGTH_SHORT);
				Message msg = handler.obtainMessage();
				msg.obj = false;
				handler.sendMessage(msg);		
			}
		} else if (cmd == 0) {
			this.stopVpn();
		}
		return START_NOT_STICKY;
	}

	@SuppressLint("NewApi")
	public void run() {		
		try {
			// Keeps this app's own traffic out of the tunnel. The call needs API 21, hence the
			// lint suppression.
			builder.addDisallowedApplication(this.getPackageName());
			BVPNService.vpnInterface = builder.establish();
		} catch (PackageManager.NameNotFoundException e) {		
			e.printStackTrace();
		} catch (Exception e) {
			vpnInterface = null;
		}
		// establish() returns null when the user has not granted VPN permission. Since no tunnel
		// is recorded, stopVpn then only stops the service.
		if (vpnInterface == null) {
			stopVpn ();
			return;
		}
		// Posting through the Handler runs setAppLock on the Handler's thread instead of this
		// worker.
		Message msg = handler.obtainMessage();
		msg.obj = true;
		handler.sendMessage(msg);



	}
}
