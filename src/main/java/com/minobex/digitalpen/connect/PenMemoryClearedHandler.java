/*
 * Logs the pen SDK's memory-cleared notice; the manager passed in is not kept.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenMemoryClearedHandler implements PenCommand.OnMemoryClearListener {

	PenMemoryClearedHandler(final PenBLEManager penManager) {
	}

	@Override
	public final void OnCleared() {
		LogUtil.d("<----- onMemoryCleared() ");
	}

}
