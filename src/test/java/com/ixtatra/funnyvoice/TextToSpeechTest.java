/*
 * Robolectric tests of the text-to-speech screen. Each test starts from startScreen, which grants
 * storage, installs a media-store record, builds the screen and reports a successful engine start
 * by hand. The tests then check four things: that typing enables next and preview and updates a
 * character counter, that next synthesizes the trimmed text into a WAV in the app folder and hands
 * it on once the test reports the engine done, that close confirms before discarding typed text,
 * and that a storage grant made while the screen is stopped takes effect on return.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.assertEffectsOpenedFor;
import static com.ixtatra.funnyvoice.TestApp.click;
import static com.ixtatra.funnyvoice.TestApp.dialog;
import static com.ixtatra.funnyvoice.TestApp.grant;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatra.funnyvoice.dialogs.DialogConfirmPermission;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmRecord;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.TextToSpeechActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest {
    /**
     * Installed fresh in each setup; paths() lists the files recorded through it, so index 0 is
     * the first file the screen saved.
     */
    private TestApp.LegacyMediaStore mediaStore;
    private static final String ENGINE_CALLS_BACK = "robolectric.enableShadowTtsSynthesisToFileCallbackSuppression";
    private TextToSpeechActivity activity;
    private EditText text;

    @Before
    public void startScreen() {
        // Granted before the screen is built so it starts with storage allowed;
        // storageGrantedInSettingsSetsTheScreenUpOnReturn instead builds its own screen with the
        // permission denied.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestApp.LegacyMediaStore.install();
        // The test plays the engine's callbacks itself.
        System.setProperty(ENGINE_CALLS_BACK, "true");
        activity = Robolectric.buildActivity(TextToSpeechActivity.class).setup().get();
        // Calls the init listener that the screen gave the most recently created engine with
        // SUCCESS, so every test starts from an engine that has reported it is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        text = activity.findViewById(R.id.edt_tts);
    }

    @After
    public void restoreEngine() {
        // System properties last for the whole JVM, so clearing it here keeps the setting from
        // leaking into later tests.
        System.clearProperty(ENGINE_CALLS_BACK);
    }

    @Test
    public void typingEnablesNextAndPreviewOnlyForNonBlankText() {
        TextView next = activity.findViewById(R.id.tv_next);
        text.setText("   ");
        assertFalse(next.isEnabled());
        assertFalse(activity.findViewById(R.id.iv_sound).isEnabled());

        text.setText(" Hello ");
        assertTrue(next.isEnabled());
        assertTrue(activity.findViewById(R.id.iv_sound).isEnabled());
        assertEquals("7/" + (TextToSpeech.getMaxSpeechInputLength() - 1),
                ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void nextSavesTheSpeechAndOpensTheEffectScreenWhenTheEngineIsDone() {
        text.setText(" Hello there ");
        click(activity, R.id.tv_next);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Hello there", engine.getLastSynthesizeToFileText());
        File file = engine.getLastSynthesizeToFile();
        assertEquals(CommonUtils.getAppFolder(), file.getParentFile());
        assertTrue(file.getName().endsWith(".wav"));

        engine.getUtteranceProgressListener().onDone("file");
        idle();
        assertEquals(file.getAbsolutePath(), mediaStore.paths().get(0));
        assertEffectsOpenedFor(file);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAsksToSaveTextAndLeavesWithout() {
        text.setText("Hello");
        click(activity, R.id.iv_close);
        assertNotNull(dialog(activity, DialogConfirmRecord.class));
        assertFalse(activity.isFinishing());

        text.setText("");
        click(activity, R.id.iv_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageGrantedInSettingsSetsTheScreenUpOnReturn() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(TestApp.app()).denyPermissions(storage);
        ActivityController<TextToSpeechActivity> screen = Robolectric.buildActivity(TextToSpeechActivity.class).setup();
        screen.get().onRequestPermissionsResult(11, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        click(dialog(screen.get(), DialogConfirmPermission.class), R.id.btn_yes);
        screen.pause().stop();
        grant(storage);
        screen.restart().resume();

        ((EditText) screen.get().findViewById(R.id.edt_tts)).setText("Hello");
        // "Hello" is 5 characters, so a counter reading "5/" after the return shows the typing
        // handler works on a screen set up only then.
        assertEquals("5/" + (TextToSpeech.getMaxSpeechInputLength() - 1),
                ((TextView) screen.get().findViewById(R.id.tv_count)).getText().toString());
    }
}
