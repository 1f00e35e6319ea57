/*
 * Builds the same vertical column of subclass-configured text fields as BaseInputView, but every
 * size is scaled linearly by resizeRatio. Sizes such as the 690 by 75 field, 36px text, 30px
 * margin and 50px padding are multiplied by screen pixels divided by 1080. On a 720px portrait
 * screen the ratio is about 0.667, giving 460 by 50 fields, 24px text, a 20px margin and 33px
 * padding. Field values are read and written as string arrays in creation order.
 */
package com.pritalio.tc.ui.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

import java.util.ArrayList;

public abstract class V2_BaseInputView extends BaseLinearLayout {
	   public static final int INPUT_NUM_2 = 2;
	   public static final int INPUT_NUM_3 = 3;
	   public static final int INPUT_NUM_4 = 4;
	   private ArrayList<EditText> viewOfArray;
	   
		/**
		 * Must be set before init runs, because createInputs and inputSize read it; both
		 * constructors assign it first.
		 */
		private double resizeRatio;

	   public V2_BaseInputView(Context context) {
	      super(context);
	      // Casts the context to Activity, so this constructor needs an Activity context or it
	      // throws ClassCastException.
	      mScreen = EfunScreenUtil.getInStance((Activity) mContext);
	      isPortrait = mScreen.isPortrait((Activity) mContext);
		  mWidth = mScreen.getPxWidth();
		  mHeight = mScreen.getPxHeight();
		  // sizes are designed against a 1080px short edge
		  if (isPortrait) {
			    resizeRatio = mWidth / 1080.0;
		  } else {
			  resizeRatio = mHeight / 1080.0;
		  }
	      this.init();
	   }

	   public V2_BaseInputView(Context context, AttributeSet set) {
	      super(context, set);
	      // The superclass has measured the screen; the ratio is taken as in the constructor above.
	      resizeRatio = (isPortrait ? mWidth : mHeight) / 1080.0;
	      this.init();
	   }

	   /**
	    * Called from both constructors, so the subclass's abstract methods run before its own
	    * constructor body.
	    */
	   private void init() {
	      this.setOrientation(VERTICAL);
	      if(this.inputNums() != 0) {
	         this.createInputs();
	      }

	   }

	   @SuppressLint({"NewApi"})
	   private void createInputs() {
	      this.viewOfArray = new ArrayList<>(4);
	      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.inputSize()[0], this.inputSize()[1]);
	      params.gravity = Gravity.CENTER_HORIZONTAL;
	      // Top margin is 30 design pixels, scaled.
	      params.setMargins(0, (int) (resizeRatio*30), 0, 0);

	      for(int i = 0; i < this.inputNums(); ++i) {
	         EditText text = new EditText(this.mContext);
	         text.setBackgroundResource(BitmapUtil.createDrawable(this.mContext, this.inputBackground()));
	         text.setHint(EfunResourceUtil.findStringIdByName(this.mContext, this.setInputHints()[i]));
	         text.setSingleLine(true);
	         text.setImeOptions(this.setInputImeOptions()[i]);
	         text.setTextColor(Color.parseColor("#212121"));
	         // Pixel units times the ratio, so text scales with the screen rather than with the
	         // user's font setting.
	         text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resizeRatio * 36));
	         text.setHintTextColor(Color.parseColor( "#AAAAAA"));
	         text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	         text.setPadding((int) (resizeRatio *50), 0, 0, 0);
	         text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
	         if(this.passwordTypes()[i]) {
	            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	         }

	         this.addView(text, params);
	         this.viewOfArray.add(text);
	      }

	   }

	   /**
	    * The result length is inputNums(), filled in field order.
	    */
	   public String[] getContentValues() {
	      String[] ss = new String[this.inputNums()];

	      for(int i = 0; i < this.viewOfArray.size(); ++i) {
	         ss[i] = this.viewOfArray.get(i).getText().toString();
	      }

	      return ss;
	   }

	   public abstract int inputNums();

	   public abstract String[] setInputHints();

	   public abstract boolean[] passwordTypes();

	   public abstract int[] setInputImeOptions();

	   /**
	    * Writes ss[i] into field i; a shorter array leaves the later fields unchanged.
	    */
	   public void setContentValues(String[] ss) {
	      for(int i = 0; i < ss.length; ++i) {
	         this.viewOfArray.get(i).setText(ss[i]);
	      }

	   }

	   public String inputBackground() {
	      return "bg_edittext";
	   }

	   /**
	    * At a ratio of 1.0, for example on a 1080px-wide portrait screen, this gives 690 by 75,
	    * and the casts truncate at other ratios.
	    */
	   public int[] inputSize() {
	      int height = (int)( (resizeRatio) * 75);
	      int width = (int)((resizeRatio) * 690);
	      return new int[]{width, height};
	   }
	}
