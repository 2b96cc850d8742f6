package com.jalrevio.DYHRepair.event;

/**
 * ConfirmFilterProductEvent. 筛选商品事件
 */

public class ConfirmFilterProductEvent {
    /**
     * Ids and flags stay strings, as the screen passes them straight on as request parameters.
     */
    public String brandId;//品牌
    public String categoryId;//品类
    public String isShare;//是否共享品
    public String isSelfSupport;//是否自营品
}
