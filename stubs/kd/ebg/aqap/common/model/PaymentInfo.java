/*
 * Stand-in for the host framework's payment record.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class PaymentInfo {

    private String bankVersionID;
    private String bankBatchSeqID;
    private String bankDetailSeqID;
    private String kdFlagID;
    private String accNo;
    private String accName;
    private String accCountry;
    private String currency;
    private String payCurrency;
    private BigDecimal amount;
    private BigDecimal actualAmount;
    private String paymentMethod;
    private String serviceLevel;
    private String feeType;
    private String payerFeeType;
    private LocalDateTime bookingTime;
    private boolean bookPay;
    private String explanation;
    private String transactionRemarks;
    private String businessTypeCode;
    private String payeeUse;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeAddress;
    private String incomeCity;
    private String incomeProvince;
    private String incomeCountry;
    private String incomeBankName;
    private String incomeBankAddress;
    private String incomeSwiftCode;
    private String incomeCnaps;
    private String incomeBankLocalClearingCode;
    private String proxyBankSwiftCode;
    private String proxyBankName;
    private String proxyBankCountry;
    private Map<String, String> sysFields = new HashMap<>();
    private PaymentState paymentState;
    private String reportMsg;
    private String bankStatus;
    private String bankMsg;
    private LocalDateTime submitSuccessTime;

    public String getBankVersionID() { return bankVersionID; }
    public void setBankVersionID(String bankVersionID) { this.bankVersionID = bankVersionID; }
    public String getBankBatchSeqID() { return bankBatchSeqID; }
    public void setBankBatchSeqID(String bankBatchSeqID) { this.bankBatchSeqID = bankBatchSeqID; }
    public String getBankDetailSeqID() { return bankDetailSeqID; }
    public void setBankDetailSeqID(String bankDetailSeqID) { this.bankDetailSeqID = bankDetailSeqID; }
    public void setKdFlagID(String kdFlagID) { this.kdFlagID = kdFlagID; }
    public String getAccNo() { return accNo; }
    public void setAccNo(String accNo) { this.accNo = accNo; }
    public String getAccName() { return accName; }
    public void setAccName(String accName) { this.accName = accName; }
    public String getAccCountry() { return accCountry; }
    public void setAccCountry(String accCountry) { this.accCountry = accCountry; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getPayCurrency() { return payCurrency; }
    public void setPayCurrency(String payCurrency) { this.payCurrency = payCurrency; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public BigDecimal getActualAmount() { return actualAmount; }
    public void setActualAmount(BigDecimal actualAmount) { this.actualAmount = actualAmount; }
    public String getPaymentMethod() { return paymentMethod; }
    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }
    public String getServiceLevel() { return serviceLevel; }
    public void setServiceLevel(String serviceLevel) { this.serviceLevel = serviceLevel; }
    public String getFeeType() { return feeType; }
    public void setFeeType(String feeType) { this.feeType = feeType; }
    public String getPayerFeeType() { return payerFeeType; }
    public void setPayerFeeType(String payerFeeType) { this.payerFeeType = payerFeeType; }
    public LocalDateTime getBookingTime() { return bookingTime; }
    public void setBookingTime(LocalDateTime bookingTime) { this.bookingTime = bookingTime; }
    public boolean isBookPay() { return bookPay; }
    public void setBookPay(boolean bookPay) { this.bookPay = bookPay; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public String getTransactionRemarks() { return transactionRemarks; }
    public void setTransactionRemarks(String transactionRemarks) { this.transactionRemarks = transactionRemarks; }
    public String getBusinessTypeCode() { return businessTypeCode; }
    public void setBusinessTypeCode(String businessTypeCode) { this.businessTypeCode = businessTypeCode; }
    public String getPayeeUse() { return payeeUse; }
    public void setPayeeUse(String payeeUse) { this.payeeUse = payeeUse; }
    public String getIncomeAccNo() { return incomeAccNo; }
    public void setIncomeAccNo(String incomeAccNo) { this.incomeAccNo = incomeAccNo; }
    public String getIncomeAccName() { return incomeAccName; }
    public void setIncomeAccName(String incomeAccName) { this.incomeAccName = incomeAccName; }
    public String getIncomeAddress() { return incomeAddress; }
    public void setIncomeAddress(String incomeAddress) { this.incomeAddress = incomeAddress; }
    public String getIncomeCity() { return incomeCity; }
    public void setIncomeCity(String incomeCity) { this.incomeCity = incomeCity; }
    public String getIncomeProvince() { return incomeProvince; }
    public void setIncomeProvince(String incomeProvince) { this.incomeProvince = incomeProvince; }
    public String getIncomeCountry() { return incomeCountry; }
    public void setIncomeCountry(String incomeCountry) { this.incomeCountry = incomeCountry; }
    public String getIncomeBankName() { return incomeBankName; }
    public void setIncomeBankName(String incomeBankName) { this.incomeBankName = incomeBankName; }
    public String getIncomeBankAddress() { return incomeBankAddress; }
    public void setIncomeBankAddress(String incomeBankAddress) { this.incomeBankAddress = incomeBankAddress; }
    public String getIncomeSwiftCode() { return incomeSwiftCode; }
    public void setIncomeSwiftCode(String incomeSwiftCode) { this.incomeSwiftCode = incomeSwiftCode; }
    public String getIncomeCnaps() { return incomeCnaps; }
    public void setIncomeCnaps(String incomeCnaps) { this.incomeCnaps = incomeCnaps; }
    public String getIncomeBankLocalClearingCode() { return incomeBankLocalClearingCode; }
    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) { this.incomeBankLocalClearingCode = incomeBankLocalClearingCode; }
    public String getProxyBankSwiftCode() { return proxyBankSwiftCode; }
    public void setProxyBankSwiftCode(String proxyBankSwiftCode) { this.proxyBankSwiftCode = proxyBankSwiftCode; }
    public String getProxyBankName() { return proxyBankName; }
    public void setProxyBankName(String proxyBankName) { this.proxyBankName = proxyBankName; }
    public String getProxyBankCountry() { return proxyBankCountry; }
    public void setProxyBankCountry(String proxyBankCountry) { this.proxyBankCountry = proxyBankCountry; }
    public Map<String, String> getSysFields() { return sysFields; }
    public void setSysFields(Map<String, String> sysFields) { this.sysFields = sysFields; }
    public PaymentState getPaymentState() { return paymentState; }
    public void setPaymentState(PaymentState paymentState) { this.paymentState = paymentState; }
    public String getReportMsg() { return reportMsg; }
    public void setReportMsg(String reportMsg) { this.reportMsg = reportMsg; }
    public String getBankStatus() { return bankStatus; }
    public void setBankStatus(String bankStatus) { this.bankStatus = bankStatus; }
    public String getBankMsg() { return bankMsg; }
    public void setBankMsg(String bankMsg) { this.bankMsg = bankMsg; }
    public LocalDateTime getSubmitSuccessTime() { return submitSuccessTime; }
    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) { this.submitSuccessTime = submitSuccessTime; }
}
