/*
 * Stand-in for the host framework's currency conversion: gives the ISO 4217 letter code of a
 * currency written as its letter or numeric code.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.Currency;
import java.util.Locale;

public class CurrencyUtils {

    public static String convert2Iso(String currency, String bankVersionID, String customerID) {
        for (Currency iso : Currency.getAvailableCurrencies()) {
            if (iso.getCurrencyCode().equals(currency.toUpperCase(Locale.ENGLISH))
                    || String.format("%03d", iso.getNumericCode()).equals(currency)) {
                return iso.getCurrencyCode();
            }
        }
        return currency;
    }
}
