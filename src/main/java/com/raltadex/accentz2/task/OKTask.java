package com.raltadex.accentz2.task;

/**
 * The study reminder's task: its name tags the wake lock that TimeTickReceiver holds while it
 * reminds.
 */
public class OKTask {
}
