/*
 * Stand-in for the host framework's SWIFT field 62F, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field62F extends com.prowidesoftware.swift.model.field.Field62F {

    public Field62F(String value) {
        super(value);
    }
}
