/*
 * Shows the membership payment screen, with the user's name, school, avatar and remaining days,
 * and a list of products the user can buy, and starts a payment for the selected product. Each
 * resume fetches the pay-center state again through GetPaymentProductTask, whose callback stores
 * it in payCenterInfo and then fills the views and the product adapter. The pay_btn button first
 * creates a server order with CreateOrderTask, which sets orderNum and the notify URL and then
 * calls gotoPay; the wx_pay button calls gotoPay directly. A successful payment comes back either
 * as result code 35 from the pay activity or as a local broadcast, and both lead to
 * changePayState, which rewrites the stored trial state and feature flags.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.AlixActivity;
import com.alipay.android.entity.ProductDetail;
import com.raltadex.accentz2.adapter.PayAadpter;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.PayCenterInfo;
import com.raltadex.accentz2.model.Product;
import com.raltadex.accentz2.task.GetPaymentProductTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.BitmapUtil;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.ListViewForScrollView;
import com.raltadex.im.MyWebActivity;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAcitivityNew extends Activity {

        private TextView person_name;

        private TextView person_sch;

        private TextView person_miaoshu;

        private TextView vip_drection;

        private TextView tv_vip;

        private TextView pay_btn;

        private TextView wx_pay;

        private ImageView vip_detail_btn;

        /**
         * Stored in payType and passed to the pay activity as the "payType" extra, so that
         * activity can tell which button started the payment.
         */
        public static final int ALIPAY = 1;

        public static final int WXPAY = 2;


        /**
         * userid and domain are read in onCreate and only used to build the avatar URL in headurl.
         */
        private String userid = "";//用户ID
        private String domain = "";//用户学校标识码
        private String headurl = "";//用户头像连接地址

        /**
         * Stays null until the first GetPaymentProductTask callback, and is null again if that
         * callback returns null; the click handlers and gotoPay read its product list.
         */
        private PayCenterInfo payCenterInfo = null;//支付中心状态信息

        LocalBroadcastManager lbm;

        PayBroadCastReceiver pbcr;

        private GetPaymentProductTask getPaymentProductTask;

        private PayAadpter payadpter;

        /**
         * The payType, result, orderNum and server_notify_url fields are shared between
         * CreateOrderTask, which writes them, and gotoPay, which passes them on in the pay intent.
         */
        private int payType;

        private int result;

        private String orderNum;

        private String server_notify_url;

        ImageView person_touxiang;

        /**
         * Created once per activity instance, so the avatar is downloaded at most once even though
         * onResume runs many times.
         */
        Thread bmpThread;

        /**
         * Built on the main thread, so handleMessage runs there and may touch views; what 0
         * carries the downloaded avatar bitmap from bmpThread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // 更新UI
                        person_touxiang.setImageBitmap((Bitmap) msg.obj);
                        break;
                }
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pay_activity);
            // The local broadcast manager must exist before onResume calls registerBroadCast.
            lbm = LocalBroadcastManager.getInstance(this);
            userid = AccentZSharedPreferences.getStuId(this);//获取用户id
            domain = AccentZSharedPreferences.getDomain(this);//获取用户学校标识码
            // Builds the avatar URL from the school code and student id, so a user with domain "d"
            // and id "7" gets a path ending in "/d/7.jpg".
            headurl = "http://head.appvendor.example/" + domain + "/" + userid + ".jpg";
            // findVeiw must run before initView, because initView sets text and listeners on the
            // views it looks up.
            findVeiw();
            initView();

        }

        /**
         * 注册广播
         */
        private void registerBroadCast() {
            // 只注册一次，在onDestroy中注销
            if (pbcr != null) {
                return;
            }
            IntentFilter inf = new IntentFilter();
            pbcr = new PayBroadCastReceiver();
            inf.addAction("com.raltadex.kazeik.wxPayState");
            lbm.registerReceiver(pbcr, inf);
        }
        private void unRegisterBroadCast() {
            lbm.unregisterReceiver(pbcr);
        }
        @Override
        public void onResume() {
            super.onResume();
            // The data is fetched again on every resume, so the remaining days shown are current
            // after the user comes back from another screen.
            registerBroadCast();
            MobclickAgent.onPageStart(getClass().getSimpleName());
            MobclickAgent.onResume(this);
            initData();
            if (bmpThread == null) {
                bmpThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 创建从URL中获取数据
                        Bitmap bmp = BitmapUtil.GetBitmap(headurl, 100);
                        // 获取Message对象实例
                        handler.obtainMessage(0, bmp)
                                .sendToTarget();
                    }
                });
                bmpThread.start();
            }


        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            MobclickAgent.onPause(this);
            // Drops any queued avatar message so the handler doesn't set the image while the
            // activity is paused.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Pairs with the single registration in registerBroadCast.
            unRegisterBroadCast();
        }

        private void initData() {
            // Cancels any fetch still running, so only the newest task's callback fills the
            // screen.
            if (getPaymentProductTask != null) {
                getPaymentProductTask.cancel(true);
            }
            getPaymentProductTask = new GetPaymentProductTask(this, new OnTaskFinishListener() {

                @Override
                protected void onGetPaymentProductListResult(
                        PayCenterInfo resultStr) {
                    PayAcitivityNew.this.payCenterInfo = resultStr;
                    // A null result means the fetch failed; the old views are left as they were
                    // and only a toast is shown.
                    if (PayAcitivityNew.this.payCenterInfo == null) {
                        ToastUtils.show(PayAcitivityNew.this, "网络不佳，请稍后重试~");
                    } else {
                        fillData();
                    }
                }
            });
            getPaymentProductTask.execute(AccentZSharedPreferences.getDomain(this), AccentZSharedPreferences.getAlias(this), AccentZSharedPreferences.getUserPwd(this));
        }

        private void fillData() {
            // A times value of 0 means no paid days. Otherwise, for example with times 30, the
            // text reads "还有30天!" and the substring "30" is drawn in orange.
            if (payCenterInfo.times == 0) {
                person_miaoshu.setText("您是未付费用户！");
                tv_vip.setText("开通VIP");
            } else {
                person_miaoshu.setText("您的使用时间还有" + payCenterInfo.times + "天!");
                tv_vip.setText("续费充值");
                Commutil.setSomeTextColor(person_miaoshu, payCenterInfo.times + "", Color.parseColor("#fe6d2e"));
            }
            // With an empty product list nothing is selected and a toast is shown, but the adapter
            // below is still created over the empty list.
            if (!payCenterInfo.products.isEmpty()) {
                //显示第一个产品的信息
                setShopMsg(0);
            } else {
                ToastUtils.show(this, "未获取到支付包，请稍后重试");
            }
            //本年度全国已有320万人使用智能口语教练功能。
            if (payCenterInfo.paypersons != 0) {
                vip_drection.setText("(本年度全国已有" + payCenterInfo.paypersons + "万人使用智能口语教练功能)");
                Commutil.setBlodTextandblod(vip_drection, payCenterInfo.paypersons + "万", Color.parseColor("#fe6d2e"));
            }
            // The adapter tracks which product is selected through getCurrentIndex, which both pay
            // paths use to pick the product.
            payadpter = new PayAadpter(payCenterInfo.products, this);
            ListViewForScrollView procduct_list = (ListViewForScrollView) findViewById(R.id.procduct_list);
            procduct_list.setAdapter(payadpter);
        }

        private void initView() {
            person_touxiang = (ImageView) this.findViewById(R.id.person_touxiang);
            person_name.setText(AccentZSharedPreferences.getStuName(this));
            person_sch.setText(AccentZSharedPreferences.getDomainName(this));
            pay_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A network state of 0 is treated as offline, and payment is refused with a
                    // toast.
                    if (Commutil.getNetWorkState(PayAcitivityNew.this) != 0) {
                        // payadpter is only non-null after fillData has run, so this check also
                        // ensures payCenterInfo is loaded before its list is read.
                        if (payadpter != null && !payCenterInfo.products.isEmpty()) {
                            payType = ALIPAY;
                            // pay_btn does not pay at once: it creates a server order, and gotoPay
                            // runs only after that order succeeds.
                            getOrderNumber(payCenterInfo.products.get(payadpter.getCurrentIndex()));

                        }
                    } else {
                        ToastUtils.showBigToast(PayAcitivityNew.this, "支付失败，请检查网络");
                    }
                }
            });
            vip_detail_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentDictionary = new Intent(PayAcitivityNew.this, MyWebActivity.class);
                    intentDictionary.putExtra("intent_content", "gotoVipDetailH5.action");
                    startActivity(intentDictionary);
                }
            });
            wx_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (Commutil.getNetWorkState(PayAcitivityNew.this) != 0) {
                        if (payadpter != null && !payCenterInfo.products.isEmpty()) {
                            payType = WXPAY;
                            // This path skips order creation, so gotoPay gets an empty notify URL
                            // and the orderNum field keeps whatever value it already holds.
                            gotoPay("");
                        }
                    } else {
                        ToastUtils.showBigToast(PayAcitivityNew.this, "支付失败，请检查网络");
                    }

                }
            });
        }

        /**
         * Sends domain, alias, password, product id and price, plus the fixed value "2", as the
         * six parameters CreateOrderTask reads by position.
         */
        protected void getOrderNumber(Product product) {
            if (Commutil.getNetWorkState(this) != 0) {
                new CreateOrderTask()
                        .execute(
                                AccentZSharedPreferences.getDomain(this),
                                AccentZSharedPreferences.getAlias(this),
                                AccentZSharedPreferences.getUserPwd(this),
                                product.id + "", product.price + "",
                                "2");
            } else {
                ToastUtils.show(this, "请检查网络状态");
            }

        }

        private void findVeiw() {
            person_name = (TextView) this.findViewById(R.id.person_name);
            person_sch = (TextView) this.findViewById(R.id.person_sch);
            person_miaoshu = (TextView) this.findViewById(R.id.person_miaoshu);
            vip_drection = (TextView) this.findViewById(R.id.vip_drection);
            tv_vip = (TextView) this.findViewById(R.id.tv_vip);
            pay_btn = (TextView) this.findViewById(R.id.pay_btn);
            wx_pay = (TextView) this.findViewById(R.id.wx_pay);
            vip_detail_btn = (ImageView) this.findViewById(R.id.vip_detail_btn);
            // Styles "320万" in the text the view holds before any data arrives; fillData replaces
            // it when paypersons is nonzero.
            Commutil.setBlodTextandblod(vip_drection, "320万", Color.parseColor("#fe6d2e"));

        }

        public void onBack(View view) {
            this.onBackPressed();
        }

        /**
         * Shows the note and price of the product at selectIndex, and draws the "￥price" part of
         * the price text in orange at a larger size; for example, price 98 shows "应付金额: ￥98" with
         * "￥98" highlighted.
         */
        public void setShopMsg(int selectIndex) {
            TextView mBeizhu = (TextView) this.findViewById(R.id.beizhu);
            TextView mPrepay = (TextView) this.findViewById(R.id.tv_yingfu_yuan);
            mBeizhu.setText("备注: " + payCenterInfo.products.get(selectIndex).intro);
            mPrepay.setText("应付金额: ￥" + payCenterInfo.products.get(selectIndex).price);
            Commutil.setSomeTextColorAndSize(mPrepay, "￥" + payCenterInfo.products.get(selectIndex).price, Color.parseColor("#fe6d2e"), getResources().getDimensionPixelSize(R.dimen.person_miaoshu_shuzi_text_size));
        }


        public void gotoPay(String notifyUrl) {
            // Uses the adapter's current selection, so the caller must have checked that payadpter
            // exists and the list isn't empty.
            Product product = payCenterInfo.products.get(payadpter.getCurrentIndex());
            ProductDetail pd = new ProductDetail();
            pd.subject = product.name;
            pd.body = product.intro;
            pd.resId = 30;
            // ProductDetail takes the price as a string, so it is built by string concatenation.
            pd.price = "" + product.price;

            Intent intent = new Intent(this, AlixActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("pd", pd);
            intent.putExtras(b);
            intent.putExtra("orderInfo", product);
            intent.putExtra("payType", payType);
            intent.putExtra("orderNumer", orderNum);
            intent.putExtra("notifyUrl_server", notifyUrl);
            // Request code 33 is the value onActivityResult checks to recognise the return from
            // this pay activity.
            startActivityForResult(intent, 33);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 支付页面返回支付成功
            if (requestCode == 33 && resultCode == 35) {
                changePayState();
            }
        }

        /**
         * Nothing happens when no trial state is stored. States "1" and "5" only get the renewal
         * message. States "0", "3", "4" and "7" become "5", and states "6" and "2" become "1".
         * Both groups get the VIP message and the same set of feature flags, and any other state
         * leaves everything unchanged.
         */
        private void changePayState() {
            if (AccentZSharedPreferences.getClassTrialState(this) != null) {
                if (AccentZSharedPreferences.getClassTrialState(this).equals("1") || AccentZSharedPreferences.getClassTrialState(this).equals("5")) {
                    person_miaoshu.setText("您已经续费成功，稍后可以看剩余天数~");
                }
                if (AccentZSharedPreferences.getClassTrialState(this).equals("0") || AccentZSharedPreferences.getClassTrialState(this).equals("3") || AccentZSharedPreferences.getClassTrialState(this).equals("4") || AccentZSharedPreferences.getClassTrialState(getApplicationContext()).equals("7")) {
                    person_miaoshu.setText("您已经是VIP用户了，赶紧去练习一课吧~");
                    AccentZSharedPreferences.setClassTrialState(this, "5");
                    AccentZSharedPreferences.clearStateNoPay(this);
                    AccentZSharedPreferences.setFreeHand(this, true);
                    AccentZSharedPreferences.setlsAndKs(this, true);
                    AccentZSharedPreferences.setBeiSong(this, false);
                    AccentZSharedPreferences.setFastModel(this, false);
                    AccentZSharedPreferences.setIshaveDialgo(this, false);

                } else if (AccentZSharedPreferences.getClassTrialState(this).equals("6") || AccentZSharedPreferences.getClassTrialState(this).equals("2")) {
                    person_miaoshu.setText("您已经是VIP用户了，赶紧去练习一课吧~");
                    AccentZSharedPreferences.setClassTrialState(this, "1");
                    AccentZSharedPreferences.clearStateNoPay(this);
                    AccentZSharedPreferences.setFreeHand(this, true);
                    AccentZSharedPreferences.setlsAndKs(this, true);
                    AccentZSharedPreferences.setBeiSong(this, false);
                    AccentZSharedPreferences.setFastModel(this, false);
                    AccentZSharedPreferences.setIshaveDialgo(this, false);

                }

            }
        }


        /**
         * Receives the payment-state broadcast registered in registerBroadCast; a "value" extra of
         * "0" is handled as a successful payment in the same way as result code 35.
         */
        public class PayBroadCastReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getStringExtra("value").equals("0")) {
                        changePayState();
                    }
                }
            }

        }

        /**
         * Creates a server order for the selected product. On success it stores the order number
         * and notify URL and opens the pay activity.
         */
        class CreateOrderTask extends AsyncTask<String, Void, Void> {
            @Override
            protected void onPreExecute() {
                // Resets orderNum and sets result to -5 before each request, so a success left
                // over from an earlier order can't start a payment if this request fails.
                orderNum = null;
                result = -5;
                ShowDialogUtil.showProressNotCancel(PayAcitivityNew.this, "创建订单中，请稍候...", false);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(String... params) {
                CommHttpClientUtil httpUtil = new CommHttpClientUtil();
                HashMap<String, String> postdata = new HashMap<String, String>();
                // Packs the fixed header values, the action name and the six caller parameters in
                // order into the encoded "msg" post field.
                String base64Str = CommonUtil.createWordBookInfo(PayAcitivityNew.this, new String[]{"42", "102", "00:00:5e:00:53:01", "23h2", "2fd1", "createAppOrder", params[0], params[1], params[2], params[3], params[4], params[5]});
                postdata.put("msg", base64Str);
                String serverUrl;
                // If no school URL is stored, the default server is used; otherwise the path is
                // appended, so a stored "<school>" becomes "<school>/webinterface/webcall.action".
                if (AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null) {
                    serverUrl = "http://estore.appvendor.example/webinterface/webcall.action";
                } else {
                    serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) + "/webinterface/webcall.action";
                }
                try {
                    httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

                        @Override
                        public void onResponseReceived(String response, int requestID) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt gives 0 and optString gives "" for missing keys, so a
                                // reply without "result" never counts as success. A reply like
                                // {"result":1,"outtradeno":"A","notifyUrl":"U"} leads to
                                // gotoPay("U").
                                result = jsonObject.optInt("result");
                                orderNum = jsonObject.optString("outtradeno");
                                server_notify_url = jsonObject.optString("notifyUrl");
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
                // Reads the fields the response listener set. Since optString never returns null,
                // the order goes ahead only when result is 1.
                if (orderNum != null && result == 1) {
                    gotoPay(server_notify_url);
                }
                // The progress dialog shown in onPreExecute is closed whether or not the order
                // succeeded.
                ShowDialogUtil.closeProgress();
            }

        }

    }
