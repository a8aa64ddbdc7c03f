// Stand-in for Xiaomi's push SDK: a push message. toString writes key={value} fields and the
// extra map as extra={{...}}.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds id, content, topic, alias and extra, with getters only for topic and alias, unlike
 * Xiaomi's, which also has getContent and getExtra.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String topic;
    private String alias;
    private HashMap<String, String> extra = new HashMap<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = new HashMap<>(extra);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("content", content);
        bundle.putString("topic", topic);
        bundle.putString("alias", alias);
        bundle.putSerializable("extra", extra);
        return bundle;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},content={" + content + "},topic={" + topic
                + "},alias={" + alias + "},extra={" + extra + "}";
    }
}
