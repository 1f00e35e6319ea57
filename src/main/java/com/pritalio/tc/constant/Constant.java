package com.pritalio.tc.constant;

/**
 * Layout ratios of the login views, indexed by the views' index: 0 portrait, 1 landscape.
 * A *_HEIGHT is a fraction of the screen height, a *_WIDTH a width-to-height ratio.
 */
public interface Constant {

	interface ViewSize {
		double[] CHECK_BOX_HEIGHT = { 0.03, 0.05 };
		double[] COMMON_BUTTON_HEIGHT = { 0.07, 0.11 };
		double[] COMMON_BUTTON_WIDTH = { 5.0, 5.0 };
		double[] COMMON_BUTTON_CLAUSE_SURE_WIDTH = { 2.5, 2.5 };
		double[] COMMON_BUTTON_CLAUSE_CANNEL_WIDTH = { 2.5, 2.5 };
		double[] INPUT_ITEM_HEIGHT = { 0.06, 0.1 };
		double[] INPUT_ITEM_WIDTH = { 8.0, 8.0 };
		double[] POP_BG_BOX_HEIGHT = { 0.35, 0.6 };
		double[] POP_BG_BOX_WIDTH = { 1.6, 1.6 };
		double[] POP_TXT_HEIGHT = { 0.1, 0.16 };
		double[] POP_TXT_WIDTH = { 4.0, 4.0 };
		double[] POP_LINK_EFUN_LOGIN_HEIGHT = { 0.04, 0.06 };
		double[] POP_LINK_EFUN_LOGIN_WIDTH = { 5.0, 5.0 };
		double[] POP_BTN_BG_HEIGHT = { 0.06, 0.1 };
		double[] POP_BTN_BG_WIDTH = { 3.0, 3.0 };
		double[] TITLE_BACK_HEIGHT = { 0.05, 0.08 };
		double[] TITLE_CLAUSE_WIDTH = { 4.0, 4.0 };
		double[] TITLE_HEIGHT = { 0.08, 0.12 };
		double[] TITLE_NAME_HEIGHT = { 0.04, 0.06 };
		double[] TITLE_SET_HEIGHT = { 0.05, 0.08 };
	}

	interface TextFontSize {
		double[] COMMON_BTN_TITLE = { 0.025, 0.04 };
	}
}
