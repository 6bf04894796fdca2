/*
 * Shows the first product of a match lesson's payment package and lets the user pay for it by
 * WeChat or Alipay. initData requests "paymentProduct", and onNetSuccess fills the name, list
 * price and amount due from products[0] of the parsed PayCenterInfo. The WeChat button passes the
 * non-trial price straight to WxPayInstance. The Alipay button first runs CreateOrderTask; when
 * that returns an order number with result 1, gotoPay opens AlixActivity with request code 33. A
 * result code of 35 from that screen posts an EventBus event and closes this page.
 */
package com.raltadex.accentz2.auditions;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.AlixActivity;
import com.alipay.android.entity.ProductDetail;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleLessonBean;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.PayCenterInfo;
import com.raltadex.accentz2.model.Product;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.wxapi.WxPayInstance;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLessonActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the "matchState" extra; it supplies newUserId for the WeChat order and newDomain,
	 * which is kept in newDemain.
	 */
	MatchStateBean matchState = null;
	ShuttleLessonBean.DefinedLessonItemBean item;
	ShuttleItemBean.ShuttleItem itemBean ;
	TextView tv_lessonName,tv_lessonMoney,tv_lessonPayMoney = null;
	PayCenterInfo payBean;
	String newDemain ;
	/**
	 * Sent to AlixActivity as the "payType" extra.
	 */
	public final static int ALIPAY = 1;// 支付宝支付
	
	@Override
	public void initWeight() {
		 findViewById(R.id.home_sm).setOnClickListener(this);
		 TextView tv_title=(TextView) findViewById(R.id.tv_title_text);
		 tv_title.setText(getResources().getString(R.string.audition_match));
		 findViewById(R.id.upload_lessons).setVisibility(View.GONE);
		 tv_lessonName = (TextView)findViewById(R.id.audition_pay_bookname);
		 tv_lessonMoney = (TextView)findViewById(R.id.audition_pay_price);
		 tv_lessonPayMoney = (TextView)findViewById(R.id.audition_pay_money);
		 
		 findViewById(R.id.audition_pay_wx).setOnClickListener(this);
		 findViewById(R.id.audition_pay_zfb).setOnClickListener(this);
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.audition_pay_wx:
			//微信支付
			WxPayInstance instance = new WxPayInstance(this);
			// Requires payBean to be loaded. The amount sent is nontrialPrice, the same value
			// shown as the amount due, and the user id is turned into a string with + "".
			instance.createPayOrder("http://"+itemBean.crossServer+"/",payBean.products.get(0).nontrialPrice,payBean.products.get(0).name, matchState.newUserId + "",newDemain,payBean.products.get(0).id);
			break;
		case R.id.audition_pay_zfb:
			// For Alipay an order has to be created on the server first; payment starts only from
			// CreateOrderTask.onPostExecute.
			getOrderNumber(payBean.products.get(0));
			break;
		case R.id.home_sm:
			finish();
		}
	}
	
	
	//创建订单
	protected void getOrderNumber(Product p) {
		
    	   // A network state of 0 counts as offline, and then only a toast is shown.
    	   if( Commutil.getNetWorkState( this ) != 0 ){
     	    	// These six values become params[0..5] in doInBackground: the new domain,
     	    	// "domain_stuId", the literal "matchs", the product id, the product price as text
     	    	// and "2". This path sends price, while WeChat sends nontrialPrice.
     	    	new CreateOrderTask().execute(newDemain,AccentZSharedPreferences.getDomain(getApplicationContext())+"_"+AccentZSharedPreferences.getStuId(getApplicationContext()),"matchs",p.id+"",p.price+"","2");
           }
           else
          {
        	   
         	   ToastUtils.show(this, "请检查网络状态");
          }
	}
	
/**
 * Shared between CreateOrderTask's callbacks and gotoPay, which puts orderNum in the intent; each
 * run resets both fields in onPreExecute.
 */
private String orderNum;
private int result;
class CreateOrderTask extends AsyncTask<String, Void, Void>{

