// Stand-in for the speech-scoring engine's TestCourseware (com.langdi.jni, not served, no
// replacement): scores a recording against a built grammar. A plain stand-in: nothing is
// recognised or scored; the result says so (returncode -1, empty log, no words).
package com.langdi.jni;

import com.langdi.jni.model.AnaResult;
import com.langdi.jni.model.Words;

public class TestCourseware {

	public AnaResult playCourseware(String grammarDir, String wavFile, String text, int mode, String language) {
		AnaResult result = new AnaResult();
		result.returncode = -1;
		result.logstring = "";
		result.wordSize = 0;
		result.dataWord = new Words[0];
		return result;
	}
}
