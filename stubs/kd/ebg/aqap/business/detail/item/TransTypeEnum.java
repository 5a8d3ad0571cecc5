/*
 * Stand-in for the host framework's transaction types of a statement detail.
 */
package kd.ebg.aqap.business.detail.item;

public enum TransTypeEnum {
    REFUND("refund");

    private final String name;

    TransTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
