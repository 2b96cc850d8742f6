/*
 * Keeps one app version record as strings, set and read through plain setters and getters.
 * appType, deviceType and modifyTime can be set but have no getter here.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 版本信息: JsonUtil.parseVersionData.
 */
public class Version {
    private String appType;
    private String deviceType;
    /**
     * versionApp and versionName are both strings, so ordering two versions needs parsing first;
     * compared as text, "10" sorts before "9".
     */
    private String versionApp;
    private String versionName;
    private String downloadLink;
    private String modifyTime;
    private String modifyExplain;

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returned exactly as stored; the class does not check its form.
     */
    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyExplain() {
        return modifyExplain;
    }

    public void setModifyExplain(String modifyExplain) {
        this.modifyExplain = modifyExplain;
    }
}
