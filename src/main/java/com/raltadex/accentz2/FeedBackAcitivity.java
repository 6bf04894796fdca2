/*
 * Collects a phone number and feedback text, checks them, and posts them from a background task to
 * a web endpoint, then shows a result dialog. The submit button's click handler validates the
 * input and copies it into the phone and et_feedback_content_s fields, which the task reads off
 * the main thread. The task records its outcome in the shared result field: 1 for success, -2 for
 * an empty or unparsable reply, -3 for an I/O failure. onPostExecute turns that code into a
 * dialog. Draft text is kept in AccentZSharedPreferences; it is restored when the views are found
 * and saved on back, on key presses and after a successful send.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackAcitivity extends Activity implements View.OnClickListener{
	  private EditText  et_phone,et_feedback_content;
	  private String et_feedback_content_s,phone;	
	  /**
	   * Outcome code shared by the response listener, pareStringResult, the IOException handler
	   * and doInBackground; only 1 is treated as success.
	   */
	  private int  result;
	  private Button iv_feedback;
	  protected Context mContext;
	  private ImageView back_setting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		this.mContext = this;
		// findView must run after setContentView so the lookups succeed, and before initView,
		// which uses iv_feedback.
		findView();
		initView();		
	}
	private void initView(){	
		iv_feedback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				 // The values are copied into fields because the background task later reads these
				 // fields, not the widgets.
				 phone= et_phone.getText().toString();						
				 et_feedback_content_s= et_feedback_content.getText().toString();			   
					// Checks run in order and stop at the first failure: an empty phone, then a
					// phone that Commutil.isMobileNo rejects, then content that is empty or only
					// whitespace. For example, "   " trims to "" and is refused.
					if(TextUtils.isEmpty(phone)){
						ToastUtils.show(mContext, "手机号不能为空");
						return;
					}
					if(!Commutil.isMobileNo(phone)){
						ToastUtils.show(mContext, "输入的手机号不合法");
						return;
					}
					if(TextUtils.isEmpty(et_feedback_content_s) || TextUtils.isEmpty(et_feedback_content_s.trim())){
						ToastUtils.show(mContext, "请输入反馈内容");
						return;
					}				
					CommitFeedBack();
			}
		});	
	}
	private void findView(){
		et_phone= (EditText) findViewById(R.id.et_phone);
		et_feedback_content= (EditText) findViewById(R.id.et_feedback_content);
		iv_feedback= (Button) findViewById(R.id.iv_feedback);
		back_setting= (ImageView) findViewById(R.id.iv_back_setting);
		back_setting.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				saveText() ;
				finish();
			}
		});
		// Restores a saved draft; an empty stored value leaves the field as laid out.
		if (!TextUtils.isEmpty(AccentZSharedPreferences.getFeedback(getApplicationContext()))) {
			et_feedback_content.setText(AccentZSharedPreferences
					.getFeedback(getApplicationContext()));
		}
		if (!TextUtils.isEmpty(AccentZSharedPreferences.getFeedbackipone(getApplicationContext()))) {
			et_phone.setText(AccentZSharedPreferences.getFeedbackipone(getApplicationContext()));
		}
		// Taps on the root layout go to this activity's onClick, which hides the soft keyboard.
		findViewById(R.id.ll_rootview).setOnClickListener(this);
	}
	private void CommitFeedBack(){
		// With a stored password the request carries domain, alias and password; without one it
		// sends "-1" and two empty strings in their place.
		if(AccentZSharedPreferences.getUserPwd(getApplicationContext())!=null){
			new getFeedBackOfPatriarchTask().execute(AccentZSharedPreferences.getDomain(getApplicationContext()),AccentZSharedPreferences.getAlias(getApplicationContext()),AccentZSharedPreferences.getUserPwd(getApplicationContext())); 
		}else{
			new getFeedBackOfPatriarchTask().execute("-1","","");
		}
	}
	private class getFeedBackOfPatriarchTask extends AsyncTask<String, String, Integer>{

		@Override
		protected Integer doInBackground(String... arg0) {	
				CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			    HashMap<String, String> postdata = new HashMap<String, String>();
			    // Fixed values come first, then the method name, the three account values passed
			    // to execute, the feedback text, the phone and the platform;
			    // CommonUtil.createSendInfo packs them into the single "msg" form value.
			    String[] messages={"42","122","102","70:f3:95:c4:21:2d","23h2","2fd1",
			    		"getFeedbackOfPatriarch",arg0[0],arg0[1],arg0[2],et_feedback_content_s,phone,"android"};
			    String data = CommonUtil.createSendInfo(FeedBackAcitivity.this.getApplicationContext(),messages);
			    postdata.put("msg", data);
			    String url;
			    // Without a stored school URL a fixed default endpoint is used; otherwise the
			    // web-call path is appended to the school URL.
			    if(AccentZSharedPreferences.getSchoolUrl(FeedBackAcitivity.this.getApplicationContext())==null){
			    	 url="http://estore.example/webinterface/webcall.action";
			    }else{
			    	 url=AccentZSharedPreferences.getSchoolUrl(FeedBackAcitivity.this.getApplicationContext())+"/webinterface/webcall.action";
			    }
			    try {
					httpUtil.makeHTTPRequest(url,postdata,null, new CommHttpClientUtil.OnResponseReceivedListener() {					
						@Override
						public void onResponseReceived(String result,int requestID) {
							System.out.println("response:"+result);
							// A null reply, or the literal text "null" in any case, counts as no
							// data and yields -2.
							if(result !=null && !result.equalsIgnoreCase("null")){
								FeedBackAcitivity.this.result = pareStringResult(result);								
							}else{
								System.out.println("数据为空");
								FeedBackAcitivity.this.result = -2;
							}
						}
					}, 1);
				} catch (IOException e) {
					FeedBackAcitivity.this.result=-3;
					e.printStackTrace();
				}finally{
					postdata.clear();
				}
			// Returns whatever the listener or the IOException handler last stored in the shared
			// field.
			return FeedBackAcitivity.this.result;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			ShowDialogUtil.showProress(FeedBackAcitivity.this, "正在上传中");
		};
		@Override
		protected void onPostExecute(Integer result) {
			ShowDialogUtil.closeProgress();
			// On success the dialog cannot be dismissed and both fields are cleared. saveText then
			// stores the empty strings so the draft is not restored next time. After 2000 ms
			// HomeActivity is started and this screen is finished.
			if(result == 1){					
				creatDialog(1,"反馈提交成功，感谢您的支持");	
				et_phone.setText("");
			    et_feedback_content.setText("");
			    saveText() ;
				new Handler().postDelayed(new Runnable() {
						public void run() {
							startActivity(new Intent(FeedBackAcitivity.this,HomeActivity.class));
							FeedBackAcitivity.this.finish();
						}
				}, 2000);				
			}else{				
				creatDialog(0,"反馈提交失败，请稍后再试！");
			}		
			super.onPostExecute(result);
		}
		/**
		 * Reads the integer "result" key from the JSON reply, so {"result":1} gives 1; a reply
		 * that is not JSON or lacks the key gives -2. Writes the shared field and also returns it.
		 */
		private int pareStringResult(String result) {
			try {
				JSONObject json =new JSONObject(result);
				FeedBackAcitivity.this.result=json.getInt("result");
			} catch (JSONException e) {
				FeedBackAcitivity.this.result = -2;
				e.printStackTrace();
			}
			return FeedBackAcitivity.this.result;
		}
		
		
	}
	/**
	 * Tag 1 builds a dialog that cannot be cancelled, with the success image. Any other tag builds
	 * one that back or an outside touch can dismiss, with the failure image.
	 */
	private void creatDialog(int tag,String content){
		Dialog dialog = new Dialog(mContext,R.style.dialog);
		dialog.setContentView(R.layout.feedback_dialog);
		ImageView false_or_true= (ImageView) dialog.findViewById(R.id.false_or_true);
		TextView tv_feedback_content=(TextView) dialog.findViewById(R.id.tv_feedback_content);
		if(tag==1){
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		    false_or_true.setBackgroundResource(R.drawable.feedbakc_true);			
		}else{
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			false_or_true.setBackgroundResource(R.drawable.feedback_false);			
		}
		tv_feedback_content.setText(content);		
		dialog.show();
		
	}
    
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.ll_rootview:
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
        	//得到InputMethodManager的实例   
        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
        	break;
        default:
        	break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		saveText();
		return super.onKeyDown(keyCode, event);
	}

	
	private void saveText() {
		AccentZSharedPreferences.setFeedback(getApplicationContext(),et_feedback_content.getText().toString());
		AccentZSharedPreferences.setFeedbackipone(getApplicationContext(),et_phone.getText().toString());
	}
}
