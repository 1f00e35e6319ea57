/*
 * Draws a two-state check box as one centred image whose background switches between a ticked and
 * an unticked picture. click flips the state and setChecked sets it directly; both go through the
 * same drawable swap.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseRelativeLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class BaCheckBox extends BaseRelativeLayout {
    private ImageView frameIV;
    private boolean beTick = false;

    public BaCheckBox(Context context) {
        super(context);
        init();
    }

    public BaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The square image side is mHeight times CHECK_BOX_HEIGHT[index], both inherited from
     * BaseRelativeLayout. The ticked drawable set first is replaced at once, because setChecked
     * runs with the initial false state.
     */
    private void init() {
        frameIV = new ImageView(mContext);
        frameIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "checkbox_selected_true"));
        int imageSize = (int) (mHeight * Constant.ViewSize.CHECK_BOX_HEIGHT[index]);
        LayoutParams params = new LayoutParams(imageSize, imageSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(frameIV, params);
        setChecked(beTick);
    }

    /**
     * Toggles the state and redraws; two calls leave the box as it started.
     */
    public void click() {

        beTick = !beTick;
        setChecked(beTick);
    }

    public void setChecked(boolean beTick) {
        this.beTick = beTick;
        if (beTick) {
            frameIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "checkbox_selected_true"));
        } else {
            frameIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "checkbox_selected_false"));
        }
    }

    public boolean isChecked() {
        return beTick;
    }
}
