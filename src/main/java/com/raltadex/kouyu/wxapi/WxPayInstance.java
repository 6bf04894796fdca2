/*
 * Wraps WeChat sharing and in-app payment for a host Activity. The share methods build a webpage
 * message and send it to the timeline or to a chat, but only when WeChat is installed and a
 * network is present. For payment, createPayOrder stores the product, amount, user and domain in
 * fields and shows a progress dialog. It then runs GetPrepayIdTask, which signs those fields,
 * fetches the prepay order over HTTP and parses the JSON reply. On success, genPayReq signs and
 * sends a PayReq. The host activity is finished on every path, and the fields must be set before
 * the task reads them.
 */
package com.raltadex.kouyu.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sourceforge.simcpux.MD5;
import net.sourceforge.simcpux.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WxPayInstance {

	private Activity cont;
	private IWXAPI msgApi;
	private ProgressDialog dialog;
	/**
	 * The amount sent and signed is moneyValue*100, so a value of 12 goes out as 1200.
	 */
	private long moneyValue;

	private String usId,domainId;
	
	private int productId; //商品ID
	public WxPayInstance(Activity _cont) {
		cont = _cont;
		// Created with no app id, then registered under the id on the next line.
		msgApi = WXAPIFactory.createWXAPI(cont, null);
		msgApi.registerApp("YOUR_WX_APP_ID");

	}

	public void share2weixin(String openUrl,String shareTitle,Bitmap iconBitmp) {

		if (!msgApi.isWXAppInstalled()) {
			Toast.makeText(cont, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = openUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.thumbData = Util.bmpToByteArray(iconBitmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Targets the timeline, while share2weixin2 targets a single chat and also sets a
			// description.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 0 表示当前无网络连接
			if(Commutil.getNetWorkState(cont) == 0){
				ToastUtils.show(cont, "网络连接失败，请检查网络");
			}else{
				msgApi.registerApp("YOUR_WX_APP_ID");
				msgApi.sendReq(req);
			}
			
		}

	}

	public void share2weixin2(String openUrl,String shareTitle,String content,Bitmap iconBitmp) {

		if (!msgApi.isWXAppInstalled()) {
			Toast.makeText(cont, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = openUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = content;

			msg.thumbData = Util.bmpToByteArray(iconBitmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			if(Commutil.getNetWorkState(cont) == 0){
				ToastUtils.show(cont, "网络连接失败，请检查网络");
			}else{
				msgApi.registerApp("YOUR_WX_APP_ID");
				msgApi.sendReq(req);
			}
			
			
		}

	}

	private String buildTransaction(final String type) {
		// Makes each transaction id unique by appending the current milliseconds, for example
		// "webpage" followed by that number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void createPayOrder(final String url,long money,final String notrice,String usid,String domainId,int productId){
		moneyValue = money;
		
		usId=usid;
		
		this.domainId=domainId;
		
		this.productId=productId;
		
		boolean isInstall = msgApi.isWXAppInstalled();

		// Without WeChat no order is requested; OK on the notice finishes the host activity.
		if (!isInstall) {
			ShowDialogUtil.showAlertDialog(cont, cont.getString(R.string.notice),"您当前未安装微信，无法使用微信支付", cont.getString(R.string.ok), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					cont.finish();
				}
			});
		}else{
			// Kept in a field so GetPrepayIdTask can dismiss it when the request ends.
			dialog = ProgressDialog.show(cont, cont.getString(R.string.app_tip), cont.getString(R.string.getting_prepayid));
			GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
			getPrepayId.execute(url);
		}
	}
	
	private void genPayReq(Map<String, String> value) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_MCH_ID";
		req.prepayId = value.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genOutTradNo();
		// Seconds, not milliseconds, hence the division by 1000.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// genAppSign joins pairs in list order, so these keys must stay in alphabetical order:
		// appid, noncestr, package, partnerid, prepayid, timestamp.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
		
		// The payment result comes back through WXPayEntryActivity, so this activity closes
		// straight after sending.
		cont.finish();
	}
	
	@SuppressLint("DefaultLocale")
	private String genAppSign(List<NameValuePair> params) {
		// Builds "name=value&…&key=" plus the API key, then returns its uppercase MD5.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}
	
	private Map<String, String> parserJson(String value){
		// Returns null for empty text or invalid JSON; otherwise it maps each top-level key to its
		// value as a string.
		Map<String, String> map = null;
		if(!TextUtils.isEmpty(value)){
			try {
				map = new HashMap<String, String>();
				JSONObject obj = new JSONObject(value);
				
				Iterator<String> iter = obj.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					String entry = obj.optString(key);
					
					map.put(key, entry);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				map = null;
			}
		}
		return map;
	}
	private String genOutTradNo() {
		// The nonce is the MD5 hex of a random integer from 0 to 9999.
		return MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
	}
	
	private class GetPrepayIdTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// Any exception from dismiss is ignored so the result can still be handled.
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			if(result == null ){
				ToastUtils.show(cont, "获取数据失败，请稍候重试");
				cont.finish();
			}else if(!TextUtils.isEmpty(result.get("errorCode"))){
				ToastUtils.show(cont, "获取服务器数据失败");
				cont.finish();
			}else{
				genPayReq(result);
			}
			
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Runs off the main thread and reads the fields stored by createPayOrder.
			String signString = getSignValue();
			String dominId=AccentZSharedPreferences.getDomain(cont);
			String url = String.format(params[0]+dominId+"/weixinPayV2.action?");
			// Sends the same values that getSignValue hashes, with price as moneyValue*100 in
			// both.
			String entity = "productId="+productId+"&domainId="+domainId+"&userId="+usId+"&price="+moneyValue*100+"&sign="+signString;
			byte[] buf = Util.httpGet(url + entity);
			Map<String, String> xml = null;
			// A null response becomes an errorCode entry, so onPostExecute reports a server
			// failure instead of a parse failure.
			if (buf == null) {
				xml = new HashMap<String, String>();
				xml.put("errorCode", "-1");
			} else {
				String content = new String(buf);
				xml = parserJson(content);
			}
			return xml;
		}
	}
	
	
	/**
	 * Flattens the child elements of an XML document into a map of name to text and skips the root
	 * "xml" tag. An element that holds child elements makes nextText throw, and any parse error
	 * returns null.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if (!"xml".equals(nodeName)) {
							xml.put(nodeName, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Utils.Loge(this.getClass(), e.toString());
		}
		return null;

	}
	private String getSignValue(){
		// 签名原文：@商品ID@支付金额（单位：分）@用户id@域id@盐值@
		StringBuffer sbA = new StringBuffer();
		sbA.append("@"+productId);
		sbA.append("@"+moneyValue*100);
		sbA.append("@"+usId);
		sbA.append("@"+domainId);
		 
		sbA.append("@YOUR_SIGN_SALT@");
		String sing=MD5.getMessageDigest(sbA.toString().getBytes()).toUpperCase();
		
		return sing;
	}
	
}
