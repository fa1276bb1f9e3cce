package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns face codes such as "[smile]" into the face images. The name inside the brackets is the
 * drawable's name; codes without an image stay text.
 */
public class ExpressionUtil {

	/**
	 * Spans every match of regex that ends within the first len characters of text.
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex, int len) {
		SpannableString spannable = new SpannableString(text);
		addFaces(context, spannable, Pattern.compile(regex), len);
		return spannable;
	}

	static void addFaces(Context context, Spannable spannable, Pattern pattern, int len) {
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			if (matcher.end() > len) {
				break;
			}
			String key = matcher.group();
			Drawable drawable = getFace(context, key.substring(1, key.length() - 1));
			if (drawable != null) {
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * The face image called name (drawable, else mipmap) sized for text, or null.
	 */
	static Drawable getFace(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
		}
		if (id == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(id);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
