// Stand-in for the speech-scoring engine's AnaResult (com.langdi.jni, not served): a scoring
// result: returncode (0 scored, below 0 not scored), the engine's log line, and the scored words.
package com.langdi.jni.model;

public class AnaResult {
	public int returncode;
	public String logstring;
	public int wordSize;
	public Words[] dataWord;
}
