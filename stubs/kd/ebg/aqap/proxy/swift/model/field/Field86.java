/*
 * Stand-in for the host framework's SWIFT field 86, handing on to pw-swift-core's field of the
 * same name.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field86 extends com.prowidesoftware.swift.model.field.Field86 {

    public Field86(String value) {
        super(value);
    }
}
