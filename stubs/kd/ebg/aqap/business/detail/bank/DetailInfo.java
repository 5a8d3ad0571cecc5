/*
 * Stand-in for the host framework's transaction-detail entry of a response.
 */
package kd.ebg.aqap.business.detail.bank;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DetailInfo {

    private String accNo;
    private String currency;
    private LocalDate transDate;
    private BigDecimal amount;
    private String cdFlag;
    private BigDecimal balance;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String explanation;
    private String useDesc;
    private String bankDetailNo;
    private String payId;
    private String transType;
    private String detailType;
    private String fee;

    public String getAccNo() { return accNo; }
    public void setAccNo(String accNo) { this.accNo = accNo; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public LocalDate getTransDate() { return transDate; }
    public void setTransDate(LocalDate transDate) { this.transDate = transDate; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public String getCdFlag() { return cdFlag; }
    public void setCdFlag(String cdFlag) { this.cdFlag = cdFlag; }
    public BigDecimal getBalance() { return balance; }
    public void setBalance(BigDecimal balance) { this.balance = balance; }
    public String getOppAccNo() { return oppAccNo; }
    public void setOppAccNo(String oppAccNo) { this.oppAccNo = oppAccNo; }
    public String getOppAccName() { return oppAccName; }
    public void setOppAccName(String oppAccName) { this.oppAccName = oppAccName; }
    public String getOppBankName() { return oppBankName; }
    public void setOppBankName(String oppBankName) { this.oppBankName = oppBankName; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public String getUseDesc() { return useDesc; }
    public void setUseDesc(String useDesc) { this.useDesc = useDesc; }
    public String getBankDetailNo() { return bankDetailNo; }
    public void setBankDetailNo(String bankDetailNo) { this.bankDetailNo = bankDetailNo; }
    public String getPayId() { return payId; }
    public void setPayId(String payId) { this.payId = payId; }
    public String getTransType() { return transType; }
    public void setTransType(String transType) { this.transType = transType; }
    public String getDetailType() { return detailType; }
    public void setDetailType(String detailType) { this.detailType = detailType; }
    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }
}
