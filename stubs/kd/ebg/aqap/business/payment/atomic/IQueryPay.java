/*
 * Stand-in for the host framework's contract of a payment-state query: given the payments of a
 * request, it sets each one's current state.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IQueryPay extends IBankService {

    void query(BankPayRequest request);
}
