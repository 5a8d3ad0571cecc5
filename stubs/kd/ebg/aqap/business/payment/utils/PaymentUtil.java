/*
 * Stand-in for the host framework's payment flags: a booked (future-dated) batch, and the ID by
 * which the host later recognises a payment, taken from its detail sequence ID.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {

    public static void setBookPayFlag(List<PaymentInfo> paymentInfos) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setBookPay(true);
        }
    }

    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo paymentInfo) {
        paymentInfo.setKdFlagID(paymentInfo.getBankDetailSeqID());
    }
}
