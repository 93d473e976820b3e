// Stand-in for the platform's kd.bos.dataentity.resource.ResManager, written from this project's call sites.
package kd.bos.dataentity.resource;

/**
 * Gives the source text itself (no translations). With arguments, each %s or %d takes the next
 * argument in turn and each {n} takes argument n. Without arguments the text is returned as is,
 * so callers can still pass it to String.format.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return fill(text, args);
    }

    public static String loadResFormat(String text, String key, String project, Object... args) {
        return fill(text, args);
    }

    private static String fill(String text, Object[] args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%' && i + 1 < text.length() && (text.charAt(i + 1) == 's' || text.charAt(i + 1) == 'd')
                    && next < args.length) {
                sb.append(args[next++]);
                i += 2;
                continue;
            }
            if (c == '{') {
                int end = text.indexOf('}', i);
                if (end > i + 1 && text.substring(i + 1, end).matches("\\d+")) {
                    int idx = Integer.parseInt(text.substring(i + 1, end));
                    if (idx < args.length) {
                        sb.append(args[idx]);
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
