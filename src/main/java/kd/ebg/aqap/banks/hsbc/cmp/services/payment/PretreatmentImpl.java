/*
 * Chooses the pay implementation of each payment before the host batches it, since every pay
 * implementation of this bank answers false to match. The first rule that fits wins: a cheque
 * (payment method CHK) goes to the cheque packer, a non-urgent payment (service level NURG) to
 * the ACH packer, a payment from a mainland-China account to a payee in another country to the
 * cross-border packer, and any other payment to the PP packer.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment;

import kd.ebg.aqap.banks.hsbc.cmp.services.payment.border.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreatment;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class PretreatmentImpl implements IPretreatment {

    /**
     * The oversea PaymentImpl classes share a simple name with the imported border one, so they
     * are written with fully qualified names. Method and service level match in any case.
     */
    @Override
    public Class<? extends IPay> getPayImplClass(PaymentInfo paymentInfo) {
        if ("CHK".equalsIgnoreCase(paymentInfo.getPaymentMethod())) {
            return kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.check.PaymentImpl.class;
        }
        if ("NURG".equalsIgnoreCase(paymentInfo.getServiceLevel())) {
            return kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.ach.PaymentImpl.class;
        }
        // 境内账户付往境外: both countries must be found in the country table, the payer's as CN
        // and the payee's as another country; a country not found never makes a payment
        // cross-border.
        if (isChina(countryOf(paymentInfo.getAccCountry()))) {
            CountryISOCode incomeCountry = countryOf(paymentInfo.getIncomeCountry());
            if (incomeCountry != null && !isChina(incomeCountry)) {
                return PaymentImpl.class;
            }
        }
        return kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp.PaymentImpl.class;
    }

    /**
     * The country table's entry for a two- or three-letter code or an English name, or null.
     */
    private static CountryISOCode countryOf(String country) {
        return ISOCountryUtils.getInstance().getCountryInfo(country);
    }

    private static boolean isChina(CountryISOCode code) {
        return code != null && "CN".equalsIgnoreCase(code.geteChart2());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
