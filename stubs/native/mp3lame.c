/*
 * Stand-in for the native library "mp3lame" of com.raltadex.lame.LameUtil (the app's own LAME
 * binding; not available): converts a 16-bit PCM WAV file to MP3, handing the encoding on to the
 * system's LAME (Debian's libmp3lame, the library this one links against). A file that can't be
 * read or isn't 16-bit PCM WAV raises a RuntimeException.
 */
#include <jni.h>
#include <lame/lame.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>

#define SAMPLES 8192

static void fail(JNIEnv *env, const char *message, const char *path) {
	char text[1024];
	snprintf(text, sizeof text, "%s: %s", message, path);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), text);
}

static uint32_t le32(const unsigned char *b) {
	return b[0] | (b[1] << 8) | (b[2] << 16) | ((uint32_t) b[3] << 24);
}

static uint16_t le16(const unsigned char *b) {
	return (uint16_t) (b[0] | (b[1] << 8));
}

/*
 * Reads the WAV header up to the start of the samples: channels and rate from "fmt ", the length
 * of "data" (0 when the recorder left it unset: then to the end of the file). Returns 0 if the
 * file is not 16-bit PCM WAV.
 */
static int read_header(FILE *in, int *channels, int *rate, uint32_t *length) {
	unsigned char b[16];
	int have_format = 0;
	if (fread(b, 1, 12, in) != 12 || memcmp(b, "RIFF", 4) != 0 || memcmp(b + 8, "WAVE", 4) != 0) {
		return 0;
	}
	while (fread(b, 1, 8, in) == 8) {
		uint32_t size = le32(b + 4);
		if (memcmp(b, "fmt ", 4) == 0 && size >= 16) {
			if (fread(b, 1, 16, in) != 16) {
				return 0;
			}
			if (le16(b) != 1 || le16(b + 14) != 16) {
				return 0;
			}
			*channels = le16(b + 2);
			*rate = (int) le32(b + 4);
			have_format = *channels == 1 || *channels == 2;
			size -= 16;
		} else if (memcmp(b, "data", 4) == 0) {
			*length = size;
			return have_format;
		}
		if (fseek(in, (long) (size + (size & 1)), SEEK_CUR) != 0) {
			return 0;
		}
	}
	return 0;
}

/* outChannels 0 keeps the WAV's channels; kbps 0 keeps LAME's bit rate. */
static void convert(JNIEnv *env, jstring wavPath, jstring mp3Path, int outChannels, int kbps) {
	const char *wav = (*env)->GetStringUTFChars(env, wavPath, NULL);
	const char *mp3 = (*env)->GetStringUTFChars(env, mp3Path, NULL);
	FILE *in = fopen(wav, "rb");
	FILE *out = NULL;
	lame_t lame = NULL;
	int channels = 0, rate = 0;
	uint32_t length = 0;
	if (in == NULL) {
		fail(env, "can't read", wav);
	} else if (!read_header(in, &channels, &rate, &length)) {
		fail(env, "not a 16-bit PCM WAV file", wav);
	} else if ((out = fopen(mp3, "wb")) == NULL) {
		fail(env, "can't write", mp3);
	} else {
		short pcm[SAMPLES * 2];
		unsigned char buffer[SAMPLES * 5 / 4 + 7200];
		uint64_t left = length ? length : UINT64_MAX;
		lame = lame_init();
		lame_set_in_samplerate(lame, rate);
		lame_set_num_channels(lame, channels);
		if (outChannels == 1) {
			lame_set_mode(lame, MONO);
		} else if (outChannels == 2) {
			lame_set_mode(lame, JOINT_STEREO);
		}
		if (kbps > 0) {
			lame_set_brate(lame, kbps);
		}
		if (lame_init_params(lame) < 0) {
			fail(env, "LAME can't encode", wav);
		} else {
			for (;;) {
				size_t want = SAMPLES * channels * 2;
				if (want > left) {
					want = (size_t) left;
				}
				size_t got = fread(pcm, 2 * channels, want / (2 * channels), in);
				int n;
				if (got == 0) {
					break;
				}
				left -= got * 2 * channels;
				if (channels == 2) {
					n = lame_encode_buffer_interleaved(lame, pcm, (int) got, buffer, sizeof buffer);
				} else {
					n = lame_encode_buffer(lame, pcm, pcm, (int) got, buffer, sizeof buffer);
				}
				if (n < 0) {
					break;
				}
				fwrite(buffer, 1, (size_t) n, out);
			}
			int n = lame_encode_flush(lame, buffer, sizeof buffer);
			if (n > 0) {
				fwrite(buffer, 1, (size_t) n, out);
			}
		}
	}
	if (lame != NULL) {
		lame_close(lame);
	}
	if (out != NULL) {
		fclose(out);
	}
	if (in != NULL) {
		fclose(in);
	}
	(*env)->ReleaseStringUTFChars(env, wavPath, wav);
	(*env)->ReleaseStringUTFChars(env, mp3Path, mp3);
}

JNIEXPORT void JNICALL Java_com_raltadex_lame_LameUtil_Convert(
		JNIEnv *env, jobject self, jstring wavPath, jstring mp3Path) {
	convert(env, wavPath, mp3Path, 0, 0);
}

/* channels: 1 for a mono MP3, 2 for stereo; bitRate in kbit/s. */
JNIEXPORT void JNICALL Java_com_raltadex_lame_LameUtil_Convert4Exam(
		JNIEnv *env, jobject self, jstring wavPath, jstring mp3Path, jint channels, jint bitRate) {
	convert(env, wavPath, mp3Path, channels, bitRate);
}

JNIEXPORT jstring JNICALL Java_com_raltadex_lame_LameUtil_getVersion(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, get_lame_version());
}
