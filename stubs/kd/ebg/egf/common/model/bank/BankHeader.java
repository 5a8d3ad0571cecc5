/*
 * Stand-in for the host framework's request header: the bank version and customer a query runs
 * for.
 */
package kd.ebg.egf.common.model.bank;

public class BankHeader {

    private final String bankVersionID;
    private final String customerID;

    public BankHeader(String bankVersionID, String customerID) {
        this.bankVersionID = bankVersionID;
        this.customerID = customerID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getCustomerID() {
        return customerID;
    }
}
