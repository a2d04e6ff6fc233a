/*
 * Defines the drawable resource ids and colors a coupon button theme must supply, with colors as
 * ints and the gradient given as a start and end pair.
 */
package brand.venue.theme;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface CouponButtonTheme {
    int getAccentColor();

    int getBackgroundRes();

    int getButtonIconRes();

    @NotNull
    Pair<Integer, Integer> getGradientColors();

    int getIconRes();

    int getLabelColor();

    int getShadowColor();

    int getTextColor();
}
