/*
 * Tests MyAudioActivity, the full audio list: its sort choices and the long-press options to
 * rename, delete, set the ringtone or notification sound, share, and edit with an effect.
 * openMyAudio runs before each test. It grants storage permissions, installs the legacy media
 * store so inserts are recorded, writes three one-second WAVs with fixed modified times, starts
 * the screen, and keeps its RecyclerView. names reads the row labels in display order, and options
 * long-presses a row by label to reach its options dialog. Tests then click dialog buttons through
 * TestApp and check the files in the app folder and the names in the list.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.app;
import static com.ixtatra.funnyvoice.TestApp.assertStarted;
import static com.ixtatra.funnyvoice.TestApp.click;
import static com.ixtatra.funnyvoice.TestApp.dialog;
import static com.ixtatra.funnyvoice.TestApp.grant;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static com.ixtatra.funnyvoice.TestApp.nextStarted;
import static com.ixtatra.funnyvoice.TestApp.rows;
import static com.ixtatra.funnyvoice.TestApp.text;
import static com.ixtatra.funnyvoice.TestApp.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixtatra.funnyvoice.dialogs.DialogAudioOptions;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmRecord;
import com.ixtatra.funnyvoice.dialogs.DialogRename;
import com.ixtatra.funnyvoice.dialogs.DialogSelectSort;
import com.ixtatra.funnyvoice.dialogs.DialogShareWith;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.MainActivity;
import com.ixtatra.funnyvoice.view.MyAudioActivity;
import com.ixtatra.funnyvoice.view.SelectEffectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAudioTest {
    /**
     * The folder that every fixture is written to and that tests check on disk.
     */
    private final File folder = CommonUtils.getAppFolder();
    /**
     * Records the media store inserts, so the ringtone test can map a returned id back to the path
     * that was inserted.
     */
    private TestApp.LegacyMediaStore mediaStore;
    private MyAudioActivity activity;
    private RecyclerView list;

    @Before
    public void openMyAudio() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installed before the activity starts, so any insert the screen makes during a test
        // reaches this provider.
        mediaStore = TestApp.LegacyMediaStore.install();
        // Made in this order, so "bird" is the oldest and "cat" the newest.
        String[] names = {"bird", "Apple", "cat"};
        for (int i = 0; i < names.length; i++) {
            // Sets modified times of 1,000,000, 2,000,000 and 3,000,000 ms on bird, Apple and cat.
            wav(new File(folder, names[i] + ".wav"), 1).setLastModified(1_000_000L * (i + 1));
        }
        activity = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        idle();
        list = activity.findViewById(R.id.rcv_audio);
    }

    /**
     * Reads tv_audio from each laid-out row, top to bottom, which is the order the tests compare
     * against.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.tv_audio));
        }
        return names;
    }

    /**
     * Long-presses the first row labelled name and returns the options dialog the press showed;
     * throws AssertionError when no row carries that label.
     */
    private DialogAudioOptions options(String name) {
        for (View row : rows(list)) {
            if (text(row, R.id.tv_audio).equals(name)) {
                row.performLongClick();
                return dialog(activity, DialogAudioOptions.class);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void seeAllListsEveryAudioAndEachSortOrdersThem() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.tv_see_all);
        // The tap on see-all must start MyAudioActivity. The list checked next belongs to the
        // activity built in setup, which shows cat, Apple, bird: newest first by the times set
        // there.
        assertStarted(MyAudioActivity.class, nextStarted());
        assertEquals(Arrays.asList("cat", "Apple", "bird"), names());

        // choices and orders pair by index: name ascending, name descending, date ascending (bird,
        // Apple, cat, oldest first) and date descending.
        int[] choices = {R.id.view_name_asc, R.id.view_name_desc, R.id.view_date_asc, R.id.view_date_desc};
        List<List<String>> orders = Arrays.asList(Arrays.asList("Apple", "bird", "cat"),
                Arrays.asList("cat", "bird", "Apple"), Arrays.asList("bird", "Apple", "cat"),
                Arrays.asList("cat", "Apple", "bird"));
        for (int i = 0; i < choices.length; i++) {
            click(activity, R.id.tv_sort);
            DialogSelectSort sort = dialog(activity, DialogSelectSort.class);
            click(sort, choices[i]);
            assertEquals(orders.get(i), names());
            // Removes the sort dialog at once, because dialog returns the first matching fragment;
            // a stale dialog left in place would be found again on the next pass.
            activity.getSupportFragmentManager().beginTransaction().remove(sort).commitNow();
        }
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesEmptyUnchangedOrTakenNames() {
        click(options("bird"), R.id.btn_rename);
        DialogRename rename = dialog(activity, DialogRename.class);
        EditText name = rename.getDialog().findViewById(R.id.edt_rename);
        // The refused inputs are a blank, the current name and a name already taken. Each must
        // show the error view and leave bird.wav in place.
        for (String refused : new String[]{" ", "bird", "cat"}) {
            name.setText(refused);
            click(rename, R.id.btn_save);
            assertEquals(View.VISIBLE, rename.getDialog().findViewById(R.id.tv_error_input).getVisibility());
            assertTrue(new File(folder, "bird.wav").exists());
        }

        // The field holds only the base name, so "dog" must rename bird.wav to dog.wav, keeping
        // the extension, and the list must show dog.
        name.setText("dog");
        click(rename, R.id.btn_save);
        assertFalse(new File(folder, "bird.wav").exists());
        assertTrue(new File(folder, "dog.wav").exists());
        assertTrue(names().contains("dog"));
    }

    @Test
    public void deleteRemovesTheAudioOnlyAfterTheConfirmation() {
        click(options("cat"), R.id.btn_delete);
        // Delete first opens a confirmation; the file must still exist until btn_save is clicked
        // on it.
        DialogConfirmRecord confirm = dialog(activity, DialogConfirmRecord.class);
        assertTrue(new File(folder, "cat.wav").exists());
        click(confirm, R.id.btn_save);
        assertFalse(new File(folder, "cat.wav").exists());
        // After the delete, the list keeps newest first: Apple, then bird.
        assertEquals(Arrays.asList("Apple", "bird"), names());
    }

    @Test
    public void ringtoneAndNotificationSoundBecomeTheAudioOnceAllowed() {
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS errored, the ringtone button must open the manage-write-settings
        // screen and leave the default ringtone unset.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        click(options("cat"), R.id.btn_ringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE));

        // Once the op is allowed, each button sets its sound type to cat.wav.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        String path = new File(folder, "cat.wav").getAbsolutePath();
        int[][] actions = {{R.id.btn_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.btn_noti, RingtoneManager.TYPE_NOTIFICATION}};
        for (int[] action : actions) {
            click(options("cat"), action[0]);
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app(), action[1]);
            // The store's insert returns the row count as its id, so id minus one indexes paths();
            // for example, a first insert gives id 1 and paths().get(0). This parse assumes the
            // URI ends in that id.
            int row = Integer.parseInt(sound.getLastPathSegment()) - 1;
            assertEquals(path, mediaStore.paths().get(row));
        }
    }

    @Test
    public void shareListsTheAppsThatTakeAudioAndSendsToTheTappedOne() {
        // A resolvable activity for audio sends, so the share dialog lists exactly one app,
        // labelled Player.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.Receive";
        player.nonLocalizedLabel = "Player";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("audio/*"), player);

        click(options("cat"), R.id.btn_share);
        RecyclerView apps = dialog(activity, DialogShareWith.class).getDialog().findViewById(R.id.recyclerview_list_app);
        List<View> rows = rows(apps);
        assertEquals(1, rows.size());
        assertEquals("Player", text(rows.get(0), R.id.tv_app_name));
        // Tapping the row must send ACTION_SEND to that activity class, with an EXTRA_STREAM Uri
        // whose path ends in /cat.wav.
        rows.get(0).performClick();
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.player.Receive", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/cat.wav"));
    }

    @Test
    public void editEffectOpensTheEffectScreenWithThePath() {
        // Edit effect must start SelectEffectActivity, passing the file's absolute path in the
        // "file" extra.
        click(options("Apple"), R.id.btn_edit_effect);
        Intent effect = nextStarted();
        assertStarted(SelectEffectActivity.class, effect);
        assertEquals(new File(folder, "Apple.wav").getAbsolutePath(), effect.getStringExtra("file"));
    }
}
