package com.dalteria.ica.mob.cn.bean;

import java.io.Serializable;

/**
 * 一条客服聊天消息
 */
public class ChatMsgListBean implements Serializable {
    /** The server's id of the message. */
    private int dataid;
    /** "text", "photo" or "mp3"; for a picture or a clip msg is its address. */
    private String type;
    private String msg;
    /** "admin" for what the user sent to the service, else the user the service wrote to. */
    private String to;
    /** yyyy-MM-dd'T'HH:mm:ss.SSSZ */
    private String createdTime;

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
