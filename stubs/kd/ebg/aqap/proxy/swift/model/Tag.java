/*
 * Stand-in for the host framework's SWIFT tag: a name such as 61 and its value, continuation lines
 * included.
 */
package kd.ebg.aqap.proxy.swift.model;

public class Tag {

    private final String name;
    private final String tagValue;

    public Tag(String name, String tagValue) {
        this.name = name;
        this.tagValue = tagValue;
    }

    public String getName() {
        return name;
    }

    public String getTagValue() {
        return tagValue;
    }
}
