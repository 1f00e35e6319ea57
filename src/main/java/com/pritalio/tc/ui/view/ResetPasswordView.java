/*
 * Builds a password-change form in code: a centered background panel with a titled top bar and
 * back icon, a four-field input block, and a change button below it. Both constructors run init(),
 * which computes resizeRatio from a 1080-pixel reference and sizes every child from it. The input
 * block is an anonymous V2_BaseInputView whose overrides give, index by index, the keyboard
 * action, hint name and password flag for each field. Callers reach the input block, button and
 * back icon through the getters and attach their own handling.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.ui.view.base.V2_BaseInputView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class ResetPasswordView extends LinearLayout {
    private ImageView closeIV;
    private ImageView mResetPasswordBtn;
    private V2_BaseInputView mInputLayoutView;
    protected LinearLayout mContainerLayout;
    protected Context mContext;
    protected int index;
    protected LinearLayout.LayoutParams params = null;
    protected int mHeight;
    protected int mWidth;
    protected EfunScreenUtil mScreen;
    protected boolean isPortrait;
    protected boolean isPhone;
    public double resizeRatio;
    protected int marginSize;

    /**
     * The context must be an Activity, because init() casts it and another Context type throws
     * ClassCastException.
     */
    public ResetPasswordView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mScreen = EfunScreenUtil.getInStance((Activity) mContext);
        isPortrait = mScreen.isPortrait((Activity) mContext);
        mWidth = mScreen.getPxWidth();
        mHeight = mScreen.getPxHeight();
        PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
        isPhone = mScreen.isPhone(mContext);

        // Same scaling as the registration form: for example, a 1080x1920 portrait screen gives
        // 1.0 and a 1280x720 landscape screen gives 720/1080 ≈ 0.667.
        if (isPortrait) {
            resizeRatio = ((double) mWidth / (double) 1080);
        } else {
            resizeRatio = ((double) mHeight / (double) 1080);
        }
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout mmLayout = new LinearLayout(getContext());
        mmLayout.setOrientation(LinearLayout.VERTICAL);
        // Portrait panel is 983x990 units with a 150-unit top margin; landscape is 981x815 units
        // with 60. At ratio 0.667 in landscape that is about 654x543 px.
        if (isPortrait) {
            int w = (int) (resizeRatio * 983);
            int h = (int) (resizeRatio * 990);
            params = new LinearLayout.LayoutParams(w, h);
            params.topMargin = (int) (resizeRatio * 150);
            mmLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));

        } else {
            int w = (int) (resizeRatio * 981);
            int h = (int) (resizeRatio * 815);
            params = new LinearLayout.LayoutParams(w, h);
            params.topMargin = (int) (resizeRatio * 60);
            mmLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mmLayout, params);
        mContainerLayout = new LinearLayout(mContext);
        mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mmLayout.addView(mContainerLayout, params);

        //top layout
        RelativeLayout topBar = genTopBar();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (resizeRatio * 20);
        mContainerLayout.addView(topBar, params);

        //content layout

        mInputLayoutView = getInputLayout();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, (int) (resizeRatio * 20), 0, 0);
        mContainerLayout.addView(mInputLayoutView, params);

        initButtonViews();

        // 810x90 units with a 115-unit gap above it. At ratio 0.667 this is about 540x60 px, 76 px
        // below the inputs.
        params = new LinearLayout.LayoutParams((int) (810 * resizeRatio), (int) (90 * resizeRatio));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (115 * resizeRatio);
        mContainerLayout.addView(mResetPasswordBtn, params);
    }

    private void initButtonViews() {
        // A plain ImageView whose look comes only from its background image; no click handling is
        // set here.
        mResetPasswordBtn = new ImageView(mContext);
        mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_modify"));
    }

    private V2_BaseInputView getInputLayout() {
        // The four overrides must stay in step: each array has four entries, matching inputNums(),
        // and position i in every array describes the same field.
        return new V2_BaseInputView(mContext) {
            @Override
            public int[] setInputImeOptions() {
                return new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
            }

            @Override
            public String[] setInputHints() {
                // These are resource names, not display text: account, old password, new password,
                // confirm new password.
                return new String[]{"hint_account_v2", "hint_old_password", "hint_new_password", "hint_confirm_new_password"};
            }

            @Override
            public boolean[] passwordTypes() {
                // Every field except the first (account) is flagged as a password.
                return new boolean[]{false, true, true, true};
            }

            @Override
            public int inputNums() {
                return 4;
            }
        };
    }

    private RelativeLayout genTopBar() {
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setBackgroundColor(Color.TRANSPARENT);
        TextView title = new TextView(mContext);
        title.setText(EfunResourceUtil.findStringIdByName(mContext, "btn_title_reset_password"));
        title.setTextColor(Color.parseColor("#FE9A2C"));
        title.setTextSize(18);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(title, p);
        closeIV = new ImageView(mContext);
        closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));
        // 74 units wide by 73 high, left-aligned with a 40-unit margin and vertically centered in
        // the bar.
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
                (int) (74 * resizeRatio), (int) (73 * resizeRatio));
        cp.addRule(RelativeLayout.CENTER_VERTICAL);
        cp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cp.setMargins((int) (40 * resizeRatio), 0, 0, 0);
        layout.addView(closeIV, cp);
        return layout;
    }

    /**
     * Returns the block built in init(), so it is set once the constructor has returned.
     */
    public V2_BaseInputView getInputLayoutView() {
        return mInputLayoutView;
    }

    public ImageView getResetPasswordBtn() {
        return mResetPasswordBtn;
    }

    public ImageView getBackIV() {
        return closeIV;
    }

}
