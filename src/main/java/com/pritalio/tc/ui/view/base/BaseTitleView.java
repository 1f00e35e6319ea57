/*
 * Builds a white title bar with a back icon on the left, a centred title image and/or title text,
 * and a settings icon on the right. It reads sizes, the title image name, the title text and
 * whether to show settings from methods that subclasses implement or override. All children are
 * added during construction, so those methods run before the subclass constructor body. backIV and
 * settingIV are protected, so subclasses can reach them after construction.
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public abstract class BaseTitleView extends BaseRelativeLayout {
   protected ImageView backIV;
   private ImageView titleIV;
   protected ImageView settingIV;

   public BaseTitleView(Context context) {
      super(context);
      this.init(context);
   }

   public BaseTitleView(Context context, AttributeSet set) {
      super(context, set);
      this.init(context);
   }

   public BaseTitleView(Context context, AttributeSet set, int defStyle) {
      super(context, set, defStyle);
      this.init(context);
   }

   private void init(Context context) {
      this.setBackgroundColor(Color.WHITE);
      // This empty view is sized to getTitleBarSize and centred, so the bar measures at least that
      // large when its own size wraps its content.
      View view = new View(this.mContext);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getTitleBarSize()[0], this.getTitleBarSize()[1]);
      params.addRule(CENTER_IN_PARENT);
      params.setMargins(0, 0, 0, 0);
      this.addView(view, params);
      this.backIV = new ImageView(this.mContext);
      this.backIV.setBackgroundResource(BitmapUtil.createDrawable(this.mContext, "top_bar_back_selecter"));
      // Each child gets a fresh params object, because rules added to a shared one would apply to
      // every view using it.
      params = new RelativeLayout.LayoutParams(this.getBackSize()[0], this.getBackSize()[1]);
      params.addRule(CENTER_VERTICAL);
      params.setMargins(this.marginSize, 0, 0, 0);
      this.addView(this.backIV, params);
      // The image title and the text title are both centred, so if both are non-null they are
      // drawn on top of each other.
      if(this.titleName() != null) {
         this.titleIV = new ImageView(this.mContext);
         this.titleIV.setBackgroundResource(BitmapUtil.createDrawable(this.mContext, this.titleName()));
         params = new RelativeLayout.LayoutParams(this.getTitleSize()[0], this.getTitleSize()[1]);
         params.addRule(CENTER_IN_PARENT);
         this.addView(this.titleIV, params);
      }

      if(this.titleText() != null) {
         TextView titleTV = new TextView(this.mContext);
         titleTV.setText(this.titleText());
         // Pixels, so the size scales with screen height.
         titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(this.mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[this.index]));
         titleTV.setTextColor(-9815802);
         RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         textParams.addRule(CENTER_IN_PARENT);
         this.addView(titleTV, textParams);
      }

      // The settings icon is always created and only hidden later, so settingIV is never null for
      // subclasses.
      this.settingIV = new ImageView(this.mContext);
      this.settingIV.setBackgroundResource(BitmapUtil.createDrawable(this.mContext, "efun_set_selecter"));
      params = new RelativeLayout.LayoutParams(this.getSetSize()[0], this.getSetSize()[1]);
      params.addRule(CENTER_VERTICAL);
      params.addRule(ALIGN_PARENT_RIGHT);
      params.setMargins(0, 0, this.marginSize, 0);
      this.addView(this.settingIV, params);
      // GONE takes the icon out of layout as well as hiding it.
      if(!this.hasSetButton()) {
         this.settingIV.setVisibility(View.GONE);
      }

   }

   public abstract int[] getBackSize();

   public abstract int[] getSetSize();

   public abstract String titleName();

   public abstract int[] getTitleSize();

   public abstract boolean hasSetButton();

   /**
    * Full screen width, with height set to mHeight times TITLE_HEIGHT[index]; for example, 1920
    * times 0.08 gives 153 after truncation.
    */
   public int[] getTitleBarSize() {
      int height = (int)(this.mHeight * Constant.ViewSize.TITLE_HEIGHT[this.index]);
      return new int[]{this.mWidth, height};
   }

   /**
    * Null by default, so no text title is added unless a subclass overrides this.
    */
   public String titleText() {
      return null;
   }
}
