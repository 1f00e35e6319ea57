/*
 * Places up to nine floating-menu children at fixed slots on a 1080-based design grid, scaled to
 * the real screen. The constructor reads screen size and orientation once and derives resizeRatio
 * from the width in portrait or the height in landscape. onLayout picks each child's top-left
 * corner by child count, orientation and child index. It multiplies that corner by resizeRatio and
 * lays the child out at its own LayoutParams width and height. For counts 2 to 9 the last child
 * lands on the central slot and the rest sit around or above it. Any other count puts every child
 * at the origin.
 */
package com.pritalio.fw.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.core.tools.EfunScreenUtil;

public class FloatMenuViewGroup extends ViewGroup
{
	protected EfunScreenUtil mScreen;//用来取得当前螢幕大小
	protected boolean isPortrait;
	protected boolean isPhone;//是否為手機
	protected int mWidth;//螢幕寬
	protected int mHeight;//螢幕高
	
	/**
	 * Scale factor multiplied into every slot coordinate in onLayout. It is public and non-final,
	 * so it can be read or replaced from outside before layout runs.
	 */
	public double resizeRatio;

	/**
	 * The context must be an Activity, because it is cast for EfunScreenUtil. Screen values are
	 * captured only here, so a later rotation does not change isPortrait, mWidth, mHeight or
	 * resizeRatio for this instance.
	 */
	public FloatMenuViewGroup(Context context)
	{
		super(context);
		
		mScreen = EfunScreenUtil.getInStance((Activity) context);
		isPortrait = mScreen.isPortrait((Activity) context);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		isPhone = mScreen.isPhone(context);
		
		// 以 1080 為基準縮放
		if (isPortrait) {
			// Dividing by 1080.0 keeps the ratio fractional: a 720-px-wide portrait screen gives
			// 0.6667, a 1440-px one 1.3333, and a 1080 screen leaves coordinates unchanged.
			resizeRatio = mWidth/1080.0;
		} else {
			// In landscape the height is the 1080 base, so a 1920x1080 screen gives 1.0 and a
			// 2560x1600 screen about 1.4815.
			resizeRatio = mHeight/1080.0;
		}
	}

