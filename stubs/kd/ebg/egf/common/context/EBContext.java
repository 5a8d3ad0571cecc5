/*
 * Stand-in for the host framework's request context: one per thread, holding the customer, the
 * bank version, the charset and the bank login parameters of the connection being served.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class EBContext {

    private static final ThreadLocal<EBContext> CURRENT = new ThreadLocal<>();

    private String customID;
    private String bankVersionID;
    private String charsetName;
    private final Parameter parameter = new Parameter();

    public static EBContext getContext() {
        return CURRENT.get();
    }

    public static void setContext(EBContext context) {
        CURRENT.set(context);
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public Parameter getParameter() {
        return parameter;
    }

    /**
     * The bank login parameters a customer filled in for this connection.
     */
    public static class Parameter {
        private final Map<String, String> bankParameters = new HashMap<>();

        public String getBankParameter(String key) {
            return bankParameters.get(key);
        }

        public void setBankParameter(String key, String value) {
            bankParameters.put(key, value);
        }
    }
}
