/*
 * Builds, entirely in code, a fixed-layout account management panel. A transparent vertical root
 * centres a background panel, which holds a title bar with a back image and a scrollable column of
 * four image buttons. Every size and margin is a value in a 1080-unit design space multiplied by
 * resizeRatio, which init computes once from the screen width in portrait or the height in
 * landscape. The view attaches no click handling; callers fetch the buttons and the back image
 * through the getters and wire them up. The Context must be an Activity, because init casts it.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class AccountManagerView extends LinearLayout {

    private ImageView mResetPasswordBtn;
    private ImageView mFreeBindBtn;
    private ImageView mFacebookBindBtn;
    private ImageView mGoogleBindBtn;
    private ImageView closeIV;

    protected int mWidth;
    protected int mHeight;
    protected boolean isPhone;
    protected int marginSize, index;
    protected LinearLayout mContainerLayout;
    protected LayoutParams params = null;
    protected EfunScreenUtil mScreen;
    protected boolean isPortrait;
    protected Context mContext;
    public double resizeRatio;

    public AccountManagerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AccountManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Runs once from either constructor. The order matters: resizeRatio must be set before any
     * sized child is built, and initButtonViews must run before the buttons are added to
     * contentContainer, otherwise addView would receive null.
     */
    private void init() {
        mScreen = EfunScreenUtil.getInStance((Activity) mContext);
        isPortrait = mScreen.isPortrait((Activity) mContext);
        mWidth = mScreen.getPxWidth();
        mHeight = mScreen.getPxHeight();
        PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
        isPhone = mScreen.isPhone(mContext);

        // Scales against the design edge of 1080. A 1080-wide portrait screen gives 1.0. A
        // landscape screen 720 px high gives about 0.667, so the 980x815 panel below becomes
        // 653x543 px with a 40 px top margin.
        if (isPortrait) {
            resizeRatio = mWidth / 1080D;
        } else {
            resizeRatio = mHeight / 1080D;
        };
        // Fully transparent, so only the background panel shows.
        setBackgroundColor(Color.parseColor("#00000000"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout bgLayout = new LinearLayout(getContext());
        bgLayout.setOrientation(LinearLayout.VERTICAL);
        bgLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
        params = new LinearLayout.LayoutParams((int) (resizeRatio * 980), (int) (resizeRatio * 815));
        if (isPortrait) {
            params.topMargin = (int) (resizeRatio * 150);
        } else {
            params.topMargin = (int) (resizeRatio * 60);
        }

        this.addView(bgLayout, params);
        mContainerLayout = new LinearLayout(mContext);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        // params is reassigned before each child is added, and every addView takes the instance
        // current at that moment, so reordering these blocks changes which size each child gets.
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgLayout.addView(mContainerLayout, params);

        RelativeLayout topbar = genTopBar();
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (resizeRatio * 20);
        mContainerLayout.addView(topbar, params);
        initButtonViews();

        ScrollView scrollView = new ScrollView(mContext);

        LinearLayout contentContainer = new LinearLayout(mContext);
        contentContainer.setOrientation(VERTICAL);
        // One LayoutParams instance is shared by all four buttons, giving each 805x90 units with a
        // 48-unit gap above it. Changing it after this point would affect all four.
        params = new LinearLayout.LayoutParams((int) (resizeRatio * 805), (int) (resizeRatio * 90));
        params.topMargin = (int) (resizeRatio * 48);
        contentContainer.addView(mResetPasswordBtn, params);
        contentContainer.addView(mFreeBindBtn, params);
        contentContainer.addView(mFacebookBindBtn, params);
        contentContainer.addView(mGoogleBindBtn, params);
        // The column wraps its content inside the ScrollView, so the buttons can scroll when the
        // panel is too short to show them all.
        scrollView.addView(contentContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (resizeRatio * 50);

        mContainerLayout.addView(scrollView, params);
    }

    /**
     * Each button is an ImageView whose picture is set as its background. The 30-unit vertical
     * padding does not change its size, because the fixed 90-unit height comes from the shared
     * LayoutParams in init.
     */
    private void initButtonViews() {
        mResetPasswordBtn = new ImageView(mContext);
        mResetPasswordBtn.setPadding(0, (int) (resizeRatio * 30), 0, (int) (resizeRatio * 30));
        mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_modify_password"));

        mFreeBindBtn = new ImageView(mContext);
        mFreeBindBtn.setPadding(0, (int) (resizeRatio * 30), 0, (int) (resizeRatio * 30));
        mFreeBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_free_binding"));

        mFacebookBindBtn = new ImageView(mContext);
        mFacebookBindBtn.setPadding(0, (int) (resizeRatio * 30), 0, (int) (resizeRatio * 30));
        mFacebookBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_fb_binding"));

        mGoogleBindBtn = new ImageView(mContext);
        mGoogleBindBtn.setPadding(0, (int) (resizeRatio * 30), 0, (int) (resizeRatio * 30));

        mGoogleBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_google_binding"));


    }

    private RelativeLayout genTopBar() {
        RelativeLayout topView = new RelativeLayout(mContext);

        TextView titleIV = new TextView(mContext);

        // findStringIdByName yields a resource id, so the setText(int) overload resolves it. Text
        // size 18 is in scaled pixels and does not follow resizeRatio.
        titleIV.setText(EfunResourceUtil.findStringIdByName(mContext, "title_view_AccountMng"));
        titleIV.setTextColor(Color.parseColor("#FE9A2C"));
        titleIV.setTextSize(18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topView.addView(titleIV, titleParams);

        closeIV = new ImageView(mContext);
        closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));

        // The 74x74-unit back image sits at the left edge, 40 units in, vertically centred against
        // the title.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
            (int) (resizeRatio * 74),
            (int) (resizeRatio * 74));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.setMargins((int) (resizeRatio * 40), 0, 0, 0);
        topView.addView(closeIV, closeParams);

        return topView;
    }

    /**
     * These getters expose the views built during construction so callers can attach listeners;
     * they are set once the constructor returns.
     */
    public ImageView getResetPasswordBtn() {
        return mResetPasswordBtn;
    }

    public ImageView getFreeBindBtn() {
        return mFreeBindBtn;
    }

    public ImageView getFacebookBindBtn() {
        return mFacebookBindBtn;
    }

    public ImageView getGoogleBindBtn() {
        return mGoogleBindBtn;
    }

    public void setGoogleBindBtn(ImageView googleBindBtn) {
        this.mGoogleBindBtn = googleBindBtn;
    }

    /**
     * Returns the back image created by genTopBar.
     */
    public ImageView getBackIV() {
        return closeIV;
    }
}
