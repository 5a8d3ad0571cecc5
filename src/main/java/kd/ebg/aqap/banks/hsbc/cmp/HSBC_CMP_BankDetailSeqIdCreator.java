/*
 * Creates the sequence ID of each new payment sent to the bank, which the packers write as its
 * InstrId and EndToEndId: "pkd" for a priority (URGP) payment, else "akd", then 8 lower-case
 * base-36 characters from the sequence HSBC_CMP_BankBatchSeqIdCreator keeps. The statement
 * handlers lower-case a customer reference of 11 characters and link an "akd" one to the payment's
 * batch ID and a "pkd" one to the bank reference.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class HSBC_CMP_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {

    @Override
    public String getBankDetailSeqID(PaymentInfo paymentInfo) {
        // The service level is matched in any case; an empty one counts as not priority.
        String prefix = "URGP".equalsIgnoreCase(paymentInfo.getServiceLevel()) ? "pkd" : "akd";
        return prefix + HSBC_CMP_BankBatchSeqIdCreator.nextSeq();
    }
}
