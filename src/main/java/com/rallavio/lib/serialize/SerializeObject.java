/*
 * Contract for objects that write themselves to a TSOutputStream and read themselves back from a
 * TSInputStream. Unserialize also receives a StopObject, a settable flag that an implementation
 * can check.
 */
package com.rallavio.lib.serialize;

import com.rallavio.lib.streaming.TSInputStream;
import com.rallavio.lib.streaming.TSOutputStream;

import java.io.IOException;

public interface SerializeObject {
	boolean Serialize(TSOutputStream os) throws IOException;
	boolean Unserialize(TSInputStream is, StopObject stopObject) throws IOException;
	
	class StopObject
	{
		private boolean stopped = false;
		public boolean IsStop()
		{
			return this.stopped;
		}
		public void Set(boolean bStop)
		{
			this.stopped = bStop;
		}
	};

}
