/*
 * Stand-in for the native library "QRLC" of com.raltadex.jni.QRLC (the courseware reader; not
 * available). Courseware files are locked and nothing here decodes them: every call refuses
 * with -1, the value the Java wrappers already hand on for a failure, and fills nothing in.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_coursewareInfoGetV002(
		JNIEnv *env, jobject self, jstring vedioName, jobject pack) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_coursewareSentenceInfoGetV002(
		JNIEnv *env, jobject self, jstring coursewareFilename, jint sentenceIndex, jobject seninfo) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_coursewareSentenceGetV002(
		JNIEnv *env, jobject self, jstring coursewareFilename, jint sentenceIndex,
		jint sentenceWaveType, jstring wavFilename, jstring chinwavFilename, jstring modcFilename) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_coursewareInfoGetV002Lock(
		JNIEnv *env, jobject self, jstring vedioName, jobject pack) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_coursewareSentenceInfoGetV002Lock(
		JNIEnv *env, jobject self, jstring coursewareFilename, jint sentenceIndex, jobject seninfo) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_coursewareSentenceGetV002Lock(
		JNIEnv *env, jobject self, jstring coursewareFilename, jint sentenceIndex,
		jint sentenceWaveType, jstring wavFilename, jstring chinwavFilename, jstring modcFilename) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_raltadex_jni_QRLC_CoursewareLockInfoGetV002Lock(
		JNIEnv *env, jobject self, jstring vedioName, jobject li) {
	return -1;
}
