/*
 * Static helpers that build and show dialogs: a mobile-network download confirmation, one-button
 * notices, a password-change prompt, failure messages that close the calling activity, and payment
 * prompts. Each helper wraps building and showing in a try block that only prints a caught
 * exception, so on failure no dialog appears and the call returns normally. The prompt from
 * showNeedPayDialog is kept in the shared static payDialog so that closePayDialog can dismiss it
 * from elsewhere. The other dialogs are not held anywhere after they are shown.
 */
package com.raltadex.im.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.accentz2.PayAcitivityNew;
import com.raltadex.kouyu.R;

public class MyDialogUtils {

    /**
     * Holds the latest dialog from showNeedPayDialog. Each call overwrites it without dismissing
     * the earlier dialog, and closePayDialog resets it to null.
     */
    public  static Dialog payDialog;

    public static void showMoblileNetworkDialg(Context mContext, DialogInterface.OnClickListener cancelClickLis, DialogInterface.OnClickListener confimClickLis) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("您正在使用移动网络，是否确认继续下载？");
            builder.setTitle("提示");
            // The cancel label and listener sit in the positive slot and confirm sits in the
            // negative slot, so the on-screen placement follows the platform's positive/negative
            // order rather than the parameter order.
            builder.setPositiveButton("取消", cancelClickLis);
            builder.setNegativeButton("确认", confimClickLis);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOneBtnDialog(Context mContext, String text, DialogInterface.OnClickListener cancelClickLis, boolean isneed) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage(text)
                    .setNegativeButton("我知道了", cancelClickLis)
                    .create();
            // When isneed is true, neither back press nor an outside touch can close the notice,
            // so its single button is the only way out.
            if (isneed) {
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            }
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否修改密码
     */
    public static void showChangePwd(Activity act, DialogInterface.OnClickListener cancelClicklis, DialogInterface.OnClickListener confimClickLis) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(R.string.notice);
            builder.setMessage("你的账号仍未修改密码！暂不能使用，为保障账号安全，请及时修改！");
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("立即修改", confimClickLis);
            builder.setNegativeButton("取消", cancelClicklis);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 意外退出对话框提示
     *
     * @param type     1:录音文件有问题;2:播放失败
     * @param activity 确认后关闭的页面
     */
    public static void showFailDialog(int type, final Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Types 1 to 4 each pick a message; any other type leaves the message unset, which
            // gives a dialog with only the OK button.
            if (type == 1) {
                // On Xiaomi devices a recording-file failure uses a separate message resource.
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    builder.setMessage(R.string.record_filexiaomi);
                } else {
                    builder.setMessage(R.string.record_file);
                }
            } else if (type == 2) {
                builder.setMessage(R.string.player_shibai);
            } else if (type == 3) {
                builder.setMessage(R.string.egine_prom);
            } else if (type == 4) {
                builder.setMessage(R.string.content_prom);
            }
            // Only OK finishes the passed activity. The dialog stays cancelable, so closing it
            // with back press leaves the activity open.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    activity.finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTipDialog(final Activity activity, String message) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.setContentView(R.layout.layout_read_tip_dialog);
            TextView tvTip = (TextView) dialog.findViewById(R.id.tv_read_tip);
            tvTip.setText(message);
            TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_read_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm dismisses the dialog first and then finishes the activity that owns
                    // it.
                    dialog.dismiss();
                    activity.finish();
                }
            });
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_read_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Back press is disabled, so only confirm or cancel closes this dialog.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNeedPayDialog(Activity activity, String message, View.OnClickListener confirm) {
        try {
            // Assigned before the view is built, so closePayDialog targets this newest dialog.
            payDialog = new Dialog(activity, R.style.dialog);
            payDialog.setContentView(R.layout.follow_pracitce_dialog);
            Button ldms_btn = (Button) payDialog.findViewById(R.id.ldms_btn);
            Button vip_btn = (Button) payDialog.findViewById(R.id.vip_btn);
            // ldms_btn is relabelled as cancel, while vip_btn runs the caller's confirm listener.
            // Nothing here dismisses the dialog on confirm, so that listener or closePayDialog
            // must do it.
            ldms_btn.setText("取消");

            TextView tv_content = (TextView) payDialog.findViewById(R.id.tv_content);
            tv_content.setText(message);
            vip_btn.setOnClickListener(confirm);
            ldms_btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payDialog.dismiss();
                }
            });
            payDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closePayDialog(){
        try {
            // Only a dialog that is showing gets dismissed and cleared; a non-null dialog that is
            // no longer showing stays in the field.
            if(null!=payDialog&&payDialog.isShowing()){
                payDialog.dismiss();
                payDialog=null;
            }
        }catch (Exception e){
            e.printStackTrace();
            // The field is cleared even when dismiss throws, so later calls find no dialog.
            payDialog=null;
        }
    }

    public static void showToPayAcitivityDialog(final Activity activity, String btn1Text,String btn2Text,String message) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            // Reuses the layout from showNeedPayDialog, but with caller-supplied button labels and
            // a fixed confirm action.
            dialog.setContentView(R.layout.follow_pracitce_dialog);
            Button cancelBtn = (Button) dialog.findViewById(R.id.ldms_btn);
            Button okBtn = (Button) dialog.findViewById(R.id.vip_btn);
            TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            cancelBtn.setText(btn1Text);
            okBtn.setText(btn2Text);
            tv_content.setText(message);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // OK opens PayAcitivityNew on top of the passed activity without finishing it.
                    activity.startActivity(new Intent(activity, PayAcitivityNew.class));
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
