/*
 * Formats a count of seconds held as text into a clock-style duration.
 */
package unnamed;

import java.util.Locale;

public class TextUtil {

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on: "75" gives "01:15", "3725" gives
     * "1:02:05". Text that is not a number of seconds is returned as it is.
     */
    public static String formatDuration(String seconds) {
        long total;
        try {
            // Surrounding spaces are allowed, so " 75 " gives "01:15".
            total = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return seconds;
        }
        // Hours are not capped: 90000 gives "25:00:00".
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        // Locale.US keeps ASCII digits whatever the device locale.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
