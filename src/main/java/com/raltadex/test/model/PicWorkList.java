/*
 * Response wrapper whose status stays -1 unless set, a value outside the 0 and 1 codes.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.List;

public class PicWorkList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public List<PicWork> workList;
	public int status = -1;//0：没有题目，1：有题目
	
}
