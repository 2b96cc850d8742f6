/*
 * Carries one comment as two strings, the commenter's name and the text, with plain accessors and
 * no checks, so either may be null.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 评论: one comment under a visit event.
 */
public class Comment {
    private String commentUserName;
    private String commentContent;

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
