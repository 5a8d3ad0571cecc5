/*
 * Stand-in for the host framework's SWIFT field 60M, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field60M extends com.prowidesoftware.swift.model.field.Field60M {

    public Field60M(String value) {
        super(value);
    }

    /**
     * The debit/credit mark.
     */
    public String getComponent1AsString() {
        return getComponent1();
    }
}
