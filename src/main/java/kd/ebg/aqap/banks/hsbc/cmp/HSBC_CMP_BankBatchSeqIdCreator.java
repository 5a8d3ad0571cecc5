/*
 * Creates the sequence ID of each new batch sent to the bank: 8 lower-case base-36 characters.
 * The statement handlers lower-case a customer reference and take one of 8 characters for a batch
 * ID, so this is the form they find a batch by. The characters come from a sequence shared with
 * HSBC_CMP_BankDetailSeqIdCreator, so no two IDs of either creator share them.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;

public class HSBC_CMP_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator {

    /**
     * 36 to the power 8, the number of distinct 8-character base-36 values.
     */
    private static final long ID_SPACE = 2821109907456L;

    /**
     * The last value handed out. A new value is the current time in milliseconds, or one more than
     * the last value when the clock has not passed it, so values only grow while the JVM runs. After
     * a restart they continue above the earlier ones unless those ran ahead of the clock.
     */
    private static final AtomicLong LAST = new AtomicLong();

    /**
     * Each call gives a new ID; the payments of the batch do not enter into it.
     */
    @Override
    public String getBankBatchSeqID(List<PaymentInfo> paymentInfos) {
        return nextSeq();
    }

    /**
     * The next value of the shared sequence as 8 lower-case base-36 characters, padded with
     * leading zeros. Milliseconds since 1970 fit in 8 such characters until 2059, after which the
     * values start again from 0.
     */
    static String nextSeq() {
        long value = LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())) % ID_SPACE;
        String text = Long.toString(value, 36);
        return "00000000".substring(text.length()) + text;
    }
}
