/*
 * Small text helpers shared by the HSBC statement handlers.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.utils;

public class HsbcUtil {

    private HsbcUtil() {
    }

    /**
     * The text from begin on, or "" when the text is null or shorter than begin, so a line that is
     * only a marker such as "/BENM/" gives "" instead of throwing.
     */
    public static String safelySubstring(String text, int begin) {
        if (text == null || text.length() < begin) {
            return "";
        }
        return text.substring(begin);
    }
}
