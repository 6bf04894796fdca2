/*
 * Receives the WeChat SDK's callbacks for this app. onCreate registers an IWXAPI and hands it the
 * launching intent, and onNewIntent hands over any later one; handleIntent then reports the
 * outcome to onResp. A share result shows a toast and closes the screen. A payment result shows a
 * dialog, and its OK button sends the result code as a synchronous local broadcast before closing.
 */
package com.raltadex.kouyu.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	LocalBroadcastManager lbm;// 广播对象
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		lbm = LocalBroadcastManager.getInstance(this);
		
		Utils.Loge(WXPayEntryActivity.this.getClass(), "到了 ----  ");
		// handleIntent needs this api, so it is created and registered first; it then calls back
		// onReq or onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		
        api.handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Utils.Loge(WXPayEntryActivity.this.getClass(), "到了 ---- onNewIntent ");
        // Stores the new intent so later getIntent calls return the latest callback, not the one
        // that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		Utils.Loge(WXPayEntryActivity.this.getClass(), "onResp === " + resp.getType()+" | " + resp.toString());
		
		// 类型 2 为分享结果，其余按支付结果处理：errCode 0 成功，-1 失败，其他视为取消
		if(resp.getType()==2){
			ToastUtils.show(WXPayEntryActivity.this, "分享成功");
			finish();
			
		}else{
			// An errCode other than 0 or -1 keeps this default, so a code of -2 reads as a
			// cancelled order.
			String alert="订单取消";
			switch (resp.errCode) {
			case 0:
				alert="支付成功，感谢您的购买";
				break;
			case -1:
				alert="支付不成功，请重试";
				break;
			}
			ShowDialogUtil.showAlertDialog(this, this.getString(R.string.app_tip), alert, this.getString(R.string.ok), new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Receivers get errCode as text in the "value" extra, such as "0" or "-1", and
					// the synchronous send delivers it before finish closes this activity.
					Intent intt = new Intent();
					intt.setAction("com.raltadex.kazeik.wxPayState");
		        	intt.putExtra("value", resp.errCode+"");
					//广播全局刷新
					lbm.sendBroadcastSync(intt);
					
					finish();
					
				}
			});
			
			
		}
	}
}
