package com.telnelor.fr.util;

/**
 * Clamping helpers: each returns value limited to the range [min, max].
 */
public final class MathUtil {

    private MathUtil() {
    }

    public static int clampInt(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clampFloat(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }
}
