/*
 * Holds mutable static cipher strings; PenResponseHandler decrypts with key.
 */
package com.minobex.digitalpen.common;

/**
 * @描述: 日志响应解密用的密钥
 */
public final class CipherKeys {
	public static String secret = "";
	public static String key = "";
}
