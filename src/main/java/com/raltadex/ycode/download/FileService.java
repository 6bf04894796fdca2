/*
 * Exposes getData, save, update and delete keyed by a path or URL; in the shown code getData
 * returns a fresh empty map and the other three take no action.
 */
package com.raltadex.ycode.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FileService {
	private DBOpenHelper openHelper;

	public FileService(Context context) {
	}

	public Map<Integer, Integer> getData(String fileNameUrl){
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		return data;
	}

	public void save(String fileNameUrl, Map<Integer, Integer> map) {
	}

	public void update(String path, Map<Integer, Integer> map) {
	}

	public void delete(String path) {
	}
}
