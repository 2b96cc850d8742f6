/*
 * Holds one product comment together with the order it came from: order id, code and type, comment
 * and purchase dates, a satisfaction score, the text, the commenter's name and head image, a
 * reply, a spec intro and a list of image strings. It is a plain container; every field starts
 * null and nothing is parsed or validated.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 商品评论: one item of JsonUtil.parseProductCommentList.
 */
public class ProductComment {
    private String orderId;
    private String orderCode;
    private String orderType;
    private String commentDate;
    /**
     * The score is a string, so showing it as stars or averaging several comments means parsing it
     * first, and a null or non-numeric value fails that parse.
     */
    private String statisfactionScore;
    private String content;
    private String userName;
    private String headImage;
    private String buyDate;
    /**
     * replyContent stays null until set, so a comment with no reply can be told apart from one
     * whose reply is an empty string.
     */
    private String replyContent;
    private String specIntro;
    /**
     * commentImages is kept by reference: the getter returns the same ArrayList passed to the
     * setter, so changing that list changes this comment.
     */
    private ArrayList<String> commentImages;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getStatisfactionScore() {
        return statisfactionScore;
    }

    public void setStatisfactionScore(String statisfactionScore) {
        this.statisfactionScore = statisfactionScore;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getSpecIntro() {
        return specIntro;
    }

    public void setSpecIntro(String specIntro) {
        this.specIntro = specIntro;
    }

    public ArrayList<String> getCommentImages() {
        return commentImages;
    }

    public void setCommentImages(ArrayList<String> commentImages) {
        this.commentImages = commentImages;
    }
}
