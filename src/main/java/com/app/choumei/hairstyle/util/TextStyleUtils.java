/*
 * Builds one spannable string from several text pieces, giving each piece its own colour span.
 */
package com.app.choumei.hairstyle.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字样式
 */
public class TextStyleUtils {

	/**
	 * 多段文字拼接，第 i 段用第 i 个颜色
	 */
	public static SpannableStringBuilder setTextWithMultipleColor(String[] texts, ForegroundColorSpan[] colorSpans) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < texts.length; i++) {
			// The start offset is read before appending, so each span covers exactly its own
			// piece. For example, `{"a", "bc"}` gets the spans `[0,1)` and `[1,3)`.
			int start = builder.length();
			builder.append(texts[i]);
			// `colorSpans` must be at least as long as `texts`. `SPAN_EXCLUSIVE_EXCLUSIVE` keeps
			// text inserted later at a piece's edges from taking on that colour.
			builder.setSpan(colorSpans[i], start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
