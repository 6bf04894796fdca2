package com.minobex.digitalpen.connect;

/**
 * 手写笔收发数据监听
 * 
 * 
 */
public interface OnSendCommandListener {

	/**
	 * 向主机发送命令
	 */
	int sendHostCommand(byte[] data);

	/**
	 * 向USB设备发送命令
	 */
	int sendUsbCommand(byte data[]);

}
