package com.jalrevio.DYHRepair.info;

/**
 * 加入购物车时选中的规格: one spec id and the chosen value id.
 */
public class SpecInfo {
    private String specId;
    private String specValueId;

    public SpecInfo(String specId, String specValueId) {
        this.specId = specId;
        this.specValueId = specValueId;
    }

    public String getSpecId() {
        return specId;
    }

    public String getSpecValueId() {
        return specValueId;
    }

    /** Sent as a form value inside the "specs" list, so it reads as JSON. */
    @Override
    public String toString() {
        // Both ids go in verbatim between quotes. A null id becomes the quoted text null.
        return "{\"specId\":\"" + specId + "\",\"specValueId\":\"" + specValueId + "\"}";
    }
}
