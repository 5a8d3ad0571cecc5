/*
 * Stand-in for the host framework's payment-state helper: records a state with its message and
 * the bank's own status code and message.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String reportMsg, String bankStatus, String bankMsg) {
        paymentInfo.setPaymentState(state);
        paymentInfo.setReportMsg(reportMsg);
        paymentInfo.setBankStatus(bankStatus);
        paymentInfo.setBankMsg(bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String reportMsg, String bankStatus, String bankMsg) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            setPaymentState(paymentInfo, state, reportMsg, bankStatus, bankMsg);
        }
    }
}
