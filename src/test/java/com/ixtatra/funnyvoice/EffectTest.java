/*
 * Robolectric tests for the effect screen, run against a WAV written into the app folder. The
 * @Before method grants storage write access and installs the test media store that saves are
 * checked against. It makes every shadow player report a 1000 ms duration with no prepare delay,
 * and it records each MediaPlayer the activity creates. Tests drive rows found by their effect
 * text and wait on conditions, since rendering and saving finish later than the click. They then
 * check playback state, files on disk, started dialogs and the main looper's queue.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.app;
import static com.ixtatra.funnyvoice.TestApp.assertStarted;
import static com.ixtatra.funnyvoice.TestApp.dialog;
import static com.ixtatra.funnyvoice.TestApp.grant;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static com.ixtatra.funnyvoice.TestApp.nextStarted;
import static com.ixtatra.funnyvoice.TestApp.rows;
import static com.ixtatra.funnyvoice.TestApp.samples;
import static com.ixtatra.funnyvoice.TestApp.text;
import static com.ixtatra.funnyvoice.TestApp.waitFor;
import static com.ixtatra.funnyvoice.TestApp.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtatra.funnyvoice.common.BaseViewHolder;
import com.ixtatra.funnyvoice.dialogs.DialogMessage;
import com.ixtatra.funnyvoice.dialogs.DialogVip;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.SelectEffectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    /**
     * Filled by the create listener in creation order, so players.get(0) is the first preview
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private TestApp.LegacyMediaStore mediaStore;
    private File source;
    private ActivityController<SelectEffectActivity> controller;
    private RecyclerView list;

    @Before
    public void openTheEffectScreen() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestApp.LegacyMediaStore.install();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Exposes players that the activity creates internally, which the test cannot reach
        // otherwise.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        source = wav(new File(CommonUtils.getAppFolder(), "voice.wav"), 1);
        controller = Robolectric.buildActivity(SelectEffectActivity.class,
                SelectEffectActivity.getStartIntent(app(), source.getAbsolutePath())).setup();
        idle();
        list = controller.get().findViewById(R.id.rcv_effect);
    }

    /**
     * Looks the row up by effect name rather than position, and fails the test when no shown row
     * has that text.
     */
    private View row(String effect) {
        for (View row : rows(list)) {
            if (text(row, R.id.tv_effect).equals(effect)) {
                return row;
            }
        }
        throw new AssertionError("no row " + effect);
    }

    private void playChipmunk() throws Exception {
        row("Chipmunk").performClick();
        // Playing depends on the rendered file, so this waits until the first recorded player
        // reports playing.
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
    }

    @Test
    public void theScreenListsTheEffectsAndOffersPremium() {
        // Opening the screen already shows the premium offer. Normal comes first, Echo is marked
        // premium and Chipmunk is free.
        assertStarted(DialogVip.class, nextStarted());
        assertEquals("Normal", text(rows(list).get(0), R.id.tv_effect));
        assertEquals(View.VISIBLE, row("Echo").findViewById(R.id.iv_premium).getVisibility());
        assertEquals(View.GONE, row("Chipmunk").findViewById(R.id.iv_premium).getVisibility());
    }

    @Test
    public void aTapPlaysTheAudioRenderedWithTheEffect() throws Exception {
        playChipmunk();

        ShadowMediaPlayer player = Shadow.extract(players.get(0));
        // The preview plays a rendered .wav from the cache dir, not the source; a Chipmunk render
        // has fewer samples than the source.
        File[] rendered = app().getCacheDir().listFiles((dir, name) -> name.endsWith(".wav"));
        assertEquals(DataSource.toDataSource(rendered[0].getAbsolutePath()), player.getDataSource());
        assertTrue(samples(rendered[0]).length < samples(source).length);
        assertEquals(View.VISIBLE, row("Chipmunk").findViewById(R.id.group_play).getVisibility());
    }

    @Test
    public void savingWritesTheAudioWithTheEffect() throws Exception {
        row("Monster").findViewById(R.id.iv_save).performClick();
        File monster = new File(CommonUtils.getNewEffectFileName(source.getName(), "Monster"));
        // A save is done once its path is in the media store and its button is disabled. The
        // Monster output must differ from the source, and a message dialog must be showing.
        waitFor(() -> mediaStore.paths().contains(monster.getAbsolutePath()));
        waitFor(() -> !row("Monster").findViewById(R.id.iv_save).isEnabled());
        assertFalse(Arrays.equals(samples(source), samples(monster)));
        dialog(controller.get(), DialogMessage.class);

        // Saving Normal must give a byte-for-byte copy of the source.
        row("Normal").findViewById(R.id.iv_save).performClick();
        File normal = new File(CommonUtils.getNewEffectFileName(source.getName(), "Normal"));
        waitFor(() -> mediaStore.paths().contains(normal.getAbsolutePath()));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(normal.toPath()));
    }

    @Test
    public void aPremiumEffectOpensTheOfferAndPlaysNothing() throws Exception {
        // Consumes the offer shown at launch, so the next check sees only the one the Echo tap
        // opens.
        nextStarted();
        row("Echo").performClick();
        assertStarted(DialogVip.class, nextStarted());
        // Gives any background work time to run, so an empty player list shows that no preview
        // started.
        Thread.sleep(200);
        idle();
        assertTrue(players.isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void pausingAndResumingKeepsThePreviewPlayingOnItsRow() throws Exception {
        playChipmunk();
        // A pause and resume must leave the preview playing, with its row still showing the
        // selected play state.
        controller.pause().resume();
        idle();
        assertTrue(players.get(0).isPlaying());
        assertEquals(View.VISIBLE, row("Chipmunk").findViewById(R.id.group_play).getVisibility());
        assertTrue(row("Chipmunk").findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void losingAudioFocusBeforeTheListIsBuiltIsHarmless() {
        // Built without the full setup, so the focus loss arrives before the list exists. The
        // screen must survive it and still list 5 effects.
        ActivityController<SelectEffectActivity> other = Robolectric.buildActivity(SelectEffectActivity.class,
                SelectEffectActivity.getStartIntent(app(), source.getAbsolutePath())).create().start().resume();
        other.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertEquals(5, rows(other.get().findViewById(R.id.rcv_effect)).size());
    }

    @Test
    public void theRowRewindsWhenTheRenderedAudioEndsEvenIfShorterThanTheSource() throws Exception {
        // A 600 ms render with four one-second steps of the main looper: the row must end
        // unselected, with the player back at 0.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
        playChipmunk();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            rows(list);
        }
        assertFalse(row("Chipmunk").findViewById(R.id.iv_play).isSelected());
        assertEquals(0, players.get(0).getCurrentPosition());
    }

    @Test
    public void aLockedRowHidesThePlayerOfTheRowItsHolderShowedBefore() throws Exception {
        playChipmunk();
        RecyclerView.Adapter<BaseViewHolder> adapter = (RecyclerView.Adapter<BaseViewHolder>) list.getAdapter();
        // A fresh holder bound to row 1 shows the playing controls; rebinding it to locked row 3
        // must hide them.
        BaseViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.group_play).getVisibility());
        adapter.bindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.group_play).getVisibility());
    }

    @Test
    public void leavingTheScreenStopsTheProgressTicks() throws Exception {
        playChipmunk();
        rows(list);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After teardown and 5 s of looper time, a zero duration means no progress tick is left on
        // the queue.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
