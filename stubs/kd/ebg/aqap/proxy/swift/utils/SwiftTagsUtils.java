/*
 * Stand-in for the host framework's SWIFT tag-list helpers.
 */
package kd.ebg.aqap.proxy.swift.utils;

import java.util.List;
import java.util.stream.IntStream;

import kd.ebg.aqap.proxy.swift.model.Tag;

public class SwiftTagsUtils {

    public static int[] getTagsIndex(List<Tag> tags, String name) {
        return IntStream.range(0, tags.size()).filter(i -> tags.get(i).getName().equals(name)).toArray();
    }

    /**
     * The first tag of that name after position start, up to and including position end.
     */
    public static Tag getTagBetween(List<Tag> tags, String name, int start, int end) {
        for (int i = start + 1; i <= end && i < tags.size(); i++) {
            if (tags.get(i).getName().equals(name)) {
                return tags.get(i);
            }
        }
        return null;
    }
}
