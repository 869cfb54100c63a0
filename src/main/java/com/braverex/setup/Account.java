/*
 * Runs account setup in two steps on one screen: first a password, then personal details (name,
 * e-mail and an optional second phone number). It also offers a separate licence-key entry. Input
 * is checked on the UI thread, and each network submission runs as a Runnable on the application's
 * executor. That task posts a Message whose "data" string carries the server's result code to
 * RegisterHandler, which acts on it back on the main thread. State passes between the click
 * listeners, the background tasks and the handler through static fields and AppPreferences, so the
 * Next and Complete listeners must fill password, repassword, phoneNumber, customerName, email and
 * imei before register() runs.
 */
package com.braverex.setup;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.ui.activity.BMSActivity;
import com.braverex.util.view.ObservableScrollView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

import unnamed.ScrollListener;
import unnamed.AppRefresher;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.AppConfig;
import unnamed.KeyValue;

/**
 * Implements ScrollListener only through an empty onScrollChanged; the rest of the class is the
 * setup flow.
 */
public class Account extends Activity implements ScrollListener {
	/**
	 * Static and assigned in onCreate, so it is null until the first onCreate; every listener,
	 * background task, onResume and onKeyDown read it without a null check.
	 */
	public static AppPreferences settings;
	
	public TextView countryText;
	public Button nextButton;
	public Button completeButton;
	public Button activateButton;
	public EditText passwordInput;
	public EditText repasswordInput;
	public EditText nameInput;	
	public EditText emailInput;
	public EditText secondPhoneInput;
	public EditText keyPart1, keyPart2, keyPart3;
	
	public ProgressDialog progressDialog;
	
	public LinearLayout passwordLayout;
	public LinearLayout emailLayout;
	public TextView titleText;
	
	/**
	 * Static fields carry the setup values from the button listeners to the background task and to
	 * RegisterHandler, and they outlive a single activity instance.
	 */
	public static String phoneNumber;
	public static String password;
	/**
	 * Set from password only when registration returns "1"; a non-null value makes onCreate
	 * prefill both password fields and lock the form.
	 */
	public static String savedPassword;
	/**
	 * Set to true once the password step passes every check in the Next listener.
	 */
	public static boolean passwordStepDone;
	public static String repassword;
	public static String customerName;
	public static String email;
	/**
	 * Holds the text of the second-phone field, not a device identifier; register() sends it as
	 * "emei" and stores it as REG_AGAIN_EMEI, and RegisterHandler saves it as Have2PhoneNumber and
	 * broadcasts it.
	 */
	public static String imei;

	public ArrayAdapter<CharSequence> spinnerAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
         // Back on the details step returns to the password step and consumes the key. Back on the
         // password step clears the account prefs, starts GetPhoneNumber and finishes this screen.
         if (keyCode == KeyEvent.KEYCODE_BACK)
         {	 if(emailLayout.getVisibility() == View.VISIBLE){
	        	 passwordLayout.setVisibility(View.VISIBLE);
	    		 emailLayout.setVisibility(View.GONE);
	    		 titleText.setText(getString(R.string.account_create_passsword));
	    		 return true;
	         } else {
        		 BmsUtils.clearAccountPrefs(this);
        		 Intent lIntent = new Intent(this, GetPhoneNumber.class);
        		 startActivity(lIntent);
        		 this.finish();
        		 
        		 settings.putInt("temp_login", 3);
        	 }
         }
         // For Back on the password step, control reaches here, so the default back handling also
         // runs after the manual finish.
         return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		BmsUtils.bindHomepageButton(this);
		BmsUtils.writeLog("Account::onCreate()");

		titleText = (TextView) findViewById(R.id.tv_banner_bms_notice_title);
				
		TextView nameText = (TextView) findViewById(R.id.accountnametext);
		TextView passText = (TextView) findViewById(R.id.accountpasstext);
		TextView repassText = (TextView) findViewById(R.id.accountrepasstext);
		 
		TextView field4 = (TextView) findViewById(R.id.remind_second_number);
				
