// Stand-in for the Easemob chat SDK's HanziToPinyin (not served): splits a name into Latin runs,
// one pinyin token per Chinese character, and runs of other characters. The pinyin comes from
// the platform's ICU transliterator (Han-Latin).
package com.easemob.util;

import java.util.ArrayList;

import android.icu.text.Transliterator;

public class HanziToPinyin {

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** The characters of the input. */
		public String source;
		/** Upper-case pinyin for a PINYIN token, else the source. */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static HanziToPinyin instance;
	private final Transliterator pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/** Spaces separate tokens and make none. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		int runType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == ' ') {
				flush(tokens, run, runType);
				continue;
			}
			int type = Token.LATIN;
			String target = null;
			if (c >= 256) {
				type = Token.UNKNOWN;
				if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
					target = pinyin.transliterate(String.valueOf(c)).trim();
					if (!target.isEmpty() && target.charAt(0) < 128) {
						type = Token.PINYIN;
					}
				}
			}
			if (type == Token.PINYIN) {
				flush(tokens, run, runType);
				tokens.add(new Token(type, String.valueOf(c), target));
			} else {
				if (type != runType) {
					flush(tokens, run, runType);
				}
				runType = type;
				run.append(c);
			}
		}
		flush(tokens, run, runType);
		return tokens;
	}

	private static void flush(ArrayList<Token> tokens, StringBuilder run, int type) {
		if (run.length() > 0) {
			tokens.add(new Token(type, run.toString(), run.toString()));
			run.setLength(0);
		}
	}
}
