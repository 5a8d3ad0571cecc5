/*
 * Stand-in for the host framework's contract of a payment pretreatment: before batching, the host
 * asks it which pay implementation each payment goes through.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPretreatment extends IBankService {

    Class<? extends IPay> getPayImplClass(PaymentInfo paymentInfo);
}
