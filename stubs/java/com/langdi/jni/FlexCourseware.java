// Stand-in for the speech-scoring engine's FlexCourseware (com.langdi.jni, not served, no
// replacement): builds the engine's grammar for a dynamic answer. A plain stand-in: the engine
// and its data are not here, so the build always fails (-1) and callers skip the scoring.
package com.langdi.jni;

public class FlexCourseware {

	/** 0 when the grammar was built into outDir; here always -1. */
	public int playCoursewareFlex(String dataDir, String grammar, String outDir, int mode, String language) {
		return -1;
	}
}
