// Stand-in for the speech-scoring engine's Words (com.langdi.jni, not served): one scored word,
// its syllables with their scores out of 100 and out of 10.
package com.langdi.jni.model;

public class Words {
	public int syllableSize;
	public String[] slb;
	public short[] slb_score;
	public short[] slb_score10;
}
