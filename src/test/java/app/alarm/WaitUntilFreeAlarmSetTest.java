package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import analytics.ChargeAlarmManager;
import analytics.UserPreferences;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.main.bookshelf.MainBookshelfNewFragmentTest;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.receiver.WaitFreeTicketChargedAlarmReceiver;
import com.telnelor.fr.start.Device;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.LongStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import stubs.server.StubServer;
import stubs.server.StubState;

@RunWith(RobolectricTestRunner.class)
public class WaitUntilFreeAlarmSetTest {

    /** Reads Crown of Ash (and the other products given) up to its first wait-free episode, the ticket used the given time ago; opens the bookshelf. */
    private List<ShadowAlarmManager.ScheduledAlarm> shelfSyncWithTicketUsed(String device, long usedAgoMillis, long... others) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        // An earlier test's background work can leave the alarm manager and the preferences bound to that test's application (created as it ended, unregistered);
        // this test's alarms go to its own, and its shelf's first sync is forced as on a new install (the old preferences hold that sync as done).
        ChargeAlarmManager.getInstance().dispose();
        UserPreferences.getInstance().dispose();
        Device.signIn(device);
        StubState.User user = server.state.findUser(device);
        synchronized (server.state) {
            long now = server.state.now();
            for (long product : LongStream.concat(LongStream.of(102), Arrays.stream(others)).toArray()) {
                for (int n = 1; n <= 4; n++) user.readEpisodes.add(StubState.episodeId(product, n));
                user.lastRead.put(product, StubState.episodeId(product, 4));
                user.lastReadAt.put(product, now);
                user.waitFreeUsedAt.put(product, now - usedAgoMillis);
            }
        }
        ActivityController<MainBookshelfNewFragmentTest.Host> shelf = Robolectric.buildActivity(MainBookshelfNewFragmentTest.Host.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int round = 0; round < 4 && (round == 0 || alarms.getScheduledAlarms().isEmpty()); round++) Device.settle(); // the sync is later on a loaded machine
        // The reader leaves the shelf: its view model's work ends with it, not in the next test's application.
        shelf.pause().stop().destroy();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        Device.settle(); // alarm work still running (a group's second product) ends here, not in the next test's application
        return set;
    }

    /** A synced wait-free row whose ticket charges later sets the charged alarm at the charge time (+5 s). */
    @Test
    public void bookshelfSyncSetsChargedAlarm() throws Exception {
        long before = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shelfSyncWithTicketUsed("alarm-set-1", 3600_000L);
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        long charged = before - 3600_000L + 24 * 3600_000L;
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= charged - 1000 && alarm.getTriggerAtMs() <= charged + 10_000);
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WaitFreeTicketChargedAlarmReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals("102", fires.getStringExtra(AppIntents.pushProductId));
    }

    /** Two products whose tickets charge in the same quarter hour share one alarm, whose push names both. */
    @Test
    public void twoProductsChargedTogetherAreBothNamed() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shelfSyncWithTicketUsed("alarm-set-4", 3600_000L, 101);
        assertEquals(1, alarms.size());
        Intent fires = shadowOf(alarms.get(0).operation).getSavedIntent();
        // The title names the group's first product, the message the other one.
        String title = fires.getStringExtra(AppIntents.pushMessageTitle);
        boolean crownFirst = title.equals(app.getString(R.string.charged_local_push_title, "Crown of Ash"));
        assertTrue(title, crownFirst || title.equals(app.getString(R.string.charged_local_push_title, "The Lighthouse Keeper")));
        String content = fires.getStringExtra(AppIntents.pushMessageContent);
        assertTrue(content, content.endsWith(crownFirst ? "The Lighthouse Keeper" : "Crown of Ash"));
    }

    /** Two products whose tickets charge in the same quarter hour of different days (24 h and 72 h waits) each keep their alarm. */
    @Test
    public void productsChargedOnDifferentDaysKeepTheirAlarms() throws Exception {
        assertEquals(2, shelfSyncWithTicketUsed("alarm-set-5", 3600_000L, 104).size());
    }

    /** A charge time already passed sets no alarm. */
    @Test
    public void passedChargeTimeSetsNoAlarm() throws Exception {
        assertTrue(shelfSyncWithTicketUsed("alarm-set-2", 30 * 3600_000L).isEmpty());
    }

    /** The product home's alarm button turns the reminder off, then on: on sets the alarm, whose firing posts the charged notification. */
    @Test
    public void productHomeAlarmButtonSetsAlarm() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        shelfSyncWithTicketUsed("alarm-set-3", 3600_000L);
        ProductHomeActivity home = Robolectric.buildActivity(ProductHomeActivity.class,
                AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 102L)).setup().get();
        Device.settle();
        View button = home.findViewById(R.id.alarm_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        Device.tap(button);
        Device.settle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.tap(button);
        Device.settle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        app.sendBroadcast(shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent());
        Device.settle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.charged_local_push_title, "Crown of Ash"), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
