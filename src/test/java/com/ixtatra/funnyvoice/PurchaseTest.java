/*
 * Tests the purchase side of the app: PurchaseActivity from the launcher, the DialogVip and
 * DialogHurry offer screens, the rate dialog, and the Notifycation trial reminder with its daily
 * alarm. Owning a SKU is faked through IabHelper's test hooks, using SKU ids read from
 * RemoteHelper's config. Results are read from the "is_ads" and "count" preferences, from started
 * intents, from posted notifications and from scheduled alarms. forgetPurchases clears owned SKUs
 * after each test, so ownership added in one test is not seen by the next.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.app;
import static com.ixtatra.funnyvoice.TestApp.assertStarted;
import static com.ixtatra.funnyvoice.TestApp.click;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static com.ixtatra.funnyvoice.TestApp.nextStarted;
import static com.ixtatra.funnyvoice.TestApp.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.ixtatra.funnyvoice.dialogs.DialogHurry;
import com.ixtatra.funnyvoice.dialogs.DialogRate;
import com.ixtatra.funnyvoice.dialogs.DialogVip;
import com.ixtatra.funnyvoice.purchase.Notifycation;
import com.ixtatra.funnyvoice.purchase.helper.IabHelper;
import com.ixtatra.funnyvoice.utils.RemoteHelper;
import com.ixtatra.funnyvoice.view.MainActivity;
import com.ixtatra.funnyvoice.view.PurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void forgetPurchases() {
        IabHelper.clearOwnedSkusForTest();
    }

    /**
     * Reads the SKU id stored under key in RemoteHelper's config, so the test owns the same id the
     * screens look up by that key.
     */
    private static String sku(String key) {
        return RemoteHelper.getInstance().config.getString(key);
    }

    @Test
    public void launcherShowsTheOfferAndBackLeadsHome() {
        // The package's launch intent must resolve to PurchaseActivity, so this is the first
        // screen a launcher opens.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertStarted(PurchaseActivity.class, launch);
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, launch).setup().get();
        idle();

        assertNotNull(activity.findViewById(R.id.buttonSub));
        // The -1 and 0 defaults would mean nothing was written; the screen must have stored is_ads
        // as 0 and count as 1 after one start.
        assertEquals(0, prefs().getInt("is_ads", -1));
        assertEquals(1, prefs().getInt("count", 0));
        // Back must start MainActivity and finish the offer.
        activity.onBackPressed();
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseEndsUnpaidUnlessTheSkuIsOwned() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();
        // Without an owned SKU, buttonFree leaves the screen open and is_ads stays 0.
        click(activity, R.id.buttonFree);
        assertFalse(activity.isFinishing());
        assertEquals(0, prefs().getInt("is_ads", -1));

        // Once the key_paid SKU is owned, buttonSub sets is_ads to 1, starts home and finishes.
        IabHelper.addOwnedSkuForTest(sku("key_paid"));
        click(activity, R.id.buttonSub);
        assertEquals(1, prefs().getInt("is_ads", -1));
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogsSubscribeOnlyWithAnOwnedSku() {
        // Both screens run the same flow, but their button ids differ: btnFree2 on DialogVip and
        // btnFree on DialogHurry; each is started with status 1.
        for (Class<? extends AppCompatActivity> type : new Class[]{DialogVip.class, DialogHurry.class}) {
            int button = type == DialogVip.class ? R.id.btnFree2 : R.id.btnFree;
            AppCompatActivity dialog = Robolectric.buildActivity(type, new Intent().putExtra("status", 1)).setup().get();
            idle();
            click(dialog, button);
            assertFalse(dialog.isFinishing());

            IabHelper.addOwnedSkuForTest(sku("key_free"));
            click(dialog, button);
            assertEquals(1, prefs().getInt("is_ads", -1));
            assertTrue(dialog.isFinishing());
            // Clears ownership and the preferences so the second screen starts unpaid, as the
            // first one did.
            IabHelper.clearOwnedSkusForTest();
            prefs().edit().clear().commit();
        }
    }

    @Test
    public void closeOpensTheHurryOfferAfterFiveSeconds() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();
        // Advances the clock five seconds before close is tapped; the close tap must then start
        // DialogHurry with status 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        click(activity, R.id.imgClose);
        Intent hurry = nextStarted();
        assertStarted(DialogHurry.class, hurry);
        assertEquals(1, hurry.getIntExtra("status", 0));
    }

    @Test
    public void rateStoresItOpensTheStoreAndComingBackGoesHome() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        idle();
        // Shows the rate dialog over the purchase screen directly, instead of waiting for the app
        // to offer it.
        DialogRate rate = new DialogRate(controller.get());
        rate.show();
        rate.findViewById(R.id.btn_rate).performClick();

        // Rating must store RATE as true and open an ACTION_VIEW store page for this package.
        assertTrue(prefs().getBoolean("RATE", false));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.ixtatra.funnyvoice"), store.getData());
        // Pausing and resuming, as when the user returns from the store, must start MainActivity.
        controller.pause().resume();
        assertStarted(MainActivity.class, nextStarted());
    }

    @Test
    public void trialNotificationIsPostedOnlyWhileNotSubscribed() {
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // With the paid SKU owned, the first broadcast still posts one notification, and its
        // billing check records is_ads as 1.
        IabHelper.addOwnedSkuForTest(sku("key_paid"));
        app().sendBroadcast(new Intent(app(), Notifycation.class));
        idle();
        assertEquals(1, shadowOf(notifications).size());
        // The broadcast's billing check found the subscription.
        assertEquals(1, prefs().getInt("is_ads", -1));

        // After cancelAll, a second broadcast must post nothing, since the subscription is now
        // recorded, and must start no activity.
        notifications.cancelAll();
        app().sendBroadcast(new Intent(app(), Notifycation.class));
        idle();
        assertEquals(0, shadowOf(notifications).size());
        assertNull(nextStarted());
    }

    @Test
    public void launcherSchedulesTheDailyTrialReminder() throws PendingIntent.CanceledException {
        // Building the screen twice must still leave a single scheduled alarm.
        Robolectric.buildActivity(PurchaseActivity.class).setup();
        Robolectric.buildActivity(PurchaseActivity.class).setup();
        idle();
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        PendingIntent reminder = alarm.operation;
        // The alarm repeats daily as a broadcast to Notifycation; sending it by hand, with nothing
        // owned, must post one notification.
        assertTrue(shadowOf(reminder).isBroadcast());
        assertEquals(Notifycation.class.getName(), shadowOf(reminder).getSavedIntent().getComponent().getClassName());

        reminder.send();
        idle();
        assertEquals(1, shadowOf(app().getSystemService(NotificationManager.class)).size());
    }
}
