/* Stand-in for the host platform: only what the helpers call, plus what a caller needs to play the host. */
package kd.bos.dataentity.resource;

/**
 * Returns the text it is given: there are no other languages here.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }

    public static String loadKDStringExt(String text, String key, String project, Object... args) {
        return text;
    }
}
