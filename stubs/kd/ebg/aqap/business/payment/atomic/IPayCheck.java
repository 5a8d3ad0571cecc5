/*
 * Stand-in for the host framework's contract of a check before a batch is packed: an empty answer
 * passes the payment; otherwise the host sets it to FAIL with that message and leaves it out of
 * the batch.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPayCheck extends IBankService {

    String check(PaymentInfo paymentInfo);
}
