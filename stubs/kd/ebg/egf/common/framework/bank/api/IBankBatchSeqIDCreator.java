/*
 * Stand-in for the host framework's contract of a batch sequence ID creator: the host asks it for
 * the ID of each new batch it sends to the bank.
 */
package kd.ebg.egf.common.framework.bank.api;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public interface IBankBatchSeqIDCreator {

    String getBankBatchSeqID(List<PaymentInfo> paymentInfos);
}
