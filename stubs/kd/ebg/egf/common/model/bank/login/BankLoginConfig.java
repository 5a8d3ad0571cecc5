/*
 * Stand-in for the host framework's login-parameter declaration: one setting a customer fills in
 * for a bank connection, known to the host by its key.
 */
package kd.ebg.egf.common.model.bank.login;

public class BankLoginConfig {

    private final String key;
    private String desc;

    public BankLoginConfig(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
