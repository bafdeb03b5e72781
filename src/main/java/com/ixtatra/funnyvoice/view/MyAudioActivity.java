/*
 * One MediaPlayer is created in setUp, shared with PreviewAudioAdapter for row previews, and
 * released in onDestroy. loadAudios always rereads the folder through CommonUtils.getAudioList and
 * sorts by sortState. Every change — a new sort, a rename or a delete — ends in a fresh load
 * rather than an edit of the shown list. A long press opens DialogAudioOptions, whose callbacks
 * capture the pressed AudioModel and lead to edit, rename, share, default-sound and delete
 * actions. Before the rows or files change, and on pause, the adapter's playing position is set to
 * -1.
 */
package com.ixtatra.funnyvoice.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.adapters.PreviewAudioAdapter;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.dialogs.DialogAudioOptions;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmRecord;
import com.ixtatra.funnyvoice.dialogs.DialogMessage;
import com.ixtatra.funnyvoice.dialogs.DialogRename;
import com.ixtatra.funnyvoice.dialogs.DialogSelectSort;
import com.ixtatra.funnyvoice.dialogs.DialogShareWith;
import com.ixtatra.funnyvoice.obj.AppShareInfo;
import com.ixtatra.funnyvoice.obj.AudioModel;
import com.ixtatra.funnyvoice.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every audio of the app folder. A tap plays a row, Sort orders the list, and a long press opens
 * the audio's options.
 */
public class MyAudioActivity extends BaseActivity implements DialogSelectSort.OnSelectListener {
    /**
     * Sort codes passed to DialogSelectSort as the current choice and mapped to comparators in
     * loadAudios.
     */
    public static final int SORT_NAME_ASC = 1;
    public static final int SORT_NAME_DESC = 2;
    public static final int SORT_DATE_ASC = 3;
    public static final int SORT_DATE_DESC = 4;
    /**
     * Authority for FileProvider.getUriForFile. It must match a provider declared for the app, or
     * share fails when building the Uri.
     */
    private static final String FILE_PROVIDER = "com.ixtatra.funnyvoice.fileprovider";

