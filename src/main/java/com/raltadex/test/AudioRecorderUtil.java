/*
 * Records in two stages. recordChat opens the microphone and the file, writes a blank header and
 * starts a worker thread that appends each PCM chunk and adds its length to payloadSize.
 * stopRecord sets STOPPED, frees the microphone, waits for the worker and then writes the real
 * header with the counted size. The volatile state drives the worker's loop. The RandomAccessFile
 * also serves as the lock that the worker and stopRecord share, so no chunk lands after the
 * header. A new recordChat first stops any running recording.
 */
package com.raltadex.test;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16-bit mono PCM into a WAV file (a 44-byte header, then the samples):
 * the exam answers and the microphone check. The header's sizes are written when the recording
 * stops, so a recording that got no samples stays a 44-byte file.
 */
public class AudioRecorderUtil {

    public enum State {
        INITIALIZING, READY, RECORDING, ERROR, STOPPED
    }

    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    /**
     * 16000 Hz, 16-bit mono: 32000 bytes a second.
     */
    private final int sampleRate = SAMPLE_RATE;
    private volatile State state = State.INITIALIZING;
    private AudioRecord audioRecord;
    private RandomAccessFile out;
    private Thread worker;
    /**
     * Byte count of the samples written so far; the worker changes it and stopRecord reads it,
     * both while holding the file's lock.
     */
    private int payloadSize;

    private AudioRecorderUtil() {
    }

    /**
     * A new recorder. The app asks only for an uncompressed (WAV) recording, with false.
     */
    public static AudioRecorderUtil getInstanse(boolean recordingCompressed) {
        return new AudioRecorderUtil();
    }

    public int getSamleRate() {
        return sampleRate;
    }

    public State getState() {
        return state;
    }

    /**
     * Starts recording into dir/fileName (the folder is made, an older file replaced) and returns
     * that file. The state is ERROR if the microphone or the file could not be opened.
     */
    public synchronized File recordChat(String dir, String fileName) {
        // Finishes any earlier recording first, so its header is written before audioRecord and
        // out are replaced.
        stopRecord();
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // sampleRate / 5 is 3200 bytes, which is 1600 samples or 0.1 s at 16000 Hz; the
            // platform minimum wins if it is larger.
            final int bufferSize = Math.max(minBuffer, sampleRate / 5);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The constructor does not throw when the microphone cannot be had, so its state is
            // checked instead.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            // A zeroed placeholder reserves the header's 44 bytes, so the samples start at offset
            // 44.
            out.write(new byte[HEADER_SIZE]);
            payloadSize = 0;
            state = State.READY;
            audioRecord.startRecording();
            state = State.RECORDING;
            // The worker holds its own references, so it keeps the same recorder and file even
            // after releaseRecord or closeFile null the fields.
            final AudioRecord record = audioRecord;
            final RandomAccessFile target = out;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[bufferSize];
                    while (state == State.RECORDING) {
                        int n = record.read(buffer, 0, buffer.length);
                        // Zero or a negative error code from read is skipped; the loop condition
                        // then rechecks the state.
                        if (n <= 0) {
                            continue;
                        }
                        synchronized (target) {
                            // stopRecord sets STOPPED while holding this same lock, so once it has
                            // done so no further chunk is written.
                            if (state != State.RECORDING) {
                                break;
                            }
                            try {
                                target.write(buffer, 0, n);
                                payloadSize += n;
                            } catch (IOException e) {
                                state = State.ERROR;
                            }
                        }
                    }
                }
            }, "AudioRecorderUtil");
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the microphone and file are freed; the file is still returned, and
            // callers must check getState.
            state = State.ERROR;
            releaseRecord();
            closeFile();
        }
        return file;
    }

    /** Ends the recording and completes the WAV header; does nothing when not recording. */
    public synchronized void stopRecord() {
        if (state != State.RECORDING) {
            return;
        }
        RandomAccessFile target = out;
        // Taking the lock makes the stop wait until any write in progress has finished.
        synchronized (target) {
            state = State.STOPPED;
        }
        releaseRecord();
        try {
            if (worker != null) {
                // The wait is capped at one second.
                worker.join(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        worker = null;
        synchronized (target) {
            try {
                writeHeader(target, payloadSize);
            } catch (IOException e) {
                e.printStackTrace();
                state = State.ERROR;
            }
        }
        closeFile();
    }

    /** Stops any recording and frees the microphone. */
    public synchronized void release() {
        stopRecord();
        releaseRecord();
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    // stop is called only while recording, and an IllegalStateException from it is
                    // ignored; release always runs.
                    audioRecord.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void closeFile() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    private void writeHeader(RandomAccessFile file, int dataSize) throws IOException {
        // 16000 samples/s x 2 bytes = 32000 bytes/s.
        int byteRate = sampleRate * 2;
        file.seek(0);
        file.writeBytes("RIFF");
        // WAV fields are little-endian, but RandomAccessFile writes big-endian, hence
        // reverseBytes. 36 + dataSize is the file length minus 8: one second gives 32000 + 36 =
        // 32036.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVE");
        file.writeBytes("fmt ");
        file.writeInt(Integer.reverseBytes(16));
        // Format 1 (PCM), then 1 channel.
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(sampleRate));
        file.writeInt(Integer.reverseBytes(byteRate));
        // Block align 2 bytes for one 16-bit channel, then 16 bits per sample.
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
    }
}
