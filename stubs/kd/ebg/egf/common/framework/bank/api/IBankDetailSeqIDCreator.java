/*
 * Stand-in for the host framework's contract of a detail sequence ID creator: the host asks it for
 * the ID of each new payment it sends to the bank.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.aqap.common.model.PaymentInfo;

public interface IBankDetailSeqIDCreator {

    String getBankDetailSeqID(PaymentInfo paymentInfo);
}
