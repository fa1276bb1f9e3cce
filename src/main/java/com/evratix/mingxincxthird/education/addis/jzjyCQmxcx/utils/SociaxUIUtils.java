/*
 * Shows or hides the soft keyboard for an EditText, and turns face codes in text into images
 * through ExpressionUtil.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

public class SociaxUIUtils {
	/**
	 * Matches a bracketed run of lowercase letters, digits and underscores: "[smile]" matches, but
	 * "[Smile]" and "[]" do not.
	 */
	private static final Pattern FACE = Pattern.compile("\\[[a-z0-9_]+\\]");

	public static void showSoftKeyborad(Context context, EditText editText) {
		// Focus is requested first because showSoftInput acts on the view that has focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the view's window token, so the view should be attached to a window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Replaces the face codes in builder with their images, in place.
	 */
	public static SpannableStringBuilder highlightContent(Context context, SpannableStringBuilder builder) {
		ExpressionUtil.addFaces(context, builder, FACE, builder.length());
		return builder;
	}
}
