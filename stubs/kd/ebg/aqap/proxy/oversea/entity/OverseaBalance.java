/*
 * Stand-in for the host framework's stored balance record, taken from a statement file.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class OverseaBalance {

    private String number;
    private String currency;
    private String customId;
    private String bankVersion;
    private BigDecimal currentBalance;
    private BigDecimal availableBalance;
    private BigDecimal lastDayBalance;
    private LocalDateTime balanceDate;
    private String updateSource;

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCustomId() { return customId; }
    public void setCustomId(String customId) { this.customId = customId; }
    public String getBankVersion() { return bankVersion; }
    public void setBankVersion(String bankVersion) { this.bankVersion = bankVersion; }
    public BigDecimal getCurrentBalance() { return currentBalance; }
    public void setCurrentBalance(BigDecimal currentBalance) { this.currentBalance = currentBalance; }
    public BigDecimal getAvailableBalance() { return availableBalance; }
    public void setAvailableBalance(BigDecimal availableBalance) { this.availableBalance = availableBalance; }
    public BigDecimal getLastDayBalance() { return lastDayBalance; }
    public void setLastDayBalance(BigDecimal lastDayBalance) { this.lastDayBalance = lastDayBalance; }
    public LocalDateTime getBalanceDate() { return balanceDate; }
    public void setBalanceDate(LocalDateTime balanceDate) { this.balanceDate = balanceDate; }
    public void setUpdateSource(String updateSource) { this.updateSource = updateSource; }
}
