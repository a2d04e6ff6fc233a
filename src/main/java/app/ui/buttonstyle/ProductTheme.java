package app.ui.buttonstyle;

import android.text.SpannableStringBuilder;

/**
 * The look of the product detail's head card for one kind of product (ordinary, seckill, coupon
 * price): the texts the head cell shows and the colours and pictures it paints them on. Each theme
 * gives the texts; what a theme leaves out is plain.
 */
public interface ProductTheme {
    SpannableStringBuilder getPrice();

    SpannableStringBuilder getDiscount();

    SpannableStringBuilder getCommission();

    /** The countdown's text and box colour. */
    default int getTextColor() {
        return 0xFF333333;
    }

    default int getBackgroundRes() {
        return getBackgroundDrawable();
    }

    default int getBackgroundDrawable() {
        return 0;
    }

    /** The price label's background. */
    default int getBackgroundColor() {
        return 0;
    }

    default int getBottomResource() {
        return 0;
    }

    default int getPriceColor() {
        return getTextColor();
    }

    default int getCommissionColor() {
        return getPriceColor();
    }

    default int getTagIcon() {
        return getTagDrawable();
    }

    default int getTagDrawable() {
        return 0;
    }

    default String getTagText() {
        return "";
    }

    /** The line under the card (the seckill's description). */
    default String getDesc() {
        return "";
    }
}
