/*
 * Stand-in for the host framework's base of a balance service that talks to the bank through pack
 * and parse.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public abstract class AbstractBalanceImpl implements IBankService {

    public abstract String pack(BankBalanceRequest bankBalanceRequest);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr);
}
