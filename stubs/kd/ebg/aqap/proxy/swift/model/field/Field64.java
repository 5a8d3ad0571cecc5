/*
 * Stand-in for the host framework's SWIFT field 64, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field64 extends com.prowidesoftware.swift.model.field.Field64 {

    public Field64(String value) {
        super(value);
    }
}
