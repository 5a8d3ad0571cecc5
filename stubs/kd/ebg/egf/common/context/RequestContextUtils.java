/*
 * Stand-in for the host framework's request-context helper: reads the current thread's EBContext.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getParameter().getBankParameter(key);
    }

    public static String getCharset() {
        return EBContext.getContext().getCharsetName();
    }
}
