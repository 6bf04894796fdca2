/*
 * Gives each thread its own FormatBuffer, created on first get.
 */
package com.minobex.digitalpen.common;

/**
 * @描述: 每个线程各自持有一个格式化缓冲
 */
final class ThreadLocalFormatter extends ThreadLocal {

	@Override
	protected final Object initialValue() {
		return new FormatBuffer();
	}

}
