/*
 * Builds a transparent Android panel for sharing and invitations: a scaled background card
 * stacking a title bar with a close image, a share block, an invite block and a note row. Each
 * part has its own init method, called in that order from init(), which the single constructor
 * runs. Every size is a design number multiplied by resizeRatio, derived from the screen's width
 * in portrait or height in landscape. The image buttons are exposed through getters for outside
 * wiring, and the four set methods rewrite a label as its looked-up prefix text followed by a
 * supplied value.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class SocialNetworkView extends LinearLayout {
	protected LinearLayout.LayoutParams params = null;
	protected Context mContext;
	
    protected int marginSize;
    public double resizeRatio;
    
    protected int mHeight;
    protected int mWidth;
    
    protected EfunScreenUtil mScreen;
    
    protected boolean isPortrait;
    protected boolean isPhone;
    
    protected int index;
    
    /**
     * Image buttons created during init() and returned by the getters; no listeners are attached
     * to them here.
     */
    private ImageView closeIV, copyInviteCode,
    fbShareIV, fbInviteIV, lineInviteIV;
    
    /**
     * Labels whose text the set methods replace after construction; the other static labels are
     * kept only as local variables.
     */
    private TextView shareRewardTV, 
    inviteRewardTV, inviteCountTV, inviteCodeTV;
    
	/**
	 * The context must be an Activity, because init() casts it; init() also fills every field that
	 * the getters and setters read.
	 */
	public SocialNetworkView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Places the close image in a horizontal wrapper aligned to the right edge and vertically
	 * centred in the given bar, 20 design units in from the right. The resizeRatio parameter
	 * shadows the field; its only caller passes the field itself.
	 */
	private void initCloseGroup(RelativeLayout layout, double resizeRatio) {
		LinearLayout closeGroup = new LinearLayout(mContext);
		closeGroup.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0, (int)(20 * resizeRatio),0);
		layout.addView(closeGroup, layoutParams);
		
		closeIV = new ImageView(getContext());
		// The drawable is found by resource name here, while the card background uses BitmapUtil;
		// both yield an id for setBackgroundResource.
		closeIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "btn_close"));
		LinearLayout.LayoutParams iv_llp=new LinearLayout.LayoutParams((int)(74 * resizeRatio), (int)(73 * resizeRatio));		
		iv_llp.gravity = Gravity.CENTER_VERTICAL;
		closeGroup.addView(closeIV, iv_llp);
	}
	
    private void init(){
    	mScreen = EfunScreenUtil.getInStance((Activity) mContext);
    	isPortrait = mScreen.isPortrait((Activity)mContext);
        mWidth = mScreen.getPxWidth();
        mHeight = mScreen.getPxHeight();
        isPhone = mScreen.isPhone(mContext);
        
        // Layout sizes are designed against a 1080px reference edge
        if(isPortrait) {
			// In landscape, a screen 720 px tall gives 720 / 1080 = 0.667, so the 1030 x 951 card
			// below becomes 686 x 634 px with a 40 px top margin.
			resizeRatio = mWidth * 1.0 / 1080;
        } else {
			resizeRatio = mHeight * 1.0 / 1080;
        }
		
        // The alpha byte 00 makes the background fully transparent despite the white colour
        // channels.
        setBackgroundColor(Color.parseColor("#00FFFFFF"));

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        LinearLayout backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        if(isPortrait) {
      	    backgroundLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			params = new LinearLayout.LayoutParams((int)(983 * resizeRatio), (int)(990 * resizeRatio));
			params.topMargin = (int)(150 * resizeRatio);
			
        } else {
      	    backgroundLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			params = new LinearLayout.LayoutParams((int)(1030 * resizeRatio), (int)(951 * resizeRatio));
			params.topMargin = (int)(60 * resizeRatio);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(backgroundLayout, params);
        
		// Each call appends to the vertical card, so the title bar, share block, invite block and
		// note row appear top to bottom in this call order.
		initTitleBar(backgroundLayout);
		initShareBlock(backgroundLayout);
		initInviteBlock(backgroundLayout);
		initInviteNote(backgroundLayout);
	}
	
	/**
	 * Adds a 112 design-unit bar holding the close group and a centred title, then a dashed
	 * divider below it that is 5 real pixels tall, unscaled, with 40 design-unit side margins.
	 */
	private void initTitleBar(LinearLayout parentLayout) {
		LinearLayout.LayoutParams params;
		RelativeLayout topBarLayout = new RelativeLayout(mContext);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (112 * resizeRatio));
		parentLayout.addView(topBarLayout, params);
		
		initCloseGroup(topBarLayout, resizeRatio);
		
    	TextView titleTV = new TextView(mContext);
		titleTV.setText(EfunResourceUtil.findStringByName(mContext,"title_free_gift"));
		titleTV.setTextColor(Color.parseColor("#FE9A2C"));
		// Size 18 is in scaled pixels and ignores resizeRatio, whereas the other labels here use
		// pixel sizes scaled by it.
		titleTV.setTextSize(18);
		RelativeLayout.LayoutParams tmp_lls = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tmp_lls.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBarLayout.addView(titleTV, tmp_lls);
		
		View lineSplit = new View(mContext);
		lineSplit.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_dash"));
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
		params.setMargins((int)(40 * resizeRatio), 0, (int)(40 * resizeRatio), 0);
		parentLayout.addView(lineSplit, params);
	}

	/**
	 * Share block: a column fixed at 350 design units tall, holding the share card and, below it
	 * on the right, a per-day share note.
	 */
	private void initShareBlock(LinearLayout parentLayout) {
		LinearLayout.LayoutParams params;
		LinearLayout shareLayout = null;
		LinearLayout shareGroup = null;
		shareLayout = new LinearLayout(mContext);
		shareLayout.setOrientation(LinearLayout.VERTICAL);	
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(350 * resizeRatio));
		parentLayout.addView(shareLayout,params);
		
		shareGroup = new LinearLayout(mContext);
		shareGroup.setOrientation(LinearLayout.VERTICAL);
		
		if (isPortrait) {
			shareGroup.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "bg_share"));
			// Both orientations use the same background but different card widths, 949 versus 994
			// design units, each 245 tall.
			params = new LayoutParams((int)(949 * resizeRatio), (int)(245 * resizeRatio));				
		} else {
			shareGroup.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "bg_share"));
			params = new LayoutParams((int)(994 * resizeRatio), (int)(245 * resizeRatio));
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins((int)(28 * resizeRatio), (int)(20 * resizeRatio), (int)(28 * resizeRatio), 0);
		
		shareLayout.addView(shareGroup, params);
		
		shareRewardTV = new TextView(mContext);
		shareRewardTV.setText(EfunResourceUtil.findStringByName(mContext,"rewards_today"));
		shareRewardTV.setSingleLine(false);
		// Two fixed lines with a scrolling movement method, so longer reward text scrolls inside
		// the label instead of growing the card.
		shareRewardTV.setLines(2);
		shareRewardTV.setMovementMethod(new ScrollingMovementMethod());
		// Pixel unit with a scaled size: at resizeRatio 0.667, 32 becomes (int) 21.33 = 21 px.
		shareRewardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32 * resizeRatio));
		shareRewardTV.setTextColor(Color.parseColor("#DDDDDD"));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins((int)(20 * resizeRatio), (int)(56 * resizeRatio), (int)(20 * resizeRatio), 0);
		
		shareGroup.addView(shareRewardTV, params);
			
		fbShareIV = new ImageView(mContext);
		fbShareIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "btn_share"));
		params = new LinearLayout.LayoutParams((int)(224 * resizeRatio), (int)(48 * resizeRatio));		
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, (int)(40 * resizeRatio), 0, 0);
		
		shareGroup.addView(fbShareIV, params);
		
		TextView shareNumberTV = new TextView(mContext);
		shareNumberTV.setText(EfunResourceUtil.findStringByName(mContext, "shared_one_times_pre_day"));
		shareNumberTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * resizeRatio));
		shareNumberTV.setTextColor(Color.parseColor("#DDDDDD"));
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int)(10 * resizeRatio), (int)(20 * resizeRatio), 0);
		// END gravity places the note at the right edge of shareLayout in left-to-right layouts,
		// inset by its 20 design-unit right margin.
		params.gravity = Gravity.END;
		shareLayout.addView(shareNumberTV, params);
	}
	
	/**
	 * inviteLayout carries the invite background and stacks the title, reward text, a code row and
	 * a row of invite buttons; it is added directly to the card.
	 */
	private void initInviteBlock(LinearLayout parentLayout) {
		LinearLayout.LayoutParams params;
		LinearLayout inviteBlockLayout = new LinearLayout(mContext);
		inviteBlockLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		parentLayout.addView(inviteBlockLayout, params);
		
		LinearLayout inviteLayout = new LinearLayout(mContext);
		inviteLayout.setOrientation(LinearLayout.VERTICAL);
		if (isPortrait) {
			inviteLayout.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "bg_invite"));
			params = new LayoutParams((int)(949 * resizeRatio), (int)(350 * resizeRatio));				
		} else {
			inviteLayout.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "bg_invite"));
			params = new LayoutParams((int)(994 * resizeRatio), (int)(350 * resizeRatio));
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 0, 0, 0);
		parentLayout.addView(inviteLayout, params);
		
		TextView inviteTitleTV = new TextView(mContext);
		inviteTitleTV.setText(EfunResourceUtil.findStringByName(mContext,"invited_success_get_as_below_reward"));
		inviteTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32 * resizeRatio));
		inviteTitleTV.setTextColor(Color.parseColor("#DDDDDD"));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins((int)(20 * resizeRatio), (int)(58 * resizeRatio), 0, 0);
		inviteLayout.addView(inviteTitleTV, params);
		
		inviteRewardTV = new TextView(mContext);
		inviteRewardTV.setText(EfunResourceUtil.findStringByName(mContext,"get_success_rewards"));
		inviteRewardTV.setSingleLine(false);
		inviteRewardTV.setMovementMethod(new ScrollingMovementMethod());
		inviteRewardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32 * resizeRatio));
		inviteRewardTV.setTextColor(Color.parseColor("#DDDDDD"));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins((int)(20 * resizeRatio), (int)(10 * resizeRatio), 0, 0);
		inviteLayout.addView(inviteRewardTV, params);
		
		RelativeLayout inviteCodeLayout = new RelativeLayout(mContext);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inviteLayout.addView(inviteCodeLayout, params);
		
		inviteCodeTV = new TextView(mContext);
		inviteCodeTV.setText(EfunResourceUtil.findStringByName(mContext,"my_recommend_code"));
		inviteCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32 * resizeRatio));
		inviteCodeTV.setTextColor(Color.parseColor("#DDDDDD"));
		// The code label fills the row's full width, and the copy image, added later and pinned
		// right, is drawn over the label's right end instead of pushing it aside.
		RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeParams.setMargins((int)(20 * resizeRatio), (int)(10 * resizeRatio), 0, 0);
		codeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inviteCodeLayout.addView(inviteCodeTV, codeParams);
		
		copyInviteCode = new ImageView(mContext);
		copyInviteCode.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "btn_copy_code"));
		RelativeLayout.LayoutParams copyParams = new RelativeLayout.LayoutParams((int)(224 * resizeRatio), (int)(48 * resizeRatio));		
		copyParams.setMargins(0, (int)(10 * resizeRatio), (int)(20 * resizeRatio), 0);
		copyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		inviteCodeLayout.addView(copyInviteCode, copyParams);
		
		LinearLayout inviteBtnLayout = new LinearLayout(mContext);
		// The alpha byte 00 keeps this button row transparent.
		inviteBtnLayout.setBackgroundColor(0x0000FF00);
		inviteBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, (int)(80 * resizeRatio), 0, 0);
		inviteLayout.addView(inviteBtnLayout, params);
		
		fbInviteIV = new ImageView(mContext);
		fbInviteIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "btn_fb_invite"));
		// Each invite button is 224 x 48 design units with a 20 design-unit left margin, so the
		// centred row wraps to 2 x (224 + 20) = 488 design units wide.
		params = new LinearLayout.LayoutParams((int)(224 * resizeRatio), (int)(48 * resizeRatio));
		params.setMargins((int)(20 * resizeRatio), 0, 0, 0);
		inviteBtnLayout.addView(fbInviteIV, params);
		
		lineInviteIV = new ImageView(mContext);
		lineInviteIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "btn_line_invite"));
		params = new LinearLayout.LayoutParams((int)(224 * resizeRatio), (int)(48 * resizeRatio));
		params.setMargins((int)(20 * resizeRatio), 0, 0, 0);
		inviteBtnLayout.addView(lineInviteIV, params);
	}

	/**
	 * Note row: a horizontal strip fixed at 80 design units tall and as wide as the cards above,
	 * with the invite count on the left and the eligibility note on the right.
	 */
	private void initInviteNote(LinearLayout parentLayout) {
		LinearLayout.LayoutParams params;
		LinearLayout largeinviteLayout = new LinearLayout(mContext);
		largeinviteLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (isPortrait) {
			params = new LayoutParams((int)(949 * resizeRatio), (int)(80 * resizeRatio));				
		} else {
			params = new LayoutParams((int)(994 * resizeRatio), (int)(80 * resizeRatio));
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 0, 0, 0);
		parentLayout.addView(largeinviteLayout, params);
		
		LinearLayout leftinviteLayout = new LinearLayout(mContext);
		// With weight 1 and MATCH_PARENT, this left cell ends up with the width the note label
		// leaves, which pushes the note to the right end of the row.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(0, 0, 0, 0);
		largeinviteLayout.addView(leftinviteLayout, params);

		inviteCountTV = new TextView(mContext);
		inviteCountTV.setText(EfunResourceUtil.findStringByName(mContext,"already_invited_counts"));
		inviteCountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * resizeRatio));
		inviteCountTV.setTextColor(Color.parseColor("#DDDDDD"));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		leftinviteLayout.addView(inviteCountTV, params);
		
		TextView inviteNoteTV = new TextView(mContext);
		inviteNoteTV.setText(EfunResourceUtil.findStringByName(mContext,"invited_effective_only_new_member_new_device"));
		inviteNoteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * resizeRatio));
		inviteNoteTV.setTextColor(Color.parseColor("#DDDDDD"));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		largeinviteLayout.addView(inviteNoteTV, params);
	}

	/**
	 * Returns an image button built in init(), so a caller can attach click handling.
	 */
	public ImageView getCloseIV() {
		return closeIV;
	}

	public ImageView getFbShareIV() {
		return fbShareIV;
	}

	public ImageView getCopyInviteCode() {
		return copyInviteCode;
	}

	public ImageView getFbInviteIV() {
		return fbInviteIV;
	}

	public ImageView getLineInviteIV() {
		return lineInviteIV;
	}
	
	/**
	 * Each set method replaces its label with the looked-up prefix plus value. The prefix is
	 * fetched again on every call, so repeated calls do not pile up text, and a null value is
	 * appended as the text "null".
	 */
	public void setShareReward(String value) {
		shareRewardTV.setText(EfunResourceUtil.findStringByName(mContext,"rewards_today") + value);
	}
	
	public void setInviteReward(String value) {
		inviteRewardTV.setText(EfunResourceUtil.findStringByName(mContext,"get_success_rewards") + value);
	}
	
	public void setInviteCount(String value) {
		inviteCountTV.setText(EfunResourceUtil.findStringByName(mContext,"already_invited_counts") + value);
	}
	
	public void setInviteCodeTV(String value) {
		inviteCodeTV.setText(EfunResourceUtil.findStringByName(mContext,"my_recommend_code") + value);
	}
}
