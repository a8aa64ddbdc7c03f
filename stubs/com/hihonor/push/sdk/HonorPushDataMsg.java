// Stand-in for Honor's push SDK: a data message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final long msgId;
    private final String data;
    private final int type;
    private final int version;

    public HonorPushDataMsg(long msgId, String data, int type, int version) {
        this.msgId = msgId;
        this.data = data;
        this.type = type;
        this.version = version;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }
}
