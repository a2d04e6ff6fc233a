/*
 * Provides a coupon button theme that follows the same pattern as the gold theme. The text, label,
 * accent and gradient-end colors all parse from one hex string, and the gradient start and shadow
 * each parse from their own. Only the background and icon drawables are specific to it, and the
 * button icon drawable is shared with the other themes.
 */
package brand.venue.theme;

import android.graphics.Color;

import com.pellalix.niitem.R;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class BrandVenueRedTheme implements CouponButtonTheme {
    @Override
    public int getBackgroundRes() {
        return R.drawable.icon_brand_venue_coupons_button_red_bg;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_ppr;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#C82719");
    }

    @Override
    @NotNull
    public Pair<Integer, Integer> getGradientColors() {
        return new Pair<>(Color.parseColor("#E3594F"), Color.parseColor("#C82719"));
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.icon_brand_venue_coupons_button;
    }

    @Override
    public int getLabelColor() {
        return Color.parseColor("#C82719");
    }

    @Override
    public int getAccentColor() {
        return Color.parseColor("#C82719");
    }

    @Override
    public int getShadowColor() {
        return Color.parseColor("#811208");
    }
}
