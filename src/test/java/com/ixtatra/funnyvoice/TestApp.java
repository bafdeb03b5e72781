/*
 * Gathers the Robolectric plumbing the tests share: the application and its preferences,
 * permission grants, a media store provider that records inserts, draining the main looper, WAV
 * fixtures, started intents, and reaching dialogs, rows and their text. The helpers that act on
 * the UI, and dialog, drain the main looper before returning, so work the app posted has run by
 * the time a test asserts.
 */
package com.ixtatra.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatra.funnyvoice.utils.WavFile;
import com.ixtatra.funnyvoice.view.SelectEffectActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: WAV fixtures, the app's preferences, the main looper and the screens'
 * dialogs and rows.
 */
final class TestApp {
    /**
     * The sample rate of every fixture; wav makes seconds × RATE samples, so 2 seconds gives
     * 16,000.
     */
    static final int RATE = 8000;

    private TestApp() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Opens the "FUNNY_VOICE" file in private mode; tests read the app's flags from it and
        // clear it between cases.
        return app().getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE);
    }

    static void grant(String... permissions) {
        // Grants the permissions on the shadow application, so permission checks made by the app
        // pass.
        shadowOf(app()).grantPermissions(permissions);
    }

    /**
     * The media store as an app that targets SDK 28 sees it: a row keeps the path it is given.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * Each insert's values, in insert order; position i holds the row whose id is i + 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        static LegacyMediaStore install() {
            LegacyMediaStore store = new LegacyMediaStore();
            // Registering under MediaStore.AUTHORITY routes resolver calls on media URIs to this
            // instance for the rest of the test.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
            return store;
        }

        List<String> paths() {
            List<String> paths = new ArrayList<>();
            for (ContentValues row : rows) {
                paths.add(row.getAsString(MediaStore.MediaColumns.DATA));
            }
            return paths;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries return no cursor; the tests read inserted rows through paths instead.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/wav";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The id is the new row count, so the first insert gets id 1; MyAudioTest subtracts
            // one to index paths().
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Ignores the selection string and removes every row whose DATA equals args[0],
            // returning how many were removed; args must have at least one element.
            rows.removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets background work run until done holds, for up to ten seconds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 tries of 20 ms give the ten seconds. Each try idles the main looper, so results that
        // background work posts can make done true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails with "waited in vain" if done is still false after the last try.
        assertEquals("waited in vain", true, done.getAsBoolean());
    }

    /**
     * A mono WAV of seconds at RATE whose samples differ from each other.
     */
    static File wav(File file, double seconds) throws IOException {
        short[] samples = new short[(int) (seconds * RATE)];
        for (int i = 0; i < samples.length; i++) {
            // i % 20000 - 10000 runs from -10000 up to 9999 and then repeats, so sample 0 is
            // -10000 and sample 1 is -9999.
            samples[i] = (short) (i % 20000 - 10000);
        }
        file.getParentFile().mkdirs();
        WavFile.write(file, samples, RATE, 1);
        return file;
    }

    static short[] samples(File file) throws IOException {
        // Opens the file to read its format, then reads its samples.
        return WavFile.open(file).readSamples(file);
    }

    static Intent nextStarted() {
        // Each call consumes one started intent and returns null when none are left, which tests
        // use to assert that nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /**
     * The screen went on to choose an effect for file.
     */
    static void assertEffectsOpenedFor(File file) {
        Intent effect = nextStarted();
        assertStarted(SelectEffectActivity.class, effect);
        assertEquals(file.getAbsolutePath(), effect.getStringExtra("file"));
    }

    static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) {
        // Idles first, so a dialog fragment whose show was posted has been added, then returns the
        // first fragment of the given type.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    /**
     * Clicks a view of a dialog, then runs what the click posted.
     */
    static void click(DialogFragment dialog, int id) {
        // getDialog is null until the fragment's dialog exists, so this throws for a dialog that
        // has not been shown.
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    static void click(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The rows of a list, laid out on a phone-sized screen.
     */
    static List<View> rows(RecyclerView list) {
        // A RecyclerView in a test has no child rows until it is measured and laid out; at 320 by
        // 2000 px, only the rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View row, int id) {
        // Throws ClassCastException when the view with that id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
