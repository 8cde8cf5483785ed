/*
 * Holds one message's text; neither constructor sets _id, and it has no accessor.
 */
package com.school.commonbus.Bean;

/**
 * 推送消息，保存在数据库中（_id 为主键）
 */
public class MessBean {
    private int _id;
    private String content;

    public MessBean() {
    }

    public MessBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
