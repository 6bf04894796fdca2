package com.rallavio.lib.streaming.ble;

/**
 * 펜의 연결과 관련된 이벤트에 대한 리스너.
 */
public interface OnPenConnectListener {
    /**
     * 펜과 연결되었을 때 호출된다.
     */
    void onConnected(int bAuthenticated);

    /**
     * 펜 연결에 실패했을 때 호출된다.
     *
     * @param reason 연결 실패의 이유
     */
    void onConnectFailed(int reason);

    /**
     * 펜 서비스가 시작되었을 때 호출된다.
     */
    void onPenServiceStarted();
}
