/*
 * Stand-in for the host framework's base of a SWIFT statement handler. readFileContentAsString
 * splits a file into its messages, full FIN messages ({1:...}{2:...}{4:... -}) or bare block-4
 * text ended by a line "-", and each message into its tags, keeping continuation lines.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.Tag;

public abstract class AbstractMT940Handler extends AbstractBizHandler {

    private static final Pattern BLOCK4 = Pattern.compile("\\{4:(.*?)\\R-\\}", Pattern.DOTALL);
    private static final Pattern TAG_START = Pattern.compile("^:(\\d{2}[A-Z]?):(.*)$");

    public List<SwiftTextBlock> readFileContentAsString(File file) throws IOException {
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        List<String> messages = new ArrayList<>();
        if (content.contains("{4:")) {
            Matcher matcher = BLOCK4.matcher(content);
            while (matcher.find()) {
                messages.add(matcher.group(1));
            }
        } else {
            messages.addAll(List.of(content.split("(?m)^-\\s*$")));
        }
        List<SwiftTextBlock> blocks = new ArrayList<>();
        for (String message : messages) {
            List<Tag> tags = toTags(message);
            if (!tags.isEmpty()) {
                blocks.add(new SwiftTextBlock(tags));
            }
        }
        return blocks;
    }

    private List<Tag> toTags(String message) {
        List<Tag> tags = new ArrayList<>();
        String name = null;
        StringBuilder value = new StringBuilder();
        for (String line : message.split("\\R")) {
            Matcher matcher = TAG_START.matcher(line);
            if (matcher.matches()) {
                if (name != null) {
                    tags.add(new Tag(name, value.toString()));
                }
                name = matcher.group(1);
                value = new StringBuilder(matcher.group(2));
            } else if (name != null && !line.isEmpty()) {
                value.append('\n').append(line);
            }
        }
        if (name != null) {
            tags.add(new Tag(name, value.toString()));
        }
        return tags;
    }
}
