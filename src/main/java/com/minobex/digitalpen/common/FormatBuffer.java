/*
 * Pairs a Formatter with the StringBuilder it writes into, for LogUtil.format.
 */
package com.minobex.digitalpen.common;

import java.util.Formatter;

/**
 * @描述: 写入同一个StringBuilder的格式化器
 */
final class FormatBuffer {

	StringBuilder buffer = new StringBuilder();
	Formatter formatter = new Formatter(buffer);

}
