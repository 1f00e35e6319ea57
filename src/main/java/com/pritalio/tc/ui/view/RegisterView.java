/*
 * Builds a registration form entirely in code. A centered background panel holds a top bar with a
 * title and back icon, four single-line inputs (account, password, confirmation, email), an
 * agreement row with a pre-checked box and two contract images, and a register button. Both
 * constructors run init() once, after mContext is set, because every builder reads mContext and
 * resizeRatio. Every pixel size is a design value for a 1080-pixel reference, multiplied by
 * resizeRatio. No click handling is set here; callers take the button, checkbox, contract images
 * and back icon through the getters and read the typed text with getInputData().
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.V2_BaseInputView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class RegisterView extends LinearLayout {
    private BaCheckBox checkCB;
    private ImageView closeIV;
    private ImageView protorlIV, privacyIV;
    private BaseButtonView mRegisterBtn;
    private V2_BaseInputView mInputLayoutView;
    protected LinearLayout mContainerLayout;
    protected Context mContext;
    protected int index;
    /**
     * Scratch params object, replaced with a new instance before each addView, so each child keeps
     * its own layout values.
     */
    protected LinearLayout.LayoutParams params = null;
    protected int mHeight;
    protected int mWidth;
    protected EfunScreenUtil mScreen;
    protected boolean isPortrait;
    protected boolean isPhone;
    /**
     * Scale factor from the 1080-pixel design reference to this screen; init() sets it before any
     * view is sized.
     */
    public double resizeRatio;
    /**
     * Not assigned anywhere in this class, so it is still 0 when init() reads it.
     */
    protected int marginSize;
    private EditText editAccount;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editEmail;

    /**
     * The context must be an Activity, because init() casts it and a different Context type throws
     * ClassCastException.
     */
    public RegisterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RegisterView(Context context, AttributeSet attrs) {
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

        // Portrait scales by width and landscape by height. For example, a 720x1280 portrait
        // screen gives 720/1080 ≈ 0.667, and a 1920x1080 landscape screen gives exactly 1.0.
        if (isPortrait) {
            resizeRatio = ((double) mWidth / (double) 1080);
        } else {
            resizeRatio = ((double) mHeight / (double) 1080);
        }
        // Fully transparent (alpha 00), so only the inner panel's background image shows.
        setBackgroundColor(Color.parseColor("#00000000"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout mmLayout = new LinearLayout(getContext());
        mmLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel size depends on orientation. At ratio 0.667 in portrait it is 983*0.667 ≈ 655
        // by 990*0.667 ≈ 660 px with a 100 px top margin; landscape uses 980x815 with a 60-unit
        // top margin.
        if (isPortrait) {
            mmLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
            int w = (int) (resizeRatio * 983);
            int h = (int) (resizeRatio * 990);
            params = new LinearLayout.LayoutParams(w, h);
            params.topMargin = (int) (resizeRatio * 150);
        } else {
            mmLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
            int w = (int) (resizeRatio * 980);
            int h = (int) (resizeRatio * 815);
            params = new LinearLayout.LayoutParams(w, h);
            params.topMargin = (int) (resizeRatio * 60);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mmLayout, params);

        // Every row is added to this container in the order of the addView calls below: top bar,
        // inputs, agreement row, then the button.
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

        //edit layout
        int minSize = this.mHeight;
        double scale = Constant.ViewSize.INPUT_ITEM_HEIGHT[index];
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (resizeRatio * 20);
        // genEditTextLayout() also assigns the four EditText fields, so getInputData() works only
        // after this call has run.
        mContainerLayout.addView(genEditTextLayout(), params);

        //register button
        initButtonViews();

        // An empty label with weight 1.0 (set below) takes whatever horizontal space is left in
        // the agreement row.
        TextView lableTV = new TextView(mContext);
        checkCB = new BaCheckBox(mContext);
        // Starts checked, so the agreement counts as accepted unless the user clears it.
        checkCB.setChecked(true);

        ImageView textTV = new ImageView(mContext);
        textTV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "text_agree"));

        protorlIV = new ImageView(mContext);
        protorlIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_service_contract"));

        ImageView seperateTV = new ImageView(mContext);
        seperateTV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "text_slash"));

        privacyIV = new ImageView(mContext);
        privacyIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_privacy_contract"));

        LinearLayout argeeLayout = new LinearLayout(mContext);
        argeeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout selectLayout = new LinearLayout(mContext);
        selectLayout.setOrientation(LinearLayout.HORIZONTAL);


        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        argeeLayout.addView(lableTV, params);

        params = new LinearLayout.LayoutParams((int) (63 * resizeRatio), (int) (50 * resizeRatio));
        params.gravity = Gravity.CENTER_VERTICAL;
        argeeLayout.addView(checkCB, params);

        params = new LinearLayout.LayoutParams((int) (75 * resizeRatio), (int) (38 * resizeRatio));
        params.gravity = Gravity.CENTER_VERTICAL;
        selectLayout.addView(textTV, params);
        params = new LinearLayout.LayoutParams((int) (162 * resizeRatio), (int) (40 * resizeRatio));
        params.gravity = Gravity.CENTER_VERTICAL;
        selectLayout.addView(protorlIV, params);
        params = new LinearLayout.LayoutParams((int) (11 * resizeRatio), (int) (34 * resizeRatio));
        params.gravity = Gravity.CENTER_VERTICAL;
        selectLayout.addView(seperateTV, params);
        params = new LinearLayout.LayoutParams((int) (162 * resizeRatio), (int) (40 * resizeRatio));
        params.gravity = Gravity.CENTER_VERTICAL;
        selectLayout.addView(privacyIV, params);

        // The box is fixed at 535 units wide. Its children add up to 75+162+11+162 = 410 units, so
        // about 125 scaled units stay unused inside it.
        params = new LinearLayout.LayoutParams((int) (535 * resizeRatio), (int) (50 * resizeRatio));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        argeeLayout.addView(selectLayout, params);

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The agreement row wraps its content and sits at the right edge of the container, with 30
        // units of space above and below it.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.setMargins(0, (int) (30 * resizeRatio), 0, (int) (30 * resizeRatio));
        mContainerLayout.addView(argeeLayout, params);

        params = new LinearLayout.LayoutParams((int) (814 * resizeRatio),
                (int) (92 * resizeRatio));
        // With marginSize at 0, these margins are 0 and the portrait doubling also gives 0, so the
        // button sits directly under the agreement row's bottom margin.
        params.setMargins(0, marginSize, 0, marginSize);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        if (isPortrait) {
            params.topMargin = marginSize * 2;
        }
        mContainerLayout.addView(mRegisterBtn, params);
    }

    private void initButtonViews() {
        mRegisterBtn = new BaseButtonView(mContext);
        // The button is drawn only by this background image; no text is set on it.
        mRegisterBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_registered"));
        mRegisterBtn.invalidateView();
    }

    /**
     * Title is centered in the bar in fixed 18-unit text. The back icon is fixed to the left edge
     * and vertically centered, and it is stored in closeIV for getBackIV().
     */
    private RelativeLayout genTopBar() {
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setBackgroundColor(Color.TRANSPARENT);
        TextView title = new TextView(mContext);
        title.setText(EfunResourceUtil.findStringByName(mContext, "title_register"));
        title.setTextColor(Color.parseColor("#FE9A2C"));
        title.setTextSize(18);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(title, p);
        closeIV = new ImageView(mContext);
        closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));
        // A square icon, for example 74x74 px at ratio 1.0 or 49x49 px at ratio 0.667.
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
                (int) (74.0 * resizeRatio), (int) (74.0 * resizeRatio));
        cp.addRule(RelativeLayout.CENTER_VERTICAL);
        cp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cp.setMargins((int) (40 * resizeRatio), 0, 0, 0);
        layout.addView(closeIV, cp);
        return layout;
    }

    // Accepts only letters and digits
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Rejects the whole inserted chunk on the first character that fails, not just that
            // character: pasting "ab_c" inserts nothing. Returning null keeps the source
            // unchanged. Character.isLetterOrDigit also accepts non-ASCII letters and digits, such
            // as accented or CJK characters.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    private LinearLayout genEditTextLayout() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);


        // This one params object is shared by all four inputs, so any change to it affects every
        // field. Each field is 690x75 units with a 30-unit gap above it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (690 * resizeRatio),
                (int) (75 * resizeRatio));

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, (int) (30 * resizeRatio), 0, 0);

        editAccount = new EditText(mContext);
        editAccount.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
        editAccount.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_account"));
        editAccount.setSingleLine(true);
        editAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editAccount.setTextColor(Color.parseColor("#212121"));
        // The size is set in raw pixels scaled by resizeRatio rather than sp, so the text follows
        // the screen scale and ignores the user's font-size setting.
        editAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36 * resizeRatio));
        editAccount.setHintTextColor(Color.parseColor("#AAAAAA"));
        editAccount.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editAccount.setPadding((int) (50 * resizeRatio), 0, 0, 0);

        // Filters run in array order: the length filter first trims input to at most 60
        // characters, then the letter-or-digit check sees the trimmed text.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(60), filter};
        editAccount.setFilters(inputFilters);

        layout.addView(editAccount, layoutParams);

        editPassword = new EditText(mContext);
        editPassword.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
        editPassword.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_password"));
        editPassword.setSingleLine(true);
        editPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editPassword.setTextColor(Color.parseColor("#212121"));
        editPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36 * resizeRatio));
        editPassword.setHintTextColor(Color.parseColor("#AAAAAA"));
        editPassword.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editPassword.setPadding((int) (50 * resizeRatio), 0, 0, 0);


        // The password fields get only the 60-character limit, so any character, symbols included,
        // is accepted.
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(60)};
        editPassword.setFilters(inputFilter);

        // The password variation masks the typed characters on screen.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editPassword, layoutParams);

        editConfirmPassword = new EditText(mContext);
        editConfirmPassword.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
        editConfirmPassword.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_confirn_password"));
        editConfirmPassword.setSingleLine(true);
        editConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editConfirmPassword.setTextColor(Color.parseColor("#212121"));
        editConfirmPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36 * resizeRatio));
        editConfirmPassword.setHintTextColor(Color.parseColor("#AAAAAA"));
        editConfirmPassword.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editConfirmPassword.setPadding((int) (50 * resizeRatio), 0, 0, 0);

        InputFilter[] inputFilter2 = {new InputFilter.LengthFilter(60)};
        editConfirmPassword.setFilters(inputFilter2);

        editConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editConfirmPassword, layoutParams);

        editEmail = new EditText(mContext);
        editEmail.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
        editEmail.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_email_address"));
        editEmail.setSingleLine(true);
        // Only the last field uses DONE; the three before it use NEXT, so the keyboard action
        // moves focus forward through the form.
        editEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editEmail.setTextColor(Color.parseColor("#212121"));
        editEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36 * resizeRatio));
        editEmail.setHintTextColor(Color.parseColor("#AAAAAA"));
        editEmail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editEmail.setPadding((int) (50 * resizeRatio), 0, 0, 0);

        InputFilter[] inputFilter3 = {new InputFilter.LengthFilter(60)};
        editEmail.setFilters(inputFilter3);

        editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(editEmail, layoutParams);
        return layout;
    }

    public BaseButtonView getRegisterBtn() {
        return mRegisterBtn;
    }

    public BaCheckBox getCheckCB() {
        return checkCB;
    }

    public ImageView getProtorlIV() {
        return protorlIV;
    }

    public ImageView getPrivacyIV() {
        return privacyIV;
    }

    /**
     * Returns the raw text in a fixed order: account, password, confirmation, email. Nothing here
     * trims, compares or validates it; a field left empty yields "".
     */
    public String[] getInputData() {
        return new String[]{editAccount.getText().toString(), editPassword.getText().toString(), editConfirmPassword.getText().toString(), editEmail.getText().toString()};
    }

    /**
     * Returns the icon created in genTopBar(), which the constructor always runs, so the result is
     * never null after construction.
     */
    public ImageView getBackIV() {
        return closeIV;
    }
}
