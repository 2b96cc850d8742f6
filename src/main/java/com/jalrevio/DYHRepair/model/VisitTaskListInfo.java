/*
 * Pairs one store's visit progress with the list of tasks to perform there, as string fields set
 * and read only through accessors. Neither nested class validates anything: the flag fields stay
 * strings, so a null or unexpected value passes through untouched and every check on it happens in
 * the caller. Nothing here ties the sign-in, location and leave flags together or enforces the
 * order in which they change.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 拜访任务: the store's visit state (flags "1" when done) and its tasks.
 */
public class VisitTaskListInfo {
    /**
     * Store header shown alongside the tasks; null until set, since the getter returns the field
     * as it is.
     */
    private StroreInfo stroreInfo;
    /**
     * Returned as the same object, not a copy, so edits made through the getter change this
     * object's list.
     */
    private List<Task> taskList;

    public StroreInfo getStroreInfo() {
        return stroreInfo;
    }

    public void setStroreInfo(StroreInfo stroreInfo) {
        this.stroreInfo = stroreInfo;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    /** 门店拜访信息: signed in, location photos taken, left (each "1" when done). */
    public static class StroreInfo {
        private String storeName;
        private String storeAddress;
        private String lastTime;
        /**
         * Kept as text exactly as received; parse it before comparing day counts.
         */
        private String noVisitDays;
        /**
         * An independent string flag; callers compare it with "1" as text, so a null or any other
         * value counts as not done.
         */
        private String isSigned;
        /**
         * Start and end times are plain strings with no format imposed here.
         */
        private String beginVisitTime;
        private String isLocation;
        private String isLeave;
        private String endVisitTime;

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public void setStoreAddress(String storeAddress) {
            this.storeAddress = storeAddress;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public String getNoVisitDays() {
            return noVisitDays;
        }

        public void setNoVisitDays(String noVisitDays) {
            this.noVisitDays = noVisitDays;
        }

        public String getIsSigned() {
            return isSigned;
        }

        public void setIsSigned(String isSigned) {
            this.isSigned = isSigned;
        }

        public String getBeginVisitTime() {
            return beginVisitTime;
        }

        public void setBeginVisitTime(String beginVisitTime) {
            this.beginVisitTime = beginVisitTime;
        }

        public String getIsLocation() {
            return isLocation;
        }

        public void setIsLocation(String isLocation) {
            this.isLocation = isLocation;
        }

        public String getIsLeave() {
            return isLeave;
        }

        public void setIsLeave(String isLeave) {
            this.isLeave = isLeave;
        }

        public String getEndVisitTime() {
            return endVisitTime;
        }

        public void setEndVisitTime(String endVisitTime) {
            this.endVisitTime = endVisitTime;
        }
    }

    /** 拜访任务项: requiredFlag "1" must be done before leaving; isVisit "1" once done. */
    public static class Task {
        private String taskCode;
        private String taskName;
        private String requiredFlag;
        /**
         * Compared as text like the store flags; nothing here stops a task from being marked
         * visited more than once or being unmarked.
         */
        private String isVisit;

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getRequiredFlag() {
            return requiredFlag;
        }

        public void setRequiredFlag(String requiredFlag) {
            this.requiredFlag = requiredFlag;
        }

        public String getIsVisit() {
            return isVisit;
        }

        public void setIsVisit(String isVisit) {
            this.isVisit = isVisit;
        }
    }
}