	@Override
	protected void onPreExecute() {
		 // The reset stops an order number from an earlier run from being reused. The value -5
		 // never equals 1, so payment cannot start unless the response sets result.
		 orderNum = null;
		 result =-5;
		 
		 ShowDialogUtil.showProress(PayLessonActivity.this, "创建订单中，请稍候...");
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String> ();
		// The fixed leading values and the six task parameters are packed by createWordBookInfo
		// into one string, which is posted as the "msg" field.
		String base64Str = CommonUtil.createWordBookInfo(PayLessonActivity.this, new String[] { "42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "createAppOrder",params[0],params[1],params[2],params[3],params[4],params[5]});
		postdata.put("msg", base64Str);
		String serverUrl  ="http://"+itemBean.crossServer + "/webinterface/webcall.action";
		try {

			// The listener writes result and outtradeno into the shared fields that onPostExecute
			// checks.
			httpUtil.makeHTTPRequest(serverUrl,
					postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(final String response, int requestID) {
							try {

								JSONObject jsonObject = new JSONObject(response);
								System.out.println("jsonObject==========="+jsonObject);
								// optInt gives 0 and optString gives "" when a key is missing. So
								// once the JSON parses, orderNum is non-null, and only result
								// decides whether payment proceeds.
								result = jsonObject.optInt("result");
								orderNum = jsonObject.optString("outtradeno");
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void results) {
		super.onPostExecute(results);
		// Payment starts only when an order number is present and result is 1. In any other case
		// the progress dialog just closes and no message is shown.
		if( orderNum != null )
		{
			if( result ==1 )//创建订单成功
			{
				gotoPay();
			}
		}
		// Runs on every path, so the dialog opened in onPreExecute is always dismissed.
		ShowDialogUtil.closeProgress();
	}
	
}
	
	@Override
	public void initBundleData() {
		item = (ShuttleLessonBean.DefinedLessonItemBean) getIntent().getSerializableExtra("data");
		matchState = (MatchStateBean) getIntent().getSerializableExtra("matchState");
		newDemain = matchState.newDomain;
		itemBean =  (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");
		// When the lesson item is missing, a toast is shown and the page closes.
		if(item == null){
			ToastUtils.show(this, "数据获取失败，请稍后重试");
			finish();
		}
	}

	@Override
	public void initData() {
		getLessonList();
	}
	
	@Override
	public void initLayout() {
		// Registers the page in the application's list of contestant activities.
		AccentZApplication.getInstance().addActivityForContestants(this);
		setContentView(R.layout.activity_audition_pay);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if(tag.equals("paymentProduct")){
			payBean = Commutil.useJsonReader(result, PayCenterInfo.class);
			// When the list is empty, a toast is shown and the three labels keep their layout
			// text.
			if(payBean.products.size() == 0){
				ToastUtils.show(getApplicationContext(), "没有定义商品包，请联系客服");
			}else{
				tv_lessonName.setText(payBean.products.get(0).name);
				SpannableString msp = new SpannableString("价格：￥"+payBean.products.get(0).price);
				// "价格：￥" is four characters, so index 3 is the ￥ sign. The sign and the price turn
				// red and the label keeps its normal colour.
				msp.setSpan(new ForegroundColorSpan(Color.RED), 3, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_lessonMoney.setText(msp);
				SpannableString money = new SpannableString("应付金额：￥"+payBean.products.get(0).nontrialPrice);
				// "应付金额：￥" is six characters, so index 5 is again the ￥ sign that starts the red
				// part.
				money.setSpan(new ForegroundColorSpan(Color.RED), 5, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_lessonPayMoney.setText(money);
			}
		}
		
	}

	@Override
	public void onNetError(String tag, HttpException exception, String message) {
		// One toast serves every failed request tag.
		ToastUtils.show(this, "数据获取失败,请重试");
	}
		
	/**
	 *获取参赛课程所对应商品
	 */
	private void getLessonList(){
		// The body holds the new domain, "domain_stuId" and the literal "matchs", in that order.
		LinkedList<String> body = new LinkedList<String> ();
		body.add(newDemain);
		body.add(AccentZSharedPreferences.getDomain(PayLessonActivity.this) + "_" + AccentZSharedPreferences.getStuId(PayLessonActivity.this));
		body.add("matchs");
		// Only stages 2 and above use the shuttle item's crossServer; stage 1 passes an empty
		// server string.
		String serverUrl = itemBean.matchStage >= 2?itemBean.crossServer:"";
		requestHttp("paymentProduct", body,serverUrl,newDemain);
	}
	
	public void gotoPay(){
		// Uses the same first product that onNetSuccess displayed.
		Product product  = payBean.products.get(0);
		
		ProductDetail pd = new ProductDetail();
		pd.subject = product.name;
		pd.body    = product.intro;
		pd.resId   = 30;
		// The price is sent to Alipay as text, built by concatenating product.price onto an empty
		// string.
		pd.price   = "" + product.price;
	
		Intent intent = new Intent(PayLessonActivity.this, AlixActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("pd",  pd);
		intent.putExtras( b ) ;
		intent.putExtra( "orderInfo" , product);
		intent.putExtra( "payType",      ALIPAY );
		intent.putExtra( "orderNumer" ,   orderNum );
		intent.putExtra("chuansuohaixuan", "http://"+itemBean.crossServer+"/");
		
		// Request code 33 is the one onActivityResult checks for.
		startActivityForResult( intent	, 33);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 35 for request 33 is handled; any other outcome leaves the page open.
		if (requestCode == 33 && resultCode == 35) {
			EventBus.getDefault().post(new EventBusMode("zhifuchenggong"));
			finish();
		}
		
	};
}
