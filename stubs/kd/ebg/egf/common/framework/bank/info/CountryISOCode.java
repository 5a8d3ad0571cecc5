/*
 * Stand-in for the host framework's country entry: the ISO 3166 two-letter code of a country.
 */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {

    private final String eChart2;

    public CountryISOCode(String eChart2) {
        this.eChart2 = eChart2;
    }

    public String geteChart2() {
        return eChart2;
    }
}