		TextView field7 = (TextView) findViewById(R.id.TextView07);
		TextView field8 = (TextView) findViewById(R.id.TextView08);
		
		countryText = (TextView) findViewById(R.id.getnumber2);
		
		spinnerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Must run before any listener, background task or the handler uses the static settings
		// field.
		settings = AppPreferences.getInstance(this.getApplicationContext());
		
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The network ISO country code is used as a key into the stored prefs; with no stored
		// entry the country label is blank.
		String countryCode = tm.getNetworkCountryIso();
		String country = settings.getString(countryCode, "");

		countryText.setText(country);

		
		nextButton = (Button) findViewById(R.id.ButtonNext1);
		completeButton = (Button) findViewById(R.id.ButtonNext3);
		activateButton = (Button) findViewById(R.id.kichhoat);
		
		titleText.setText(getString(R.string.account_create_passsword));
		nextButton.setText(getString(R.string.next));
		completeButton.setText(getString(R.string.completed));

		// The "XXX" placeholder in the note is replaced by the stored phone number before the note
		// is rendered as HTML; with no stored number, it is replaced by an empty string.
		nameText.setText(Html.fromHtml(this.getString(R.string.account_note).replace("XXX", settings.getString("HavePhoneNumber", ""))));
		passText.setText(getString(R.string.account_password));
		repassText.setText(getString(R.string.account_repassword));		
		field4.setText(getString(R.string.remind_second_number));		
		field7.setText(getString(R.string.email_));
		field8.setText(getString(R.string.ten));

		passwordInput = (EditText) findViewById(R.id.EditText03);
		// Each hint is wrapped in <small> so Html.fromHtml renders it at a reduced size.
		StringBuilder lSpan = new StringBuilder();
		lSpan.append("<small>").append(getString(R.string.warning_short_pass)).append("</small>");
		passwordInput.setHint(Html.fromHtml(lSpan.toString()));

		repasswordInput = (EditText) findViewById(R.id.EditText02);
		nameInput = (EditText) findViewById(R.id.EditText05);
		
		lSpan = new StringBuilder();
		lSpan.append("<small>").append(getString(R.string.name_enter_remind)).append("</small>");
		nameInput.setHint(Html.fromHtml(lSpan.toString()));

		emailInput = (EditText) findViewById(R.id.EditText04);
		lSpan = new StringBuilder();
		lSpan.append("<small>").append(getString(R.string.email_enter_remind)).append("</small>");
		emailInput.setHint(Html.fromHtml(lSpan.toString()));

		// Prefill the e-mail field with the first device account that looks like an e-mail address
		Context context = getApplicationContext();
		// possibleEmail stays empty when no device account name matches Patterns.EMAIL_ADDRESS or
		// when the lookup throws, and then the field is left untouched.
		String possibleEmail = "";
		try{
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			android.accounts.Account[] accounts = AccountManager.get(context).getAccounts();
			try{
				for (android.accounts.Account account : accounts) {
					if (emailPattern.matcher(account.name).matches()) {
						possibleEmail = account.name;				    		
						break;
					}
				}
			}catch(Exception e1){
				
			}
		}catch(Exception e){
			
		}
		if (possibleEmail != null && possibleEmail.length() > 0) {
			emailInput.setText(possibleEmail);
		}
		
		secondPhoneInput = (EditText) findViewById(R.id.editText_2phoneNumber);
		
		keyPart1 = (EditText) findViewById(R.id.key1);
		keyPart2 = (EditText) findViewById(R.id.key2);
		keyPart3 = (EditText) findViewById(R.id.key3);
		
		// Typing starts in the first key part; the watchers below move focus on when a part
		// reaches exactly 4 characters, which adds up to the 12 characters the Activate listener
		// requires.
		keyPart1.requestFocus();
		
