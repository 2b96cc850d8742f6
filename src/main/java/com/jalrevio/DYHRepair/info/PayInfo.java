/*
 * Holds one payee account: an account type, a company name, an account number and the name of the
 * bank where it was opened. All four are plain strings with getters and setters; nothing here
 * formats, masks or validates the account number.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 收款帐户: one item of JsonUtil.parsePayInfoList.
 */
public class PayInfo {
    private String accountType;
    private String companyName;
    private String bankAccount;
    private String openBankName;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public void setOpenBankName(String openBankName) {
        this.openBankName = openBankName;
    }
}
