package com.rallavio.lib.streaming.spp;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectionStateReceiver extends BroadcastReceiver {
    final PGSPPInterface penInterface;

    ConnectionStateReceiver(PGSPPInterface penInterface) {
        super();
        this.penInterface = penInterface;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // The bond state is read but nothing depends on it.
        if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
            // the bond state is read but not acted upon
            intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
        }
        // An ACL disconnect closes the socket, and its reader reports the socket error. While a pen
        // is the target, only that pen's disconnect counts: another device's link is not the pen's.
        if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (this.penInterface.mTargetBtAddress.equals("00:00:00:00:00:00")
                    || device.getAddress().equals(this.penInterface.mTargetBtAddress)) {
                this.penInterface.penDisconnectReq();
            }
        }
    }
}
