package com.minobex.digitalpen.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the SDK server's answers: the "response" text is Base64 of AES/CBC/PKCS5
 * ciphertext, under the SDK's key, with the key's first 16 characters as the IV.
 */
public class AesUtil {

	public static String extractIv(String key) {
		// A key shorter than 16 characters throws StringIndexOutOfBoundsException.
		return key.substring(0, 16);
	}

	public static String decrypt(String data, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key's UTF-8 bytes must number 16, 24 or 32 and the IV's exactly 16, or init throws.
		// A multi-byte character counts as more than one byte.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		// A wrong key or corrupt data throws from doFinal; the caller must handle it.
		byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
