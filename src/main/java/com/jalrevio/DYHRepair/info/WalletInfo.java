/*
 * Keeps a wallet's id and four money amounts as strings, each with a getter and a setter.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 钱包信息: JsonUtil.parseWalletInfo.
 */
public class WalletInfo {
    /**
     * Null until setWalletId runs.
     */
    private String walletId;
    /**
     * The four amounts are stored independently. Nothing here makes totalMoney equal any sum of
     * the others, so each must be set from the reply on its own.
     */
    private String accountBalance;
    private String totalMoney;
    private String getingMoney;
    private String getedMoney;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getGetingMoney() {
        return getingMoney;
    }

    public void setGetingMoney(String getingMoney) {
        this.getingMoney = getingMoney;
    }

    public String getGetedMoney() {
        return getedMoney;
    }

    public void setGetedMoney(String getedMoney) {
        this.getedMoney = getedMoney;
    }
}
