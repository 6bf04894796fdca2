/*
 * Plain data holder for one sentence: its text, native text, syllable count, part, type and role.
 */
package com.raltadex.jni.model;

public class Sentenceinfo {
	 public String txt;
	 public int syllableNum;
     public int part;
     public int sentence_type;
     public String role;
     public String  native_txt; 
}
