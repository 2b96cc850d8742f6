/*
 * Holds a maintainer's points and level progress: name, points, current level name and image, the
 * points of the current level, the next level's name and points, and a percentage. All values are
 * strings set one by one through setters; nothing here computes the percentage or compares points
 * with level thresholds.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 我的积分: JsonUtil.parseMyScore.
 */
public class MyScore {
    private String maintainerId;
    private String maintainerName;
    /**
     * points, currentLevelPoints and nextLevelPoints are kept as text, so comparing them needs
     * numeric parsing first: compared as strings, "90" sorts after "100".
     */
    private String points;
    private String maintainerLevelName;
    private String maintainerLevelImage;
    private String currentLevelPoints;
    private String nextLevelName;
    private String nextLevelPoints;
    /**
     * levelDiffPercent is stored as given and is not recomputed from the point fields, so it can
     * disagree with them.
     */
    private String levelDiffPercent;

    public void setMaintainerId(String maintainerId) {
        this.maintainerId = maintainerId;
    }

    public String getMaintainerName() {
        return maintainerName;
    }

    public void setMaintainerName(String maintainerName) {
        this.maintainerName = maintainerName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMaintainerLevelName() {
        return maintainerLevelName;
    }

    public void setMaintainerLevelName(String maintainerLevelName) {
        this.maintainerLevelName = maintainerLevelName;
    }

    public String getMaintainerLevelImage() {
        return maintainerLevelImage;
    }

    public void setMaintainerLevelImage(String maintainerLevelImage) {
        this.maintainerLevelImage = maintainerLevelImage;
    }

    public String getCurrentLevelPoints() {
        return currentLevelPoints;
    }

    public void setCurrentLevelPoints(String currentLevelPoints) {
        this.currentLevelPoints = currentLevelPoints;
    }

    public String getNextLevelName() {
        return nextLevelName;
    }

    public void setNextLevelName(String nextLevelName) {
        this.nextLevelName = nextLevelName;
    }

    public String getNextLevelPoints() {
        return nextLevelPoints;
    }

    public void setNextLevelPoints(String nextLevelPoints) {
        this.nextLevelPoints = nextLevelPoints;
    }

    public String getLevelDiffPercent() {
        return levelDiffPercent;
    }

    public void setLevelDiffPercent(String levelDiffPercent) {
        this.levelDiffPercent = levelDiffPercent;
    }
}