    private MediaPlayer mediaPlayer;
    private PreviewAudioAdapter adapter;
    /**
     * Newest first until the user picks another order.
     */
    private int sortState = SORT_DATE_DESC;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyAudioActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_audio;
    }

    @Override
    protected void setUp() {
        // Created before the adapter, which receives it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        adapter = new PreviewAudioAdapter(this, mediaPlayer);
        adapter.setOnItemLongClickListener(this::showOptions);
        RecyclerView rcvAudio = findViewById(R.id.rcv_audio);
        rcvAudio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvAudio.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_sort).setOnClickListener(v ->
                DialogSelectSort.newInstance(sortState, this).show(getSupportFragmentManager(), null));
        loadAudios();
    }

    private void loadAudios() {
        List<AudioModel> audios = CommonUtils.getAudioList(this);
        // Names compare ignoring case, so "b", "A", "c" in ascending order become A, b, c. Dates
        // compare as longs, and reverseOrder turns either comparator into descending.
        Comparator<AudioModel> byName = (a, b) -> a.getaName().compareToIgnoreCase(b.getaName());
        Comparator<AudioModel> byDate = (a, b) -> Long.compare(a.getaDate(), b.getaDate());
        switch (sortState) {
            case SORT_NAME_ASC:
                Collections.sort(audios, byName);
                break;
            case SORT_NAME_DESC:
                Collections.sort(audios, Collections.reverseOrder(byName));
                break;
            case SORT_DATE_ASC:
                Collections.sort(audios, byDate);
                break;
            // SORT_DATE_DESC and any unknown code both land here.
            default:
                Collections.sort(audios, Collections.reverseOrder(byDate));
        }
        adapter.setCurrentPlayingPos(-1);
        adapter.set(audios);
    }

    /**
     * Each new order rereads the folder instead of re-sorting the shown list.
     */
    private void sortBy(int state) {
        sortState = state;
        loadAudios();
    }

    @Override
    public void onSelectNameAsc() {
        sortBy(SORT_NAME_ASC);
    }

    @Override
    public void onSelectNameDsc() {
        sortBy(SORT_NAME_DESC);
    }

    @Override
    public void onSelectDateAsc() {
        sortBy(SORT_DATE_ASC);
    }

    @Override
    public void onSelectDateDsc() {
        sortBy(SORT_DATE_DESC);
    }

    private void showOptions(AudioModel audio) {
        // The dialog shows the name and the duration in minute form, and each callback acts on the
        // captured audio.
        DialogAudioOptions.newInstance(audio.getaName(), CommonUtils.convertMillisecondsToMinForm(audio.getaDuration()),
                new DialogAudioOptions.OnActionListener() {
                    @Override
                    public void onClickEditEffect() {
                        startActivity(SelectEffectActivity.getStartIntent(MyAudioActivity.this, audio.getaPath()));
                    }

                    @Override
                    public void onClickRename() {
                        rename(audio);
                    }

                    @Override
                    public void onClickShare() {
                        share(audio);
                    }

                    @Override
                    public void onClickSetRingtone() {
                        setAsDefaultSound(audio, RingtoneManager.TYPE_RINGTONE, R.string.set_ringtone_success);
                    }

                    @Override
                    public void onClickSetNotiSound() {
                        setAsDefaultSound(audio, RingtoneManager.TYPE_NOTIFICATION, R.string.set_notification_success);
                    }

                    @Override
                    public void onClickDelete() {
                        delete(audio);
                    }
                }).show(getSupportFragmentManager(), null);
    }

    private void showMessage(int messageId) {
        DialogMessage.newInstance(R.drawable.ic_ringtone_red, getString(messageId), 1500)
                .show(getSupportFragmentManager(), DialogMessage.TAG);
    }

    /**
     * Renames the file in its folder, keeping its extension; a name another file has is refused.
     */
    private void rename(AudioModel audio) {
        DialogRename dialog = DialogRename.newInstance(audio.getaName());
        dialog.setOnActionListener(name -> {
            File file = new File(audio.getaPath());
            String fileName = file.getName();
            // The part of the file name after the display name is kept. For example, file
            // "voice.wav" with name "voice" renamed to "hello" becomes "hello.wav". This relies on
            // the file name starting with getaName().
            File renamed = new File(file.getParentFile(), name + fileName.substring(audio.getaName().length()));
            // The dialog stays open with an error, so an existing file is never overwritten.
            if (renamed.exists()) {
                dialog.showError(R.string.name_already_exists);
                return;
            }
            // The playing position is reset before the file moves away from the path a preview may
            // use.
            adapter.setCurrentPlayingPos(-1);
            if (!file.renameTo(renamed)) {
                dialog.showError(R.string.rename_failed);
                return;
            }
            // On success the dialog closes and the list is reread to show the new name.
            dialog.dismissDialog(null);
            loadAudios();
            showMessage(R.string.rename_success);
        });
        dialog.show(getSupportFragmentManager(), DialogRename.TAG);
    }

    /**
     * Lists the apps that take the audio; a tap on one sends it the file.
     */
    private void share(AudioModel audio) {
        // A content Uri instead of a file path, and the read grant flag, let the receiving app
        // open the file.
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, new File(audio.getaPath()));
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = getPackageManager();
        List<AppShareInfo> apps = new ArrayList<>();
        // Each activity that accepts the send gets its own copy of the intent, pinned to it by
        // setClassName, so choosing it targets that app directly.
        for (ResolveInfo info : packageManager.queryIntentActivities(send, 0)) {
            apps.add(new AppShareInfo(info.loadLabel(packageManager).toString(), info.loadIcon(packageManager),
                    new Intent(send).setClassName(info.activityInfo.packageName, info.activityInfo.name)));
        }
        DialogShareWith dialog = new DialogShareWith();
        dialog.setListAppShareInfo(apps);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Makes the audio the default sound of type. Without the right to change system settings the
     * user is sent to the screen that grants it.
     */
    private void setAsDefaultSound(AudioModel audio, int type, int messageId) {
        // Only API 23 and up have this runtime check; older versions go straight to the write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            onError(R.string.allow_write_settings);
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, audio.getaPath());
        values.put(MediaStore.MediaColumns.TITLE, audio.getaName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        // Any type other than ringtone is flagged as a notification sound.
        values.put(type == RingtoneManager.TYPE_RINGTONE ? MediaStore.Audio.Media.IS_RINGTONE
                : MediaStore.Audio.Media.IS_NOTIFICATION, true);
        // A new media-store row for the path is inserted, and its Uri becomes the system default
        // for the type.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(audio.getaPath()), values);
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        showMessage(messageId);
    }

    private void delete(AudioModel audio) {
        new DialogConfirmRecord.Builder()
                .setTitle(getString(R.string.delete_audio))
                .setLogoId(R.drawable.ic_ringtone_red)
                .setMessage(getString(R.string.delete_message))
                .setPositiveTitle(getString(R.string.delete))
                .setActionListener(new DialogConfirmRecord.OnActionListener() {
                    // Cancel leaves the file and the list unchanged.
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickSave() {
                        adapter.setCurrentPlayingPos(-1);
                        // The media-store row, matched by its DATA path, is removed only after the
                        // file itself was deleted.
                        if (new File(audio.getaPath()).delete()) {
                            getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(audio.getaPath()),
                                    MediaStore.MediaColumns.DATA + "=?", new String[]{audio.getaPath()});
                        }
                        loadAudios();
                        showMessage(R.string.delete_success);
                    }
                })
                .build()
                .show(getSupportFragmentManager(), DialogConfirmRecord.TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing position is reset whenever the screen loses the foreground.
        adapter.setCurrentPlayingPos(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared player; the adapter must not use it after this.
        mediaPlayer.release();
    }
}
