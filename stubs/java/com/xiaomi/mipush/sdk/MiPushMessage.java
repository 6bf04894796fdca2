/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no registry serves: a message that the push
 * service delivers to the app's PushMessageReceiver. There is no push server here: whoever plays it
 * (a test) makes the message with the setters.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String alias;
    private String topic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        return "content={" + content + "},alias={" + alias + "},topic={" + topic + "}";
    }
}
