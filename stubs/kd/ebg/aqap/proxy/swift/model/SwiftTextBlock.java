/*
 * Stand-in for the host framework's SWIFT text block (block 4): the message's tags in order.
 */
package kd.ebg.aqap.proxy.swift.model;

import java.util.List;

public class SwiftTextBlock {

    private final List<Tag> tags;

    public SwiftTextBlock(List<Tag> tags) {
        this.tags = tags;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * The value of the first tag of that name, or null when the block has none.
     */
    public String getTagValue(String name) {
        return tags.stream().filter(t -> t.getName().equals(name)).map(Tag::getTagValue).findFirst().orElse(null);
    }
}
