/*
 * Stand-in for the host framework's SWIFT field 61, handing on to pw-swift-core's Field61. The
 * host numbers its components differently from pw-swift-core: 6 is the transaction type with its
 * N (NTRF), 7 the customer reference, 8 the bank reference with its // and 9 the supplementary
 * details.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.math.BigDecimal;

public class Field61 {

    private final com.prowidesoftware.swift.model.field.Field61 field;

    public Field61(String value) {
        this.field = new com.prowidesoftware.swift.model.field.Field61(value);
    }

    public String getComponent3() {
        return field.getComponent3();
    }

    public String getComponent5() {
        return field.getComponent5();
    }

    public BigDecimal getComponent5AsBigDecimal() {
        return field.getComponent5AsBigDecimal();
    }

    public String getComponent6() {
        return field.getComponent6() == null ? null : field.getComponent6() + field.getComponent7();
    }

    public String getComponent7() {
        return field.getComponent8();
    }

    public String getComponent8() {
        return field.getComponent9() == null ? null : "//" + field.getComponent9();
    }

    public String getComponent8AsString() {
        return field.getComponent9() == null ? "" : getComponent8();
    }

    public String getComponent9() {
        return field.getComponent10();
    }

    @Override
    public String toString() {
        return field.getValue();
    }
}
