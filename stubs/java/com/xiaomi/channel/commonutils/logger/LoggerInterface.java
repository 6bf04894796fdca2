/*
 * Stand-in for Xiaomi push (com.xiaomi.channel.commonutils.logger), which no registry serves: the
 * logger that the app gives the push client (Logger.setLogger).
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
