/*
 * Stand-in for the host framework's stored transaction detail, taken from a statement file.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class OverseaDetail {

    private String number;
    private String currency;
    private String customId;
    private String payBankName;
    private String payBankVersion;
    private String detailFileName;
    private LocalDateTime createtime;
    private LocalDate txDate;
    private BigDecimal txAmt;
    private String cordFlag;
    private BigDecimal balance;
    private String transType;
    private String detailType;
    private String bankOrderid;
    private String payid;
    private String benefitAccNo;
    private String benefitAccName;
    private String benefitBankName;
    private String explanation;
    private String useDesc;
    private String extField1;
    private String extField2;
    private String extField3;

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCustomId() { return customId; }
    public void setCustomId(String customId) { this.customId = customId; }
    public void setPayBankName(String payBankName) { this.payBankName = payBankName; }
    public String getPayBankVersion() { return payBankVersion; }
    public void setPayBankVersion(String payBankVersion) { this.payBankVersion = payBankVersion; }
    public void setDetailFileName(String detailFileName) { this.detailFileName = detailFileName; }
    public void setCreatetime(LocalDateTime createtime) { this.createtime = createtime; }
    public LocalDate getTxDate() { return txDate; }
    public void setTxDate(LocalDate txDate) { this.txDate = txDate; }
    public BigDecimal getTxAmt() { return txAmt; }
    public void setTxAmt(BigDecimal txAmt) { this.txAmt = txAmt; }
    public String getCordFlag() { return cordFlag; }
    public void setCordFlag(String cordFlag) { this.cordFlag = cordFlag; }
    public BigDecimal getBalance() { return balance; }
    public void setBalance(BigDecimal balance) { this.balance = balance; }
    public String getTransType() { return transType; }
    public void setTransType(String transType) { this.transType = transType; }
    public String getDetailType() { return detailType; }
    public void setDetailType(String detailType) { this.detailType = detailType; }
    public String getBankOrderid() { return bankOrderid; }
    public void setBankOrderid(String bankOrderid) { this.bankOrderid = bankOrderid; }
    public String getPayid() { return payid; }
    public void setPayid(String payid) { this.payid = payid; }
    public String getBenefitAccNo() { return benefitAccNo; }
    public void setBenefitAccNo(String benefitAccNo) { this.benefitAccNo = benefitAccNo; }
    public String getBenefitAccName() { return benefitAccName; }
    public void setBenefitAccName(String benefitAccName) { this.benefitAccName = benefitAccName; }
    public String getBenefitBankName() { return benefitBankName; }
    public void setBenefitBankName(String benefitBankName) { this.benefitBankName = benefitBankName; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public String getUseDesc() { return useDesc; }
    public void setUseDesc(String useDesc) { this.useDesc = useDesc; }
    public String getExtField1() { return extField1; }
    public void setExtField1(String extField1) { this.extField1 = extField1; }
    public void setExtField2(String extField2) { this.extField2 = extField2; }
    public String getExtField3() { return extField3; }
    public void setExtField3(String extField3) { this.extField3 = extField3; }
}
