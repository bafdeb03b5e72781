/*
 * Robolectric tests of importing and trimming audio. The import screen starts a pick for any audio
 * type during setup. A picked PCM WAV is copied into the app folder and handed to the trim screen
 * by path in the "file" extra, while a cancel or a non-WAV file only finishes the import screen,
 * the latter with a toast. The trim test drags the two marker views, checks the time labels, and
 * expects next to save exactly the marked samples, record them in the media store and pass them on
 * to the effect screen.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.RATE;
import static com.ixtatra.funnyvoice.TestApp.app;
import static com.ixtatra.funnyvoice.TestApp.assertStarted;
import static com.ixtatra.funnyvoice.TestApp.click;
import static com.ixtatra.funnyvoice.TestApp.grant;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static com.ixtatra.funnyvoice.TestApp.nextStarted;
import static com.ixtatra.funnyvoice.TestApp.samples;
import static com.ixtatra.funnyvoice.TestApp.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.AudioTrimActivity;
import com.ixtatra.funnyvoice.view.ImportAudioActivity;
import com.ixtatra.funnyvoice.view.SelectEffectActivity;
import com.ixtatra.trimmeraudiosdk.customviews.WaveformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    @Before
    public void allowStorage() {
        // Every screen in these tests is built with storage already allowed.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPickedAudioReachesTheTrimmerAsACopyAndACancelledPickCloses() throws Exception {
        // The pick is started during setup with no click, so its intent can be fed straight back.
        // The picked file lies in the cache directory, so a file in the app folder with the same
        // bytes shows that a copy was made rather than the original passed on.
        File picked = wav(new File(app().getCacheDir(), "picked.wav"), 1);
        ImportAudioActivity importer = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        Intent pick = shadowOf(importer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());

        shadowOf(importer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent trim = nextStarted();
        assertStarted(AudioTrimActivity.class, trim);
        File copy = new File(trim.getStringExtra("file"));
        assertEquals(CommonUtils.getAppFolder(), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(importer.isFinishing());

        ImportAudioActivity cancelled = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void anAudioThatIsNotPcmWavIsRefusedAndLeavesNoCopy() throws Exception {
        // These bytes are no WAV even though they arrive through the audio pick. The app folder
        // holding zero files afterwards shows that no copy, not even a partial one, was left
        // behind.
        File picked = new File(app().getCacheDir(), "song.mp3");
        Files.write(picked.toPath(), "ID3 not a wav".getBytes());
        ImportAudioActivity importer = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(0, CommonUtils.getAppFolder().listFiles().length);
        assertEquals(app().getString(R.string.only_wav), ShadowToast.getTextOfLatestToast());
        assertTrue(importer.isFinishing());
    }

    /**
     * Sends a down event at from, then move and up events at to, all at y 10 and time 0.
     * MarkerView moves by the raw-x difference from the down event, so the marker shifts by to
     * minus from, relative to wherever it already was.
     */
    private static void drag(View marker, float from, float to) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? from : to;
            marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        }
    }

    @Test
    public void nextSavesExactlyTheSpanBetweenTheMarkers() throws Exception {
        // Installed before the screen is built, so the save made by next is recorded in it.
        TestApp.LegacyMediaStore mediaStore = TestApp.LegacyMediaStore.install();
        File audio = wav(new File(CommonUtils.getAppFolder(), "long.wav"), 3);
        AudioTrimActivity activity = Robolectric.buildActivity(AudioTrimActivity.class,
                AudioTrimActivity.getStartIntent(app(), audio.getAbsolutePath())).setup().get();
        idle();
        WaveformView waveform = activity.findViewById(R.id.audioWaveform);
        // The start marker is assumed to begin at pixel 0 and is moved to the 1000 ms pixel. The
        // end marker's drag begins at the 3000 ms pixel, which assumes the marker already sits
        // there, so it lands on 2000 ms.
        drag(activity.findViewById(R.id.markerStart), 0, waveform.millisecsToPixels(1000));
        drag(activity.findViewById(R.id.markerEnd), waveform.millisecsToPixels(3000), waveform.millisecsToPixels(2000));
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.textview_time_start)).getText().toString());
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.textview_time_end)).getText().toString());

        click(activity, R.id.tv_next);
        Intent effect = nextStarted();
        assertStarted(SelectEffectActivity.class, effect);
        File trimmed = new File(effect.getStringExtra("file"));
        // Next must write the samples from index RATE up to, but not including, 2 * RATE of the
        // source: the same 00:01 to 00:02 span the labels show. That file must also be the first
        // path recorded in the media store.
        assertArrayEquals(Arrays.copyOfRange(samples(audio), RATE, 2 * RATE), samples(trimmed));
        assertEquals(trimmed.getAbsolutePath(), mediaStore.paths().get(0));
    }
}
