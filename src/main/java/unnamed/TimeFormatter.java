/*
 * Formats millisecond timestamps for display in the device time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Epoch milliseconds as local "yyyy-MM-dd HH:mm".
     */
    public static String format(long time) {
        // A fresh formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
