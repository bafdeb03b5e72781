/*
 * Turns typed text into speech, either played aloud as a preview or written to an audio file that
 * is then registered with the media store, after which the screen closes or opens
 * SelectEffectActivity. Set-up waits for storage permission, then creates the engine and watches
 * the text box. The shared state value decides what the play, next and close actions do. Preview
 * and export share one engine and are told apart by utterance id, so the progress callbacks finish
 * each path. Audio focus is requested on resume and released on pause, and losing it stops speech.
 */
package com.ixtatra.funnyvoice.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmPermission;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmRecord;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.utils.MemoryUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Screen modes: DISABLE when the trimmed text is empty, ENABLE when there is text and nothing
     * is playing, PLAYING during a preview; only changeToState writes the state field.
     */
    public static final int STATE_DISABLE = 0;
    public static final int STATE_ENABLE = 1;
    public static final int STATE_PLAYING = 2;
    private static final String TAG = "TextToSpeechAct";
    private static final String UTTERANCE_ID_FILE = "file";
    private static final String UTTERANCE_ID_SPEAK = "speak";
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_sound)
    ImageView ivSound;
    @BindView(R.id.edt_tts)
    EditText edtTts;
    @BindView(R.id.tv_count)
    TextView tvCount;
    private TextToSpeech textToSpeech;
    private int state = STATE_DISABLE;
    private AudioFocusRequest audioFocusRequest;
    private boolean mAudioFocusGranted = false;
    /**
     * Set by saveFile and read in onDone, so the finished export knows whether to open the effect
     * screen before closing.
     */
    boolean isGoToEffect = false;
    /**
     * Path of the file being exported; set in saveFile and read again by broadcastSavedFile once
     * synthesis is done.
     */
    String destFileName;
    /**
     * Audio format used for the duration in broadcastSavedFile; onBeginSynthesis overwrites these
     * three for the file utterance.
     */
    int sampleRateInHz = 44100;//hertz
    int channelCount = 2;//1-2
    int bitsPerSample = 4;//Bit
    /**
     * True while an export is pending, so onPause lets it finish instead of stopping the engine.
     */
    private boolean isWriteFile = false;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, TextToSpeechActivity.class);
    }

    @Override
    protected void setUp() {
        ivSound.setEnabled(false);
        // Without storage permission, set-up stops here and the engine is never created;
        // onRequestPermissionsResult or onResume runs setUp again once the permission exists.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
            return;
        }

        // The engine is assigned at once, but its language and listener are set only in the init
        // callback, and only if init did not fail.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.UK);
                // Progress callbacks run off the main thread, so the branches that touch views go
                // through runOnUiThread.
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        Log.i(TAG, "utteranceId_Start:" + utteranceId);
                    }

                    @Override
                    public void onStop(String s, boolean b) {
                        super.onStop(s, b);
                        Log.i(TAG, "utteranceId_Stop:" + s);
                        // Utterance ids tell the file export apart from preview playback. A
                        // stopped export only clears the loading indicator and the export flag.
                        if (s.equals(UTTERANCE_ID_FILE)) {
                            isWriteFile = false;
                            hideLoading();
                        } else if (s.equals(UTTERANCE_ID_SPEAK)) {
                            // After a preview stops, the mode falls back to ENABLE or DISABLE
                            // according to whether trimmed text is left.
                            runOnUiThread(() -> {
                                if (edtTts.getText().toString().trim().isEmpty()) {
                                    changeToState(STATE_DISABLE);
                                } else {
                                    changeToState(STATE_ENABLE);
                                }
                            });

                        }
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        Log.i(TAG, "utteranceId_Done:" + utteranceId);
                        if (utteranceId.equals(UTTERANCE_ID_SPEAK)) {
                            runOnUiThread(() -> {
                                if (edtTts.getText().toString().trim().isEmpty()) {
                                    changeToState(STATE_DISABLE);
                                } else {
                                    changeToState(STATE_ENABLE);
                                }
                            });
                        } else if (utteranceId.equals(UTTERANCE_ID_FILE)) {
                            // A finished export is registered with the media store before the
                            // screen closes; finish() runs whether or not the effect screen opens.
                            broadcastSavedFile();
                            hideLoading();
                            if (isGoToEffect) {
                                startActivity(SelectEffectActivity.getStartIntent(TextToSpeechActivity.this,
                                        destFileName));
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        Log.i(TAG, "utteranceId_Error:" + utteranceId);
                        if (utteranceId.equals(UTTERANCE_ID_SPEAK)) {
                            runOnUiThread(() -> {
                                if (edtTts.getText().toString().trim().isEmpty()) {
                                    changeToState(STATE_DISABLE);
                                } else {
                                    changeToState(STATE_ENABLE);
                                }
                            });

                        } else {
                            isWriteFile = false;
                            runOnUiThread(() -> {
                                hideLoading();
                            });
                        }
                    }

                    @Override
                    public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat,
                                                 int channelCount) {
                        super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
                        // The reported rate, encoding and channel count are stored only for the
                        // export, since only the saved file needs a duration. An encoding other
                        // than the three listed leaves bitsPerSample as it was.
                        if (utteranceId.equals(UTTERANCE_ID_FILE)) {
                            TextToSpeechActivity.this.sampleRateInHz = sampleRateInHz;
                            switch (audioFormat) {
                                case AudioFormat.ENCODING_PCM_16BIT:
                                    TextToSpeechActivity.this.bitsPerSample = 16;
                                    break;
                                case AudioFormat.ENCODING_PCM_8BIT:
                                    TextToSpeechActivity.this.bitsPerSample = 8;
                                    break;
                                case AudioFormat.ENCODING_PCM_FLOAT:
                                    TextToSpeechActivity.this.bitsPerSample = 32;
                                    break;
                            }
                            TextToSpeechActivity.this.channelCount = channelCount;
                        }
                    }
                });
            }
        });
        // One below the engine's input limit; for a limit of 4000 the filter allows 3999
        // characters, and the counter shows e.g. "12/3999".
        int maxLengthSupport = TextToSpeech.getMaxSpeechInputLength() - 1;

        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(maxLengthSupport)
        };
        edtTts.setFilters(filters);
        tvCount.setText(String.format("%d/%d", edtTts.getText().length(), maxLengthSupport));
        tvNext.setEnabled(false);
        edtTts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit stops a running preview, so what is heard always matches the current
                // text.
                if (textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    changeToState(STATE_DISABLE);
                } else {
                    changeToState(STATE_ENABLE);
                }
                tvCount.setText(String.format("%d/%d", editable.length(), maxLengthSupport));

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 is the request code used by every storage request here; a grant reruns setUp,
        // while a denial or empty result offers the app settings page or closes the screen.
        if (requestCode == 11 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUp();
        } else {
            DialogConfirmPermission.newInstance(getString(R.string.msg_request_write), new DialogConfirmPermission.OnActionListener() {
                @Override
                public void onClickYes() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:com.ixtatra.funnyvoice"));
                    startActivity(intent);
                }

                @Override
                public void onClickNo() {
                    finish();
                }
            }).show(getSupportFragmentManager(), null);
        }
    }

    @OnClick(R.id.iv_close)
    void onClickClose() {
        // Empty text leaves nothing to save, so close quits at once; otherwise the user is asked
        // whether to save first.
        if (state == STATE_DISABLE) {
            finish();
        } else {
            new DialogConfirmRecord.Builder()
                    .setTitle(getString(R.string.save_record))
                    .setLogoId(R.drawable.ic_save_record)
                    .setMessage(getString(R.string.save_before_quit_message))
                    .setActionListener(new DialogConfirmRecord.OnActionListener() {
                        @Override
                        public void onClickCancel() {
                            finish();
                        }

                        @Override
                        public void onClickSave() {
                            // Saving needs storage permission; if it is missing the request is
                            // made and the save is dropped, so the user has to save again after
                            // granting it.
                            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        11);
                                return;
                            }
                            saveFile(false);
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), DialogConfirmRecord.TAG);
        }
    }

    @Override
    public void onBackPressed() {
        if (state == STATE_DISABLE) {
            super.onBackPressed();
        } else {

            new DialogConfirmRecord.Builder()
                    .setTitle(getString(R.string.save_record))
                    .setLogoId(R.drawable.ic_save_record)
                    .setMessage(getString(R.string.save_before_quit_message))
                    .setActionListener(new DialogConfirmRecord.OnActionListener() {
                        @Override
                        public void onClickCancel() {
                            finish();
                        }

                        @Override
                        public void onClickSave() {
                            // Unlike the close button, this path calls saveFile without checking
                            // storage permission first.
                            saveFile(false);
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), DialogConfirmRecord.TAG);
        }
    }


    @OnClick(R.id.iv_sound)
    void clickSound() {
        // Three-way toggle: disabled does nothing, playing stops the preview, and enabled starts a
        // new one.
        if (state == STATE_DISABLE) {
            return;
        }
        if (state == STATE_PLAYING) {
            // A stop is only applied if the engine is still speaking; if the utterance already
            // ended, onDone has already reset the mode.
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                if (edtTts.getText().toString().trim().isEmpty()) {
                    changeToState(STATE_DISABLE);
                } else {
                    changeToState(STATE_ENABLE);
                }
            }
            return;
        }
        HashMap<String, String> speakParams = new HashMap<>();
        speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID_SPEAK);
        // QUEUE_FLUSH drops anything still queued, so repeated taps never stack up utterances.
        if (textToSpeech.speak(edtTts.getText().toString().trim(), TextToSpeech.QUEUE_FLUSH,
                speakParams) == TextToSpeech.SUCCESS) {
            changeToState(STATE_PLAYING);
        } else {
            onError("Convert text to speech failure");
        }
    }

    @OnClick(R.id.tv_next)
    void onClickNext() {
        if (state == STATE_DISABLE) {
            return;
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
            return;
        }
        saveFile(true);

    }

    /**
     * Starts an asynchronous export of the trimmed text; SUCCESS only means the job was accepted,
     * and the result arrives in onDone or onError, where UTTERANCE_ID_FILE sends it down the
     * export branch.
     */
    public void saveFile(boolean isGoToEffect) {

        // Stops a playing preview so the shared engine is free for the file job.
        if (state == STATE_PLAYING) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
        }
        if (MemoryUtils.isInsufficientStorageAvailable()) {
            onError(R.string.out_of_memory);
            return;
        }
        this.isGoToEffect = isGoToEffect;
        destFileName = CommonUtils.getNewTTSFilePath();
        File file = new File(destFileName);
        file.setReadable(true);
        file.setWritable(true);
        int saveResult;
        HashMap<String, String> fileParams = new HashMap<>();
        fileParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID_FILE);

        String text = edtTts.getText().toString().trim();
        // From Lollipop the File overload takes the utterance id directly; older releases pass it
        // through the params map with a path string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            saveResult = textToSpeech.synthesizeToFile(text, null, file,
                    UTTERANCE_ID_FILE);
        } else {
            saveResult = textToSpeech.synthesizeToFile(text, fileParams,
                    file.getAbsolutePath());
        }
        if (saveResult == TextToSpeech.SUCCESS) {
            showLoading();
            isWriteFile = true;
        } else {
            onError("Save file text to speech failure");
        }
    }

    /**
     * Registers the exported file with the media store so other apps can see it, then asks the
     * media scanner to index it.
     */
    final void broadcastSavedFile() {
        File file = new File(destFileName);
        long bytes = file.length();
        // Duration in milliseconds from the raw size and the PCM byte rate
        long durationInMillis = 1000 * bytes / (sampleRateInHz * channelCount * bitsPerSample / 8);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DATA, destFileName);
        values.put(MediaStore.MediaColumns.SIZE, bytes);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, durationInMillis);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFileName);

        this.getContentResolver().insert(uri, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Single place where the mode changes: it sets whether next is enabled, whether the sound icon
     * is enabled and whether it shows as selected, then stores the new mode.
     */
    final void changeToState(int state) {
        switch (state) {
            case STATE_DISABLE:
                tvNext.setEnabled(false);
                ivSound.setSelected(false);
                ivSound.setEnabled(false);
                break;
            case STATE_ENABLE:
                tvNext.setEnabled(true);
                ivSound.setSelected(false);
                ivSound.setEnabled(true);
                break;
            case STATE_PLAYING:
                tvNext.setEnabled(true);
                ivSound.setSelected(true);
                ivSound.setEnabled(true);
                break;
        }
        this.state = state;
    }

    /**
     * From Oreo the focus request is built once and kept, so unregisterAudioFocusChange can
     * abandon the same object; older releases use the listener-based call.
     */
    private void registerAudioFocusChange() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(mPlaybackAttributes)
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = am.requestAudioFocus(audioFocusRequest);
        } else {
            result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        }
        // Results other than granted or failed, such as a delayed grant, leave mAudioFocusGranted
        // unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }

    }

    private void unregisterAudioFocusChange() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            result = am.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            result = am.abandonAudioFocus(this);
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage granted on the settings page while this screen was away finishes the set-up.
        if (textToSpeech == null && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setUp();
        }
        registerAudioFocusChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A preview is stopped when the screen leaves the foreground, but a running export is left
        // to finish.
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            if (!isWriteFile) {
                textToSpeech.stop();
            }
        }
        // Resetting from the text also clears a stale PLAYING mode after the stop above.
        if (edtTts.getText().toString().trim().isEmpty()) {
            changeToState(STATE_DISABLE);
        } else {
            changeToState(STATE_ENABLE);
        }
        unregisterAudioFocusChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // textToSpeech stays null if permission was never granted, so it is checked before
        // shutdown releases the engine.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_to_speech;
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("FOCUS_AUDIO_CHANGE", "" + focusChange);
        switch (focusChange) {
            // Any loss of audio focus stops speech
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
                break;
        }

    }
}
