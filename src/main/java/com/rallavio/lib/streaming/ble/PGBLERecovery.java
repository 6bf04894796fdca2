/*
 * Holds decoded pen stream events by sequence number. Events go into a map keyed by the sequence
 * modulo 256, while a second map records, under the full sequence, whether each event carried
 * coordinates.
 */
package com.rallavio.lib.streaming.ble;

import java.util.HashMap;

public class PGBLERecovery
{
    private static final int BUFFER_SIZE = 256;
    private int mNackCount = 0;
    private int mLastSeq = 0;

    HashMap<Integer, StreamEvent> mEvents = new HashMap<Integer, StreamEvent>();
    HashMap<Integer, Boolean> mEventFlags = new HashMap<Integer, Boolean>();

    public abstract class StreamEvent
    {
        byte eventType;
        boolean hasCoordinate;
    }

    public class StreamCoord extends StreamEvent
    {
        long posX;
        long posY;
        short pressure;
        byte tiltX; // Signed value
        byte tiltY; // Signed value
        short distance;
    }

    public class StreamPenDown extends StreamEvent
    {
        short timeOffset;
    }

    public class StreamPenUp extends StreamEvent
    {
        short timeOffset;
    }

    public class StreamNoCoord extends StreamEvent
    {
        short timeOffset;
    }

    public PGBLERecovery()
    {

    }

    /**
     * Returns the event that used the same slot before, or null. Sequence 260 lands in slot 4 and
     * replaces whatever sequence 4 stored. mLastSeq tracks the latest event without coordinates.
     */
    public StreamEvent add(int seq, StreamEvent streamEvent)
    {
        if (streamEvent.hasCoordinate == false) {
            mLastSeq = seq;
        }

        mEventFlags.put(seq, streamEvent.hasCoordinate);

        return mEvents.put(seq % BUFFER_SIZE, streamEvent);
    }

    public int size()
    {
        return mEvents.size();
    }

    public int sizeOfNack()
    {
        return mNackCount;
    }
}
