/*
 * Holds one message text; the no-argument constructor leaves both fields unset, and _id has no
 * accessor.
 */
package com.school.bus.Bean;

/**
 * 推送消息，按 _id 的顺序保存在数据库中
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
