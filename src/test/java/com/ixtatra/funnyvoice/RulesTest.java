/*
 * Checks helpers that need no screen: timer text formatting, reading a WAV's duration when another
 * chunk sits before its samples, and getting a new record path that is not already taken.
 */
package com.ixtatra.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.utils.Utils;
import com.ixtatra.funnyvoice.utils.WavFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The rules the screens rest on: timer text, WAV durations and new file names.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void timerTextShowsHoursOnlyFromOneHourOn() {
        // 3,599,999 ms is one millisecond under an hour and stays as minutes and seconds;
        // 3,725,000 ms is 1 h 2 min 5 s. convertMillisecondsToMinForm keeps counting minutes past
        // 60, so 3,665,000 ms reads 61:05.
        assertEquals("59:59", Utils.miliSecondsToTimeString(3_599_999));
        assertEquals("1:02:05", Utils.miliSecondsToTimeString(3_725_000));
        assertEquals("61:05", CommonUtils.convertMillisecondsToMinForm(3_665_000));
    }

    @Test
    public void durationIsReadPastOtherChunksAndIsZeroForAnUnreadableFile() throws Exception {
        File file = new File(CommonUtils.getAppFolder(), "tagged.wav");
        file.getParentFile().mkdirs();
        // A stereo WAV at 8000 Hz with a LIST chunk before its 1.5 s of samples.
        int dataLength = 8000 * 2 * 2 * 3 / 2;
        byte[] header = WavFile.header(8000, 2, dataLength);
        ByteBuffer list = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        list.put("LIST".getBytes()).putInt(4).put("INFO".getBytes());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Splits the header: its first 36 bytes, then the 12-byte LIST chunk, then its last 8
            // bytes, the data chunk's id and size. The reader must skip LIST to find the data.
            out.write(header, 0, 36);
            out.write(list.array());
            out.write(header, 36, 8);
            out.write(new byte[dataLength]);
        }
        assertEquals(1500, CommonUtils.getDurationOfFile(file.getAbsolutePath()));
        // A file that does not exist must give 0 rather than throw.
        assertEquals(0, CommonUtils.getDurationOfFile(new File(file.getParent(), "missing.wav").getAbsolutePath()));
    }

    @Test
    public void aNewFilePathIsNeverOneThatIsTaken() throws Exception {
        String first = CommonUtils.getNewRecordFilePath();
        new File(first).createNewFile();
        // Once the first path exists on disk, the next call must return a different one.
        assertNotEquals(first, CommonUtils.getNewRecordFilePath());
    }
}
