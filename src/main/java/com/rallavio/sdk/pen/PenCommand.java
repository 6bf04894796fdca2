/*
 * Declares the pen-control contract an application drives through PenManager. The two penConnect
 * overloads return a PEN_CONNECT_CMD_RESULT, and the query and setting commands return a
 * PEN_COMMAND_RESULT at once. The pen's later answer to a command arrives on the listener passed
 * with that call. Connection progress is reported as a PEN_CONNECT_STATE paired with a
 * PEN_CONNECT_FAILURE_CODE on OnConnectStateListener.
 */
package com.rallavio.sdk.pen;

/**
 * The commands an application gives a pen through PenManager, their results, the connect states
 * and failure reasons, and the listeners that the pen's answers reach.
 */
public interface PenCommand {

	/**
	 * Returned at once by the query and setting commands; any answer from the pen arrives
	 * separately, on the listener given to the same call.
	 */
	enum PEN_COMMAND_RESULT {
		CMD_OK,
		INVLAID_PARAMETER,
		PEN_IS_NOT_READY
	}

	/**
	 * Returned only by the two penConnect overloads; later progress of that connection comes on
	 * OnConnectStateListener.
	 */
	enum PEN_CONNECT_CMD_RESULT {
		CMD_OK,
		CMD_FAILED_INVALID_PARAMETERS,
		CMD_FAILED_PEN_IS_NOT_READY,
		CMD_FAILED_PEN_IS_NOW_CONNECTING,
		CMD_FAILED_PEN_IS_ALREADY_CONNECTED
	}

	/**
	 * The value penGetPenState returns and penSetPenState sets; it is also the first argument of
	 * onConnectState.
	 */
	enum PEN_CONNECT_STATE {
		STATE_NONE,
		STATE_SCANNING,
		STATE_LISTENING,
		STATE_BONDING,
		STATE_CONNECTING,
		STATE_CONNECTED,
		STATE_DISCONNECTING,
		STATE_DISCONNECTED,
		STATE_CONNECT_FAILED
	}

	/**
	 * The first seven keep the order of the transport's failure codes 0 to 6 (see
	 * ConnectEventRelay.onConnectFailed); PenConnectStateHandler reports ordinals.
	 */
	enum PEN_CONNECT_FAILURE_CODE {
		/**
		 * Ordinals are what get reported, so reordering or inserting constants changes the numbers
		 * callers see: REASON_NONE is ordinal 0, REASON_TIMEOUT 1 and REASON_SOCKET_ERROR 6.
		 */
		REASON_NONE,
		REASON_TIMEOUT,
		REASON_POWER_OFF,
		REASON_DEVICE_BUSY,
		REASON_CANCELLED,
		REASON_INVALID_EXCHANGE,
		REASON_SOCKET_ERROR,
		/**
		 * From here on the reasons have no transport code; adding new reasons at the end keeps
		 * every existing ordinal unchanged.
		 */
		REASON_INVALID_ADDRESS,
		REASON_REFUSED,
		REASON_UNKNOWN,
		REASON_BONDING_FAILED,
		REASON_SOCKET_OPENING,
		REASON_DEVICE_IS_NOT_PAIRED,
		REASON_SERVICE_DISCOVERY_FAILED
	}

	interface OnConnectStateListener {
		void onConnectState(PEN_CONNECT_STATE state, PEN_CONNECT_FAILURE_CODE reason);

		void onTimeout();
	}

	interface OnPenInfoListener {
		void onResponse(PGPen pen);

		void onTimeout();
	}

	interface OnBatteryInfoListener {
		void onResponse(int percent);

		void onTimeout();
	}

	interface OnMemoryUsedListener {
		void onResponse(int percent);

		void onTimeout();
	}

	interface OnMemoryClearListener {
		void OnCleared();
	}

	interface OnStreamStateListener {
		void onStreamPaused();

		void onStreamResumed();
	}

	interface OnPenModeChangedListener {
		void onResponse(short mode);
	}

	interface OnSoundStatusListener {
		void onSoundStatus(byte allSound, byte sleepSound);
	}

	/**
	 * One listener type serves the idle-sleep and connection-sleep get and set commands, and its
	 * callbacks carry no field saying which of those four calls is being answered.
	 */
	interface OnSleepStatusListener {
		void onSleepStatus(byte sleepStatus, short timeout);

		void onError();
	}

	interface OnConnectionAlarmStatusListener {
		void onConnectionAlarmStatus(boolean bStatus);
	}

	interface OnSleepNotificationStatusListener {
		void OnSleepNotification();

		void OnSleepNotifcationError();

		void OnSleepNotificationStatus(boolean bStatus);
	}

	interface OnHoverModeChangedListener {
		void OnHoverState(byte state);
	}

	PEN_CONNECT_CMD_RESULT penConnect(PGPen targetPen, OnConnectStateListener listener, int nRetry);

	PEN_CONNECT_CMD_RESULT penConnect(PGPen targetPen, OnConnectStateListener listener, boolean bPaused, int nRetry);

	void penCancelConnect();

	void penDisconnect();

	PEN_CONNECT_STATE penGetPenState();

	void penSetPenState(PEN_CONNECT_STATE state);

	PEN_COMMAND_RESULT penGetPenInfo(OnPenInfoListener listener);

	PEN_COMMAND_RESULT penGetBattery(OnBatteryInfoListener listener);

	PEN_COMMAND_RESULT penGetMemoryUsed(OnMemoryUsedListener listener);

	PEN_COMMAND_RESULT penClearMemory(OnMemoryClearListener listener);

	PEN_COMMAND_RESULT penPauseStream(OnStreamStateListener listener);

	PEN_COMMAND_RESULT penResumeStream(OnStreamStateListener listener);

	PEN_COMMAND_RESULT penGetSoundStatus(OnSoundStatusListener listener);

	PEN_COMMAND_RESULT penSetSoundControl(byte kindOfSound, boolean bOnOff, OnSoundStatusListener listener);

	PEN_COMMAND_RESULT penGetIdleSleepControl(OnSleepStatusListener listener);

	PEN_COMMAND_RESULT penSetIdleSleepControl(boolean bStatus, short newTimeout, OnSleepStatusListener listener);

	PEN_COMMAND_RESULT penGetConnectionSleepControl(OnSleepStatusListener listener);

	PEN_COMMAND_RESULT penSetConnectionSleepControl(boolean bEnable, short newTimeout, OnSleepStatusListener listener);

	PEN_COMMAND_RESULT penGetAlarmForConnectionError(OnConnectionAlarmStatusListener listener);

	PEN_COMMAND_RESULT penSetNoConnectionAlarm(boolean bEnable, OnConnectionAlarmStatusListener listener);

	PEN_COMMAND_RESULT penGetSleepNotificationStatus(OnSleepNotificationStatusListener listener);

	PEN_COMMAND_RESULT penSetSleepNotificationControl(boolean bEnable, OnSleepNotificationStatusListener listener);

	/**
	 * Takes no listener, so the returned PEN_COMMAND_RESULT is the only outcome the caller sees.
	 */
	PEN_COMMAND_RESULT penConfirmSleepNotification(boolean bConfirm);

	PEN_COMMAND_RESULT penSetHoverMode(byte bState, OnHoverModeChangedListener listener);
}
