/*
 * Stand-in for the host framework's SWIFT field 13D, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field13D extends com.prowidesoftware.swift.model.field.Field13D {

    public Field13D(String value) {
        super(value);
    }
}
