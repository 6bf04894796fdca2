/*
 * Handles three Bluetooth broadcasts in one receiver: bond-state changes are only logged, while
 * ACL connect and disconnect events drive the manager's pendingDisconn flag and connect state.
 * Both ACL branches ignore an event when no connectingPen is set or when the event's address
 * differs from that pen's. On disconnect, a pending bypass connect takes priority over state
 * renewal and ends the handler.
 */
package com.rallavio.sdk.pen;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallavio.lib.log.LOG;

/**
 * Follows the ACL link of the pending pen only. While that link is up, pendingDisconn is set. When it
 * drops, this either issues a deferred SPP connect or updates the connect state.
 */
final class AdapterStateReceiver extends BroadcastReceiver {
	final PenManager penManager;
	AdapterStateReceiver(final PenManager penManager) { this.penManager = penManager; }

	public final void onReceive(final Context context, final Intent intent) {
		final String act = intent.getAction();
		if (act.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
        	// A missing extra defaults to -1, so only BONDED and BONDING produce a log line.
        	int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        	if (bondState == BluetoothDevice.BOND_BONDED) {
        		LOG.e("PenManager", "PEN:CONNECT:BOND - bonding status changed to BOND_BONDED ");
        	} else if (bondState == BluetoothDevice.BOND_BONDING) {
        		LOG.e("PenManager", "PEN:CONNECT:BOND - bonding status changed to BOND_BONDING ");
        	}
        }
		
		// This is a separate if rather than an else-if, so a bond-state action falls through here
		// and matches neither ACL branch.
		if (act.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			LOG.e("PenManager",
					"PEN:CONNECT:DISC -  ACTION_ACL_CONNECTED " + device.getName() + " Cur State: " + penManager.penGetPenState());

			if(penManager.connectingPen == null)
				return;
			if (!device.getAddress().equals(penManager.connectingPen.mBtAddress)) {
				return;
			}
			penManager.pendingDisconn = true;
		} 
		else if (act.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			LOG.e("PenManager", "PEN:CONNECT:DISC - ACL disconnected. Current State: " + penManager.penGetPenState());
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			LOG.e("PenManager",	"PEN:CONNECT:DISC -  ACTION_ACL_DISCONNECTED " + device.getName() + " Cur State: " + penManager.penGetPenState());
 
			if(penManager.connectingPen == null)
				return;
			if (!device.getAddress().equals(penManager.connectingPen.mBtAddress)) {
				return;
			}

			penManager.pendingDisconn = false;
			
			// if SPP connection is pending then, here is the right time to do connect
			if (penManager.bypassFlag == true) {
				LOG.e("PenManager","PEN:CONNECT:DISC -  +++++++++++++++++++++++++++++++++++++++++++++");
				LOG.e("PenManager", "PEN:CONNECT:DISC -  Connect request is pending now try to connect");
				LOG.e("PenManager","PEN:CONNECT:DISC -  +++++++++++++++++++++++++++++++++++++++++++++");				
				// The request is sent while bypassFlag is still true, so true is the value passed
				// along; resetBypassFlag is called only afterwards.
				PenManager.penInterface.penConnectReq(penManager.getPenBtAddress(), PenManager.instance, penManager.bypassFlag, penManager.defaultRetry);
				PenManager.resetBypassFlag(penManager, false);
				
				// Returning here skips the state renewal below, so this disconnect does not move
				// the manager's state.
				return;
			}		
			
			// Renew Connection State
			if ((penManager.penGetPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED) 
					|| (penManager.penGetPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING)
					|| (penManager.penGetPenState() == PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING)) {
				penManager.handleDisconnected();
			} else if (penManager.penGetPenState() == PenCommand.PEN_CONNECT_STATE.STATE_SCANNING) {
				penManager.penSetPenState(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED);
			}
		}
	}
}
