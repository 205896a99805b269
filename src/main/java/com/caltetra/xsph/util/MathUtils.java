/*
 * Runs division and multiplication through BigDecimal built from each double's decimal form, so
 * multiply(0.1, 0.2) gives 0.02 and divide(10, 3, 2) gives 3.33.
 */
package com.caltetra.xsph.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    /**
     * a / b，四舍五入保留 scale 位小数
     */
    public static double divide(double a, double b, int scale) {
        // A b of zero throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
