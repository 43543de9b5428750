package com.galriren.hs.pay.beans;

/**
 * EventBus 事件：code 区分事件类型，msg 为附带说明。
 */
public class MessageEvent {
    private int code;
    private String msg;

    public MessageEvent() {
    }

    public MessageEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
