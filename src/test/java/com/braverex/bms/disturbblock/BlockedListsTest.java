package com.braverex.bms.disturbblock;

import static com.braverex.bms.disturbblock.NotificationBlockTest.DAY;
import static com.braverex.bms.disturbblock.NotificationBlockTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;
import com.braverex.bms.disturbblock.notification.ui.WhiteListAppBlockNotifyActivity;
import com.braverex.core.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import bms.main.R;
import bms.main.MainScreen;
import unnamed.DisturbBlockDatabase;
import unnamed.NotificationItem;

@RunWith(RobolectricTestRunner.class)
public class BlockedListsTest {
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int indexOf(NotificationsListActivity list, String title) {
        for (int i = 0; i < list.notifications.size(); i++) {
            if (list.notifications.get(i).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** The context menu's choice on a row, as the list hands it to the activity. */
    private static void choose(NotificationsListActivity list, int itemId, int position) {
        ListView view = list.findViewById(R.id.lv_listview_layout_content);
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                view.getAdapter().getView(position, null, view), position, position);
        list.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    /** Job 2: the blocked notifications are listed; a tap opens one, the menu whitelists and deletes. */
    @Test
    public void listOpensWhitelistsAndDeletes() throws Exception {
        install("com.example.shop", "Shop", false, 30 * DAY);
        install("com.example.game", "Game", false, 30 * DAY);
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Notification sale = new Notification.Builder(app, "c").setContentTitle("Sale").setSmallIcon(R.drawable.ic_notify_small)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent("com.example.shop.SALE"),
                        PendingIntent.FLAG_IMMUTABLE)).build();
        shadowOf(listener).addActiveNotification("com.example.shop", 1, sale);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        StatusBarNotification bonus = NotificationBlockTest.post(listener, "com.example.game", 2, "Bonus");
        MainScreen.waitFor(() -> listener.getActiveNotifications().length == 0
                && shadowOf(manager).getNotification(9999) != null
                && DisturbBlockDatabase.getInstance(app).getCount() == 2);

        Intent open = shadowOf(shadowOf(manager).getNotification(9999).contentIntent).getSavedIntent();
        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class, open).setup().get();
        MainScreen.waitFor(() -> list.notifications.size() == 2);
        ListView view = list.findViewById(R.id.lv_listview_layout_content);
        assertEquals(2, view.getAdapter().getCount());

        int shop = indexOf(list, "Sale");
        view.performItemClick(view.getAdapter().getView(shop, null, view), shop, shop);
        assertEquals("com.example.shop.SALE", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, DisturbBlockDatabase.getInstance(app).getCount());
        assertEquals(-1, indexOf(list, "Sale"));

        choose(list, R.id.item_menu_list_notification_disturb_block_add_white_list, indexOf(list, "Bonus"));
        assertTrue(DisturbBlockDatabase.getInstance(app).isInWhiteList(bonus.getPackageName()));
        choose(list, R.id.item_menu_list_notification_disturb_block_delete, indexOf(list, "Bonus"));
        assertEquals(0, DisturbBlockDatabase.getInstance(app).getCount());
        assertNull(shadowOf(manager).getNotification(9999));
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
    }

    /** Job 3: the white list drops uninstalled apps and removes the ticked ones. */
    @Test
    public void whiteListDropsUninstalledAndRemovesTicked() throws Exception {
        install("com.example.game", "Game", false, 30 * DAY);
        install("com.example.mail", "Mail", false, 30 * DAY);
        DisturbBlockDatabase store = DisturbBlockDatabase.getInstance(app);
        store.openDatabase();
        for (String app : new String[]{"com.example.game", "com.example.gone", "com.example.mail"}) {
            DisturbBlockDatabase.database.execSQL(
                    "INSERT INTO white_list_disturb_block (package_name_white_list_disturb) VALUES (?)", new Object[]{app});
        }
        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
        list.findViewById(R.id.b_banner_bms_logo).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        WhiteListAppBlockNotifyActivity white = Robolectric.buildActivity(WhiteListAppBlockNotifyActivity.class, open)
                .setup().get();
        MainScreen.waitFor(() -> white.listAdapter != null);
        assertFalse(store.isInWhiteList("com.example.gone"));
        ListView view = white.findViewById(R.id.lv_listview_layout_content);
        assertEquals(2, view.getAdapter().getCount());
        int game = white.appPackages.indexOf("com.example.game");
        view.performItemClick(view.getAdapter().getView(game, null, view), game, game);
        white.findViewById(R.id.b_banner_bms_logo).performClick();
        assertFalse(store.isInWhiteList("com.example.game"));
        assertTrue(store.isInWhiteList("com.example.mail"));
        assertEquals(1, view.getAdapter().getCount());
    }
}
