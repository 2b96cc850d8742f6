/*
 * Persists one user module as a greenDAO row in USER_MODEL, with text fields for the image, key,
 * name and message count. Equality and hashing use only moduleKey. Two objects with different ids
 * or names but the same key therefore count as equal in lists and sets, and two objects with null
 * keys are equal too.
 */
package com.jalrevio.DYHRepair.info;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * A module (authority) of the user: read by JsonUtil from moduleAuth, kept in USER_MODEL.
 * Two modules are equal when their moduleKey is, which is how LoginActivity keeps the known ones.
 */
@Entity
public class UserModel {
    /**
     * Stays null until the DAO inserts the object and writes back the row id.
     */
    @Id(autoincrement = true)
    private Long id;

    private String moduleImage;
    private String moduleKey;
    private String moduleName;
    private String messageNum;


    @Keep
    public UserModel(Long id, String moduleImage, String moduleKey, String moduleName, String messageNum) {
        this.id = id;
        this.moduleImage = moduleImage;
        this.moduleKey = moduleKey;
        this.moduleName = moduleName;
        this.messageNum = messageNum;
    }

    @Keep
    public UserModel() {
    }

    /**
     * Sets only the key, which is enough to build a probe for contains, indexOf or remove, since
     * equality ignores every other field.
     */
    public UserModel(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModuleImage() {
        return this.moduleImage;
    }

    public void setModuleImage(String moduleImage) {
        this.moduleImage = moduleImage;
    }

    public String getModuleKey() {
        return this.moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getMessageNum() {
        return this.messageNum;
    }

    public void setMessageNum(String messageNum) {
        this.messageNum = messageNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check also returns false for null.
        if (!(o instanceof UserModel)) return false;
        String key = ((UserModel) o).moduleKey;
        // Example: keys "a" and "a" are equal; null and null are equal; null and "a" are not.
        return moduleKey != null ? moduleKey.equals(key) : key == null;
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal objects share a hash; a null key hashes to 0.
        // Changing moduleKey while the object is inside a HashSet leaves it in the wrong bucket.
        return moduleKey != null ? moduleKey.hashCode() : 0;
    }
}
