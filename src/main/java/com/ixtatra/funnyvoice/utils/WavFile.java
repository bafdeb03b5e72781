/*
 * Reads and writes 16-bit PCM WAV files in little-endian byte order. open walks the RIFF chunks of
 * an existing file and keeps the sample rate, the channel count, and where the data chunk starts
 * and how long it is. readSamples then reads frames straight from that range of the file. header,
 * toBytes and write produce files in the plain 44-byte layout, and AudioRecording calls header
 * twice: first with a zero length, then with the real one once recording stops.
 */
package com.ixtatra.funnyvoice.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A 16-bit PCM WAV file: its format, read from the header, and its samples, interleaved by
 * channel.
 */
public class WavFile {
    /**
     * The RIFF, fmt and data headers with a 16-byte fmt body: 12 + 24 + 8 bytes.
     */
    public static final int HEADER_SIZE = 44;

    public final int sampleRate;
    public final int channels;
    /**
     * Where the samples start and how many bytes of them there are.
     */
    public final long dataOffset;
    public final long dataLength;

    private WavFile(int sampleRate, int channels, long dataOffset, long dataLength) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    /**
     * Reads the header, walking the chunks up to "data". Throws on anything but 16-bit PCM.
     */
    public static WavFile open(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                throw new IOException("Not a WAV file: " + file);
            }
            // Skips the RIFF size, which open does not need.
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                throw new IOException("Not a WAV file: " + file);
            }
            // Bytes read so far: the RIFF id, the size and the WAVE id.
            long offset = 12;
            int sampleRate = 0;
            int channels = 0;
            while (true) {
                in.readFully(id);
                // Chunk sizes are unsigned little-endian 32-bit values, but readInt reads
                // big-endian, hence the reversal and the mask to a non-negative long.
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                offset += 8;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    // Skips the byte rate (4 bytes) and block align (2 bytes), which follow from
                    // the rate and channel count.
                    in.skipBytes(6);
                    int bits = Short.reverseBytes(in.readShort());
                    if (format != 1 || bits != 16) {
                        throw new IOException("Only 16-bit PCM WAV is supported: " + file);
                    }
                    // A fmt body longer than the 16 bytes read is skipped, so the next chunk id
                    // lines up.
                    in.skipBytes((int) size - 16);
                } else if (chunk.equals("data")) {
                    // A data chunk before any fmt chunk leaves channels at 0, which would make
                    // bytesPerSecond 0 and getDurationMs divide by zero.
                    if (channels == 0) {
                        throw new IOException("No format before the data: " + file);
                    }
                    // A header that claims more than the file holds, as in a truncated file, is
                    // cut to the bytes actually present after it.
                    long length = Math.min(size, file.length() - offset);
                    return new WavFile(sampleRate, channels, offset, length);
                } else {
                    in.skipBytes((int) size);
                }
                // The offset follows every byte skipped, so when "data" is reached it points at
                // the first sample.
                offset += size;
            }
        }
    }

    public int getDurationMs() {
        // Multiplying before dividing keeps the fraction: 88200 data bytes at 44100 Hz mono give
        // 88200 * 1000 / 88200 = 1000 ms.
        return (int) (dataLength * 1000 / bytesPerSecond());
    }

    public int bytesPerSecond() {
        // Two bytes per sample for each channel.
        return sampleRate * channels * 2;
    }

    /**
     * The samples of the frames from firstFrame on, count frames at most.
     */
    public short[] readSamples(File file, long firstFrame, long frameCount) throws IOException {
        // The start and the byte count are both clamped to the data, so a range past the end gives
        // fewer samples or none instead of reading into another chunk.
        long start = Math.min(firstFrame * channels * 2, dataLength);
        long bytes = Math.min(frameCount * channels * 2, dataLength - start);
        byte[] data = new byte[(int) bytes];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(dataOffset + start);
            in.readFully(data);
        }
        // Samples of several channels stay interleaved, one per channel in turn.
        short[] samples = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    public short[] readSamples(File file) throws IOException {
        // The frame count is bytes / 2 / channels, so the whole data chunk is read.
        return readSamples(file, 0, dataLength / 2 / channels);
    }

    /**
     * The 44-byte header of a 16-bit PCM WAV whose samples take dataLength bytes.
     */
    public static byte[] header(int sampleRate, int channels, long dataLength) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the samples.
        b.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        // Byte rate and block align come from the rate and channel count: 44100 Hz mono gives
        // 88200 and 2.
        b.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        // Lengths are cast to int because the format stores them in 32 bits.
        b.put("data".getBytes()).putInt((int) dataLength);
        return b.array();
    }

    public static byte[] toBytes(short[] samples, int count) {
        // Only the first count samples are converted, so a partly filled buffer can be passed.
        ByteBuffer b = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(samples, 0, count);
        return b.array();
    }

    public static void write(File file, short[] samples, int sampleRate, int channels) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Here the data length is known up front, so the file is written in one pass with its
            // final header.
            out.write(header(sampleRate, channels, samples.length * 2L));
            out.write(toBytes(samples, samples.length));
        }
    }
}
