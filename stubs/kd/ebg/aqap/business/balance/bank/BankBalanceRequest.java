/*
 * Stand-in for the host framework's balance request: the account, the system currency and the
 * bank's currency code, and for a history query the date range.
 */
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.BankHeader;

public class BankBalanceRequest {

    private final BankHeader header;
    private final BankAcnt acnt;
    private final String currency;
    private final String bankCurrency;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankBalanceRequest(BankHeader header, BankAcnt acnt, String currency, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        this.header = header;
        this.acnt = acnt;
        this.currency = currency;
        this.bankCurrency = bankCurrency;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public BankHeader getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
