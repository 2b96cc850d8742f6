/*
 * Holds one notice as string fields for its id, title, body and creation time, with nothing but
 * getters and setters.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 系统通知详情
 */
public class MessageDetail {
    private String id;
    private String title;
    private String content;//通知内容(html)
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // The body is stored exactly as received. Rendering or escaping it is left to whatever
        // code displays it.
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
