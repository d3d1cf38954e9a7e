/*
 * Formats a byte count with one decimal place in decimal (1000-based) units, moving to the next
 * unit at 100 of the current one. For example, 2,500 bytes gives 2.5 KB, 500,000 gives 0.5 MB, and
 * 2,500,000,000 gives 2.5 GB.
 */
package playmusic.android.util;

public class FileSizeFormatter {
    public static final long KB_UNIT = 1000;
    public static final long MB_UNIT = 1000 * KB_UNIT;
    public static final long GB_UNIT = 1000 * MB_UNIT;

    public static String format(long sizeInBytes) {
        float sizeInUnit;
        String format;
        if (sizeInBytes < 100 * KB_UNIT) {
            sizeInUnit = (float) sizeInBytes / KB_UNIT;
            format = "%.1f KB";
        } else if (sizeInBytes < 100 * MB_UNIT) {
            sizeInUnit = (float) sizeInBytes / MB_UNIT;
            format = "%.1f MB";
        } else {
            sizeInUnit = (float) sizeInBytes / GB_UNIT;
            format = "%.1f GB";
        }
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format(format, sizeInUnit);
    }
}
