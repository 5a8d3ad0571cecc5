/*
 * Stand-in for the host framework's detail request: the same account, currencies and date range
 * as a history-balance request.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.BankHeader;

public class BankDetailRequest extends BankBalanceRequest {

    public BankDetailRequest(BankHeader header, BankAcnt acnt, String currency, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        super(header, acnt, currency, bankCurrency, startDate, endDate);
    }
}
