/*
 * A license-gated singleton front end to the remote pen service. It binds to the service by
 * explicit intent and hands its callback relay, mCallback, to the shared RemotePenConnection. It
 * also reads pen state and identity and decodes page addresses through PGUtils. The state and
 * identity getters return real values only after bindService or registPen has stored a connection;
 * until then they return -1 or null.
 */
package com.minobex.digitalpen.connect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rallavio.lib.util.PGUtils;
import com.minobex.digitalpen.MinobexManager;
import com.minobex.digitalpen.callback.RemotePenCallback;
import com.minobex.digitalpen.callback.RemotePenConnection;
import com.minobex.digitalpen.common.LogUtil;
import com.minobex.digitalpen.crypto.LicenseVerifier;

public class PenServiceManager {

    /**
     * 笔数据工具类
     */
    PGUtils mPenUtils = null;
    /**
     * 笔移动、点击监听服务类
     */
    RemotePenCallback mCallback = new PenStreamRelay(this);
    /**
     * 笔移动、点击监听
     */
    OnPenStreamListener mOnPenStreamListener;
    /**
     * 笔连接、断开监听
     */
    OnPenConnectListener mOnPenConnectListener = null;
    /**
     * 远程笔服务连接
     */
    RemotePenConnection mIRemotePenConnection;
    /**
     * Built eagerly when the class loads, so the PGUtils made in the constructor exists before
     * create is first called.
     */
    private static PenServiceManager instance = new PenServiceManager();

    /**
     * Returns the one shared instance when the key passes LicenseVerifier, otherwise null; every
     * accepted key gets the same object and the same listeners.
     */
    public static final PenServiceManager create(byte[] key) {
        if (LicenseVerifier.checkLicense(key)) {
            return instance;
        } else {
            return null;
        }
    }

    private PenServiceManager() {
        mPenUtils = new PGUtils();
    }

