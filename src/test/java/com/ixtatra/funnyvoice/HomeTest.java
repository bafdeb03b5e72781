/*
 * Exercises the home screen, MainActivity, under Robolectric: the short audio list, its empty
 * state, tap to play and stop through the shadowed MediaPlayer, the storage-permission dialog, and
 * the delayed rate offer. Each test grants or withholds READ_EXTERNAL_STORAGE before the activity
 * is built, because the screen reads the app folder while it starts. startHome then drains the
 * main looper, so work posted during startup has run before assertions. Fixtures come from
 * TestApp.wav, and rows come from TestApp.rows, which lays out the RecyclerView so its children
 * exist.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.dialog;
import static com.ixtatra.funnyvoice.TestApp.grant;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static com.ixtatra.funnyvoice.TestApp.rows;
import static com.ixtatra.funnyvoice.TestApp.text;
import static com.ixtatra.funnyvoice.TestApp.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtatra.funnyvoice.dialogs.DialogConfirmPermission;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs the activity through create, start and resume, then idles the main looper so anything
     * the screen posted while starting, such as filling the list, has finished before a test reads
     * views.
     */
    private MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void homeListsTheNewestThreeAudios() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Writes four files of 1 to 4 seconds whose modified times grow with i, so audio4 is the
        // newest and audio1 the oldest; with three rows shown, audio1 is the one left out.
        for (int i = 1; i <= 4; i++) {
            File audio = wav(new File(CommonUtils.getAppFolder(), "audio" + i + ".wav"), i);
            // Setting the time explicitly makes the date order independent of how fast the files
            // were written.
            audio.setLastModified(1_000_000L * i);
        }
        MainActivity activity = startHome();

        List<View> rows = rows(activity.findViewById(R.id.rcv_audio));
        // Four files exist but only three rows appear; row 0 is audio4, whose 4 seconds read as
        // "00:04", and row 2 is audio2.
        assertEquals(3, rows.size());
        assertEquals("audio4", text(rows.get(0), R.id.tv_audio));
        assertEquals("00:04", text(rows.get(0), R.id.tv_time));
        assertEquals("audio2", text(rows.get(2), R.id.tv_audio));
        assertEquals(View.GONE, activity.findViewById(R.id.group_empty).getVisibility());
    }

    @Test
    public void homeShowsTheEmptyStateWithoutAudio() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // No WAV is written here, so the list has nothing to show.
        MainActivity activity = startHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcv_audio).getVisibility());
    }

    @Test
    public void aTapPlaysTheRowAndASecondTapStops() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        File audio = wav(new File(CommonUtils.getAppFolder(), "hello.wav"), 2);
        // Gives every data source a 2000 ms duration and no preparation delay, so the shadow
        // player can prepare the file the row hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer the app creates so the test can reach the player behind the
        // first tap; players.get(0) fails if the tap made none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = startHome();
        RecyclerView list = activity.findViewById(R.id.rcv_audio);

        rows(list).get(0).performClick();
        idle();
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        ShadowMediaPlayer shadow = Shadow.extract(player);
        // The shadow's data source must equal the absolute path of hello.wav, which shows that the
        // tapped row played that file.
        assertEquals(DataSource.toDataSource(audio.getAbsolutePath()), shadow.getDataSource());
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.img_playing).getVisibility());

        // A second tap on the same row stops the player and hides the playing icon again.
        rows(list).get(0).performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.img_playing).getVisibility());
    }

    @Test
    public void aDeniedReadPermissionAsksAgainAndNoClosesHome() {
        // Nothing is granted here, so the screen starts without the read permission.
        MainActivity activity = startHome();
        // Feeds the activity a denied result directly, with request code 10, instead of going
        // through the system dialog.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        DialogConfirmPermission confirm = dialog(activity, DialogConfirmPermission.class);
        TestApp.click(confirm, R.id.btn_no);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRateOfferIsDroppedWhenHomeIsLeftBeforeIt() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The showRate extra asks home for the rate offer; the controller then runs pause, stop
        // and destroy at once, before any delay has passed.
        Intent rate = new Intent(TestApp.app(), MainActivity.class).putExtra("showRate", true);
        Robolectric.buildActivity(MainActivity.class, rate).setup().pause().stop().destroy();
        // Advancing the clock four seconds runs any delayed posts; a null latest dialog shows that
        // no rate dialog came up after home was gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePermissionDialogRestoredAfterRotationAnswersWithoutCrashing() {
        // Reports a rationale for the read permission, which this test never grants, so the
        // confirm dialog is shown at startup.
        shadowOf(TestApp.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Recreating the activity is a configuration change. Afterwards the test expects two
        // permission dialogs in the fragment manager, and the cast below assumes every fragment
        // there is one.
        home.recreate();
        idle();
        List<DialogConfirmPermission> dialogs = new ArrayList<>();
        for (Object fragment : home.get().getSupportFragmentManager().getFragments()) {
            dialogs.add((DialogConfirmPermission) fragment);
        }
        assertEquals(2, dialogs.size());
        // Answering yes on both dialogs, including the restored one, must not throw, and the next
        // started intent opens the app-details settings screen.
        TestApp.click(dialogs.get(0), R.id.btn_yes);
        TestApp.click(dialogs.get(1), R.id.btn_yes);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestApp.nextStarted().getAction());
    }
}
