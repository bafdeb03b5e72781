/*
 * Lets the user pick a voice effect for a recorded audio file, preview it and save the result as a
 * new WAV file. The source path arrives in the launch intent. On the first idle moment after a
 * resume, the voice SDK is initialized and the effect list is built, and its row callbacks start
 * either a preview task or a save task. Playback is kept in step across lifecycle pauses and audio
 * focus changes through the isResume and resumeWhenGainFocus flags, while isSaving keeps those
 * paths from pausing playback during a save. The SDK is destroyed with the activity.
 */
package com.ixtatra.funnyvoice.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.adapters.EffectAdapter;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.dialogs.DialogMessage;
import com.ixtatra.funnyvoice.dialogs.DialogVip;
import com.ixtatra.funnyvoice.obj.Effect;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.voicechangersdk.VoiceChangeSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SelectEffectActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Extra key that getStartIntent writes and handleIntent reads, so both must use this same
     * constant.
     */
    private static final String KEY_FILE = "file";
    static final int RECORDER_SAMPLERATE = 44100;
    static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_STEREO;
    static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private int bufferElements2Rec = 4096;
    private int bytesPerElement = 2;
    private String fileName;
    /**
     * Set in onPause only when playback was paused there, so that onResume restarts it.
     */
    private boolean isResume = false;
    /**
     * True from onSave until the save task's onPostExecute; it blocks a second save and stops
     * onPause and focus loss from pausing playback meanwhile.
     */
    boolean isSaving = false;
    @BindView(R.id.rcv_effect)
    RecyclerView rcvEffect;

    EffectAdapter effectAdapter;
    ChangeSoundAsyncTask changeSoundAsyncTask;
    SaveAsEffectTask saveSoundTask;
    /**
     * Set only when a focus loss paused playback; onPause clears it so a later focus gain cannot
     * restart sound while the screen is paused.
     */
    private boolean resumeWhenGainFocus = false;
    private boolean mAudioFocusGranted;
    private AudioFocusRequest audioFocusRequest;

    /**
     * fileName is the source audio path, later handed to the SDK, to CommonUtils for the duration
     * and to the save task as the copy source.
     */
    public static Intent getStartIntent(Context context, String fileName) {
        Intent intent = new Intent(context, SelectEffectActivity.class);
        intent.putExtra(KEY_FILE, fileName);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        fileName = intent.getStringExtra(KEY_FILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_effect;
    }

    @Override
    protected void setUp() {
        // Without write permission the request uses code 11, and the result handler calls setUp
        // again on a grant, so the VIP dialog shows only once permission is held and the "is_ads"
        // preference is not 1.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        } else {
            SharedPreferences prefs = getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE);
            if (prefs.getInt("is_ads", 0) != 1) {
                startActivity(new Intent(this, DialogVip.class).putExtra("status", 1));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, closes the screen; any other
        // outcome, including other request codes, reruns setUp.
        if (requestCode == 11
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        } else {
            setUp();
        }
    }

    @OnClick(R.id.iv_back)
    void onClickBack() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeWhenGainFocus = false;
        // Playback is paused here only when no save is running, and isResume records it for
        // onResume.
        if (VoiceChangeSDK.shared().isPlaying() && !isSaving) {
            isResume = true;
            if (effectAdapter != null) {
                effectAdapter.setPlaying(false);
                effectAdapter.notifyDataSetChanged();
            }

            VoiceChangeSDK.shared().pauseSound();
        } else {
            isResume = false;
        }
        // Focus is released on every pause and requested again on every resume.
        unregisterAudioFocusChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SDK init and list setup run once the main thread is idle, on the first resume only, so a
        // later resume keeps the list and its playing row
        Looper.myQueue().addIdleHandler(() -> {
            // Returning false removes this idle handler after one run, and the null check keeps a
            // later resume from rebuilding the list.
            if (effectAdapter != null) {
                return false;
            }

            VoiceChangeSDK.shared().init(this);
            effectAdapter = new EffectAdapter(this, CommonUtils.getDurationOfFile(fileName));
            rcvEffect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rcvEffect.setAdapter(effectAdapter);
            effectAdapter.setOnActionListener(new EffectAdapter.OnActionListener() {
                @Override
                public void onItemClick(int position, Effect effect) {
                    // A new tap cancels the previous preview task before starting another; a task
                    // already cancelled is just replaced.
                    if (changeSoundAsyncTask != null && !changeSoundAsyncTask.isCancelled()) {
                        changeSoundAsyncTask.cancel(true);
                    }
                    changeSoundAsyncTask = new ChangeSoundAsyncTask();
                    changeSoundAsyncTask.execute(effect);
                }

                @Override
                public void onSave(int position, Effect effect) {
                    if (isSaving) {
                        return;
                    }
                    // The flag is set before the task starts, so a second tap during the save
                    // returns early.
                    isSaving = true;
                    if (saveSoundTask != null && !saveSoundTask.isCancelled()) {
                        saveSoundTask.cancel(true);
                    }
                    // -1 clears the selected row before saving.
                    effectAdapter.setSelectPosition(-1);
                    effectAdapter.notifyDataSetChanged();
                    saveSoundTask = new SaveAsEffectTask();
                    saveSoundTask.setCurrentSavePosition(position);
                    // The save runs on the thread pool executor, so it does not queue behind
                    // preview tasks, which execute() runs on AsyncTask's serial executor.
                    saveSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, effect);
                }
            });
            effectAdapter.set(Effect.getDefaultEffects());
            return false;
        });
        // On the very first resume the adapter is still null because the idle handler has not run,
        // so only the SDK would be told to play.
        if (isResume) {
            if (effectAdapter != null) {
                effectAdapter.setPlaying(true);
                effectAdapter.notifyDataSetChanged();
            }
            VoiceChangeSDK.shared().playSound();
        }
        registerAudioFocusChange();
    }

    private void registerAudioFocusChange() {
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // On API 26 and later one AudioFocusRequest is built and kept, so the same object can be
        // passed when abandoning focus; older versions use the listener-based calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                this.audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this).build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);

        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any result other than granted or failed leaves mAudioFocusGranted unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;

        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    private void unregisterAudioFocusChange() {
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            result = audioManager.abandonAudioFocus(this);
        }
        // After abandoning, a granted result means focus was released, so the flag goes false.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;

        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the superclass finishes destroying the activity.
        VoiceChangeSDK.shared().destroy();
        super.onDestroy();
    }

    /**
     * Preview task: stops whatever the SDK is playing, then asks it to apply the chosen effect's
     * sound type to the source file.
     */
    class ChangeSoundAsyncTask extends AsyncTask<Effect, Void, Void> {
        @Override
        protected Void doInBackground(Effect... effects) {
            VoiceChangeSDK.shared().shutdownSound();
            VoiceChangeSDK.shared().changeSound(fileName, effects[0].getTypeSound());
            return null;
        }
    }


    /**
     * Save task: writes the source file with the chosen effect to a new file, registers it with
     * MediaStore, then reports the result on the UI thread.
     */
    class SaveAsEffectTask extends AsyncTask<Effect, Void, Boolean> {
        /**
         * Set in doInBackground and read by finishSaveFileAudio, and by onPostExecute to delete
         * the new file after a failure.
         */
        private File newFile = null;
        /**
         * Adapter row refreshed after a successful save; -1 means none.
         */
        private int currentSavePosition = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding first ensures only one loading indicator is on screen.
            if (isShowLoading()) {
                hideLoading();
            }
            showLoading();
        }

        /**
         * Registers the saved WAV with MediaStore. The stored size is the file length in bytes,
         * and the duration is that of the saved file, which an effect can make longer or shorter
         * than the source. Any exception is ignored, so the save still reports success.
         */
        private void finishSaveFileAudio() {
            try {
                long size = newFile.length();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, newFile.getName());
                values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.SIZE, size);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                values.put(MediaStore.Audio.Media.DURATION, CommonUtils.getDurationOfFile(newFile.getAbsolutePath()));
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(newFile.getAbsolutePath());
                getContentResolver().insert(uri, values);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
            } catch (Exception e) {
            }
        }

        @Override
        protected Boolean doInBackground(Effect... effects) {
            Effect effect = effects[0];
            // The "Normal" effect is saved as a plain byte copy instead of through the SDK.
            boolean shouldChangeSound = !effect.getName().equals("Normal");

            try {
                // The work starts after a one-second pause; an interruption just ends the wait
                // early.
                Thread.sleep(1000);
            } catch (Exception e) {
            }


            File oldFile = new File(fileName);
            // Any existing file at the target path is deleted first, so createNewFile below can
            // succeed.
            newFile = new File(CommonUtils.getNewEffectFileName(oldFile.getName(), effect.getName()));
            if (newFile.exists()) {
                newFile.delete();
            }
            File folder = newFile.getParentFile();
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return false;
                }
            }
            boolean created;
            try {
                created = newFile.createNewFile();
                newFile.setReadable(true);
                newFile.setWritable(true);
            } catch (IOException e) {
                return false;
            }
            // createNewFile returns false when the path already exists, which counts as a failed
            // save.
            if (!created) {
                return false;
            }
            if (!shouldChangeSound) {
                VoiceChangeSDK.shared().shutdownSound();
                boolean isCopySuccess = copy(oldFile, newFile);
                if (isCopySuccess) {
                    effect.setDownloaded(true);
                    finishSaveFileAudio();
                }
                return isCopySuccess;
            }
            VoiceChangeSDK.shared().shutdownSound();
            int result = VoiceChangeSDK.shared().saveSound(fileName,
                    newFile.getAbsolutePath(), effect.getTypeSound());
            // A positive SDK result counts as success; zero or below fails, and onPostExecute then
            // deletes the new file.
            if (result > 0) {
                effect.setDownloaded(true);
                finishSaveFileAudio();
            }

            return result > 0;

        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            hideLoading();
            isSaving = false;
            // A null result is treated as failure.
            if (success != null && success) {
                if (currentSavePosition >= 0) {
                    effectAdapter.notifyItemChanged(currentSavePosition);
                }
                try {
                    DialogMessage.newInstance(R.drawable.ic_ringtone_red, getString(R.string.set_change_effect_success), 1500)
                            .show(getSupportFragmentManager(), DialogMessage.TAG);
                } catch (Exception e) {
                    // A failure to show the success dialog is only logged; the save itself already
                    // succeeded.
                    e.printStackTrace();
                }
            } else {
                if (newFile != null && newFile.exists()) {
                    newFile.delete();
                }
                onError(R.string.set_change_effect_failed);
            }
        }

        /**
         * Copies in 1 KB chunks until read returns 0 or -1; returns true only when reading,
         * writing and closing all finish without an exception, otherwise false.
         */
        boolean copy(File in, File out) {
            InputStream fis = null;
            OutputStream fos = null;
            try {
                try {
                    fis = new FileInputStream(in);
                    fos = new FileOutputStream(out);
                    byte[] buf = new byte[1024];
                    int i;
                    while ((i = fis.read(buf)) > 0) {
                        fos.write(buf, 0, i);
                    }
                } finally {
                    fis.close();
                    fos.close();
                    fos.flush();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }


        public int getCurrentSavePosition() {
            return currentSavePosition;
        }

        public void setCurrentSavePosition(int currentSavePosition) {
            this.currentSavePosition = currentSavePosition;
        }
    }


    /**
     * Any kind of focus loss pauses only when the adapter and the SDK both report playing and no
     * save is running, and then sets resumeWhenGainFocus; a gain restarts playback only when that
     * flag is set.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeWhenGainFocus) {
                    resumeWhenGainFocus = false;
                    VoiceChangeSDK.shared().playSound();
                    if (effectAdapter != null) {
                        effectAdapter.setPlaying(true);
                        effectAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (effectAdapter != null && effectAdapter.isPlaying() && VoiceChangeSDK.shared().isPlaying() && !isSaving) {
                    resumeWhenGainFocus = true;
                    VoiceChangeSDK.shared().pauseSound();
                    if (effectAdapter != null) {
                        effectAdapter.setPlaying(false);
                        effectAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
