/*
 * Loads the native QRLC library when the class is first initialized and exposes its courseware
 * functions through public wrappers. Each wrapper forwards its arguments to a private native
 * method and returns that method's int. If the call throws an Exception, the wrapper logs the
 * message and returns -1. The info calls take a caller-supplied Packinfo, Sentenceinfo or LockInfo
 * object, while the sentence calls take a wave type and three file names. Each group comes as a
 * plain variant and a Lock variant.
 */
package com.raltadex.jni;

import com.raltadex.jni.model.LockInfo;
import com.raltadex.jni.model.Packinfo;
import com.raltadex.jni.model.Sentenceinfo;

import net.sourceforge.simcpux.MyLog;

public class QRLC {
	static {
		// A library that cannot be found or loaded raises UnsatisfiedLinkError. That is an Error,
		// not an Exception, so this catch lets it propagate out of class initialization.
		try {
			System.loadLibrary("QRLC");
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
	}

	public QRLC() {
		super();
	}

	private native int coursewareInfoGetV002(String vedioName, Packinfo pack);

	public int getCoursewareInfoGetV002(String vedioName, Packinfo pack) {
		// -1 remains only when the native call throws an Exception; a normal return supplies the
		// native code, whose meaning is set on the native side.
		int result = -1;
		try {
			result = coursewareInfoGetV002(vedioName, pack);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private native int coursewareSentenceInfoGetV002(
			String coursewareFilename, int sentenceIndex, Sentenceinfo seninfo);

	public int getCoursewareSentenceInfoGetV002(String coursewareFilename,
			int sentenceIndex, Sentenceinfo seninfo) {
		int result = -1;
		try {
			result = coursewareSentenceInfoGetV002(coursewareFilename,
					sentenceIndex, seninfo);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private native int coursewareSentenceGetV002(String coursewareFilename,
			int sentenceIndex, int sentenceWaveType, String wavFilename,
			String chinwavFilename, String modcFilename);

	/**
	 * sentenceWaveType and the three file names pass straight through; their valid values are
	 * decided on the native side.
	 */
	public int getCoursewareSentenceGetV002(String coursewareFilename,
			int sentenceIndex, int sentenceWaveType, String wavFilename,
			String chinwavFilename, String modcFilename) {
		int result = -1;
		try {
			result = coursewareSentenceGetV002(coursewareFilename,
					sentenceIndex, sentenceWaveType, wavFilename,
					chinwavFilename, modcFilename);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private native int coursewareInfoGetV002Lock(String vedioName, Packinfo pack);

	/**
	 * Same contract as getCoursewareInfoGetV002, but calls the Lock native variant.
	 */
	public int getCoursewareInfoGetV002Lock(String vedioName, Packinfo pack) {
		int result = -1;
		try {
			result = coursewareInfoGetV002Lock(vedioName, pack);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private native int coursewareSentenceInfoGetV002Lock(
			String coursewareFilename, int sentenceIndex, Sentenceinfo seninfo);

	public int getCoursewareSentenceInfoGetV002Lock(String coursewareFilename,
			int sentenceIndex, Sentenceinfo seninfo) {
		int result = -1;
		try {
			result = coursewareSentenceInfoGetV002Lock(coursewareFilename,
					sentenceIndex, seninfo);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private native int coursewareSentenceGetV002Lock(String coursewareFilename,
			int sentenceIndex, int sentenceWaveType, String wavFilename,
			String chinwavFilename, String modcFilename);

	public int getCoursewareSentenceGetV002Lock(String coursewareFilename,
			int sentenceIndex, int sentenceWaveType, String wavFilename,
			String chinwavFilename, String modcFilename) {
		int result = -1;
		try {
			result = coursewareSentenceGetV002Lock(coursewareFilename,
					sentenceIndex, sentenceWaveType, wavFilename,
					chinwavFilename, modcFilename);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private native int CoursewareLockInfoGetV002Lock(String vedioName,
			LockInfo li);

	/**
	 * The native method name starts with an upper-case C, unlike the others. JNI binds by exact
	 * name, so the native symbol must use that same spelling.
	 */
	public int getCoursewareLockInfoGetV002Lock(String vedioName, LockInfo li) {
		int result = -1;
		try {
			result = CoursewareLockInfoGetV002Lock(vedioName, li);
		} catch (Exception e) {
			MyLog.e(QRLC.class.getName(), e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

}
