/*
 * Creates the sequence ID of each new payment sent to the bank, which the packers write as its
 * InstrId and EndToEndId: "akd" for a non-urgent (NURG) payment, the one PretreatmentImpl sends
 * to the ACH packer unless it is a cheque, else "pkd", then 8 lower-case base-36 characters
 * from the sequence HSBC_CMP_BankBatchSeqIdCreator keeps. The statement handlers lower-case a
 * customer reference of 11 characters and link an "akd" one to the payment's batch ID and a "pkd"
 * one to the bank reference.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class HSBC_CMP_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {

    @Override
    public String getBankDetailSeqID(PaymentInfo paymentInfo) {
        // The service level is matched in any case, as PretreatmentImpl matches it.
        String prefix = "NURG".equalsIgnoreCase(paymentInfo.getServiceLevel()) ? "akd" : "pkd";
        return prefix + HSBC_CMP_BankBatchSeqIdCreator.nextSeq();
    }
}
