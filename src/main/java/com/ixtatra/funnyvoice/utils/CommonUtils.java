/*
 * Helpers for the app's folder of WAV files and for two height animations. The file helpers build
 * every path inside getAppFolder with the .wav extension. getAudioList reads each WAV file there
 * into an AudioModel, taking the duration from the file's header through WavFile, and the
 * getNew…Path methods make names that don't collide with existing files. expand and collapse
 * change a view's layout height frame by frame and report to the given listener.
 */
package com.ixtatra.funnyvoice.utils;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixtatra.funnyvoice.obj.AudioModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CommonUtils {
    /**
     * Every audio the app makes is a WAV file in this folder of the external storage.
     */
    private static final String APP_FOLDER = "FunnyVoice";
    private static final String EXTENSION = ".wav";
    /**
     * In ms; expand takes its duration from the caller instead.
     */
    private static final int COLLAPSE_DURATION = 200;

    private CommonUtils() {
    }

    public static File getAppFolder() {
        return new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
    }

    /**
     * Every audio of the app folder, newest first.
     */
    public static List<AudioModel> getAudioList(Context context) {
        List<AudioModel> list = new ArrayList<>();
        // The extension is matched case-insensitively, so "A.WAV" is listed too. listFiles returns
        // null when the folder is missing or can't be read, and that case is handled below.
        File[] files = getAppFolder().listFiles((dir, name) -> name.toLowerCase(Locale.US).endsWith(EXTENSION));
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The name drops the extension's length of characters whatever their case, so
                // "Take.WAV" gives "Take".
                list.add(new AudioModel(name.substring(0, name.length() - EXTENSION.length()), file.getAbsolutePath(),
                        getDurationOfFile(file.getAbsolutePath()), file.lastModified()));
            }
        }
        // Comparing b before a sorts by descending modification time, so the newest file comes
        // first.
        Collections.sort(list, (a, b) -> Long.compare(b.getaDate(), a.getaDate()));
        return list;
    }

    public static List<AudioModel> getTopAudioList(Context context, int n) {
        List<AudioModel> list = getAudioList(context);
        // Copied so the result does not depend on the full list; an n larger than the count
        // returns all items, and an n of 0 returns an empty list.
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /**
     * The duration in ms from the WAV header, or 0 when the file can't be read.
     */
    public static int getDurationOfFile(String path) {
        try {
            return WavFile.open(new File(path)).getDurationMs();
        } catch (IOException e) {
            return 0;
        }
    }

    public static String convertMillisecondsToMinForm(int milliseconds) {
        int seconds = milliseconds / 1000;
        // Minutes are not wrapped into hours: 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A path in the app folder that no file takes yet, named after prefix and the time. The
     * folder is made when missing.
     */
    public static String getNewFilePath(String prefix) {
        // The result of mkdirs is not needed, since it is also false when the folder already
        // exists.
        getAppFolder().mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(getAppFolder(), prefix + "_" + stamp + EXTENSION);
        // If a file with that stamp already exists, a suffix counting up from 1 is added until the
        // name is free: Record_<stamp>_1.wav, then Record_<stamp>_2.wav.
        for (int i = 1; file.exists(); i++) {
            file = new File(getAppFolder(), prefix + "_" + stamp + "_" + i + EXTENSION);
        }
        return file.getAbsolutePath();
    }

    public static String getNewRecordFilePath() {
        return getNewFilePath("Record");
    }

    public static String getNewTTSFilePath() {
        return getNewFilePath("Speech");
    }

    /**
     * The copy of oldName with effectName: saving the same effect again replaces it.
     */
    public static String getNewEffectFileName(String oldName, String effectName) {
        int dot = oldName.lastIndexOf('.');
        // dot > 0 keeps whole a name whose only dot is at the start. "Take.wav" with "Echo" gives
        // "Take_Echo.wav" in the app folder.
        String base = dot > 0 ? oldName.substring(0, dot) : oldName;
        return new File(getAppFolder(), base + "_" + effectName + EXTENSION).getAbsolutePath();
    }

    /**
     * Grows view from no height to its full height in duration ms.
     */
    public static void expand(final View view, int duration, Animation.AnimationListener listener) {
        // Measured at the parent's exact width with an unbounded height to learn the wrapped
        // height before the view is shown; this needs a parent that is already laid out to get a
        // real width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Starts almost closed before it becomes visible, so it does not flash at full height.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height returns to WRAP_CONTENT so the view can still resize to
                // later content; before that, a 200 px target at half time is 100 px.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Shrinks view to no height, then hides it.
     */
    public static void collapse(final View view, Animation.AnimationListener listener) {
        // Taken once at the start, and each frame subtracts the elapsed fraction from it, so a 120
        // px view is 60 px at half time.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is hidden rather than set to height 0, so its layout
                    // height keeps the last value set, which expand resets before showing it
                    // again.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(COLLAPSE_DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
