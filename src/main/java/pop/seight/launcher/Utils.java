/*
 * Tests whether integer bit flags contain every bit of a mask.
 */
package pop.seight.launcher;

public class Utils {
    public static boolean isSet(int flags, int mask) {
        // All mask bits must be set, so a zero mask always returns true.
        return (flags & mask) == mask;
    }
}
