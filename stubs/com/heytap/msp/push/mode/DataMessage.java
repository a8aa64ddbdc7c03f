// Stand-in for heytap's push SDK: a data message.
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String messageId;
    private final String content;

    public DataMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{messageId=" + messageId + ", content=" + content + "}";
    }
}
