package com.braverex.antispam;

import static com.braverex.antispam.SpamTestSupport.receiveSms;
import static com.braverex.antispam.SpamTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContactDatabase;
import unnamed.ContactInfo;
import unnamed.DatabaseAdapter;
import unnamed.NumberUtils;
import unnamed.PreferenceStore;
import unnamed.SafeboxDbHelper;
import unnamed.SpamDatabase;

/** Job 1 (the SMS filter) and job 2 (SMS from a safebox contact), driven by SMS_RECEIVED. */
@RunWith(RobolectricTestRunner.class)
public class SpamSmsJobsTest {
    private Application app;
    private DatabaseAdapter db;

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
        db = new DatabaseAdapter(app).openDatabase();
    }

    @Test
    public void smsFromBlacklistedNumberIsBlockedLoggedAndAnnounced() {
        db.addNHCBlacklist("0912345678", "spammer", 1);
        db.close();

        receiveSms(app, "+84912345678", "Buy now");

        assertTrue(NumberUtils.enabled);
        assertEquals(1, NumberUtils.lastBlockCode);
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
        assertEquals("Buy now", SpamDatabase.getInstance(app).getAllEntries().get(0).body);
        assertTrue(sent(app, "bkav.bms.SPAM_SMS_RECEIVED_ACTION"));
    }

    @Test
    public void keywordsBlockStrangersButWhitelistAndContactsPass() {
        db.addNHCWord("lottery");
        db.addNHCWhitelist("0911111111", "friend", 0);
        db.close();
        SpamTestSupport.CONTACTS.put("0922222222", "Mum");
        PreferenceStore.getInstance(app).putInt("blukc", 1 | 2);

        receiveSms(app, "+84911111111", "You won the LOTTERY");
        assertFalse(NumberUtils.enabled);
        receiveSms(app, "+84922222222", "Hello from a contact");
        assertFalse(NumberUtils.enabled);
        receiveSms(app, "+84933333333", "You won the lottery");
        assertEquals(3, NumberUtils.lastBlockCode);
        receiveSms(app, "+84944444444", "Hello from a stranger");
        assertEquals(2, NumberUtils.lastBlockCode);
        assertEquals(2, SpamDatabase.getInstance(app).countEntries());
    }

    @Test
    public void smsFromSafeboxContactGoesToTheSafebox() {
        db.close();
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("Secret", "0955555555", 0, 1));

        receiveSms(app, "+84955555555", "meet at nine");

        assertTrue(NumberUtils.enabled);
        assertEquals(16, NumberUtils.lastBlockCode);
        assertEquals(1, SafeboxDbHelper.getInstance(app).getSmsCount());
        assertEquals(0, SpamDatabase.getInstance(app).countEntries());
        assertTrue(sent(app, "bkav.bpb.main.update.sms"));
        assertTrue(SpamTestSupport.startedServices(app).contains("com.braverex.safebox.message.ShowNotifySafeBoxService"));
    }

    @Test
    public void entriesBlockOnlyTheirKindAndNamedSendersOnlyThemselvesAndRepeatsCountOnce() {
        db.addNHCBlacklist("0966666666", "calls only", 2);
        db.addNHCBlacklist("ADVERT", "", 1);
        db.close();

        receiveSms(app, "+84966666666", "hi");
        assertFalse(NumberUtils.enabled);
        receiveSms(app, "+84977777777", "hi");
        assertFalse(NumberUtils.enabled);
        receiveSms(app, "ADVERT", "50% off");
        receiveSms(app, "ADVERT", "50% off");
        assertEquals(1, NumberUtils.lastBlockCode);
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
    }
}
