/*
 * Implements CouponButtonTheme with its own drawables and colors. Unlike the gold and red themes,
 * its accent color equals the gradient end rather than the text color, while text and label still
 * share a value. getButtonIconRes returns the same drawable as the other themes, and
 * Color.parseColor runs on each call to return an opaque ARGB int.
 */
package brand.venue.theme;

import android.graphics.Color;

import com.pellalix.niitem.R;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class BrandVenuePurpleTheme implements CouponButtonTheme {
    @Override
    public int getBackgroundRes() {
        return R.drawable.icon_brand_venue_coupons_button_purple_bg;
    }

    @Override
    public int getIconRes() {
        return R.drawable.pci_cjppr;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#9828DE");
    }

    @Override
    @NotNull
    public Pair<Integer, Integer> getGradientColors() {
        return new Pair<>(Color.parseColor("#B63BFF"), Color.parseColor("#7E18C2"));
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.icon_brand_venue_coupons_button;
    }

    @Override
    public int getLabelColor() {
        return Color.parseColor("#9828DE");
    }

    @Override
    public int getAccentColor() {
        return Color.parseColor("#7E18C2");
    }

    @Override
    public int getShadowColor() {
        return Color.parseColor("#4C0874");
    }
}
