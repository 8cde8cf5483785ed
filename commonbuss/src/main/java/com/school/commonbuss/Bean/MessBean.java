/*
 * Push message with a row id and its text, which the content-only constructor fills.
 */
package com.school.commonbuss.Bean;

/**
 * 推送消息，保存在数据库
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
