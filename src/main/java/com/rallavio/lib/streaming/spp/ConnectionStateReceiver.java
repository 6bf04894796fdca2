package com.rallavio.lib.streaming.spp;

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
        // Any ACL disconnect on any device is treated as this pen disconnecting: the socket is
        // closed, and its reader reports the socket error.
        if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
            this.penInterface.penDisconnectReq();
        }
    }
}
