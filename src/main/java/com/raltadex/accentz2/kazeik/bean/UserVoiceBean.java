/*
 * Holds a user voice list response: an int result and an ArrayList of VoiceItem, a type that
 * extends PlazeBean.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserVoiceBean implements Serializable {
	private static final long serialVersionUID = -3216541259787452126L;
	/**
	 * {"data":[{"cname":"人教版新课标（2016）三年级下册Unit ","praiseNum":0,"realName":"下","messageNum":0,"createTime":"2016-12-26T11:14:06.000+0000","id":"b049a1a1-d16d-4cc5-9c52-045d051f0d93","score":10,"actorName":""}],"result":1}
	 */
	public int result;
	/**
	 * Null until assigned, unlike the pre-filled list in PlazeBean.
	 */
	public ArrayList<VoiceItem> data;

}
