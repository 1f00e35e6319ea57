/*
 * Builds the menu from caller-supplied items: addItem collects them, and genLayout rebuilds the
 * children as square image buttons sized by resizeRatio, adding the close button last. onMeasure
 * measures each child at its exact size. genLayout must run after the items are added for them to
 * appear.
 */
package com.pritalio.fw.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.fw.util.FloatMenuViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen float menu: its items, then the close button, laid out by FloatMenuViewGroup
 * (the last child at the centre).
 */
public class PritalioFloatingMenu extends FloatMenuViewGroup {

	/** The design size of an item, in pixels of a 1080 px frame. */
	private static final int ITEM_SIZE = 186;

	public interface PritalioFloatingMenuItemClickListener {
		void onClick();
	}

	public static class Item {
		public String tag;
		private int drawableId;
		private PritalioFloatingMenuItemClickListener listener;

		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}

		public void setListener(PritalioFloatingMenuItemClickListener listener) {
			this.listener = listener;
		}
	}

	private final List<Item> items = new ArrayList<Item>();
	private PritalioFloatingMenuItemClickListener closeListener;

	public PritalioFloatingMenu(Activity activity, String userId, String roleId, String serverCode) {
		super(activity);
		// The backdrop is semi-transparent black: alpha 0x99 is 153 of 255, about 60 percent.
		setBackgroundColor(Color.argb(0x99, 0, 0, 0));
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void setCloseBtnListener(PritalioFloatingMenuItemClickListener listener) {
		this.closeListener = listener;
	}

	public void genLayout() {
		// Clearing first makes repeated calls rebuild the children rather than add duplicates.
		removeAllViews();
		for (final Item item : items) {
			addButton(item.tag, item.drawableId, new OnClickListener() {
				public void onClick(View v) {
					if (item.listener != null) {
						item.listener.onClick();
					}
				}
			});
		}
		// Added after the items, so the close button is always the last child.
		addButton("close", EfunResourceUtil.findDrawableIdByName(getContext(), "v2_menu_close"), new OnClickListener() {
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClick();
				}
			}
		});
	}

	private void addButton(String tag, int drawableId, OnClickListener listener) {
		// Scales the 186 px design size. With a resizeRatio of 0.5, a button is 93 px square, and
		// the cast drops any fraction.
		int size = (int) (ITEM_SIZE * resizeRatio);
		ImageView button = new ImageView(getContext());
		button.setTag(tag);
		button.setImageResource(drawableId);
		button.setOnClickListener(listener);
		addView(button, new MarginLayoutParams(size, size));
	}

	public int getMenuWidth() {
		return mWidth;
	}

	public int getMenuHeight() {
		return mHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children were added with fixed pixel sizes, so each one is measured EXACTLY at those
			// sizes.
			child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
		}
		// getDefaultSize uses mWidth and mHeight for an unspecified spec, and the parent's size
		// otherwise.
		setMeasuredDimension(getDefaultSize(mWidth, widthMeasureSpec), getDefaultSize(mHeight, heightMeasureSpec));
	}
}
