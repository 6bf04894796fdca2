/*
 * Checked exception holding only a message text for server error responses.
 */
package com.raltadex.ycode.utils;

/**
 * 服务器异常返回数据
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = -7206041389174901009L;

	public ServerException(String msg) {
		super(msg);
	}
}
