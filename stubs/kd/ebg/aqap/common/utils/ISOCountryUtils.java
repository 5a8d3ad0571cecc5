/*
 * Stand-in for the host framework's country table, over the JDK's ISO 3166 list: a country is
 * found by its two- or three-letter code or its English name, in any case.
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String country) {
        return find(country, true);
    }

    public CountryISOCode getCountryInfoByName(String name) {
        return find(name, false);
    }

    private CountryISOCode find(String text, boolean byCode) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (value.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))
                    || byCode && (value.equalsIgnoreCase(code) || value.equalsIgnoreCase(locale.getISO3Country()))) {
                return new CountryISOCode(code);
            }
        }
        return null;
    }
}
