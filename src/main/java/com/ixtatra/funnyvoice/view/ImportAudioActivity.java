/*
 * The screen has no layout; it only runs a chain of system requests. onCreate checks the storage
 * write permission: with it granted, the system audio picker opens at once; otherwise a permission
 * request runs first, and a grant opens the picker while a refusal closes the screen.
 * onActivityResult streams the picked content into a new file from CommonUtils.getNewFilePath and
 * checks that WavFile can open it. If so, it starts the trimmer with the copy's path; if not, it
 * deletes the copy and shows a message. Any picker result closes this screen.
 */
package com.ixtatra.funnyvoice.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.utils.WavFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has the user pick an audio with the system picker, copies it into the app folder and hands the
 * copy to the trimmer. It shows nothing of its own.
 */
public class ImportAudioActivity extends AppCompatActivity {
    /**
     * Only the pick code is checked; the permission callback does not look at its request code.
     */
    private static final int REQUEST_CODE_PICK_AUDIO = 21;
    private static final int REQUEST_CODE_PERMISSION_WRITE_STORAGE = 11;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ImportAudioActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance starts no second request, since the result of the one already
        // running still arrives here.
        if (savedInstanceState != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickAudio();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_WRITE_STORAGE);
        }
    }

    private void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_PICK_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickAudio();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a result without a Uri skips the copy and only closes the screen.
        if (requestCode == REQUEST_CODE_PICK_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File copy = new File(CommonUtils.getNewFilePath("Import"));
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                copy(in, copy);
                // The opened file is discarded; the call only checks that the copy parses as WAV,
                // and a failure lands in the catch.
                WavFile.open(copy);
                startActivity(AudioTrimActivity.getStartIntent(this, copy.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                copy.delete();
                Toast.makeText(this, R.string.only_wav, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every result, so a started trimmer takes this screen's place.
        finish();
    }

    /**
     * Copies in 8 KB chunks until read reports no more bytes. The output is closed here, and the
     * input by the caller's try.
     */
    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
