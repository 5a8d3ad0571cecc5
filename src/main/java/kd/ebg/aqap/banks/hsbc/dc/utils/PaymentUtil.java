/*
 * Helpers the HSBC pain.001 packers share for free-text fields: fitting a text to its ISO 20022
 * length, and splitting a one-line address into the elements of a PstlAdr.
 */
package kd.ebg.aqap.banks.hsbc.dc.utils;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PaymentUtil {

    private PaymentUtil() {
    }

    /**
     * The text cut to at most length characters; null stays null.
     */
    public static String formatStringByLength(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }

    /**
     * Splits a comma-separated address into StrtNm, TwnNm and CtrySubDvsn, in the namespace of
     * pstlAdr. With three or more parts the last two are the town and the subdivision and the rest
     * is the street, so "SAMPLE PLAZA, 1 EXAMPLE STREET,SAMPLE DISTRICT,AA" gives the street
     * "SAMPLE PLAZA, 1 EXAMPLE STREET", the town "SAMPLE DISTRICT" and the subdivision "AA".
     * Fewer parts are all street; an empty address adds nothing. The caller appends Ctry after.
     */
    public static void addressSplit(Element pstlAdr, String address) {
        if (StringUtils.isEmpty(address) || address.trim().isEmpty()) {
            return;
        }
        List<String> parts = new ArrayList<>();
        for (String part : address.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        int streetParts = parts.size() >= 3 ? parts.size() - 2 : parts.size();
        String street = String.join(", ", parts.subList(0, streetParts));
        JDomUtils.addChild(pstlAdr, "StrtNm", formatStringByLength(street, 70)).setNamespace(pstlAdr.getNamespace());
        if (parts.size() >= 3) {
            JDomUtils.addChild(pstlAdr, "TwnNm", formatStringByLength(parts.get(streetParts), 35)).setNamespace(pstlAdr.getNamespace());
            JDomUtils.addChild(pstlAdr, "CtrySubDvsn", formatStringByLength(parts.get(streetParts + 1), 35)).setNamespace(pstlAdr.getNamespace());
        }
    }
}
