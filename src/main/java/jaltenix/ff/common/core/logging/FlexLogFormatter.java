package jaltenix.ff.common.core.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a record on one line with the current thread's user and call context, which FlexLogger
 * puts into FF_FORMATTER_VALS before it logs. FlexLogger loads this class in its static
 * initialiser, so nothing here logs through FlexLogger.
 */
public class FlexLogFormatter extends Formatter {

    /**
     * The context values of the current thread, by key; each thread gets its own empty map.
     */
    public static final ThreadLocal<Map<String, String>> FF_FORMATTER_VALS = ThreadLocal.withInitial(HashMap::new);

    /**
     * This array fixes the order of the keys on the line.
     */
    private static final String[] CONTEXT_KEYS = {"contextUser", "callContextId", "internalSessionId"};

    /**
     * The separator follows the platform, so a line ends differently on Windows and on Unix.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Gives "time LEVEL logger.method key=value ... - message", then the stack trace of the
     * throwable, if there is one. Keys without a value are left out.
     */
    @Override
    public String format(final LogRecord pRecord) {
        final StringBuilder sb = new StringBuilder();
        // The same argument is used three times, giving e.g. "2020-01-01 02:00:00.000 " in the
        // default time zone.
        sb.append(String.format("%1$tF %1$tT.%1$tL ", pRecord.getMillis()));
        sb.append(pRecord.getLevel().getName()).append(' ');
        // A record without a source method gets "null" appended.
        sb.append(pRecord.getLoggerName()).append('.').append(pRecord.getSourceMethodName());

        // withInitial means the map is never null, only empty on a thread that set nothing.
        final Map<String, String> contextValues = FF_FORMATTER_VALS.get();
        for (final String key : CONTEXT_KEYS) {
            final String value = contextValues.get(key);
            if (value != null) {
                sb.append(' ').append(key).append('=').append(value);
            }
        }

        // formatMessage fills the {0} style placeholders from the record's parameters.
        sb.append(" - ").append(formatMessage(pRecord)).append(LINE_SEP);

        if (pRecord.getThrown() != null) {
            final StringWriter sw = new StringWriter();
            pRecord.getThrown().printStackTrace(new PrintWriter(sw));
            // The trace comes after the line separator, so it starts on its own line.
            sb.append(sw);
        }
        return sb.toString();
    }

}
