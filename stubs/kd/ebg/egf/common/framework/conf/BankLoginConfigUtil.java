/*
 * Stand-in for the host framework's login-parameter builders: a text field, a choice between
 * labelled values, or a field of a given type such as upload or password.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean required, boolean encrypted) {
        return new BankLoginConfig(key, desc.loadKDString());
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> labels, List<String> values, String defaultValue,
                                                       boolean required, boolean encrypted, boolean multiple) {
        return new BankLoginConfig(key, desc.loadKDString());
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean required, boolean encrypted, String type) {
        return new BankLoginConfig(key, name.loadKDString());
    }
}
