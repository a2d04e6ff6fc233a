/*
 * Supplies one set of colors and drawables for a coupon button through CouponButtonTheme. The
 * text, label, accent and gradient-end colors share one hex value, while the gradient start and
 * the shadow differ. Each color is parsed from a #RRGGBB string with Color.parseColor on every
 * call, giving an opaque ARGB int.
 */
package brand.venue.theme;

import android.graphics.Color;

import com.pellalix.niitem.R;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class BrandVenueGoldTheme implements CouponButtonTheme {
    @Override
    public int getBackgroundRes() {
        return R.drawable.icon_brand_venue_coupons_button_gold_bg;
    }

    @Override
    public int getIconRes() {
        return R.drawable.pci_cjjtr;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#B17A47");
    }

    @Override
    @NotNull
    public Pair<Integer, Integer> getGradientColors() {
        return new Pair<>(Color.parseColor("#E3AB76"), Color.parseColor("#B17A47"));
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.icon_brand_venue_coupons_button;
    }

    @Override
    public int getLabelColor() {
        return Color.parseColor("#B17A47");
    }

    @Override
    public int getAccentColor() {
        return Color.parseColor("#B17A47");
    }

    @Override
    public int getShadowColor() {
        return Color.parseColor("#411F00");
    }
}
