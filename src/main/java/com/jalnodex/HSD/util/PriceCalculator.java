/*
 * Money arithmetic on whole cents, using BigDecimal wherever a double or a division could leave a
 * fraction.
 */
package com.jalnodex.HSD.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：金额为分（整数），折扣为小数，结果四舍五入到分
 */
public class PriceCalculator {

    public static long add(long cents, long more) {
        return cents + more;
    }

    public static long subtract(long cents, long less) {
        return cents - less;
    }

    public static long multiply(long cents, int count) {
        return cents * count;
    }

    public static long multiply(double factor, long cents) {
        // BigDecimal.valueOf goes through the double's decimal text, so 0.85 times 1999 is exactly
        // 1699.15 and rounds to 1699, while 0.5 times 3 is 1.5 and rounds to 2.
        return BigDecimal.valueOf(factor).multiply(BigDecimal.valueOf(cents))
                .setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * Exact decimal difference: 1.0 less 0.9 gives 0.1.
     */
    public static double difference(double first, double second) {
        return BigDecimal.valueOf(first).subtract(BigDecimal.valueOf(second)).doubleValue();
    }

    /**
     * cents shared by count, rounded; 0 when count is 0.
     */
    public static long divide(int cents, int count) {
        if (count == 0) {
            return 0;
        }
        // HALF_UP rounds halves away from zero: 5 over 2 gives 3, 10 over 3 gives 3, and -5 over 2
        // gives -3.
        return BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(count), 0, RoundingMode.HALF_UP).longValue();
    }
}
