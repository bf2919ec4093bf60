package com.dalteria.ica.mob.cn.bean;

import java.util.List;

/**
 * 客服聊天记录的应答：result 为 0 时 list 是消息，从旧到新
 */
public class ChatMsgInfo {
    /**
     * An int defaults to 0, so a reply that sets no result reads the same as success.
     */
    private int result;
    private List<ChatMsgListBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ChatMsgListBean> getList() {
        return list;
    }

    public void setList(List<ChatMsgListBean> list) {
        this.list = list;
    }
}
