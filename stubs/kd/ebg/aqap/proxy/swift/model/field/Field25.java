/*
 * Stand-in for the host framework's SWIFT field 25, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field25 extends com.prowidesoftware.swift.model.field.Field25 {

    public Field25(String value) {
        super(value);
    }
}
