/*
 * Shows the app's license state and drives its renewal paths: key registration, in-app purchase,
 * an online order flow and an SMS-based renewal. refreshLicenseState reads expiry, activation and
 * account location from AppPreferences, computes the remaining days into the shared static
 * BmsUtils.remainingDays, and chooses which controls and texts are visible. onCreateView binds the
 * views, wires click listeners by account location, and binds the billing service unless the
 * location is 1. Purchase, inventory and consume callbacks report through dialogs and toggle a
 * wait screen. LicenseHandler receives status strings from the SMS timer and elsewhere, then
 * updates preferences and the UI.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bms.main.R;

import com.braverex.license.BuyBMSActivity;
import com.braverex.license.CustomerProInfoActivity;
import com.braverex.license.MonthlyLicenseRecommendActivity;
import com.braverex.setup.GetPhoneNumber;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Most fields are public, and onCreateView assigns the view fields, so the view-touching methods
 * below must not run before it.
 */
public class LicenseFragment extends Fragment {
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult below never acts on it.
     */
    private static final int RC_REQUEST = 1991;
    /**
     * Request code for CustomerProInfoActivity; a RESULT_OK reply makes onActivityResult reload
     * the customer info text.
     */
    protected static final int REQUEST_INFO = 1191;
    public ImageButton backbtn;
    public Button registerKeyButton, btbuyNow;
    public TextView txdayleft, txLisence, tv_title, txInfo, tx_info_subject,
            tx_info_title;
    public Button update_info_bt;
    public RelativeLayout customer_info_layout;

    /**
     * The three billing callbacks are created once per fragment and reused for every purchase and
     * consume call.
     */
    public BillingHelper.OnQueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener();
    public BillingHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener();

    public BillingHelper.OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener();

    /**
     * Remains null when the account location is 1, because billing setup is skipped; the callbacks
     * return early when it is null.
     */
    public BillingHelper billingHelper;
    public TextView tv_invite;
    public TextView content_sgtc_license_tab_tv;
    public Button active_sgtc_license_tab_bt;
    /**
     * Loaded in onCreate so that onCreateView and every later method can read license and account
     * preferences.
     */
    public AppPreferences settings;
    /**
     * Receives the "001"/"000" results from BuyClickListener's timer and the other status codes
     * handled in LicenseHandler; built with the no-argument Handler constructor, so it uses the
     * looper of the thread that constructs the fragment.
     */
    public LicenseHandler handler = new LicenseHandler(this);

    public LicenseFragment() {
        // Required empty public constructor
    }

    //check has purchase button
    public void hideBuyButton() {
        // Only hides the button, never shows it again: it is hidden only when the license is both
        // active and not expired.
        if (!settings.isExpired(false) && settings.isActive(false)) {
            btbuyNow.setVisibility(View.GONE);
        }
    }

