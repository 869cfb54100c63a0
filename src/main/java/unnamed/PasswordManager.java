/*
 * Runs login and password reset against a server. The request threads post their results to
 * PasswordResultHandler as a code string under the Bundle key "data". login compares a salted
 * digest of userKey with the MD5Pass pref: on a match it swaps the layouts locally, and otherwise
 * it starts LoginThread behind a progress dialog. requestPasswordReset lets the user pick e-mail
 * and/or SMS, and confirming runs changePassword with a fresh six-digit code. Its code "4" makes
 * the handler store the new digest, start the SMS service and call sendResetEmail, whose reply
 * comes back as "7" or "-7". prefs must be loaded before the request threads read it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;


import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import bms.main.R;

public class PasswordManager {

	public Context context;
	/**
	 * Created together with the manager, so the Handler binds to the looper of the thread that
	 * constructs it, and results posted from background threads are handled on that thread.
	 */
	public PasswordResultHandler resultHandler = new PasswordResultHandler(this);
	/**
	 * Shared by login and changePassword; handleMessage dismisses whichever dialog is current
	 * before acting on a result.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Set only by the five-argument constructor; login, showMainLayout and handler codes "1" and
	 * "5" need them in mode 1 or 2.
	 */
	public RelativeLayout loginLayout, mainLayout;
	/**
	 * Compared with 1 (PHONE_MODE) and 2; both values hide loginLayout and show mainLayout after a
	 * successful login.
	 */
	public int mode;
	/**
	 * userKey is the value that login and handler code "1" salt and hash for comparison with, or
	 * storage as, MD5Pass.
	 */
	public String pendingMessage, userKey;
	public AppPreferences prefs;
	/**
	 * Set from the reset dialog's checkboxes; handler code "4" reads them to choose SMS and e-mail
	 * delivery.
	 */
	public boolean emailResetEnabled = false;
	public boolean smsResetEnabled = false;

	private static final int PHONE_MODE = 1;

	/**
	 * Stores only its arguments and starts no status check; prefs stays null until login or
	 * requestPasswordReset loads it.
	 */
	public PasswordManager(int mode, Context context, String m_userKey, RelativeLayout loginLayout, RelativeLayout mainLayout){
		this.mode = mode;
		this.context = context;
		this.userKey = m_userKey;
		this.loginLayout = loginLayout;
		this.mainLayout = mainLayout;
	}

	/**
	 * When the network is up, this loads prefs and runs one of two account status checks, picked
	 * by whether account location is 3; any exception is printed and ignored.
	 */
	public PasswordManager(int mode, Context context, String m_userKey) {
		this.context = context;
		this.userKey = m_userKey;
		this.mode = mode;
		if (BmsUtils.isNetworkConnected(this.context)) {
			try {
				if (prefs == null) {
					prefs = AppPreferences.getInstance(context);
				}
				if (prefs.getAccountLocation(0) != 3) {
					BmsUtils.checkAccountStatus(this.context);
				} else {
					BmsUtils.checkAccountStatusAtLocation3(this.context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same check as the three-argument constructor but with no catch, and userKey and mode stay at
	 * null and 0.
	 */
	public PasswordManager(Context context) {
		this.context = context;
		if (BmsUtils.isNetworkConnected(this.context)) {
			if (prefs == null) {
				prefs = AppPreferences.getInstance(this.context);
			}
			if (prefs.getAccountLocation(0) != 3) {
				BmsUtils.checkAccountStatus(this.context);
			} else {
				BmsUtils.checkAccountStatusAtLocation3(this.context);
			}
		}
	}

	public final String generateCode() {
		// Six independent SecureRandom digits keep any leading zeros, e.g. draws 0,4,2,9,1,7 give
		// "042917".
		Random rn = new SecureRandom();
		String strRandom = Integer.toString(rn.nextInt(10));
		strRandom += Integer.toString(rn.nextInt(10));
		strRandom += Integer.toString(rn.nextInt(10));
		strRandom += Integer.toString(rn.nextInt(10));
		strRandom += Integer.toString(rn.nextInt(10));
		strRandom += Integer.toString(rn.nextInt(10));
		return strRandom;
	}

	public void requestPasswordReset() {
		prefs = AppPreferences.getInstance(context);
		String phone_contact = prefs.getString("Have2PhoneNumber", "");
		String mail_contact = prefs.getString("BMISEmail", "");

		String old_pass = prefs.getString("MD5Pass", "");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 5 is TelephonyManager.SIM_STATE_READY; it decides whether SMS can be offered below.
		int simState = tm.getSimState();

		// The support dialog is shown when MD5Pass is empty, or when there is no e-mail and the
		// phone is no longer than the country code or the SIM is not ready; e.g. a 2-character
		// phone with a 2-character country code counts as no phone.
		if (old_pass.length() == 0 || (phone_contact.length() <= prefs.getString("countrycode", "").length() && mail_contact.length() == 0)
				|| (phone_contact.length() > prefs.getString("countrycode", "").length() && simState != 5 && mail_contact.length() == 0)) {
			String content = context.getString(R.string.reset_pass_supporter);

			// Any account location other than 1 switches to the internal-support text.
			if (prefs.getAccountLocation(0) != 1) {
				content = context.getString(R.string.reset_pass_supporter_internal);
			}

			BmsUtils.showCustomDialog(context, content);

		} else {
			// The network check follows the support branch, so that dialog still appears offline.
			if (!BmsUtils.isNetworkConnected(context)) {
				BmsUtils.showNoNetworkDialog(context);
				return;
			}
			List<String> options = new ArrayList<String>();
			// The option text is HTML with the address in bold; e-mail is added first, so it sits
			// at index 0 when present.
			if (mail_contact.length() > 0) {
				String sendMailOption = context.getString(R.string.send_by_email);
				sendMailOption += " <br></br><b>(" + mail_contact + ")</b>";

				options.add(sendMailOption);
			}

			// With no e-mail, the condition above leaves only a phone longer than the country code
			// with a ready SIM, so this branch adds an option and index 0 below always exists; the
			// normalized number is only displayed.
			if ((phone_contact.length() > prefs.getString("countrycode", "").length() && simState == 5)) {
				phone_contact = BmsUtils.normalizePhoneNumber(context, phone_contact);
				String sendSMSOption = context.getString(R.string.send_by_trusted_phone) + " <br></br><b>(" + phone_contact + ")</b>";
				options.add(sendSMSOption);
			}

			boolean[] checkBoxInitialValues = new boolean[options.size()];
			// The first option starts checked.
			checkBoxInitialValues[0] = true;

			String title = context.getString(R.string.reset_pass_notify);
			String ok = context.getString(R.string.reset_pass);

			MessageDialog.Listener callback = new MessageDialog.Listener() {
				@Override
				public void onConfirm(boolean[] options) {
					// The e-mail option, when offered, comes first and the SMS option last.
					int smsIndex = mail_contact.length() > 0 ? 1 : 0;
					// With e-mail stored, smsIndex is 1: options[0] is e-mail and options[1], if
					// added, is SMS; without e-mail, smsIndex is 0 and e-mail stays false.
					emailResetEnabled = smsIndex == 1 && options[0];
					// The length check covers an e-mail-only dialog, where the array has one entry
					// and smsIndex 1 is out of range.
					smsResetEnabled = options.length > smsIndex && options[smsIndex];
					if (emailResetEnabled || smsResetEnabled) {
						// A reset happens only when some channel is chosen; the new code reaches
						// the user through handler code "4".
						changePassword(generateCode());
					}
				}
			};

			MessageDialog dialog = new MessageDialog(context, title, options, checkBoxInitialValues, 2, ok);
			// The listener is attached before show, so DismissClickListener finds it when reading
			// dialog.listener at click time.
			dialog.listener = callback;
			dialog.show();
		}
	}

	public void login() {

		// Without a context there is nothing to load or show, so this returns quietly.
		if(context == null){
			return;
		}

		prefs  = AppPreferences.getInstance(context);
		String old_pass = prefs.getString("MD5Pass", "");

		// No stored digest and no pending verification: offline shows the no-network dialog, and
		// online this branch does nothing further.
		if (old_pass.length() == 0 && !prefs.isPasswordVerificationPending(false)) {
			if (!BmsUtils.isNetworkConnected(context)) {
				BmsUtils.showNoNetworkDialog(context);
				return;
			}

		} else {
			// The fixed prefix salting matches encodePassword and handler code "1", so all three
			// produce comparable digests.
			String userpass = "bkis" + userKey + "";

			byte[] data2 = userpass.getBytes();
			String sencodedKey = BmsUtils.md5Hex(data2);

			String oldAdminPass = prefs.getString("MD5Pass", "");

			// A matching digest logs in without any network call: LoginOk becomes 1 and, in mode 1
			// or 2, the layouts swap.
			if (sencodedKey.equals(oldAdminPass)) {
				prefs.putInt("LoginOk", 1);
				if (mode == PHONE_MODE) {
					loginLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
				} else if (mode == 2) {
					loginLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// A mismatch offline is reported as a wrong password; online, LoginThread runs
				// while the progress dialog shows, and handleMessage dismisses it when a result
				// arrives.
				if (!BmsUtils.isNetworkConnected(context)) {
					BmsUtils.showToast(context.getApplicationContext(), context.getString(R.string.wrong_pass), Toast.LENGTH_LONG);
				} else {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(context.getString(R.string.logging));
					progressDialog.show();
					new LoginThread(this).start();
				}
			}
		}
	}

	/**
	 * Both layouts must be non-null, so this suits only managers built with the five-argument
	 * constructor.
	 */
	public static void showMainLayout(final PasswordManager manager) {
		manager.loginLayout.setVisibility(View.GONE);
		manager.mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the plain new code, the stored credentials and the e-mail on a new thread. It posts
	 * "7" with sms_reset_pass set to smsReset when a result line is 1, and "-7" otherwise. It is
	 * called after handler code "4" has already put the new digest in MD5Pass, so password=
	 * carries that new digest.
	 */
	public final void sendResetEmail(final String new_pass, final boolean smsReset) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";
				try {
					// If encoding throws, data stays partly built, the error is logged and the
					// request is still sent.
					data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8");
					data += "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8");
					data += "&new_password=" + URLEncoder.encode(new_pass, "utf-8");
					data += "&email=" + URLEncoder.encode(prefs.getString("BMISEmail", ""), "utf-8");
					data += "&api_version=1";
				} catch (UnsupportedEncodingException e) {
					BmsUtils.writeLog(e.getLocalizedMessage());
				}
				// The URL is computed once and cached in the static ServerConfig field for later
				// calls.
				if (ServerConfig.resetEmailUrl == null) {
					ServerConfig.resetEmailUrl = AppCompatDelegateImpl.j.f("");
				}
				String result;
				result = BmsUtils.postRequest(context, ServerConfig.resetEmailUrl, data);
				// A null or empty reply is treated as failure and posted as "-7".
				if (null == result || result.isEmpty()) {
					boolean resultSuccess = false;
					if (!resultSuccess) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-7");
						msg.setData(b);
						resultHandler.sendMessage(msg);
					}
				} else {
					// Same parsing as parseResponse: only lines that ':' splits into exactly two
					// tokens are kept, so "result:1" gives (result, 1).
					List<KeyValue2> al = new ArrayList<>();
					StringTokenizer st = new StringTokenizer(result, "\n");
					while (st.hasMoreElements()) {
						String row = st.nextToken();
						StringTokenizer st1 = new StringTokenizer(row, ":");
						if (st1.countTokens() != 2)
							continue;
						KeyValue2 kv = new KeyValue2(st1.nextToken(),st1.nextToken());
						al.add(kv);
					}
					// With no parsable line, "-7" is posted; isDelete stays true, so no second
					// message follows.
					if (al.isEmpty()) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-7");
						msg.setData(b);
						resultHandler.sendMessage(msg);
					}
					// Each result line equal to 1 posts its own "7"; any other result value clears
					// isDelete and adds one "-7".
					boolean isDelete = true;
					for (int i = 0; i < al.size(); i++) {
						KeyValue2 kv = (KeyValue2) al.get(i);
						if ("result".equalsIgnoreCase(kv.key)) {
							if (kv.value.equals("1")) {
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putCharSequence("data", "7");
								b.putBoolean("sms_reset_pass", smsReset);
								msg.setData(b);
								resultHandler.sendMessage(msg);
							} else {
								isDelete = false;
							}
						}
					}
					if (!isDelete) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-7");
						msg.setData(b);
						resultHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Shows a progress dialog, then on a new thread posts the current credentials and the salted
	 * digest of new_pass, sending result codes to resultHandler.
	 */
	public final void changePassword(final String new_pass) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.changing));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				String data = "";
				try {
				data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8");
				data += "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8");
				data += "&newpassword=" + URLEncoder.encode(encodePassword(new_pass), "utf-8");
				// The imei field is always sent empty.
				data += "&imei=" + URLEncoder.encode("", "utf-8");
				data += "&api_version=1";
				} catch (UnsupportedEncodingException e) {
					BmsUtils.writeLog(e.getLocalizedMessage());
				}

				try {
					if (ServerConfig.changePasswordUrl == null) {
						ServerConfig.changePasswordUrl = AppCompatDelegateImpl.j.f("");
					}

					String result;
					result = BmsUtils.postRequest(context, ServerConfig.changePasswordUrl, data);
					if (null == result || result.length() == 0) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-1");
						msg.setData(b);
						resultHandler.sendMessage(msg);
					} else if (result.equals("result:imei:0")
							|| result.equals("result:imei:0\n")) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-2");
						msg.setData(b);
						resultHandler.sendMessage(msg);
					} else {
						List<KeyValue2> al = new ArrayList<KeyValue2>();
						StringTokenizer st = new StringTokenizer(result, "\n");
						while (st.hasMoreElements()) {
							String row = st.nextToken();
							StringTokenizer st1 = new StringTokenizer(row, ":");
							if (st1.countTokens() != 2)
								continue;
							KeyValue2 kv = new KeyValue2(st1.nextToken(), st1
									.nextToken());
							al.add(kv);
						}
						if (al.isEmpty()) {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putCharSequence("data", "-1");
							msg.setData(b);
							resultHandler.sendMessage(msg);
						}
						// isDelete records whether any result line was seen; each result line
						// posts one message, "4" for value 1 and "0" for any other value.
						boolean isDelete = false;
						for (int i = 0; i < al.size(); i++) {
							KeyValue2 kv = (KeyValue2) al.get(i);
							if ("result".equalsIgnoreCase(kv.key)) {
								Message msg = new Message();
								Bundle b = new Bundle();
								if (kv.value.equals("1")) {
									b.putCharSequence("data", "4");
									// The plain code travels in the message, so the handler can
									// send it by SMS or e-mail and store its digest.
									b.putString("new_password", new_pass);
								} else {
									b.putCharSequence("data", "0");
								}
								msg.setData(b);
								resultHandler.sendMessage(msg);
								isDelete = true;
							}
						}
						if (!isDelete) {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putCharSequence("data", "-1");
							msg.setData(b);
							resultHandler.sendMessage(msg);
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putCharSequence("data", "-1");
					msg.setData(b);
					resultHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	public final String encodePassword(String new_pass) {
		// Uses the same prefix salting as login, e.g. "042917" is hashed as prefix plus "042917";
		// the server receives this as newpassword, and handler code "4" stores it as MD5Pass.
		return BmsUtils.md5Hex(("bkis" + new_pass + "").getBytes());
	}

	// Splits a "key:value" per line server response into pairs, skipping malformed lines
	public final List<KeyValue2> parseResponse(String response) {
		List<KeyValue2> al = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(response, "\n");
		while (st.hasMoreElements()) {
			String row = st.nextToken();
			StringTokenizer st1 = new StringTokenizer(row, ":");
			// StringTokenizer skips empty tokens, so "result:" or ":1" yields one token and is
			// dropped, as is "a:b:c" with three.
			if (st1.countTokens() != 2)
				continue;
			KeyValue2 kv = new KeyValue2(st1.nextToken(), st1.nextToken());
			al.add(kv);
		}
		return al;
	}

	// Handles the results posted by the background requests
	public static class PasswordResultHandler extends Handler {
		
		/**
		 * Held weakly, so queued messages do not keep the manager alive; a message that arrives
		 * after it is collected is ignored.
		 */
		public final WeakReference<PasswordManager> passwordManagerWeakReference;
		
		public PasswordResultHandler(PasswordManager passwordManager) {
			passwordManagerWeakReference = new WeakReference<>(passwordManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PasswordManager passwordManager = passwordManagerWeakReference.get();
			if (null != passwordManager) {
				try {
					// The progress dialog is closed before any result UI is shown.
					if (passwordManager.progressDialog.isShowing()) {
						passwordManager.progressDialog.dismiss();
					}

					Bundle b = msg.getData();
					String result = b.getString("data");

					// Code "-2" comes from changePassword's imei reply and opens the verify-again
					// help.
					if ("-2".equals(result)) {
						BmsUtils.openVerifyAgainHelp(passwordManager.context);
						
					} else if ("-1".equals(result)) {
						// Code "-1" shows a connection-error toast, then starts the help activity
						// by class name with title and content extras.
						Toast.makeText(passwordManager.context,
								passwordManager.context.getString(R.string.connection_error),
								Toast.LENGTH_SHORT).show();

						String title = passwordManager.context.getString(R.string.sercurity_thongbao_title);
						String content = passwordManager.context.getString(R.string.check_exist_user_later);
						
						Intent i = new Intent();
						i.setClassName(passwordManager.context, "com.braverex.ui.activity.HelpActivity");
						i.putExtra("bms.main.help_content", content);
						i.putExtra("bms.main.help_title", title);
						passwordManager.context.startActivity(i);
						
					} else if ("0".equals(result)) {
						Toast.makeText(passwordManager.context,
								passwordManager.context.getString(R.string.unsuccess),
								Toast.LENGTH_LONG).show();
						
					} else if ("1".equals(result)) {
						// Code "1" stores the salted userKey digest as MD5Pass and sets LoginOk;
						// the layouts swap only when a password verification was pending, and the
						// digest is also passed to writeNs4File.
						Toast.makeText(passwordManager.context,
								passwordManager.context.getString(R.string.login_success),
								Toast.LENGTH_SHORT).show();
						String userpass = "bkis" + passwordManager.userKey
								+ "";
						final byte[] data2 = userpass.getBytes();
						String sencodedKey = BmsUtils.md5Hex(data2);
						passwordManager.prefs.putString("MD5Pass", sencodedKey);
						passwordManager.prefs.putInt("LoginOk", 1);
						boolean verifying = passwordManager.prefs.isPasswordVerificationPending(false);
						if (verifying) {
							passwordManager.prefs.putInt("LoginOk", 1);
							passwordManager.prefs.putBoolean("xac_thuc_chua_co_pass", false);

							if (passwordManager.mode == PHONE_MODE) {
								showMainLayout(passwordManager);
							} else if (passwordManager.mode == 2) {
								passwordManager.loginLayout.setVisibility(View.GONE);
								passwordManager.mainLayout.setVisibility(View.VISIBLE);
							}
						}

						BmsUtils.writeNs4File(passwordManager.context, sencodedKey);

					} else if ("2".equals(result)) {
						Toast.makeText(passwordManager.context,
								passwordManager.context.getString(R.string.wrong_pass),
								Toast.LENGTH_LONG).show();

					} else if ("4".equals(result)) {

						// Code "4" follows a successful changePassword. The SMS and e-mail
						// branches each store the new digest, SMS first, so sms_done tells
						// sendResetEmail whether the later "7" should mention the phone.
						String phone = passwordManager.prefs.getString("Have2PhoneNumber", "");
						String mail = passwordManager.prefs.getString("BMISEmail", "");
						boolean sms_done = false;
						String newPass = b.getString("new_password");
						String encrypted_pass = passwordManager.encodePassword(newPass);

						// SMS needs its checkbox and a phone longer than the country code; the
						// service is started by class name with the number and the notice text
						// followed by the plain code.
						if (passwordManager.smsResetEnabled
								&& phone.length() > passwordManager.prefs.getString("countrycode", "").length() ) {
							sms_done = true;

							passwordManager.prefs.putString("MD5Pass", encrypted_pass);
							BmsUtils.writeNs4File(passwordManager.context, encrypted_pass);

							Intent i = new Intent();
							i.setClassName(passwordManager.context, "com.braverex.sms.SendSMSService");
							i.putExtra("phone number", phone);
							i.putExtra("content", passwordManager.context.getString(R.string.new_reset_pass_notify) + newPass);
							passwordManager.context.startService(i);

						}

						if (passwordManager.emailResetEnabled && mail.length() > 0) {
							passwordManager.prefs.putString("MD5Pass", encrypted_pass);
							BmsUtils.writeNs4File(passwordManager.context, encrypted_pass);

							passwordManager.sendResetEmail(newPass, sms_done);

						} else {
							// Without e-mail, the SMS confirmation is shown here; with e-mail, the
							// confirmation waits for the "7" or "-7" reply.
							if (sms_done) {
								String content = passwordManager.context.getString(R.string.recover_pass_sent) + ": <b>" + phone + "</b>";
								BmsUtils.showCustomDialog(passwordManager.context, content);
							}
						}

					} else if ("5".equals(result)) {
						// Code "5" swaps the layouts only in mode 1.
						if (passwordManager.mode == PHONE_MODE) {
							showMainLayout(passwordManager);
						}

					} else if ("wrong_cooperate".equals(result)) {
						// Code "wrong_cooperate" flags expiry in prefs and records the current
						// time.
						passwordManager.prefs.setWrongCooperateVersion(true);
						passwordManager.prefs.putBoolean("experied", true);
						passwordManager.prefs.putLong("user_begin_expired_liesence", System.currentTimeMillis());

					} else if ("wrong_pass".equals(result)) {
						BmsUtils.showToast(passwordManager.context, passwordManager.context.getString(R.string.wrong_pass), Toast.LENGTH_LONG);

					} else if ("7".equals(result)) {
						// sms_reset_pass, copied from smsReset, decides whether the phone is
						// listed along with the e-mail.
						if (b.getBoolean("sms_reset_pass")) {
							String content = passwordManager.context.getString(R.string.recover_pass_sent)
									+ ": <b>" + passwordManager.prefs.getString("Have2PhoneNumber", "") + "</b>"
									+ ", email: <b>" + passwordManager.prefs.getString("BMISEmail", "") + "</b>";
							BmsUtils.showCustomDialog(passwordManager.context, content);
						} else {
							String content = passwordManager.context.getString(R.string.recover_pass_sent_email) + ": <b>" + passwordManager.prefs.getString("BMISEmail", "") + "</b>";
							BmsUtils.showCustomDialog(passwordManager.context, content);
						}

					} else if ("-7".equals(result)) {

						String sendByEmail = passwordManager.context.getString(R.string.send_by_email);
						String unSuccess = passwordManager.context.getString(R.string.unsuccess);
						// Code "-7" reports that sending by e-mail failed.
						Toast.makeText(passwordManager.context, sendByEmail + " " + unSuccess, Toast.LENGTH_LONG).show();

						if (b.getBoolean("sms_reset_pass")) {
							String content = passwordManager.context.getString(R.string.recover_pass_sent)
									+ ": <b>" + passwordManager.prefs.getString("Have2PhoneNumber", "") + "</b>";
							BmsUtils.showCustomDialog(passwordManager.context, content);
						}
					}
				} catch (Exception e) {
					// Any exception while handling is printed, and the rest of that message is
					// skipped.
					e.printStackTrace();
				}

			}
		}
	}
}
