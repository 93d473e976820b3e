// Stand-in for the platform's kd.bos.logging.Log, written from this project's call sites.
package kd.bos.logging;

/**
 * A plain logger. Messages go to System.err only when the system property "standin.log" is
 * "true"; each {} takes the next argument.
 */
public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        if (!Boolean.getBoolean("standin.log")) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int from = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0 && next < args.length) {
            sb.append(message, from, at).append(args[next++]);
            from = at + 2;
        }
        sb.append(message.substring(from));
        System.err.println("INFO " + name + " - " + sb);
    }
}
