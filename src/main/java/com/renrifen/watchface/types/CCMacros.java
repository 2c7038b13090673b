/*
 * Converts radians to degrees, so π/2 radians gives 90.
 */
package com.renrifen.watchface.types;

public final class CCMacros {
    private CCMacros() {
    }

    public static float CC_RADIANS_TO_DEGREES(float radians) {
        return radians * 180.0f / (float) Math.PI;
    }
}
