/*
 * Pairs an opinion type's id with its display name; both strings start null and change only
 * through the setters, with no check that either is non-empty.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 意见类型: one item of JsonUtil.parOpinionTypeList.
 */
public class OpinionType {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
