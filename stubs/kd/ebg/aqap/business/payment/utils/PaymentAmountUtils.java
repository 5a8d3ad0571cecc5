/*
 * Stand-in for the host framework's payment amount helper.
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentAmountUtils {

    public static BigDecimal getTotalActualAmount(List<PaymentInfo> paymentInfos) {
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo paymentInfo : paymentInfos) {
            total = total.add(paymentInfo.getActualAmount());
        }
        return total;
    }
}
