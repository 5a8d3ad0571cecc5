/*
 * Stand-in for the host framework's reader of a payment's system fields.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {

    public static String get(PaymentInfo paymentInfo, String key) {
        return paymentInfo.getSysFields() == null ? null : paymentInfo.getSysFields().get(key);
    }
}
