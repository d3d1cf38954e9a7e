package playmusic.android.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads RFC 3339 times such as 2014-01-02T03:04:05.000Z or 2014-01-02T12:04:05+09:00.
 */
public class DateParser {
    /**
     * Groups: date and time, optional fraction, zone. The offset's colon is optional, so +0900
     * reads like +09:00; a lowercase z also matches.
     */
    private static final Pattern RFC3339 = Pattern.compile(
            "(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)?(Z|[+-]\\d\\d:?\\d\\d)", Pattern.CASE_INSENSITIVE);

    public static Date parse(String rfc3339) throws ParseException {
        Matcher m = RFC3339.matcher(rfc3339);
        if (!m.matches()) {
            throw new ParseException("not an RFC 3339 time: " + rfc3339, 0);
        }
        // Read as UTC first; the offset is taken off below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = format.parse(m.group(1)).getTime();
        if (m.group(2) != null) {
            // The fraction in milliseconds: ".5" is 500, ".123456" is 123.
            time += Integer.parseInt((m.group(2).substring(1) + "00").substring(0, 3));
        }
        String zone = m.group(3);
        if (!zone.equalsIgnoreCase("Z")) {
            int sign = zone.charAt(0) == '-' ? -1 : 1;
            String digits = zone.substring(1).replace(":", "");
            int minutes = Integer.parseInt(digits.substring(0, 2)) * 60 + Integer.parseInt(digits.substring(2));
            // Local time minus the offset gives UTC: 12:04:05+09:00 minus 540 minutes is
            // 03:04:05Z. A "-" offset adds instead.
            time -= sign * minutes * 60000L;
        }
        return new Date(time);
    }
}
