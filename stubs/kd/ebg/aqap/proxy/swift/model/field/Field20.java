/*
 * Stand-in for the host framework's SWIFT field 20, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field20 extends com.prowidesoftware.swift.model.field.Field20 {

    public Field20(String value) {
        super(value);
    }
}
