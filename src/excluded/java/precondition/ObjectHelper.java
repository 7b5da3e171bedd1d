/*
 * Static argument checks and three-way comparisons that return their input or throw, plus a shared
 * IdentityFunction instance.
 */
package precondition;

import functions.PairFunction;

public final class ObjectHelper {
    static final PairFunction<Object, Object> IDENTITY = new IdentityFunction();

    public static <T> T requireNonNull(T object, String message) {
        if (object != null) {
            return object;
        }
        throw new NullPointerException(message);
    }

    /**
     * Zero fails as well as negatives; the message names the parameter and the rejected value.
     */
    public static int requirePositive(int value, String paramName) {
        if (value > 0) {
            return value;
        }
        throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
    }
    
    /**
     * Compares instead of subtracting, so extremes such as Long.MIN_VALUE against 1 cannot
     * overflow into a wrong sign; the result is always -1, 0 or 1.
     */
    public static int compareLong(long first, long second) {
        return first < second ? -1 : first > second ? 1 : 0;
    }
    
    public static int compareInt(int first, int second) {
        return first < second ? -1 : first > second ? 1 : 0;
    }
    
    static final class IdentityFunction implements PairFunction<Object, Object> {

    }
    
}
