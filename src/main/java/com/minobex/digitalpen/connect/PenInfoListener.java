package com.minobex.digitalpen.connect;

public interface PenInfoListener {

	// ================================================================================
	// 获取手写笔硬件信息
	// ================================================================================
	/**
	 * 
	 * @param btName
	 *            手写笔名称
	 * @param serial
	 *            手写笔Id
	 * @param pid
	 *            手写笔Pid
	 * @param vid
	 *            手写笔Vid
	 * @param pentype
	 *            手写笔类型
	 * @param mac
	 *            蓝牙地址
	 * @param fwVersion
	 *            蓝牙固件版本
	 * @return 保留
	 */
	public int getPenInfo(String btName, String serial, int pid, int vid,
                          int pentype, String mac, String fwVersion);

}