		keyPart1.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}			
			public void afterTextChanged(Editable s) {
				if (s.length() == 4) {
					keyPart2.requestFocus();
				}
			}
		});
		
		keyPart2.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}			
			public void afterTextChanged(Editable s) {
				if (s.length() == 4) {
					keyPart3.requestFocus();
				}
			}
		});
		
		passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
		emailLayout = (LinearLayout) findViewById(R.id.layout_email);
		settings.getString("HavePhoneNumber", "");
		
		// A non-null savedPassword means a registration already succeeded in this process; the
		// fields are filled and made unfocusable and both step buttons disabled, so the form can't
		// be submitted again.
		if(savedPassword != null){
			passwordInput.setText(savedPassword);
			repasswordInput.setText(savedPassword);
			
			nextButton.setEnabled(false);
			completeButton.setEnabled(false);
			
			nameInput.setFocusable(false);
			emailInput.setFocusable(false);			
			passwordInput.setFocusable(false);
			repasswordInput.setFocusable(false);
		}
		// Runs after the device-account guess, so a stored account e-mail takes precedence over
		// it.
		String savedEmail = settings.getAccountEmail(null);
		if(savedEmail != null && savedEmail.length() > 0){
			emailInput.setText(savedEmail);
		}
		// Checks run in order: empty password, fewer than 6 characters, common password, empty
		// repeat, mismatch. For example, "abc12" fails on length, while "123456" passes length and
		// fails the common-password check; only when every check passes does the details layout
		// replace the password layout.
		nextButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				phoneNumber = settings.getString("HavePhoneNumber", "");
				password = passwordInput.getText().toString();

				// The common-password list includes "", but an empty password is caught here
				// first, so it gets the missing-password message.
				if (password.length() == 0) {
					showMessage(getString(R.string.Account_mis_password));

				} else if (password.length() < 6) {
					showMessage(getString(R.string.account_mis_pass_short));

				}
				// Reject commonly used passwords
				else if(isWeakPassword(password)){
				 
					showMessage(getString(R.string.account_pass_weak));

				}
				else {

					repassword = repasswordInput.getText().toString();
					// check repassword, if wrong, return
					if (repassword.length() == 0) {
						showMessage(getString(R.string.account_mis_repassword));
					} else {
						// check password and repassword is the same, if same,
						// go to next step
						if (password.equals(repassword)) {
							passwordLayout.setVisibility(View.GONE);
							titleText.setText(getString(R.string.title_personal_information));
							emailLayout.setVisibility(View.VISIBLE);
							passwordStepDone= true;
							// Set focus to account name
							if(nameInput.requestFocus()) {
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
							}
						} else {
							showMessage(getString(R.string.account_repass_mis_match));
						}
					}
				}
			}
		});

		// The name is required; it is saved to prefs before the second-number check, so it is kept
		// even when that check blocks registration.
		completeButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				phoneNumber = settings.getString("HavePhoneNumber", "");
				
				imei = secondPhoneInput.getText().toString();
				customerName = nameInput.getText().toString();
				
				if (customerName.length() == 0) {
					showMessage(getString(R.string.name_enter_remind));
				} else {

					settings.putString("Account's name", customerName);

					email = emailInput.getText().toString();
					
					// The second phone number must differ from the registered one
					try {
						// An empty second number skips the check. Otherwise the registered number
						// counts as the same if it contains the normalized second number as a
						// substring. Any exception here aborts silently without registering.
						if (imei.length() != 0 && settings.getString("HavePhoneNumber", "").contains(
								BmsUtils.normalizePhoneNumber(getApplicationContext(), imei))) {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									Account.this);
							alert.setTitle(getString(R.string.title));
							alert.setMessage(getString(R.string.alert_same_number));
							alert.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The dialog's OK only closes it; the return below is
											// what keeps register() from running.
											return;
										}
									});
							alert.show();
							return;
						} 

					} catch (Exception ex) {
						return;
					}

					register();
				}
			}

		});

		activateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The three parts are joined in order. For example, "1234"+"5678"+"9012" gives 12
				// characters and proceeds, while "1234"+"5678"+"901" gives 11 and is rejected.
				String mKey = "";
				mKey = mKey.concat(keyPart1.getText().toString());
				mKey = mKey.concat(keyPart2.getText().toString());
				mKey = mKey.concat(keyPart3.getText().toString());

				if(mKey.length() < 12){
					showMessage(getString(R.string.enter_wrong_key));
				} else {
					if (!BmsUtils.isNetworkConnected(Account.this)){
						BmsUtils.showNoNetworkDialog(Account.this);
					} else {

						// Activation needs a stored phone number because it is sent as the
						// username; the progress dialog appears only after every precondition
						// passes.
						if(settings.getString("HavePhoneNumber", "").length() == 0){
							showMessage(getString(R.string.must_login_before_enter_key));					
						} else {
							progressDialog = new ProgressDialog(Account.this);
												
							progressDialog.setMessage(getString(R.string.verifying));
							progressDialog.show();

							// A final copy is needed for the anonymous Runnable to capture the
							// key.
							final String key = mKey;

							Runnable lTask = new Runnable() {

								public void run() {
									try {
										HttpResponse response = null;

										// One cookie store in localContext serves both the primary
										// and the backup request.
										CookieStore cookieStore = new BasicCookieStore();
										HttpContext localContext = new BasicHttpContext();
										localContext.setAttribute(
												ClientContext.COOKIE_STORE,
												cookieStore);

										// The form carries the stored phone number as username, an
										// empty imei, the entered key and api_version 1, all
										// URL-encoded as UTF-8.
										List<NameValuePair> data = new ArrayList<NameValuePair>();

										String username = settings
												.getString("HavePhoneNumber", "");
										
										data.add(new BasicNameValuePair("username",
												username));
										getApplicationContext();
										BmsUtils.emptyString();
										data.add(new BasicNameValuePair("imei",
												""));
										data.add(new BasicNameValuePair("key",
												key));
										data.add(new BasicNameValuePair("api_version",
												"1"));

										// The URL is resolved on first use and cached in the
										// AppConfig static for later calls.
										if(AppConfig.activateKeyUrl == null){
											AppConfig.activateKeyUrl = AppCompatDelegateImpl.j.f("");
										}
										HttpPost httpPost = new HttpPost(BmsUtils.serverUrl(getApplicationContext(), AppConfig.activateKeyUrl));
										httpPost.setEntity(new UrlEncodedFormEntity(
												data, HTTP.UTF_8));
										httpPost.setHeader("Content-Type",
												"application/x-www-form-urlencoded");
										
										DefaultHttpClient httpClient = new DefaultHttpClient();
										// If execute throws, response stays null and counts as
										// status 0 below, which triggers the backup request.
										try{
											response = httpClient.execute(httpPost,	localContext);
										}catch(Exception e){										
										}
										
										int statusCode;
										if (response != null) {
											statusCode = response.getStatusLine().getStatusCode();
										} else {
											statusCode = 0;
										}
										
										// Retry on the backup server
										if(statusCode != 200){
											if(AppConfig.activateKeyBackupUrl == null){
												AppConfig.activateKeyBackupUrl = AppCompatDelegateImpl.j.f("");
											}
											HttpPost httpPost2 = new HttpPost(BmsUtils.serverUrl(getApplicationContext(), AppConfig.activateKeyBackupUrl));
											httpPost2.setEntity(new UrlEncodedFormEntity(
													data, HTTP.UTF_8));
											httpPost2.setHeader("Content-Type",
													"application/x-www-form-urlencoded");
											response = httpClient.execute(httpPost2, localContext);	
											statusCode = response.getStatusLine().getStatusCode();
										}

										if (statusCode == 200) {
											String temp = BmsUtils
													.readStreamToString(response
															.getEntity()
															.getContent());

											// The body is split into name:value pairs; if no line
											// parses, the handler gets "-1".
											List<KeyValue> result = parseKeyValues(temp);

											if (result.isEmpty()) {
												Message msg = new Message();
												Bundle bundle = new Bundle();
												bundle.putCharSequence("data", "-1");
												msg.setData(bundle);
												handler.sendMessage(msg);
												return;
											}
											// Each "result" entry sends its value to the handler.
											// An "active" entry stores the flag, and only a value
											// of exactly "1" also syncs customer info.
											for (int i = 0; i < result.size(); i++) {
												KeyValue kv = result.get(i);
												if ("result".equalsIgnoreCase(kv.name)) {
													String data1 = kv.value;
													Message msg = new Message();
													Bundle bundle = new Bundle();
													bundle.putCharSequence("data", data1);
													msg.setData(bundle);
													handler.sendMessage(msg);
												} else if ("active".equalsIgnoreCase(kv.name)) {
													if (kv.value.equals("1")) {
														settings.putBoolean("active", true);

														BmsUtils.syncCustomerInfo(getApplicationContext());
													} else {
														settings.putBoolean("active", false);
													}
												}

											}
										} else {
											
											Message msg = new Message();
											Bundle bundle = new Bundle();
											bundle.putCharSequence("data", "-1");
											msg.setData(bundle);
											handler.sendMessage(msg);
										}

									} catch (UnsupportedEncodingException e) {
										sendFailure(e);
									} catch (ClientProtocolException e) {
										sendFailure(e);
									} catch (IOException e) {
										sendFailure(e);
									} catch (IllegalStateException e) {
										sendFailure(e);
									} catch (Exception e) {
										sendFailure(e);
									}
								}

								/** Prints the failure and ends the wait with the connection error. */
								public final void sendFailure(Exception e) {
									e.printStackTrace();
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putCharSequence("data", "-1");
									msg.setData(bundle);
									handler.sendMessage(msg);
								}

								// The text is split on newlines and each line on ':', keeping only
								// lines with exactly two tokens. For example, "result:1\nactive:1"
								// gives two pairs, "a:b:c" is dropped for having three tokens, and
								// "result:" is dropped because StringTokenizer yields no empty
								// tokens.
								public final List<KeyValue> parseKeyValues(
										String temp) {
									List<KeyValue> result = new ArrayList<KeyValue>();

									StringTokenizer st = new StringTokenizer(
											temp, "\n");
									while (st.hasMoreElements()) {
										String token = st.nextToken();
										StringTokenizer st1 = new StringTokenizer(
												token, ":");
										KeyValue kv = null;
										if (st1.countTokens() != 2) {
											kv = null;
										} else {
											kv = new KeyValue(st1.nextToken(),
													st1.nextToken());
										}
										if (kv != null) {
											result.add(kv);
										}
									}

									return result;
								}
							};

							((BkavApplication) getApplication()).getExecutor().execute(lTask);

						}
					}
				}
			}
		});
	}

	/**
	 * Returns true if the password is one of the commonly used passwords.
	 * @param password
	 * @return
	 */
	public final boolean isWeakPassword(String password){
		// The match is exact and case-sensitive, so "password" is rejected while "Password"
		// passes.
		if(password.equals("123456") 
				|| password.equals("password")
				|| password.equals("12345678")
				|| password.equals("qwerty")
				|| password.equals("abc123")
				|| password.equals("monkey")
				|| password.equals("1234567")
				|| password.equals("letmein")
				|| password.equals("trustno1")
				|| password.equals("dragon")
				|| password.equals("baseball")
				|| password.equals("111111")
				|| password.equals("iloveyou")
				|| password.equals("master")
				|| password.equals("sunshine")
				|| password.equals("ashley")
				|| password.equals("bailey")
				|| password.equals("")
				|| password.equals("shadow")
				|| password.equals("123123")
				|| password.equals("654321")
				|| password.equals("superman")
				|| password.equals("qazwsx")
				|| password.equals("michael")
				|| password.equals("football")
		)
			
			return true;
		return false;
	}
	
	/**
	 * get second phone number
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Request code 1 returns a picked contact. Dashes are removed from its number, so
		// "123-456-789" becomes "123456789"; a null number clears the field, and null data leaves
		// the field as it is.
		switch (reqCode) {
		case (1):
			if (data != null) {
				Uri contactData = data.getData();
				String number = BmsUtils.getContactPhone(
						getApplicationContext(), contactData);
				if (number != null) {
					number = number.replaceAll("-", "");
					secondPhoneInput.setText(number);
				} else {
					secondPhoneInput.setText("");
				}
			}
			break;
		default:
		}
	}

	/**
	 * The dialog explains the second number; the null OK listener just closes it.
	 */
	public void onClickHelp2PhoneNumberButton(View v) {

		/* AlertDialog: Help Dialog */
		AlertDialog.Builder mHelpDialog = new AlertDialog.Builder(Account.this);

		mHelpDialog.setTitle(getString(R.string.title));
		mHelpDialog.setMessage(getString(R.string.second_number_note));

		mHelpDialog.setPositiveButton(getString(R.string.ok), null);
		mHelpDialog.setIcon(R.drawable.help_icon);

		mHelpDialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// A stored success flag together with a non-empty MD5Pass means registration already
		// finished, so returning to this screen closes it at once.
		if (settings.getBoolean("USER_EXISTED_SUCCESS", false) && settings.getString("MD5Pass", "").length() > 0) {
			finish();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Shows a non-cancelable progress dialog, then hashes, stores and posts the registration on
	 * the executor. The result reaches RegisterHandler, which dismisses the dialog.
	 */
	public final void register (){
		progressDialog = new ProgressDialog(this);
		
		progressDialog.setMessage(getString(R.string.registering));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Runnable lTask = new Runnable() {
			public void run() {
				try {

					// Each password is hashed as the MD5 hex of the fixed prefix followed by the
					// password; RegisterHandler stores the same hash as MD5Pass on success.
					String passStr = "bkis" + password
							+ "";
					String repassStr = "bkis" + repassword
							+ "";

					// The REG_AGAIN_* copies are written before the request, so they exist even if
					// it fails.
					settings.putString("REG_AGAIN_PASSWORD", BmsUtils.md5Hex(passStr.getBytes()));
					settings.putString("REG_AGAIN_REPASSWORD", BmsUtils.md5Hex(repassStr.getBytes()));
					settings.putString("REG_AGAIN_USERNAME", phoneNumber);
					settings.putString("REG_AGAIN_CUSTOMER_NAME", customerName);
					// String.valueOf turns a null email into the text "null".
					settings.putString("REG_AGAIN_EMAIL", String.valueOf(email));
					settings.putString("REG_AGAIN_EMEI", imei);
					
					StringBuilder postData = new StringBuilder();
					// If any encoding step throws, the body is emptied and the request still goes
					// out with no fields.
					try {
						postData.append("username=").append(URLEncoder.encode(phoneNumber, "utf-8"));
						postData.append("&customer_name=").append(URLEncoder.encode(customerName, "utf-8"));
						postData.append("&email=").append(URLEncoder.encode(String.valueOf(email), "utf-8"));
						postData.append("&password=").append(URLEncoder.encode(String.valueOf(BmsUtils.md5Hex(passStr.getBytes())), "utf-8"));
						postData.append("&repassword=").append(URLEncoder.encode(BmsUtils.md5Hex(repassStr.getBytes()),"utf-8"));
						postData.append("&emei=").append(URLEncoder.encode(imei, "utf-8"));
						postData.append("&edPhoneNumber=").append(URLEncoder.encode("", "utf-8"));
						getApplicationContext();
						postData.append("&deviceImei=").append(URLEncoder.encode("", "utf-8"));
						postData.append("&keysetup=").append(URLEncoder.encode(settings.getString("keysetup", ""), "utf-8"));
						postData.append("&model=").append(URLEncoder.encode(Build.MODEL, "utf-8"));
	
						postData.append("&number_sim=").append(URLEncoder.encode(settings.getString("PHONE_FROM_SIM", ""), "utf-8"));						
						
						postData.append("&api_version=").append("1");
						
					} catch (UnsupportedEncodingException e) {
						BmsUtils.writeLog(e.getLocalizedMessage());
						
						postData.setLength(0);
					}
					
					String temp = ""; 
					// The endpoint is chosen in priority order: distributor build, then account
					// location 3, then failed number verification, then the default. Only the
					// default retries on a backup URL when postRequest returns null.
					if(settings.isDistributorBuild(Boolean.FALSE)){
						if(AppConfig.fptRegisterUrl == null){
							AppConfig.fptRegisterUrl = AppCompatDelegateImpl.j.f("");
						}
						temp = BmsUtils.postRequest(getApplicationContext(), AppConfig.fptRegisterUrl, postData.toString());
						
					} else if (settings.getAccountLocation(0) == 3){
						if(AppConfig.californiaRegisterUrl == null){
							AppConfig.californiaRegisterUrl = AppCompatDelegateImpl.j.f("");
						}
						temp = BmsUtils.postRequest(getApplicationContext(), AppConfig.californiaRegisterUrl, postData.toString());
					} else if(settings.isVerifyNumberFailed(false)){
						if(AppConfig.verifyFailedRegisterUrl == null){
							AppConfig.verifyFailedRegisterUrl = AppCompatDelegateImpl.j.f("");
						}
						temp = BmsUtils.postRequest(getApplicationContext(), AppConfig.verifyFailedRegisterUrl, postData.toString());
					} else {
						if(AppConfig.registerUrl == null){
							AppConfig.registerUrl = AppCompatDelegateImpl.j.f("");
						}
						temp = BmsUtils.postRequest(getApplicationContext(), AppConfig.registerUrl, postData.toString());
						
						// Retry on the backup server
						if(temp == null){
							if(AppConfig.registerBackupUrl == null){
								AppConfig.registerBackupUrl = AppCompatDelegateImpl.j.f("");
							}								
							temp = BmsUtils.postRequest(getApplicationContext(), AppConfig.registerBackupUrl, postData.toString());							
						}
					}
							
					// Stays true unless a "result" entry is found, so a response without one still
					// reports "-1" once.
					boolean noRespData = true;
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					if(temp != null){
						List<KeyValue> result = parseKeyValues(temp);
						for (int i = 0; i < result.size(); i++) {
							KeyValue kv = result.get(i);
							if ("result".equalsIgnoreCase(kv.name)) {
								noRespData = false;
								bundle.putString("data", kv.value);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
						
						// no result entry in the response
						if(noRespData){
							bundle.putString("data", "-1");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						// No response from any endpoint clears MD5Pass and reports "-1".
						settings.putString("MD5Pass", "");
						bundle.putString("data", "-1");
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}catch(RuntimeException e){
					throw e;
				}catch (Exception e) {
					settings.putString("MD5Pass", "");
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("data", "-1");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

			}

			// Uses the same line and ':' splitting as the activation task's parser: only lines
			// with exactly two tokens become pairs.
			public final List<KeyValue> parseKeyValues(String temp) {
				List<KeyValue> result = new ArrayList<KeyValue>();

				StringTokenizer st = new StringTokenizer(temp, "\n");
				while (st.hasMoreElements()) {
					String token = st.nextToken();
					StringTokenizer st1 = new StringTokenizer(token, ":");
					KeyValue kv = null;
					if (st1.countTokens() != 2) {
						kv = null;
					} else {
						kv = new KeyValue(st1.nextToken(), st1.nextToken());
					}
					if (kv != null) {
						result.add(kv);
					}
				}

				return result;
			}

		};
		((BkavApplication)getApplication()).getExecutor().execute(lTask);
	}

	/**
	 * Shows a dialog with the given message and an OK button.
	 * @param msg
	 */
	public final void showMessage(String msg) {
		// The OK listener is empty, so the button only closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.title));
		alert.setMessage(msg);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
	
	/**
	 * Holds the activity weakly, so a pending result doesn't keep a finished screen alive; if the
	 * activity is gone, the message is ignored. Each result code is checked by its own if, not an
	 * else chain.
	 */
	public static class RegisterHandler extends Handler {
		public final WeakReference<Account> activityRef;

		public RegisterHandler(Account activity) {
			activityRef = new WeakReference<Account>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Account lThis = activityRef.get();
			if (lThis != null) {
				// Dismisses whichever progress dialog was created last, by register() or by the
				// Activate listener.
				if (lThis.progressDialog.isShowing()) {
					lThis.progressDialog.dismiss();
				}
				String result = msg.getData().getString("data");
				AppPreferences lPrefs = AppPreferences.getInstance(lThis.getApplicationContext());

				// Result "0" is the invalid-key reply.
				if (result.equals("0")) {
					lThis.showMessage(lThis.getString(R.string.key_Invalid));
				}
				// On success the phone number, the second number, the password hash and the e-mail
				// are stored, the login flags are set, and the app moves to BMSActivity.
				if ("1".equals(result)) {
					BmsUtils.showToast(lThis.getApplicationContext(), lThis.getString(R.string.register_success), Toast.LENGTH_LONG);
					
					// save phone number
					if(!phoneNumber.isEmpty()){
						lPrefs.putString("HavePhoneNumber", phoneNumber);
					}
					
					lPrefs.putString("Have2PhoneNumber", imei);

					// Keeping the plain password here makes a recreated screen lock the form.
					savedPassword = password;
					lPrefs.putString("MD5Pass",
							BmsUtils.md5Hex(("bkis" + password + "").getBytes()));
					lPrefs.putString("BMISEmail", email);
					
					lPrefs.putInt("temp_login", 3);
					lPrefs.putBoolean("USER_EXISTED_SUCCESS", true);
					
					/* Send BMS to phone number to other application */
			    	Intent bmsNumberIntent = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
			    	// Other receivers get the second-phone value under "bms_number".
			    	bmsNumberIntent.putExtra("bms_number", imei);
			    	lThis.sendBroadcast(bmsNumberIntent);

			    	AppRefresher.refresh(lThis.getApplicationContext());
					
					lThis.startActivity(new Intent(lThis, BMSActivity.class));
					lThis.finish();
					
				    AutoProtect.start(lThis.getApplicationContext());
				}
				if ("2".equals(result)) {
					BmsUtils.showToast(lThis.getApplicationContext(), lThis.getString(R.string.register_error), Toast.LENGTH_LONG);
				}
				// An existing account is treated as a success without storing MD5Pass; the flag
				// set just below marks that no password is held locally.
				if ("6".equals(result)) { //already registered
					BmsUtils.showToast(lThis.getApplicationContext(), lThis.getString(R.string.user_existed), Toast.LENGTH_LONG);
					lPrefs.putBoolean("verifyNumberFailure", false);
					lPrefs.putBoolean("USER_EXISTED_SUCCESS", true);
					lPrefs.putBoolean("xac_thuc_chua_co_pass", true); // no password is stored here: log in to it
					
					AutoProtect.start(lThis.getApplicationContext());
					lThis.startActivity(new Intent(lThis, BMSActivity.class));
					lThis.finish();
					
				}

				if ("-1".equals(result)) {
					BmsUtils.showToast(lThis.getApplicationContext(), lThis.getString(R.string.connection_error), Toast.LENGTH_LONG);
				}
				// "9" marks the licence expired and records the current time as the expiry start.
				if ("9".equals(result)){
					lPrefs.setWrongCooperateVersion(Boolean.TRUE);
					
					lPrefs.putBoolean("experied", true);	
					lPrefs.putLong("user_begin_expired_liesence",	System.currentTimeMillis());
				}
				// A long result is the licence end date returned for an activated key
				if(result.length() > 7){
					try{
						BmsUtils.syncCustomerInfo(lThis.getApplicationContext());
						lPrefs.putBoolean("UseLockRemote", true);
						lPrefs.putBoolean("UseWipeRemote", true);
						
						lPrefs.putBoolean("experied", false);
						lPrefs.putLong("date_end", Long.parseLong(result));
						lPrefs.putLong("OlderDayTime", 0L);
						
						BmsUtils.syncLicenseAsync(lThis);
						
						lThis.showMessage(lThis.getString(R.string.enter_key_ok));	        		    		
						lThis.finish();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Created with the activity instance, so the no-argument Handler constructor binds it to the
	 * Looper of the thread that constructs the activity.
	 */
	public RegisterHandler handler = new RegisterHandler(this);

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
			int oldy) {
	}
}
