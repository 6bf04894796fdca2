package com.raltadex.im.utils;

/**
 * 汉字转拼音的解析器 (单例); 好友界面在初始化时取得它.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
