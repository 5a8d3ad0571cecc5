/*
 * Stand-in for the host framework's contract of a pay implementation: the host batches payments by
 * getBatchSize, packs each batch into a file and queries results through defaultQueryClass.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPay extends IBankService {

    boolean match(PaymentInfo paymentInfo);

    int getBatchSize();

    Class<? extends IQueryPay> defaultQueryClass();

    String pack(BankPayRequest request);
}
