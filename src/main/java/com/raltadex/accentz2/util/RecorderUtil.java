/*
 * Records through AudioRecord as raw PCM into a WAV file, or through MediaRecorder as 3GP with
 * AMR-NB, behind one state machine. For PCM, prepare writes a 44-byte header with zero sizes.
 * start then runs a thread that reads one period at a time from the microphone and appends it
 * while state is RECORDING. stop ends that loop, joins the thread and patches the two size fields.
 * A call made out of order sets state to ERROR rather than throwing.
 */
package com.raltadex.accentz2.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone to a WAV file (PCM) for the speech scoring, or through MediaRecorder when
 * not uncompressed. Used as: new, setOutputFile, prepare, start, stop, release; release (or stop)
 * finishes the WAV header, after which the file can be scored.
 */
public class RecorderUtil {

	/** INITIALIZING after new, READY after prepare, RECORDING after start, STOPPED after stop. */
	public enum State {
		/**
		 * ERROR comes from a failed constructor or prepare, or from prepare, start or stop called
		 * in the wrong state; no method moves out of it.
		 */
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	}

	/**
	 * The length in milliseconds of the audio taken by each read.
	 */
	private static final int TIMER_INTERVAL = 120;

	private final boolean uncompressed;
	private AudioRecord audioRecorder;
	private MediaRecorder mediaRecorder;
	private String filePath;
	private State state;
	private RandomAccessFile randomAccessWriter;
	private short nChannels;
	private int sRate;
	private short bSamples;
	private int bufferSize;
	private int framePeriod;
	private byte[] buffer;
	private int payloadSize;
	private Thread reader;

	public RecorderUtil(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat) {
		this.uncompressed = uncompressed;
		try {
			if (uncompressed) {
				bSamples = (short) (audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8);
				nChannels = (short) (channelConfig == AudioFormat.CHANNEL_IN_STEREO
						|| channelConfig == AudioFormat.CHANNEL_CONFIGURATION_STEREO ? 2 : 1);
				sRate = sampleRate;
				// For example, 16000 Hz gives 1920 frames per 120 ms period.
				framePeriod = sampleRate * TIMER_INTERVAL / 1000;
				// Two periods' worth of bytes; 16-bit mono at 16000 Hz gives 1920 × 2 × 16 × 1 / 8
				// = 7680.
				bufferSize = framePeriod * 2 * bSamples * nChannels / 8;
				int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
				if (bufferSize < minSize) {
					bufferSize = minSize;
					// When the platform minimum is larger, the period grows to half that buffer,
					// keeping two periods per buffer.
					framePeriod = bufferSize / (2 * bSamples * nChannels / 8);
				}
				audioRecorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
				// The AudioRecord constructor reports a bad configuration through its state, not
				// by throwing; this throw is caught below and becomes ERROR.
				if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
					throw new IllegalStateException("AudioRecord initialization failed");
				}
			} else {
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			state = State.INITIALIZING;
		} catch (RuntimeException e) {
			Utils.Loge(RecorderUtil.class, "RecorderUtil: " + e);
			state = State.ERROR;
		}
	}

	public State getState() {
		return state;
	}

	public void setOutputFile(String path) {
		if (state == State.INITIALIZING) {
			filePath = path;
			// For PCM the path is only kept here; prepare opens it.
			if (!uncompressed) {
				mediaRecorder.setOutputFile(path);
			}
		}
	}

