package com.ixtatra.voicechangersdk;

/**
 * Part of the voice-changer SDK stand-in (see VoiceChangeSDK): its debug log.
 */
public final class Log {
    private static final String TAG = "VoiceChangeSDK";

    private Log() {
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
