package com.jalrevio.DYHRepair.event_new;

/**
 * UpdateCartNumEvent 更新购物车数量event: the cart count the server sent.
 */

public class UpdateCartNumEvent {
    /**
     * Kept as the server's string, not parsed. A receiver that converts it must handle null or
     * non-numeric text.
     */
    public String cartNum;
}
