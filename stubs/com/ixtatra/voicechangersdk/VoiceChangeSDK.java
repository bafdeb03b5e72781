package com.ixtatra.voicechangersdk;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixtatra.funnyvoice.utils.WavFile;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the maker's voice-changer SDK, which can't be had here. It renders a 16-bit PCM
 * WAV with an effect into a new WAV and plays that through MediaPlayer. Effect types: 0 none,
 * 1 chipmunk (faster and higher), 2 monster (slower and lower), 3 echo, 4 robot (ring modulation).
 */
public class VoiceChangeSDK {
    private static VoiceChangeSDK instance;

    private File previewFile;
    private MediaPlayer player;

    public static synchronized VoiceChangeSDK shared() {
        if (instance == null) {
            instance = new VoiceChangeSDK();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        previewFile = new File(context.getCacheDir(), "voice_changer_preview.wav");
    }

    /**
     * Renders path with the effect and starts playing the result.
     */
    public synchronized void changeSound(String path, int type) {
        shutdownSound();
        try {
            render(new File(path), previewFile, type);
            player = new MediaPlayer();
            player.setDataSource(previewFile.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.d("changeSound failed: " + e);
            shutdownSound();
        }
    }

    /**
     * Writes src rendered with the effect to dst; the number of bytes written, or 0 on failure.
     */
    public int saveSound(String src, String dst, int type) {
        try {
            render(new File(src), new File(dst), type);
            return (int) new File(dst).length();
        } catch (IOException e) {
            Log.d("saveSound failed: " + e);
            return 0;
        }
    }

    public synchronized boolean playSound() {
        try {
            if (player == null) {
                return false;
            }
            player.start();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized boolean pauseSound() {
        try {
            if (player == null) {
                return false;
            }
            player.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized void shutdownSound() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public synchronized void seekTime(int milliseconds) {
        if (player != null) {
            player.seekTo(milliseconds);
        }
    }

    public synchronized int getCurrentTimeSound() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public synchronized int getLengthSound() {
        return player == null ? 0 : player.getDuration();
    }

    public void destroy() {
        shutdownSound();
    }

    private static void render(File src, File dst, int type) throws IOException {
        WavFile wav = WavFile.open(src);
        short[] in = wav.readSamples(src);
        short[] out;
        switch (type) {
            case 1:
                out = resample(in, wav.channels, 1.5);
                break;
            case 2:
                out = resample(in, wav.channels, 0.75);
                break;
            case 3:
                out = echo(in, wav.channels * wav.sampleRate / 4);
                break;
            case 4:
                out = ringModulate(in, wav.channels, wav.sampleRate, 50);
                break;
            default:
                out = in;
        }
        WavFile.write(dst, out, wav.sampleRate, wav.channels);
    }

    /**
     * Plays the frames speed times as fast, by linear interpolation, which moves the pitch too.
     */
    static short[] resample(short[] in, int channels, double speed) {
        int frames = in.length / channels;
        int outFrames = (int) (frames / speed);
        short[] out = new short[outFrames * channels];
        for (int i = 0; i < outFrames; i++) {
            double position = i * speed;
            int first = (int) position;
            int second = Math.min(first + 1, frames - 1);
            double fraction = position - first;
            for (int c = 0; c < channels; c++) {
                out[i * channels + c] = (short) Math.round(
                        in[first * channels + c] * (1 - fraction) + in[second * channels + c] * fraction);
            }
        }
        return out;
    }

    /**
     * Adds the sound delay samples earlier at half its level.
     */
    static short[] echo(short[] in, int delay) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            int value = in[i] + (i >= delay ? in[i - delay] / 2 : 0);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        }
        return out;
    }

    /**
     * Multiplies the sound by a sine of frequency Hz.
     */
    static short[] ringModulate(short[] in, int channels, int sampleRate, double frequency) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            double t = (double) (i / channels) / sampleRate;
            out[i] = (short) Math.round(in[i] * Math.sin(2 * Math.PI * frequency * t));
        }
        return out;
    }
}
