/*
 * Supplies a raw Comparator over File objects so that sorting an array puts the least recently
 * modified file at index 0.
 */
package playmusic.android.util2;

import java.io.File;
import java.util.Comparator;

// Orders files by last modification time, oldest first
final class CacheFileComparator implements Comparator {
    public int compareByModified(File lhs, File rhs) {
        long lm = lhs.lastModified();
        long rm = rhs.lastModified();

        // Explicit comparisons avoid the overflow that casting a long difference to int could
        // cause.
        if (lm < rm) {
            return -1;
        }
        else if (lm > rm) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts without checks, so every compared element must be a File or a ClassCastException
        // is thrown.
        return compareByModified((File) lhs, (File) rhs);
    }
}
