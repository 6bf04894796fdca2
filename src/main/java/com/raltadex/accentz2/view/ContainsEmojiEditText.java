package com.raltadex.accentz2.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Comment box that refuses emoji input and keeps an undeletable prefix (the "回复@name: " of a
 * reply). The prefix is guarded by an input filter, which also applies to setText, so callers
 * clear it with setUndelContent("") before replacing the text.
 */
public class ContainsEmojiEditText extends EditText {
	private String undelContent = "";

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Appends to the filters already set from layout attributes (such as maxLength) instead of
		// replacing them.
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new GuardFilter();
		setFilters(filters);
	}

	public void setUndelContent(String undelContent) {
		this.undelContent = undelContent == null ? "" : undelContent;
	}

	static boolean containsEmoji(CharSequence s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A surrogate half means a character outside the BMP, so every such character counts,
			// emoji or not. The range covers the Miscellaneous Symbols and Dingbats blocks, and
			// FE0F is the emoji variation selector.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F) {
				return true;
			}
		}
		return false;
	}

	private class GuardFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence in = source.subSequence(start, end);
			boolean changed = false;
			// The whole inserted text is dropped, not only its emoji, and the toast shows once for
			// each rejected edit.
			if (containsEmoji(in)) {
				Toast.makeText(getContext(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
				in = "";
				changed = true;
			}
			int keep = undelContent.length();
			// Applies only while the text still starts with the prefix and the edit begins inside
			// it.
			if (keep > 0 && dstart < keep && dest.toString().startsWith(undelContent)) {
				// The prefix characters inside the replaced range stay; the rest of the edit goes through.
				return new SpannableStringBuilder(dest.subSequence(dstart, Math.min(dend, keep))).append(in);
			}
			// null accepts the edit unchanged.
			return changed ? in : null;
		}
	}
}