    /**
     * Fetches the shared connection and attaches a fresh ServiceBindHandler. It binds only if no
     * remote service is held yet, so repeat calls do not bind twice. Any exception is logged and
     * swallowed.
     */
    public void bindService() {
        mIRemotePenConnection = RemotePenConnection.getInstance(MinobexManager.mContext);
        try {
            RemotePenConnection connection = mIRemotePenConnection;
            connection.connectionListener = new ServiceBindHandler(this);
            // 服务尚未连接时才绑定
            if (RemotePenConnection.remoteService == null) {
                // The explicit package and class name target the pen service app; BIND_AUTO_CREATE
                // starts it if it is not running.
                Intent intent = new Intent("rallavio.penservice.hid.intent.action.bindMessageService");
                intent.setClassName("com.rallavio.android.penservice.hid",
                        "com.rallavio.android.penservice.hid.PGPenService");
                connection.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                Log.d(LogUtil.TAG, "[AIDL] - bind - safelyConnectTheService()");
            }
        } catch (Exception e) {
            LogUtil.e("##### ..... ..... bind - ..... "
                    + "Exception@safelyConnectTheService() " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unbinds and releases the shared connection; the field keeps its reference, so the getters
     * below still pass their null check afterwards.
     */
    public void unBindService() {
        if (mIRemotePenConnection != null) {
            RemotePenConnection connection = mIRemotePenConnection;
            Log.i(LogUtil.TAG, "[AIDL:bind] safelyDisconnectTheService() ~~~");
            connection.context.unbindService(connection);
            RemotePenConnection.release();
        }
    }


    public void setOnPenStreamListener(OnPenStreamListener listener) {
        this.mOnPenStreamListener = listener;
    }

    public void setOnPenConnectListener(OnPenConnectListener listener) {
        this.mOnPenConnectListener = listener;
    }


    /**
     * 注册笔点击、移动监听
     */
    public void registPen() {
        // Looks the connection up again rather than relying on bindService having set it.
        mIRemotePenConnection = RemotePenConnection.getInstance(MinobexManager.mContext);
        if (mIRemotePenConnection != null) {
            RemotePenConnection.registerCallback(mCallback);
        }
    }

    /**
     * 反注册笔点击、移动监听
     */
    public void unRegistPen() {
        if (mIRemotePenConnection != null) {
            // Must be the same mCallback object that registPen registered.
            RemotePenConnection.unregisterCallback(mCallback);
        } else {
            LogUtil.e("[ADP601:AIDL] ..... failed to unregister callback"
                    + " due to m_IRemotePenConnection is null");
        }
    }

    /**
     * 获取笔连接状态
     *
     * @return 连接状态，PenConnectState
     */
    public int penGetState() {
        // -1 means no connection has been obtained yet; it is not a PenConnectState value.
        if (mIRemotePenConnection != null) {
            return RemotePenConnection.getState();
        }
        return -1;
    }

    /**
     * 获取笔类型
     *
     * @return 笔类型，PenType
     */
    public int penGetType() {
        if (mIRemotePenConnection != null) {
            return RemotePenConnection.getType();
        }
        return -1;
    }

    /**
     * 获取笔地址
     *
     * @return 笔地址
     */
    public String penGetBtAddress() {
        if (mIRemotePenConnection != null) {
            return RemotePenConnection.getBtAddress();
        }
        return null;
    }

    /**
     * 获取笔序列号
     *
     * @return 笔序列号
     */
    public String penGetSerial() {
        if (mIRemotePenConnection != null) {
            return RemotePenConnection.getSerial();
        }
        return null;
    }

    /**
     * 获取笔点pageAddress对应的页地址字符串
     *
     * @param pageAddress 笔点pageAddress
     */
    public String getPageAddr(long pageAddress) {
        // Returns an empty string when mPenUtils is null, otherwise whatever PGUtils decodes.
        String pageAddr = "";
        if (mPenUtils != null) {
            pageAddr = mPenUtils.GetPageAddr(pageAddress);
        }
        return pageAddr;
    }

    /**
     * 获取Vid
     *
     * @return 16进制字符串
     */
    public String getVidStr(int vid) {
        // Low byte first, then high byte: vid 0x1234 renders byte 0x34 and then 0x12; bits above
        // the low 16 are dropped.
        StringBuilder vidStr = new StringBuilder();
        vidStr.append(new PGUtils().bytesToHex((byte) (vid & 0xFF)))
                .append(new PGUtils().bytesToHex((byte) (vid >> 8 & 0xFF)));
        return vidStr.toString();
    }

    /**
     * 获取Pid
     *
     * @return 16进制字符串
     */
    public String getPidStr(int pid) {
        StringBuilder pidStr = new StringBuilder();
        // Same byte order as getVidStr; e.g. pid 0x0A0B renders 0x0B and then 0x0A.
        pidStr.append(new PGUtils().bytesToHex((byte) (pid & 0xFF)))
                .append(new PGUtils().bytesToHex((byte) (pid >> 8 & 0xFF)));
        return pidStr.toString();
    }

    /**
     * 获取SwVer
     *
     * @return 16进制字符串
     */
    public String getSwVerStr(int swVer) {
        StringBuilder swVerStr = new StringBuilder();
        // The low byte comes first, then the high byte split into its high and low nibble, joined
        // by dots. For example, swVer 0x2105 renders 0x05, then 0x2, then 0x1.
        swVerStr.append(new PGUtils().bytesToHex((byte) (swVer & 0xFF))).append(".")
                .append(new PGUtils().nibbleToHex((byte) ((swVer >> 8 & 0xFF) >> 4 & 0xf)))
                .append(".")
                .append(new PGUtils().nibbleToHex((byte) ((swVer >> 8 & 0xFF) & 0xf)));
        return swVerStr.toString();
    }

    /**
     * 获取笔点对应的BookNum
     */
    public int getBookNum(long pageAddress) {
        // Returns 0 if mPenUtils is null; getShelfNum and getPageNum use the same fallback.
        int bookNum = 0;
        if (mPenUtils != null) {
            bookNum = mPenUtils.GetBookNum(pageAddress);
        }
        return bookNum;
    }

    /**
     * 获取笔点对应的ShelfNum
     */
    public int getShelfNum(long pageAddress) {
        int shelfNum = 0;
        if (mPenUtils != null) {
            shelfNum = mPenUtils.GetShelfNum(pageAddress);
        }
        return shelfNum;
    }

    /**
     * 获取笔点对应的PageNum
     */
    public int getPageNum(long pageAddress) {
        int pageNum = 0;
        if (mPenUtils != null) {
            pageNum = mPenUtils.GetPageNum(pageAddress);
        }
        return pageNum;
    }

    /**
     * 返回手写笔名称+编号
     *
     * @param pageAddress 手写笔点
     * @return 当前笔点手写笔名称+编号
     */
    public String getPenId(long pageAddress) {
        // Empty string if mPenUtils is null.
        String penID = "";
        if (mPenUtils != null) {
            penID = mPenUtils.GetPenID(pageAddress);
        }
        return penID;
    }


}
