/*
 * Plain data holder for unlock information: a characteristic string and a secret code.
 */
package com.raltadex.jni.model;

//解锁信息
public class LockInfo{
	public String characteristic;
	public String secretCode;
}
