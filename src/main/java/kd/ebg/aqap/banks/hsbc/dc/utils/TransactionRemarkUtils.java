/*
 * Fits a payment's transaction remark to the regulatory-reporting field RgltryRptg/Dtls/Inf.
 */
package kd.ebg.aqap.banks.hsbc.dc.utils;

import kd.ebg.egf.common.utils.string.StringUtils;

public class TransactionRemarkUtils {

    private TransactionRemarkUtils() {
    }

    /**
     * The remark as an ISO 20022 Max35Text: cut to 35 characters, or "" for an empty remark.
     */
    public static String getRemark(String remark) {
        if (StringUtils.isEmpty(remark)) {
            return "";
        }
        return PaymentUtil.formatStringByLength(remark, 35);
    }
}
