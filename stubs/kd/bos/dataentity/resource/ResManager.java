/*
 * Stand-in for the host framework's resource manager: the host looks a text up by key in the
 * user's language; this stand-in has only the one language and gives the text back as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
