/*
 * Binds a dialog layout whose root is a ShapeLinearLayout holding agree and don't-agree
 * ShapeButtons and an AppCompatTextView title. bind looks each child up by resource ID and builds
 * the binding through the constructor only when all three are found. The fields are final, so a
 * binding keeps the same views for its whole life.
 */
package com.evdalin.partner.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.allen.library.shape.ShapeButton;
import com.allen.library.shape.ShapeLinearLayout;
import com.evdalin.partner.R;

public final class DialogProtocolBinding implements ViewBinding {
    @NonNull
    public final ShapeLinearLayout rootView;

    @NonNull
    public final ShapeButton btAgree;

    @NonNull
    public final ShapeButton btDontAgree;

    @NonNull
    public final AppCompatTextView tvTitle;

    public DialogProtocolBinding(@NonNull ShapeLinearLayout rootView, @NonNull ShapeButton btAgree,
                                  @NonNull ShapeButton btDontAgree, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.btAgree = btAgree;
        this.btDontAgree = btDontAgree;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Checks the children in a fixed order and sets missingId before each lookup, so a break out
     * of the labeled block throws with the name of the first absent view. For example, with
     * bt_agree present but bt_dont_agree absent, the message ends in btDontAgree. The root itself
     * is cast, so a root that is not a ShapeLinearLayout fails with ClassCastException instead.
     */
    @NonNull
    public static DialogProtocolBinding bind(@NonNull View rootView) {
        // Name of the first required view that is missing.
        String missingId;
        missingId: {
            missingId = "btAgree";
            ShapeButton btAgree = rootView.findViewById(R.id.bt_agree);
            if (btAgree == null) {
                break missingId;
            }

            missingId = "btDontAgree";
            ShapeButton btDontAgree = rootView.findViewById(R.id.bt_dont_agree);
            if (btDontAgree == null) {
                break missingId;
            }

            missingId = "tvTitle";
            AppCompatTextView tvTitle = rootView.findViewById(R.id.tv_title);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogProtocolBinding((ShapeLinearLayout) rootView, btAgree, btDontAgree, tvTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