    //refresh state and key for layout
    public void refreshLicenseState() {
        // The stored server time is preferred, with the device clock as the fallback default; the
        // result is shared through BmsUtils for the other screens and listeners.
        BmsUtils.serverTimeMillis = settings.getServerTime(Calendar.getInstance().getTimeInMillis());
        // Whole days left, truncated by integer division. Example: an end date 10.5 days ahead
        // gives 10, then 11 after the increment below. A gap under one day, or a past end date,
        // gives 0 or less and is clamped to 0.
        BmsUtils.remainingDays = (settings.getEndDate(0L) - BmsUtils.serverTimeMillis) / (24 * 3600 * 1000);
        // The +1 counts the current partial day, so any positive whole-day result is shown one
        // higher.
        if (BmsUtils.remainingDays > 0) {
            BmsUtils.remainingDays += 1;
        } else {
            BmsUtils.remainingDays = 0;
        }
        String temp = Long.toString(BmsUtils.remainingDays);

        // Three mutually exclusive states follow: fully active, then inactive or expired, then
        // active and within its term. The SGTC block after them runs in every case.
        if (settings.isFullActive(false)) {
            tv_title.setText(getString(R.string.title) + " Pro");
            txdayleft.setVisibility(View.GONE);
            txLisence.setText(getString(R.string.license_device_base));
            registerKeyButton.setVisibility(View.GONE);
            btbuyNow.setVisibility(View.GONE);
            customer_info_layout.setVisibility(View.VISIBLE);
            tv_invite.setVisibility(View.GONE);

        } else if (!settings.isActive(false) ||
                settings.isExpired(false)) {

            tv_title.setText(getString(R.string.title) + " Home");

            txdayleft.setVisibility(View.GONE);

            // Location 3 never shows buy-now. Its register button is rebound to the SMS renewal
            // listener, and it is hidden once the Thailand renewal flag is set.
            if (settings.getAccountLocation(0) == 3) {
                btbuyNow.setVisibility(View.GONE);
                if (settings.isRenewedThailand(false)) {
                    txLisence.setText(getString(R.string.license_active));
                    registerKeyButton.setVisibility(View.GONE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                    registerKeyButton.setOnClickListener(new BuyClickListener());
                    txLisence.setText(getString(R.string.renew_thailand));
                }

            } else {
                // The default here is -1, unlike the 0 used in the location-3 check, so a missing
                // location falls to the generic buy-online text.
                if (settings.getAccountLocation(-1) == 1) {
                    String text = getString(R.string.luu_y_2);
                    String check_text = settings.getString("BKAV_SALEOFF_POPUP", "");
                    // When the sale-off preference is non-empty, its text is appended in bold red
                    // after two line breaks. Html.fromHtml on the next line renders that markup.
                    text = check_text.length() > 0 ? text.concat("<br><br><b><font color='#fe4624'>") + check_text + "</font></b>" : text;
                    txLisence.setText(Html.fromHtml(text));
                } else {
                    txLisence.setText(Html.fromHtml(getString(R.string.license_buy_online)));
                }
                btbuyNow.setVisibility(View.VISIBLE);

                // Both branches make the register button visible, so an inactive or expired
                // account always sees it.
                if (settings.getAccountLocation(-1) == 0) {
                    registerKeyButton.setVisibility(View.VISIBLE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                }
                customer_info_layout.setVisibility(View.VISIBLE);

            }
        } else {
            tv_title.setText(getString(R.string.title) + " Pro");
            txdayleft.setText(getString(R.string.have) + temp + getString(R.string.use_days));
            txLisence.setText(Html.fromHtml(getString(R.string.license_active)));
            if (settings.getAccountLocation(0) == 3) {
                btbuyNow.setVisibility(View.GONE);
                if (settings.isRenewedThailand(false)) {
                    registerKeyButton.setVisibility(View.GONE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                    registerKeyButton.setOnClickListener(new BuyClickListener());
                }

            } else {
                // Location 0 shows neither buy-now nor the day count. Every other non-3 location
                // shows the customer details and the update button.
                if (settings.getAccountLocation(-1) == 0) {
                    btbuyNow.setVisibility(View.GONE);
                    txdayleft.setVisibility(View.GONE);
                } else {
                    String str = settings.getString("customerProInfoName", "");
                    String add = settings.getString("customerProInfoAddress", "");
                    String email = settings.getString("customerProInfoEmail", "");
                    // Six lines in the same order as the labels set in onCreateView: name, card,
                    // end date, address, phone, email. Newlines inside name, address and email
                    // become spaces, so each value stays on the line of its label.
                    String buffer = str.replace("\n", " ") + "\n"
                            + settings.getString("customerProInfoCard", "") + "\n"
                            + BmsUtils.formatDateTime(settings.getEndDate(0L))
                            + "\n" + add.replace("\n", " ") + "\n"
                            + settings.getString("customerProInfoPhoneNumber", "") + "\n" + email.replace("\n", " ");

                    txInfo.setText(buffer);
                    customer_info_layout.setVisibility(View.VISIBLE);
                    update_info_bt.setVisibility(View.VISIBLE);

                    // The renewal controls reappear within the last 30 days. Example: 31 remaining
                    // days hides both buttons, 30 shows them.
                    if (BmsUtils.remainingDays <= 30) {
                        btbuyNow.setVisibility(View.VISIBLE);
                        registerKeyButton.setVisibility(View.VISIBLE);
                    } else {
                        btbuyNow.setVisibility(View.GONE);
                        registerKeyButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The SGTC message and button appear only for an inactive license with SGTC_FLAG set to 1;
        // every other case hides them.
        if (!settings.isActive(false)) {
            if (settings.getInt("SGTC_FLAG", 0) == 1) {
                content_sgtc_license_tab_tv.setText(getString(R.string.sgtc_message));
                active_sgtc_license_tab_bt.setText(getString(R.string.register));
                content_sgtc_license_tab_tv.setVisibility(View.VISIBLE);
                active_sgtc_license_tab_bt.setVisibility(View.VISIBLE);
            } else {
                content_sgtc_license_tab_tv.setVisibility(View.GONE);
                active_sgtc_license_tab_bt.setVisibility(View.GONE);
            }
        } else {
            content_sgtc_license_tab_tv.setVisibility(View.GONE);
            active_sgtc_license_tab_bt.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads settings right away.
        settings = AppPreferences.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_license, container,
                false);
        // The back button and the first tv_title are looked up in the hosting activity's layout by
        // resource name. tv_title is then reassigned from the fragment's own layout further down.
        backbtn = (ImageButton) getActivity().findViewById(
                getResources().getIdentifier("ib_layout_license_back", "id",
                        getContext().getPackageName()));
        backbtn.setOnClickListener(new BackClickListener());
        tv_title = (TextView) getActivity().findViewById(
                getResources().getIdentifier(
                        "tv_layout_license_open_title", "id",
                        getContext().getPackageName()));
        // Same six-line customer summary as in refreshLicenseState and onActivityResult, shown
        // once before any refresh.
        String str = settings.getString("customerProInfoName", "");
        String add = settings.getString("customerProInfoAddress", "");
        String email = settings.getString("customerProInfoEmail", "");

        registerKeyButton = (Button) root.findViewById(R.id.registerKey);
        btbuyNow = (Button) root.findViewById(R.id.datmua);
        tv_invite = (TextView) root.findViewById(R.id.btalk_invite);
        txLisence = (TextView) root.findViewById(R.id.licenseKey);
        tv_title = (TextView) root.findViewById(R.id.textview_app_title);
        customer_info_layout = (RelativeLayout) root.findViewById(R.id.customer_info_layout);

        tx_info_title = (TextView) root.findViewById(R.id.info_title);
        tx_info_title.setText(getString(R.string.customer_pro_info_title));
        tx_info_subject = (TextView) root.findViewById(R.id.info_subject);
        tx_info_subject.setText(getString(R.string.customer_pro_info_name) + "\n"
                + getString(R.string.customer_pro_info_card) + "\n"
                + getString(R.string.customer_pro_info_date_end) + "\n"
                + getString(R.string.custimer_pro_info_address) + "\n"
                + getString(R.string.customer_pro_info_phonenumber) + "\n"
                + getString(R.string.customer_pro_info_email));

        txInfo = (TextView) root.findViewById(R.id.info_content);
        String buffer = str.replace("\n", " ")
                + "\n"
                + settings.getString("customerProInfoCard", "")
                + "\n"
                + BmsUtils.formatDateTime(settings.getEndDate(0L))
                + "\n" + add.replace("\n", " ") + "\n"
                + settings.getString("customerProInfoPhoneNumber", "")
                + "\n" + email.replace("\n", " ");
        txInfo.setText(buffer);

        update_info_bt = (Button) root.findViewById(R.id.update_info_button);
        update_info_bt.setText(getString(R.string.chage_infomation));
        update_info_bt.setOnClickListener(new EditInfoClickListener());


        txdayleft = (TextView) root.findViewById(R.id.dayleftTExtview);
        ((TextView) root.findViewById(R.id.version_license)).setText(getString(R.string.version));

        content_sgtc_license_tab_tv = (TextView) root.findViewById(R.id.sgtc_license_tab_content_textview);
        active_sgtc_license_tab_bt = (Button) root.findViewById(R.id.sgtc_license_tab_register_button);
        active_sgtc_license_tab_bt.setOnClickListener(new MonthlyRecommendClickListener());
        // Listener wiring depends on location. Location 3 sends the register button to the SMS
        // renewal, and buy-now is hidden. All others get key registration, the invite link and the
        // buy-online flow.
        if (settings.getAccountLocation(0) == 3) {
            btbuyNow.setVisibility(View.GONE);
            registerKeyButton.setOnClickListener(new BuyClickListener());
        } else {
            registerKeyButton.setOnClickListener(new RegisterKeyClickListener());
            tv_invite.setText(Html.fromHtml(getString(R.string.btalk_free)));
            tv_invite.setOnClickListener(new InviteClickListener(this));
            btbuyNow.setOnClickListener(new BuyOnlineClickListener());
        }
        // Runs after every view field is assigned, since it touches all of them.
        refreshLicenseState();

        settings = AppPreferences.getInstance(getContext());
        // Billing setup is skipped only for location 1, which leaves billingHelper null for that
        // location.
        if (settings.getAccountLocation(0) != 1) {
            // The billing key is computed only once per process and cached in AppConfig.billingKey
            // for later fragments.
            if (AppConfig.billingKey == null) {
                AppConfig.billingKey = AppCompatDelegateImpl.j.f("HNJY/afQm3PcMQA6eJI3srUhjKB6i9j2TRAZ0NlL4CSEkfn4BOr81tkmgoZCYyOBgIK+HGex8Bm4vIN9GnMpYaIKIAfRmV6vHRjZMpRMOD4gIKueH52B0qGlcm5XMZ2emOIcmMVTLO3hb0v6yLoUKPVj5Ge/2S0Mwx5EJXnccHkJf6Mq33eEAiBFQwwrqPFsuCfCxchD+C25WYbIGkse5yi1CXiqp6lG/zHLyNvVoWFUdJvvmyKi1yhLO1TcTerZP/X82NBM5Tv64s+ILZkHhThzh3Lm+hfOnSVzywK9Dxx6RdprjGjuOK75vU5yG7XEAqZgWwmQ4OyCcrvZryBha7qfbbRQTdCYRel1BCl33+b933DRlMjiUWU3nSAdslajgf8P1BfgRz/CXf7XGrGdTY3ft9qAomk2PIfGfbUHV7lUDbWk6L9PSeQe3OiFC8e2wiUe+Wg6s/fBe0cLSmHpFBm+75VdyHAvt2fKmkiUm5eJ9Hf7eJOJu2crqceey0iRQELC8D07FqTtCynvASRf5Q==");
            }

            billingHelper = new BillingHelper(getActivity(), AppConfig.billingKey);
            billingHelper.checkNotDisposed();

            // disable debug logging
            billingHelper.debugLog = false;

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            SetupFinishedListener setupListener = new SetupFinishedListener(this);
            // Setup may run only once per helper. Because a new helper is built just above,
            // setupDone is false here on this path.
            billingHelper.checkNotDisposed();
            if (billingHelper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            // The setup listener is handed to the service connection, which receives the bind
            // result.
            billingHelper.serviceConnection = new BillingServiceConnection(billingHelper, setupListener);
            try {
                // bind to the billing service only if the device provides it
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Binds only when the package manager reports a service for the billing intent.
                // Flag 1 is Context.BIND_AUTO_CREATE. When no service is found, nothing is bound
                // and no callback will arrive.
                if (!billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                    billingHelper.context.bindService(serviceIntent, billingHelper.serviceConnection, 1);
                } else if ("Billing service unavailable on device.".trim().length() == 0) {
                    BillingHelper.getResponseDesc(3);
                } else {
                    String message = "Billing service unavailable on device. (response: "
                            + BillingHelper.getResponseDesc(3) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        //display for remaining date
        String temp = Long.toString(BmsUtils.remainingDays);

        // More than 30 days on an active license shows the active text. Otherwise the
        // location-specific renewal or buy text is shown, as in refreshLicenseState.
        if (BmsUtils.remainingDays > 30 && settings.isActive(false)) {
            txLisence.setText(getString(R.string.license_active));
        } else {
            if (settings.getAccountLocation(0) == 3) {
                if (settings.isRenewedThailand(false)) {
                    txLisence.setText(getString(R.string.license_active));
                } else {
                    txLisence.setText(getString(R.string.renew_thailand));
                }

            } else {
                if (settings.getAccountLocation(-1) == 1) {
                    String text = getString(R.string.luu_y_2);
                    String check_text = settings.getString("BKAV_SALEOFF_POPUP", "");
                    text = check_text.length() > 0 ? text.concat("<br><br><b><font color='#fe4624'>") + check_text + "</font></b>" : text;
                    txLisence.setText(Html.fromHtml(text));
                } else {
                    txLisence.setText(Html.fromHtml(getString(R.string.license_buy_online)));
                }

            }
        }
        temp = getString(R.string.have) + temp + getString(R.string.use_days);
        txdayleft.setText(temp);
        tv_invite.setText(Html.fromHtml(getString(R.string.btalk_free)));

        //set content to button
        update_info_bt.setText(getString(R.string.chage_infomation));

        tx_info_title.setText(getString(R.string.customer_pro_info_title));
        tx_info_subject.setText(getString(R.string.customer_pro_info_name) + "\n"
                + getString(R.string.customer_pro_info_card) + "\n"
                + getString(R.string.customer_pro_info_date_end) + "\n"
                + getString(R.string.custimer_pro_info_address) + "\n"
                + getString(R.string.customer_pro_info_phonenumber) + "\n"
                + getString(R.string.customer_pro_info_email));

        registerKeyButton.setText(getString(R.string.dang_ky));
        // Location 0 gets the online-purchase label, and every other location the order label.
        if (settings.getAccountLocation(0) != 0) {
            btbuyNow.setText(getString(R.string.datmua));
        } else {
            btbuyNow.setText(getString(R.string.buy_online_lable));
        }

        //display for remaining date
        temp = Long.toString(BmsUtils.remainingDays);
        if (settings.getAccountLocation(0) == 3) {
            if (settings.isRenewedThailand(false)) {
                txLisence.setText(getString(R.string.license_active));
            } else {
                txLisence.setText(getString(R.string.renew_thailand));
            }

        } else {
            if (settings.getAccountLocation(-1) == 1) {
                String text = getString(R.string.luu_y_2);
                String check_text = settings.getString("BKAV_SALEOFF_POPUP", "");
                text = check_text.length() > 0 ? text.concat("<br><br><b><font color='#fe4624'>") + check_text + "</font></b>" : text;
                txLisence.setText(Html.fromHtml(text));
            } else {
                txLisence.setText(Html.fromHtml(getString(R.string.license_buy_online)));
            }
        }

        temp = getString(R.string.have) + temp + getString(R.string.use_days);
        txdayleft.setText(temp);


        // Same 30-day threshold as in refreshLicenseState. Within it, location 3 shows only the
        // register button until renewed, and the others show both buttons.
        if (BmsUtils.remainingDays <= 30) {
            if (settings.getAccountLocation(0) == 3) {
                btbuyNow.setVisibility(View.GONE);
                if (!settings.isRenewedThailand(false)) {
                    registerKeyButton.setVisibility(View.VISIBLE);
                } else {
                    registerKeyButton.setVisibility(View.GONE);
                }
            } else {
                btbuyNow.setVisibility(View.VISIBLE);
                registerKeyButton.setVisibility(View.VISIBLE);

            }
        } else {
            if (settings.isActive(false)) {
                txLisence.setText(getString(R.string.license_active));
                if (settings.getAccountLocation(0) == 3) {
                    btbuyNow.setVisibility(View.GONE);
                    if (!settings.isRenewedThailand(false)) {
                        registerKeyButton.setVisibility(View.VISIBLE);
                    } else {
                        registerKeyButton.setVisibility(View.GONE);
                    }
                } else {
                    btbuyNow.setVisibility(View.VISIBLE);
                    registerKeyButton.setVisibility(View.VISIBLE);
                }
            }
        }
        //Refresh key
        refreshLicenseState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void startPurchase() {
        try {
            // purchaseMode 1 marks a purchase before expiry and 2 one after expiry.
            // BuyOnlineClickListener sets the same values.
            if (!settings.isExpired(false)) {
                BmsUtils.purchaseMode = 1;
            } else {
                BmsUtils.purchaseMode = 2;
            }

            showWaitScreen(true);
            String have_pass = settings.getString("HavePhoneNumber", "");
            // In this file it is reached only from BuyOnlineClickListener for location 0, where
            // onCreateView has created billingHelper. The stored HavePhoneNumber value is sent as
            // the developer payload, which isPurchaseValid later compares against.
            billingHelper.launchPurchaseFlow(
                    getActivity(),
                    "bms.main.annual_purchase",
                    RC_REQUEST,
                    mPurchaseFinishedListener, have_pass);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                // Rereads the customer preferences 500 ms after CustomerProInfoActivity returns
                // RESULT_OK, then rebuilds the same six-line summary.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String str = settings.getString("customerProInfoName", "");
                        String add = settings.getString("customerProInfoAddress", "");
                        String email = settings.getString("customerProInfoEmail", "");
                        String buffer = str.replace("\n", " ")
                                + "\n"
                                + settings.getString("customerProInfoCard", "")
                                + "\n"
                                + BmsUtils.formatDateTime(settings.getEndDate(0L))
                                + "\n" + add.replace("\n", " ") + "\n"
                                + settings.getString("customerProInfoPhoneNumber", "")
                                + "\n" + email.replace("\n", " ");
                        txInfo.setText(buffer);
                    }
                }, 500);

            }
        }
    }


    public void showMessage(String message) {
        BmsUtils.showCustomDialog(getActivity(), message);
    }


    /**
     * Swaps the main layout and the wait layout in the host activity. Nothing happens when
     * detached, and an exception from a missing view is caught with no further change.
     */
    public void showWaitScreen(boolean iswait) {
        try {
            if (getActivity() != null) {
                getActivity().findViewById(R.id.Main_layout).setVisibility(
                        iswait ? View.GONE : View.VISIBLE);
                getActivity().findViewById(R.id.screen_wait).setVisibility(
                        iswait ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Verifies the developer payload of a purchase.
     */
    public boolean isPurchaseValid(Purchase p) {
        // Valid only when the payload equals the stored HavePhoneNumber preference, the same value
        // startPurchase sent. If the preference changes between purchase and check, verification
        // fails.
        if(p.developerPayload.equals(settings.getString("HavePhoneNumber",""))){
            return true;
        }
        return false;
    }


    // Called when consumption is complete
    private class ConsumeFinishedListener implements
            BillingHelper.OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            // Ends a purchase or inventory sequence, so the wait screen is hidden whatever the
            // result.
            if (result.isSuccess()) {
                showMessage("Congratulations for renew Perfect Backup.");
            } else {
                showMessage("Error while consuming: " + result.toString());
            }
            showWaitScreen(false);
        }
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    private class QueryInventoryFinishedListener implements
            BillingHelper.OnQueryInventoryFinishedListener {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (!result.isSuccess()) {
                showMessage("Failed to query inventory: " + result);
                return;
            }

            // An owned annual purchase with a matching payload is consumed, and the wait screen
            // stays until the consume callback hides it. Any other case shows the message and
            // hides it here.
            boolean hasAnnualSubscription = inventory.hasPurchase("bms.main.annual_purchase");
            if (hasAnnualSubscription) {
                Purchase purchase = inventory.getPurchase("bms.main.annual_purchase");
                if (purchase != null && isPurchaseValid(purchase)) {
                    billingHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    return;
                }
            }
            showMessage("You are beginning a backup period of Perfect Backup Pro");
            showWaitScreen(false);

        }
    }

    // Callback for when a purchase is finished
    private class PurchaseFinishedListener implements
            BillingHelper.OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (!result.isSuccess()) {
                showMessage("Error purchasing: " + result);
                showWaitScreen(false);
                return;
            }
            // A payload mismatch stops the flow before anything is consumed.
            if (!isPurchaseValid(purchase)) {
                BmsUtils.showCustomDialog(getActivity(), "Error purchasing. Authenticity verification failed.");
                showWaitScreen(false);
                return;
            }

            // Only the annual product is consumed. The consume callback then shows the result and
            // hides the wait screen.
            if (purchase.sku.equals("bms.main.annual_purchase")) {
                billingHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    }

    public class EditInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(getActivity(), CustomerProInfoActivity.class);
            startActivityForResult(intent, REQUEST_INFO);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Only hides the back button itself and does not navigate.
            backbtn.setVisibility(View.GONE);
        }
    }

    public class MonthlyRecommendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MonthlyLicenseRecommendActivity.class);
            startActivity(intent);
        }
    }

    // buy online and create order
    public class BuyOnlineClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Location 0 uses the in-app billing flow. Others need a stored phone number first,
            // then record order_type "01" before expiry or "02" after it, and open BuyBMSActivity.
            if (settings.getAccountLocation(0) == 0) {
                startPurchase();
            } else {
                final String have_pass = settings.getString("HavePhoneNumber", "");
                if (have_pass.length() == 0) {
                    Intent intent = new Intent(
                            getContext(),
                            GetPhoneNumber.class);
                    startActivity(intent);
                } else {
                    if (!settings.isExpired(false)) {
                        BmsUtils.purchaseMode = 1;
                        settings.putString("order_type", "01");
                    } else {
                        settings.putString("order_type", "02");
                        BmsUtils.purchaseMode = 2;
                    }
                    Intent buyIntent = new Intent(getContext(),
                            BuyBMSActivity.class);
                    startActivity(buyIntent);
                }
            }
        }

    }

    public class BuyClickListener implements View.OnClickListener {
        /**
         * A new dialog is created on each click. The done flag belongs to the listener instance,
         * so once one renewal succeeds, later clicks on the same listener can no longer trigger
         * success handling.
         */
        public ProgressDialog dialog;
        public boolean done = false;

        @Override
        public void onClick(View arg0) {
            final String have_pass = settings.getString(
                    "HavePhoneNumber", "");
            if (have_pass.length() == 0) {
                Intent intent = new Intent(getContext(), GetPhoneNumber.class);
                startActivity(intent);
            } else {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.progress));
                dialog.show();
                // Resets the shared SMS flags before sending. The poll below watches
                // BmsUtils.renewSmsReceived, which it expects another component to set.
                BmsUtils.renewSmsReceived = false;
                BmsUtils.waitingRenewSms = true;
                BmsUtils.lastCheckTime = Calendar.getInstance().getTimeInMillis();
                Intent intent = new Intent(getContext(), SendSMSService.class);
                intent.putExtra("phone number", "5550100");
                intent.putExtra("content", "BK");
                getContext().startService(intent);

                (new CountDownTimer(20000, 500) {
                    public void onTick(long millisUntilFinished) {

                        // renewSmsReceived stays true after it is set, so the done flag keeps the
                        // renewal from being applied on each later tick.
                        if (BmsUtils.renewSmsReceived && !done) {
                            done = true;
                            dialog.dismiss();
                            BmsUtils.waitingRenewSms = false;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putCharSequence("data", "001");
                            settings.putBoolean("Renewed ThaiLand", true);
                            settings.putBoolean("experied", false);
                            settings.putBoolean("UseLockRemote", true);
                            settings.putBoolean("UseWipeRemote", true);
                            settings.putBoolean("BackupDataMode", true);
                            long current_date_end = settings.getEndDate(0L);
                            long currentTimerInMillis = Calendar.getInstance().getTimeInMillis();
                            long date_end;
                            // The 30 days are added to now when the license already ended,
                            // otherwise to the existing end date. Example: an end date 5 days
                            // ahead with remainingDays 6 gives 36, and a new end of the old end
                            // plus 30 days.
                            if (current_date_end < currentTimerInMillis) {
                                BmsUtils.remainingDays = 30;
                                date_end = currentTimerInMillis;
                            } else {
                                BmsUtils.remainingDays = BmsUtils.remainingDays + 30;
                                date_end = current_date_end;
                            }

                            // extend by 30 days
                            settings.putLong("date_end", date_end
                                    + 2592000000L);
                            msg.setData(bundle);
                            // "001" makes LicenseHandler show the success message and, for
                            // location 3, update the texts.
                            handler.sendMessage(msg);

                        }

                    }

                    // "000" is sent only if no reply arrived in the 20 s, and LicenseHandler then
                    // shows the buy error.
                    public void onFinish() {
                        BmsUtils.waitingRenewSms = false;
                        if (!BmsUtils.renewSmsReceived) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putCharSequence("data", "000");
                            msg.setData(bundle);
                            handler.sendMessage(msg);

                        }
                    }
                }).start();
            }

        }

    }

