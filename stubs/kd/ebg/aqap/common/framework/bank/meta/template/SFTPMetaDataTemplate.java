/*
 * Stand-in for the host framework's declaration template of a bank that exchanges files over
 * SFTP: it keeps what baseConfigInit and metaDataInit set.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.List;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;

public abstract class SFTPMetaDataTemplate implements BankMetaDataCollector {

    private String charSet;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public String getCharSet() { return charSet; }
    public void setCharSet(String charSet) { this.charSet = charSet; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankVersionID() { return bankVersionID; }
    public void setBankVersionID(String bankVersionID) { this.bankVersionID = bankVersionID; }
    public void setBankShortName(String bankShortName) { this.bankShortName = bankShortName; }
    public void setBankVersionName(String bankVersionName) { this.bankVersionName = bankVersionName; }
    public void setDescription(String description) { this.description = description; }
    public void setKeyNames(List<String> keyNames) { this.keyNames = keyNames; }
}
