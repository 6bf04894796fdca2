/*
 * Response wrapper whose status stays -1 unless a value is assigned, which keeps it apart from the
 * 1000 and 4000 codes.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.List;

public class FilmDubbingHomeWorkList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int status = -1;//返回状态，1000为成功，4000为错误
	public List<FilmDubbingHomeWork> data;
	
}
