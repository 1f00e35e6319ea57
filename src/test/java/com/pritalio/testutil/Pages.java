package com.pritalio.testutil;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pritalio.tc.ui.PageContainer;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Finds the login pages' views and types into their fields, as a player would. */
public final class Pages {

	@SuppressWarnings("unchecked")
	public static <V extends View> V view(PageContainer page, String tag) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment f = page.getSupportFragmentManager().findFragmentByTag(tag);
		return (V) f.getView();
	}

	/** Types the values into the page's text fields, in the order they appear. */
	public static void fill(View root, String... values) {
		List<EditText> edits = new ArrayList<EditText>();
		collect(root, edits);
		for (int i = 0; i < values.length; i++) {
			edits.get(i).setText(values[i]);
		}
	}

	private static void collect(View v, List<EditText> edits) {
		if (v instanceof EditText) {
			edits.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), edits);
			}
		}
	}
}