    public class RegisterKeyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            final String have_pass = settings.getString("HavePhoneNumber", "");
            // With no stored phone number, GetPhoneNumber is started, and KeyRequestActivity is
            // started in either case.
            if (have_pass.length() == 0) {
                Intent intent = new Intent(
                        getContext(),
                        GetPhoneNumber.class);
                startActivity(intent);
            }
            Intent intent = new Intent(getContext(), KeyRequestActivity.class);
            startActivity(intent);
        }

    }

    public class LicenseHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed fragment reachable.
         * Messages arriving after collection are dropped.
         */
        public final WeakReference<LicenseFragment> activity;

        public LicenseHandler(LicenseFragment fragment) {
            activity = new WeakReference<LicenseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LicenseFragment licenseFragment = activity.get();
            if (licenseFragment == null) {
                return;
            }

            // Status codes: "-2" opens verify-again help; "-1", "0", "3" and "5" show errors;
            // "001" and "000" are the SMS renewal results; any string longer than seven characters
            // is taken as a new end time in milliseconds.
            String content = msg.getData().getString("data");
            if ("-2".equals(content)) {
                BmsUtils.openVerifyAgainHelp(licenseFragment.getContext());
            } else {
                if (content.equals("-1")) {
                    licenseFragment.showMessage(licenseFragment.getString(R.string.connection_error));

                } else if (content.equals("0")) {
                    licenseFragment.showMessage(licenseFragment.getString(R.string.key_Invalid));


                } else if (content.equals("3")) {
                    licenseFragment.showMessage(licenseFragment.getString(R.string.key_not_accept));
                } else if (content.equals("5")) {
                    licenseFragment.showMessage(licenseFragment.getString(R.string.key_duplicated));
                }
            }

            if (content.equals("001")) {
                if (licenseFragment.settings.getAccountLocation(0) != 3) {
                    licenseFragment.showMessage(licenseFragment.getString(R.string.buy_success));
                } else {
                    licenseFragment.showMessage(licenseFragment.getString(R.string.register_thailand_successfull));
                    // This branch reads the enclosing fragment's view fields directly, not through
                    // licenseFragment, to hide the register button and update the texts.
                    if (registerKeyButton != null && registerKeyButton.isShown()) {
                        registerKeyButton.setVisibility(View.GONE);
                    }
                    String temp = Long.toString(BmsUtils.remainingDays);
                    txLisence.setText(licenseFragment.getString(R.string.license_active));
                    temp = licenseFragment.getString(R.string.have) + temp + licenseFragment.getString(R.string.use_days);
                    txdayleft.setText(temp);
                }


            } else if (content.equals("000")) {
                licenseFragment.showMessage(licenseFragment.getString(R.string.buy_error));

            } else if (content.length() > 7) {
                //Refresh key
                try {
                    if (!BMSActivity.needNetworkCheck) {
                        BMSActivity.needNetworkCheck = true;
                    }
                    licenseFragment.settings.putBoolean("UseWipeRemote", true);
                    licenseFragment.settings.putBoolean("UseLockRemote", true);
                    licenseFragment.settings.putBoolean("BackupDataMode", true);
                    licenseFragment.settings.putBoolean("experied", false);
                    // Stores the parsed end time, marks the license not expired, enables the
                    // remote features and backup flags, and resets OlderDayTime before starting
                    // the license sync.
                    licenseFragment.settings.putLong("date_end", Long.parseLong(content));
                    licenseFragment.settings.putLong("OlderDayTime", 0L);
                    BmsUtils.syncLicenseAsync(licenseFragment.getContext());
                    licenseFragment.showMessage(licenseFragment.getString(R.string.enter_key_ok));

                    // remainingDays is still the value from the last refreshLicenseState, not one
                    // derived from the new date_end.
                    if (BmsUtils.remainingDays <= 30) {
                        if (licenseFragment.settings.getAccountLocation(0) == 3) {
                            licenseFragment.btbuyNow.setVisibility(View.GONE);
                            if (!licenseFragment.settings.isRenewedThailand(false)) {
                                licenseFragment.registerKeyButton.setVisibility(View.VISIBLE);
                            } else {
                                licenseFragment.registerKeyButton.setVisibility(View.GONE);
                            }
                        } else {
                            licenseFragment.btbuyNow.setVisibility(View.VISIBLE);
                            licenseFragment.registerKeyButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (licenseFragment.settings.isActive(false)) {
                            licenseFragment.txLisence.setText(licenseFragment.getString(R.string.license_active));
                            licenseFragment.btbuyNow.setVisibility(View.GONE);
                            licenseFragment.registerKeyButton.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Forces a redraw of the three views whose state may have changed above.
                licenseFragment.btbuyNow.invalidate();
                licenseFragment.registerKeyButton.invalidate();
                licenseFragment.txLisence.invalidate();

            }
        }
    }

}