	/** Opens the output file and writes a WAV header to be completed when recording ends. */
	public void prepare() {
		try {
			if (state != State.INITIALIZING || filePath == null) {
				state = State.ERROR;
				return;
			}
			if (uncompressed) {
				randomAccessWriter = new RandomAccessFile(filePath, "rw");
				// Truncates any earlier recording at the same path.
				randomAccessWriter.setLength(0);
				randomAccessWriter.writeBytes("RIFF");
				// Placeholder for the RIFF size at offset 4, which finishFile patches.
				randomAccessWriter.writeInt(0);
				randomAccessWriter.writeBytes("WAVE");
				randomAccessWriter.writeBytes("fmt ");
				// RandomAccessFile writes big-endian but WAV fields are little-endian, hence the
				// reversals; 16 is the fmt chunk length and 1 marks PCM.
				randomAccessWriter.writeInt(Integer.reverseBytes(16));
				randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
				randomAccessWriter.writeShort(Short.reverseBytes(nChannels));
				randomAccessWriter.writeInt(Integer.reverseBytes(sRate));
				// Byte rate; 16000 Hz, 16-bit mono gives 16000 × 16 × 1 / 8 = 32000.
				randomAccessWriter.writeInt(Integer.reverseBytes(sRate * bSamples * nChannels / 8));
				randomAccessWriter.writeShort(Short.reverseBytes((short) (nChannels * bSamples / 8)));
				randomAccessWriter.writeShort(Short.reverseBytes(bSamples));
				randomAccessWriter.writeBytes("data");
				// Placeholder for the data size at offset 40, which finishFile patches.
				randomAccessWriter.writeInt(0);
				// One period per read; 1920 frames × 16 / 8 × 1 channel = 3840 bytes.
				buffer = new byte[framePeriod * bSamples / 8 * nChannels];
			} else {
				mediaRecorder.prepare();
			}
			state = State.READY;
		} catch (IOException e) {
			Utils.Loge(RecorderUtil.class, "prepare: " + e);
			state = State.ERROR;
		}
	}

	public void start() {
		if (state != State.READY) {
			state = State.ERROR;
			return;
		}
		payloadSize = 0;
		if (uncompressed) {
			audioRecorder.startRecording();
			state = State.RECORDING;
			reader = new Thread(new Runnable() {
				@Override
				public void run() {
					while (state == State.RECORDING) {
						int n = audioRecorder.read(buffer, 0, buffer.length);
						// Zero and negative results, which are error codes, are skipped.
						if (n > 0) {
							writeData(n);
						}
					}
				}
			});
			reader.start();
		} else {
			mediaRecorder.start();
			state = State.RECORDING;
		}
	}

	/**
	 * Synchronized with finishFile so that a write and the header patch never interleave on the
	 * file.
	 */
	private synchronized void writeData(int n) {
		try {
			if (randomAccessWriter != null) {
				randomAccessWriter.write(buffer, 0, n);
				payloadSize += n;
			}
		} catch (IOException e) {
			Utils.Loge(RecorderUtil.class, "write: " + e);
		}
	}

	/** Stops recording and completes the WAV file. */
	public void stop() {
		if (state != State.RECORDING) {
			state = State.ERROR;
			return;
		}
		if (uncompressed) {
			// The state changes before the recorder stops so that the loop exits after its current
			// read; join then waits for that last write before the header is patched.
			state = State.STOPPED;
			audioRecorder.stop();
			try {
				reader.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			finishFile();
		} else {
			mediaRecorder.stop();
			state = State.STOPPED;
		}
	}

	private synchronized void finishFile() {
		try {
			randomAccessWriter.seek(4);
			// The RIFF size is the file length minus 8, that is 36 header bytes plus the payload;
			// 32000 bytes of audio gives 32036.
			randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
			randomAccessWriter.seek(40);
			randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
			randomAccessWriter.close();
		} catch (IOException e) {
			Utils.Loge(RecorderUtil.class, "finish: " + e);
		}
		randomAccessWriter = null;
	}

	/** Stops a recording that runs (keeping its file) and frees the recorder. */
	public void release() {
		if (state == State.RECORDING) {
			stop();
		} else if (state == State.READY && uncompressed && randomAccessWriter != null) {
			try {
				randomAccessWriter.close();
			} catch (IOException e) {
				Utils.Loge(RecorderUtil.class, "release: " + e);
			}
			randomAccessWriter = null;
		}
		if (uncompressed) {
			if (audioRecorder != null) {
				audioRecorder.release();
			}
		} else if (mediaRecorder != null) {
			mediaRecorder.release();
		}
	}
}
