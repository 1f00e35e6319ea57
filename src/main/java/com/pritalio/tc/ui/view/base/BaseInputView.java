/*
 * Builds a vertical column of single-line text fields and reads or writes their text as string
 * arrays. A subclass supplies the field count, hint resource names, IME actions and password flags
 * through abstract methods. The constructors call init, so those methods run before the subclass
 * constructor body and must not rely on subclass instance fields. Field size comes from inputSize,
 * which scales with the screen height read from the superclass.
 */
package com.pritalio.tc.ui.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

import java.util.ArrayList;

public abstract class BaseInputView extends BaseLinearLayout {
   public static final int INPUT_NUM_2 = 2;
   public static final int INPUT_NUM_3 = 3;
   public static final int INPUT_NUM_4 = 4;
   /**
    * Fields in creation order, so index i lines up with entry i of the hint, IME and password
    * arrays; it stays null when inputNums returns 0.
    */
   private ArrayList<EditText> viewOfArray;

   public BaseInputView(Context context) {
      super(context);
      this.init(context);
   }

   public BaseInputView(Context context, AttributeSet set) {
      super(context, set);
      this.init(context);
   }

   private void init(Context context) {
      this.setOrientation(VERTICAL);
      if(this.inputNums() != 0) {
         this.createInputs();
      }

   }

   @SuppressLint({"NewApi"})
   private void createInputs() {
      this.viewOfArray = new ArrayList<>(4);
      // Each field gets the same width, height, centring and top margin.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.inputSize()[0], this.inputSize()[1]);
      // One params object is shared by every field.
      params.gravity = Gravity.CENTER_HORIZONTAL;
      params.setMargins(0, this.marginSize / 2, 0, 0);

      // setInputHints, setInputImeOptions and passwordTypes are indexed by i, so each array needs
      // at least inputNums() entries.
      for(int i = 0; i < this.inputNums(); ++i) {
         EditText text = new EditText(this.mContext);
         text.setBackgroundResource(BitmapUtil.createDrawable(this.mContext, this.inputBackground()));
         // The hint is a string resource looked up by name, and its id is passed to setHint.
         text.setHint(EfunResourceUtil.findStringIdByName(this.mContext, this.setInputHints()[i]));
         text.setSingleLine(true);
         text.setImeOptions(this.setInputImeOptions()[i]);
         text.setTextColor(-9815802);
         // SP units, so the text size follows the user's font-scale setting.
         text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
         text.setHintTextColor(-5076912);
         text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
         text.setPadding(20, 0, 0, 0);
         // Caps input at 60 characters, including text set through setContentValues.
         text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
         if(this.passwordTypes()[i]) {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         }

         this.addView(text, params);
         this.viewOfArray.add(text);
      }

   }

   /**
    * The result has inputNums() slots, filled in field order; with three fields it holds three
    * strings.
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
      return "box_input";
   }

   /**
    * Height is mHeight times INPUT_ITEM_HEIGHT[index], and width is that height times
    * INPUT_ITEM_WIDTH[index], so width stays a fixed multiple of height; with mHeight 1000 and
    * factors 0.1 and 5, a field is 500 by 100, and both casts truncate.
    */
   public int[] inputSize() {
      int height = (int)(this.mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[this.index]);
      int width = (int)(height * Constant.ViewSize.INPUT_ITEM_WIDTH[this.index]);
      return new int[]{width, height};
   }
}
