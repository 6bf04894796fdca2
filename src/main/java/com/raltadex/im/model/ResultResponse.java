package com.raltadex.im.model;

/**
 * 只有结果码的应答, e.g. {"result":"1"} (1 成功).
 */
public class ResultResponse {

	private String result;

	public String getResult() {
		return result;
	}
}
