/*
 * Stand-in for the native library "AnswerCardReader" of
 * renreno.answercardreader.natives.AnswerCardReader (the device's answer-card recognition engine;
 * not available). A plain stand-in: it scales the camera picture into the preview it is asked
 * for, but locates no card and reads nothing: the locate call returns the null handle, a read
 * returns 0 with an empty result (version -1, no digits, no answers, not readable).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
	jint version;
	jint numberLength;
	jint answerLength;
	jint canRead;
} AcrInformation;

static AcrInformation *info_of(jlong info) {
	return (AcrInformation *) (intptr_t) info;
}

JNIEXPORT jlong JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getNULL(
		JNIEnv *env, jobject self) {
	return 0;
}

JNIEXPORT jlong JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_createAcrInformation(
		JNIEnv *env, jobject self) {
	AcrInformation *info = calloc(1, sizeof(AcrInformation));
	if (info != NULL) {
		info->version = -1;
	}
	return (jlong) (intptr_t) info;
}

JNIEXPORT jlong JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_deleteAcrInformation(
		JNIEnv *env, jobject self, jlong info) {
	free(info_of(info));
	return 0;
}

/* The preview: gray (8 bits a pixel, a byte array) or ARGB (an int array), nearest pixel. */
JNIEXPORT jlong JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getAcrInformationAndroid(
		JNIEnv *env, jobject self, jint sbpp, jint sWidth, jint sHeight, jobject sBits,
		jint dbpp, jint dWidth, jint dHeight, jintArray colors) {
	if (sWidth < 1 || sHeight < 1 || dWidth < 1 || dHeight < 1
			|| (*env)->GetArrayLength(env, colors) < (jsize) dWidth * dHeight) {
		return 0;
	}
	jclass byteArray = (*env)->FindClass(env, "[B");
	jclass intArray = (*env)->FindClass(env, "[I");
	int gray = sbpp == 8 && (*env)->IsInstanceOf(env, sBits, byteArray);
	int argb = (*env)->IsInstanceOf(env, sBits, intArray);
	if ((!gray && !argb) || (*env)->GetArrayLength(env, (jarray) sBits) < (jsize) sWidth * sHeight) {
		return 0;
	}
	jint *out = (*env)->GetIntArrayElements(env, colors, NULL);
	void *in = (*env)->GetPrimitiveArrayCritical(env, (jarray) sBits, NULL);
	for (jint y = 0; y < dHeight; y++) {
		jint sy = (jint) ((int64_t) y * sHeight / dHeight);
		for (jint x = 0; x < dWidth; x++) {
			jint sx = (jint) ((int64_t) x * sWidth / dWidth);
			jint i = sy * sWidth + sx;
			if (gray) {
				jint g = ((unsigned char *) in)[i];
				out[y * dWidth + x] = (jint) (0xFF000000u | (g << 16) | (g << 8) | g);
			} else {
				out[y * dWidth + x] = ((jint *) in)[i];
			}
		}
	}
	(*env)->ReleasePrimitiveArrayCritical(env, (jarray) sBits, in, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, colors, out, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_readImageAndroid__III_3B_3S_3BJ(
		JNIEnv *env, jobject self, jint bpp, jint width, jint height, jbyteArray bits,
		jshortArray numberByte, jbyteArray answerByte, jlong info) {
	return 0;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_readImageAndroid__III_3I_3S_3BJ(
		JNIEnv *env, jobject self, jint bpp, jint width, jint height, jintArray bits,
		jshortArray numberByte, jbyteArray answerByte, jlong info) {
	return 0;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getAnswerLength(
		JNIEnv *env, jobject self, jlong info) {
	return info ? info_of(info)->answerLength : 0;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getNumberLength(
		JNIEnv *env, jobject self, jlong info) {
	return info ? info_of(info)->numberLength : 0;
}

/* A digit takes one 16-bit mask, an answer one byte (see Answer.java). */
JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getNumberByteSize(
		JNIEnv *env, jobject self, jlong info) {
	return info ? info_of(info)->numberLength * 2 : 0;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getAnswerByteSize(
		JNIEnv *env, jobject self, jlong info) {
	return info ? info_of(info)->answerLength : 0;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_getVersion(
		JNIEnv *env, jobject self, jlong info) {
	return info ? info_of(info)->version : -1;
}

JNIEXPORT jint JNICALL Java_renreno_answercardreader_natives_AnswerCardReader_canRead(
		JNIEnv *env, jobject self, jlong info) {
	return info ? info_of(info)->canRead : 0;
}
