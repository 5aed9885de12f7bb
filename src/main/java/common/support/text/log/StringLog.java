/*
 * Writes the prefix followed by the value to the verbose log under the given tag.
 */
package common.support.text.log;

import com.talvario.sdk.CLog;

/** Logs a labelled value. */
public class StringLog {
    public static void logValue(String prefix, Object value, String tag) {
        // String concatenation turns a null value into the text null rather than throwing.
        CLog.v(tag, prefix + value);
    }
}
