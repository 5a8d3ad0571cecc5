/*
 * Stand-in for the host framework's SWIFT field 28C, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field28C extends com.prowidesoftware.swift.model.field.Field28C {

    public Field28C(String value) {
        super(value);
    }
}