	/**
	 * Ignores the l, t, r, b bounds and places children in this group's own coordinates. Each slot
	 * value is a child's top-left corner, not its center. The (int) casts truncate, so a top of
	 * 584 × 0.6667 becomes 389.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int left, top;
		// 獲得子佈局的個數
		int childs = this.getChildCount();
		// Children are visited in index order, and the index alone picks the slot, so the order in
		// which children were added decides where each appears.
		for (int i = 0; i < childs; i++){
			View child = this.getChildAt(i);
			// The LayoutParams width and height are used directly as the child's box size, not the
			// measured size, so children need fixed pixel sizes.
			int w = child.getLayoutParams().width;
			int h = child.getLayoutParams().height;
			
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			
			// Child count picks the arrangement. In each of counts 2 to 9 the highest index takes
			// the center, which is (447, 868) in portrait or (867, 445) in landscape.
			switch(childs){
				// Two children form a vertical pair, with the first directly above the center.
				case 2:
					// Portrait slots mostly use columns 161, 447, 733 and rows 584, 868, 1139.
					// Landscape usually shifts each by +420 in x and −423 in y, so 447 becomes 867
					// and 868 becomes 445.
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Three children: two side by side on the top row at 261 and 633 (681 and 1053 in
				// landscape), with the center below between them.
				case 3:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*261);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*633);
								top = (int) (resizeRatio*584);
								break;
							case 2:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*681);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*1053);
								top = (int) (resizeRatio*161);
								break;
							case 2:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Four children: a full top row of three at the left, middle and right columns,
				// then the center beneath the middle one.
				case 4:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*584);
								break;
							case 2:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*584);
								break;
							case 3:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*161);
								break;
							case 2:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*161);
								break;
							case 3:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Five children form a cross, filled top, right, bottom, left, then center. In
				// landscape the bottom arm sits at 731 rather than the 716 used by other counts.
				case 5:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*868);
								break;
							case 2:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*1139);
								break;
							case 3:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*868);
								break;
							case 4:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*445);
								break;
							case 2:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*731);
								break;
							case 3:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*445);
								break;
							case 4:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Six children: a ring of five placed clockwise from the top, then the center. The
				// side slots are off the usual grid, at row 781 in portrait and at 541/1194 and
				// row 343 in landscape.
				case 6:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*781);
								break;
							case 2:
								left = (int) (resizeRatio*633);
								top = (int) (resizeRatio*1139);
								break;
							case 3:
								left = (int) (resizeRatio*261);
								top = (int) (resizeRatio*1139);
								break;
							case 4:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*781);
								break;
							case 5:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*1194);
								top = (int) (resizeRatio*343);
								break;
							case 2:
								left = (int) (resizeRatio*1053);
								top = (int) (resizeRatio*716);
								break;
							case 3:
								left = (int) (resizeRatio*681);
								top = (int) (resizeRatio*716);
								break;
							case 4:
								left = (int) (resizeRatio*541);
								top = (int) (resizeRatio*343);
								break;
							case 5:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Seven children: a hexagon of six placed clockwise from the top-left pair, then
				// the center. In landscape the left and right points spread to 495 and 1239
				// instead of the grid's 581 and 1153.
				case 7:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*261);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*633);
								top = (int) (resizeRatio*584);
								break;
							case 2:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*868);
								break;
							case 3:
								left = (int) (resizeRatio*633);
								top = (int) (resizeRatio*1139);
								break;
							case 4:
								left = (int) (resizeRatio*261);
								top = (int) (resizeRatio*1139);
								break;
							case 5:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*868);
								break;
							case 6:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*681);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*1053);
								top = (int) (resizeRatio*161);
								break;
							case 2:
								left = (int) (resizeRatio*1239);
								top = (int) (resizeRatio*445);
								break;
							case 3:
								left = (int) (resizeRatio*1053);
								top = (int) (resizeRatio*716);
								break;
							case 4:
								left = (int) (resizeRatio*681);
								top = (int) (resizeRatio*716);
								break;
							case 5:
								left = (int) (resizeRatio*495);
								top = (int) (resizeRatio*445);
								break;
							case 6:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Eight children fill the 3x3 grid clockwise from the top-left, skipping the
				// bottom-left corner (161, 1139 portrait; 581, 716 landscape), then the center.
				case 8:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*584);
								break;
							case 2:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*584);
								break;
							case 3:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*868);
								break;
							case 4:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*1139);
								break;
							case 5:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*1139);
								break;
							case 6:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*868);
								break;
							case 7:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*161);
								break;
							case 2:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*161);
								break;
							case 3:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*445);
								break;
							case 4:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*716);
								break;
							case 5:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*716);
								break;
							case 6:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*445);
								break;
							case 7:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Nine children fill the full 3x3 grid, outer ring clockwise from the top-left and
				// center last. For example, on a 2560x1600 landscape screen child 2 lands at left
				// 1153 × 1.4815 ≈ 1708 and top 161 × 1.4815 ≈ 238.
				case 9:
					if (isPortrait) {
						switch(i){
							case 0:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*584);
								break;
							case 1:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*584);
								break;
							case 2:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*584);
								break;
							case 3:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*868);
								break;
							case 4:
								left = (int) (resizeRatio*733);
								top = (int) (resizeRatio*1139);
								break;
							case 5:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*1139);
								break;
							case 6:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*1139);
								break;
							case 7:
								left = (int) (resizeRatio*161);
								top = (int) (resizeRatio*868);
								break;
							case 8:
								left = (int) (resizeRatio*447);
								top = (int) (resizeRatio*868);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					} else {
						switch(i){
							case 0:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*161);
								break;
							case 1:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*161);
								break;
							case 2:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*161);
								break;
							case 3:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*445);
								break;
							case 4:
								left = (int) (resizeRatio*1153);
								top = (int) (resizeRatio*716);
								break;
							case 5:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*716);
								break;
							case 6:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*716);
								break;
							case 7:
								left = (int) (resizeRatio*581);
								top = (int) (resizeRatio*445);
								break;
							case 8:
								left = (int) (resizeRatio*867);
								top = (int) (resizeRatio*445);
								break;
							default:
								left = 0;
								top = 0;
								break;
						}
					}
					break;
				// Zero, one, or ten or more children get no arrangement. Each is laid out at (0,
				// 0), so they overlap in the top-left corner at their own sizes.
				default:
					left = 0;
					top = 0;
					break;
			}
			// 設置子View的佈局
			child.layout(left, top, left + w, top + h);
		}
	}
}
