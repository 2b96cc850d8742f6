package com.jalrevio.DYHRepair.event_new;

/**
 * 商品详情回到顶部: isShow shows/hides the back-to-top button, isClick asks the page to scroll up.
 */
public class BackTopEvent {
    /**
     * Both flags default to false. A sender sets only the ones it means.
     */
    public boolean isShow;
    public boolean isClick;
}
