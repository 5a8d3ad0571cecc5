/*
 * Stand-in for the host framework's date helper: the fixed form is ISO 8601 local date-time to the
 * second, as ISO 20022 CreDtTm takes it.
 */
package kd.ebg.egf.common.utils.datetime;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateTimeUtils {

    private static final DateTimeFormatter FIXED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static String toFixedString(LocalDateTime time) {
        return time.format(FIXED);
    }

    public static String getNowFixedString() {
        return toFixedString(LocalDateTime.now());
    }
}
