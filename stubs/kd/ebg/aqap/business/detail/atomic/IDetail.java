/*
 * Stand-in for the host framework's contract of a transaction-detail query over a date range.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IDetail extends IBankService {

    EBBankDetailResponse detail(BankDetailRequest request);
}
