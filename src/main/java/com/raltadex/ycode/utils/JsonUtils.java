/*
 * Wraps one shared Gson instance for converting between JSON and objects, reached through a lazily
 * created instance. parseNewsByGson decodes an AdBean with its own Gson instead, and returns null
 * when parsing fails.
 */
package com.raltadex.ycode.utils;

import com.raltadex.accentz2.kazeik.bean.AdBean;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json工具类
 */
public class JsonUtils {
	private static Gson gson = new Gson();
	private static JsonUtils jsonUtils;

	public static JsonUtils getInstance() {
		if (jsonUtils == null) {
			jsonUtils = new JsonUtils();
		}
		return jsonUtils;
	}

	/**
	 * 根据json字符串和Class取得相应的bean
	 * 
	 * @param jsonStr
	 * @return
	 */
	public <T> T getObject(String jsonStr, Class<T> t) throws Exception {
		return gson.fromJson(jsonStr, t);
	}

	/**
	 * 根据json字符串和Type取得相应的bean
	 * 
	 * @param jsonStr
	 * @return
	 */
	public <T> T getObject(String jsonStr, Type type) {
		// The Type overload handles generic targets such as a list of beans, which a Class object
		// cannot express.
		return gson.fromJson(jsonStr, type);
	}

	public String toString(Object t) {
		return gson.toJson(t);
	}

	public AdBean parseNewsByGson(String jsonStr) {
		Gson gson = new Gson();
		AdBean abeans = null;
		try {
			// Any exception, including malformed JSON, is swallowed, so the caller gets null.
			abeans = gson.fromJson(jsonStr, AdBean.class);
		} catch (Exception e) {
		}
		return abeans;
	}
}
