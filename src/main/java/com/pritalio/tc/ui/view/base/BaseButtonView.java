/*
 * Builds a clickable RelativeLayout with a white TextView centred in it. The text size is computed
 * in pixels from the screen height and the orientation index that BaseRelativeLayout measures.
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.pritalio.tc.constant.Constant;

/**
 * A button: its background image with an optional centred title.
 */
public class BaseButtonView extends BaseRelativeLayout {

	private final TextView titleView;
	private String titleText;

	public BaseButtonView(Context context) {
		super(context);
		setClickable(true);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		// Size in px is mHeight × COMMON_BTN_TITLE[index], where index is 0 in portrait and 1 in
		// landscape.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[index]));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(titleView, params);
	}

	/**
	 * Only stores the text. Nothing on screen changes until invalidateView() runs.
	 */
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/** Shows the title set last and redraws. */
	public void invalidateView() {
		// A null title shows as an empty label.
		titleView.setText(titleText == null ? "" : titleText);
		invalidate();
	}
}
