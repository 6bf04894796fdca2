/*
 * Reports a completed purchase to a store web service and tells the caller whether it was
 * accepted. upload passes fixed fields, the app version, the stored MAC address and the order and
 * product ids through CommonUtil.createSendInfo into the msg parameter, posts it, and reads the
 * result field of the JSON reply.
 */
package com.raltadex.accentz2.util;

import android.content.Context;

import com.raltadex.accentz2.http.CommHttpClientUtil;

import java.io.IOException;
import java.util.HashMap;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于上传学生充值记录的友情方法
 * 
 *
 */
public class UploadPurchaseInfoUtil {
	private static UploadPurchaseInfoUtil uploadPurchaseInfoUtil;
	private static final String SUCCESS = "SUCCESS";
	private static final String EXIST = "EXIST";
	private static final String FAILD = "FAILD";
	/**
	 * Written by the response listener and read after the request call; reset to FAILD at the
	 * start of every upload.
	 */
	private String backResult;

	public static UploadPurchaseInfoUtil getInstance() {
		if (uploadPurchaseInfoUtil == null) {
			uploadPurchaseInfoUtil = new UploadPurchaseInfoUtil();
		}
		return uploadPurchaseInfoUtil;
	}

	/**
	 * Returns null when the server answers SUCCESS or EXIST in any letter case; otherwise,
	 * including on IOException or unreadable JSON, it returns {orderId, productId} so the caller
	 * can tell which purchase did not go through.
	 */
	public String[] upload(Context mContext, String orderId, String productId) {
		backResult = FAILD;
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		String base64Str = CommonUtil.createSendInfo(mContext, new String[] {
				"42",
				String.valueOf(AccentZSharedPreferences
						.getVersioncode(mContext)), "102",
				AccentZSharedPreferences.getMacAddress(mContext), "23h2",
				"2fd1", "notifyPayment", orderId, productId });
		postdata.put("msg", base64Str);
		try {
			httpUtil.makeHTTPRequest(
					"http://store.example/estore/webinterface/webcall.action", postdata,
					null, new CommHttpClientUtil.OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String response,
								int requestID) {
							MyLog.i("upload_response", response);
							try {
								JSONObject jo = new JSONObject(response);
								// A reply that is not valid JSON or lacks a result field throws
								// JSONException, which leaves FAILD in place.
								backResult = jo.getString("result");
							} catch (JSONException je) {
								je.printStackTrace();
							}
						}
					}, 1);
			// Sees the server's answer only if the listener ran before makeHTTPRequest returned;
			// otherwise backResult is still FAILD.
			if (backResult.equalsIgnoreCase(EXIST)
					|| backResult.equalsIgnoreCase(SUCCESS)) {
				return null;
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return new String[] { orderId, productId };
	}
}
