/*
 * Rounds BigDecimal values half-up to a given scale, with two-decimal shortcuts.
 */
package pl.edu.sybeto.sedno.common.util;

import java.math.BigDecimal;

public class NumberUtil {
    public static final int DEFAULT_ROUND_MODE = BigDecimal.ROUND_HALF_UP;
    
    public static BigDecimal scale(int scale, BigDecimal value) {
        return value.setScale(scale, DEFAULT_ROUND_MODE);
    }
    
    public static BigDecimal scale2(BigDecimal value) {
        return scale(2, value);
    }
    
    public static BigDecimal scale2(double value) {
        // valueOf uses the double's string form, so 2.675 stays 2.675 and rounds to 2.68.
        return scale2(BigDecimal.valueOf(value));
    }
}
