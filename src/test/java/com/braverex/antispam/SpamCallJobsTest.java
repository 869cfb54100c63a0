package com.braverex.antispam;

import static com.braverex.antispam.SpamTestSupport.hangUp;
import static com.braverex.antispam.SpamTestSupport.ring;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import unnamed.CallRecordDatabase;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.PreferenceStore;
import unnamed.SpamDatabase;

/** Job 3: incoming calls, driven by PHONE_STATE broadcasts to the manifest's CallReceiver. */
@RunWith(RobolectricTestRunner.class)
public class SpamCallJobsTest {
    private Application app;
    private AudioManager audio;
    private DatabaseAdapter db;

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        db = new DatabaseAdapter(app).openDatabase();
    }

    @Test
    public void blacklistedCallIsEndedAndLoggedThenRingerComesBack() {
        db.addNHCBlacklist("0912345678", "spammer", 2);
        db.close();

        ring(app, "0912345678");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
        assertEquals(2, SpamDatabase.getInstance(app).getAllEntries().get(0).type);

        hangUp(app);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void unknownCallersAreEndedWhenAskedButWhitelistAndContactsRing() {
        db.addNHCWhitelist("0911111111", "friend", 0);
        db.addNHCBlacklist("0933333333", "sms only", 1);
        db.close();
        SpamTestSupport.CONTACTS.put("0922222222", "Mum");
        PreferenceStore.getInstance(app).putInt("blukc", 1 | 4);

        ring(app, "0911111111");
        hangUp(app);
        ring(app, "0922222222");
        hangUp(app);
        assertEquals(0, SpamDatabase.getInstance(app).countEntries());

        ring(app, "0933333333");
        hangUp(app);
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
    }

    @Test
    public void timeRuleEndsCallsInItsHoursIntoThePrivateDiary() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int mondayBit = today == Calendar.SUNDAY ? 6 : today - Calendar.MONDAY;
        // all day today, contacts allowed
        db.addTimesBlock("night", 1 << mondayBit, 0, 24 * 60 - 1, 1);
        db.close();
        new ContactFilter().loadTimeRules(app);
        SpamTestSupport.CONTACTS.put("0922222222", "Mum");

        ring(app, "0922222222");
        hangUp(app);
        assertEquals(0, CallRecordDatabase.getInstance(app).getCount());

        ring(app, "0944444444");
        hangUp(app);
        assertEquals(1, CallRecordDatabase.getInstance(app).getCount());
        assertEquals(1, PreferenceStore.getInstance(app).getInt("numberOfPrivateCallBlocked", 0));
    }

    @Test
    public void wildcardEntriesAndLastNightsOvernightRuleEndCalls() {
        db.addNHCBlacklist("1900*", "", 2);
        db.addNHCBlacklist("0913*789", "", 2);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int yesterdayBit = today == Calendar.MONDAY ? 6 : (today == Calendar.SUNDAY ? 5 : today - Calendar.TUESDAY);
        // started yesterday at 23:59, ends today at 23:59, contacts allowed
        db.addTimesBlock("overnight", 1 << yesterdayBit, 1439, 1439, 2);
        db.addTimesBlock("two days ago", 1 << ((yesterdayBit + 6) % 7), 1439, 1, 4);
        db.close();
        new ContactFilter().loadTimeRules(app);
        SpamTestSupport.CONTACTS.put("0922222222", "Mum");

        ring(app, "19001234");
        hangUp(app);
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
        ring(app, "0922222222");
        hangUp(app);
        assertEquals(0, CallRecordDatabase.getInstance(app).getCount());
        ring(app, "0944444444");
        hangUp(app);
        assertEquals(1, CallRecordDatabase.getInstance(app).getCount());
        // a middle wildcard needs the whole prefix: 0912... is not 0913*789
        ring(app, "0912000789");
        hangUp(app);
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
        ring(app, "0913000789");
        hangUp(app);
        assertEquals(2, SpamDatabase.getInstance(app).countEntries());
    }
}
