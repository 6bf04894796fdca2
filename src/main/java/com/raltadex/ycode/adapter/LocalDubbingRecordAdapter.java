/*
 * Binds locally saved dubbing records to list rows and drives three per-row actions: playback,
 * deletion and upload. Each row gets a label from its record type, a cover image and click
 * listeners that capture the row index and record. Deletion removes the database entry and the
 * folder at the record's wav URL, then the list item, and notifies the owning Handler. Upload
 * first checks the network type, then the user's VIP status and the record type. Some records
 * first go through a server status request, and showResult turns a JSON state into either a pay
 * prompt or the shared confirmation dialog, which uses the position stored by the last upload
 * click.
 */
package com.raltadex.ycode.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MyBaseAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.emchat.applib.controller.RecordManager;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.ui.ReviewRecordYPLocalActivity;
import com.raltadex.ycode.utils.FileUtils;
import com.raltadex.ycode.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.AndroidUtils;
import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

/**
 * 
 * @Description 本地视频列表适配器
 */
public class LocalDubbingRecordAdapter extends MyBaseAdapter<Record> {
     private BaseActivity baseActivity;
     /**
      * Holds the id of the record whose upload was last confirmed, as a decimal string; it is set
      * only in the tag 1 branch of resetDialog.
      */
     public String useForDelete;
     /**
      * Supplied by the creating activity; it receives what 2 after a delete, and what 7 with the
      * row position as obj after an upload is confirmed.
      */
     private Handler handler;
     /**
      * Row index of the last upload click. The upload path carries no index of its own, so
      * uploadByUserType and showResult read this field when they open the confirmation dialog; it
      * stays 0 until a share icon is clicked.
      */
     private int position;
     public LocalDubbingRecordAdapter(BaseActivity cont, Handler handler) {
          super(cont);
          this.baseActivity = cont;
          this.handler=handler;
     }

     @Override
     public Record getItem(int arg0) {
          return super.getItem(arg0);
     }

     /**
      * Reuses the recycled row and its Holder when one is given, otherwise inflates the row layout
      * and caches its views in a Holder stored as the view's tag. Any exception while binding is
      * printed, and the view is returned as far as it was bound.
      */
     @Override
     public View getView(final int arg0, View arg1, ViewGroup arg2) {
          try {
               final Holder hodler;
               if (arg1 == null) {
                    arg1 = inflater.inflate(R.layout.layout_record_item_weifabu,
                              null);
                    hodler = new Holder();
                    hodler.time = (TextView) arg1.findViewById(R.id.tv_voice_time);
                    hodler.name = (TextView) arg1.findViewById(R.id.tv_voice_name);
                    hodler.share = (ImageView) arg1.findViewById(R.id.iv_share);
                    hodler.comment = (TextView) arg1.findViewById(R.id.tv_comment);
                    hodler.user = (TextView) arg1.findViewById(R.id.tv_userInfo);
                    hodler.noData = (TextView) arg1.findViewById(R.id.tv_nodata);
                    hodler.ivPlayer = (ImageView) arg1.findViewById(R.id.iv_player);
                    hodler.homeworkLabel_imgView = (ImageView) arg1
                    .findViewById(R.id.homeworkLabel_imgView);
                    arg1.setTag(hodler);
               } else {
                    hodler = (Holder) arg1.getTag();
               }
               final Record record = getItem(arg0);
               // Recycled rows keep the label and user-line visibility of their previous record,
               // so both are hidden here and only the matching type cases show them again.
               hodler.homeworkLabel_imgView.setVisibility(View.GONE);
               hodler.user.setVisibility(View.GONE);
               // Types 2, 3, 4, 5 and 11 each show a label image; only 3 and 11 also show the
               // co-dubbing names, and any other type leaves both views hidden.
               switch (record.getRecordType()) {
                    case 2:// 作业
                         hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
                         hodler.homeworkLabel_imgView
                                   .setImageResource(R.drawable.homework);
                         break;



                    case 4:
                    case 5:
                         hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
                         hodler.homeworkLabel_imgView
                                   .setImageResource(R.drawable.dubbing_record_lable_match);
                         break;

                    case 3:// 邀请配音
                         hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
                         hodler.homeworkLabel_imgView
                                   .setImageResource(R.drawable.send_invitation);
                         // The co-dubbing name is turned into a styled actor string by StringUtils
                         // before it goes on the user line.
                         String coDubName = record.getcoDubName();
                         hodler.user.setVisibility(View.VISIBLE);
                         hodler.user.setText(StringUtils.getDubbingActorsSpannableString(coDubName));
                         break;
                    case 11:// 被邀请配音
                         hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
                         hodler.homeworkLabel_imgView
                                   .setImageResource(R.drawable.by_invitation);
                         String coDubName2 = record.getcoDubName();
                         hodler.user.setVisibility(View.VISIBLE);
                         hodler.user.setText(StringUtils.getDubbingActorsSpannableString(coDubName2));
                         break;
                    default:
                         break;
               }
               hodler.time.setText(record.getRecordTime());
               hodler.name.setText(record.getRecordName());
               // The cover URL is passed through the activity's replaceShareUrlStr with the
               // "_big.jpg" suffix, then Glide loads it without an error image.
               String imageUrlString = baseActivity.replaceShareUrlStr(record.getImageUrl(),"_big.jpg");
               MyLog.e("imageUrlString:",imageUrlString);
               GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(context),imageUrlString,hodler.ivPlayer);
               // 上传操作
               hodler.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // The position must be stored before uploadByNetwork runs, because the
                         // dialogs opened later from uploadByUserType or showResult read this
                         // field rather than this row's index.
                         position=arg0;
                         uploadByNetwork(record);

                    }
               });
               // 删除操作
               hodler.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Tag 0 makes the positive button delete the row at arg0.
                         resetDialog(
                                   baseActivity
                                             .getString(R.string.sure_delete_record),
                                   baseActivity.getString(R.string.dialog_sure),
                                   baseActivity.getString(R.string.dialog_cancle),
                                   0, arg0);
                    }
               });
               // 播放本地配音
               hodler.ivPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Record parts are fetched from the RecordManager by record id, but they
                         // are passed on only when playback can start.
                         List<RecordPart> recordPartList = AccentZApplication
                                   .getInstance().getRecordManager()
                                   .getRecordPartByRecordId(record.getRecordId());
                         // Playback needs both an mp4 and a wav path that are non-empty and point
                         // at existing files; if either check fails, the same file_deleted dialog
                         // is shown from both failure branches.
                         if (!TextUtils.isEmpty(record.getMp4Path())
                                   && !TextUtils.isEmpty(record.getWavPath())) {
                              File f1 = new File(record.getMp4Path());
                              File f2 = new File(record.getWavPath());
                              if (f1.exists() && f2.exists()) {
                                   Intent intent2 = new Intent(baseActivity,
                                             ReviewRecordYPLocalActivity.class);
                                   Bundle bundle = new Bundle();
                                   // The extras use the keys "my_record_list" and "record"; the
                                   // parts list is cast to Serializable so it can go into the
                                   // Bundle.
                                   bundle.putSerializable("my_record_list",
                                             (Serializable) recordPartList);
                                   bundle.putSerializable("record", record);
                                   intent2.putExtras(bundle);
                                   baseActivity.startActivity(intent2);
                              } else {
                                   AlertDialog.Builder builder = new AlertDialog.Builder(
                                             baseActivity);
                                   builder.setMessage(baseActivity
                                             .getString(R.string.file_deleted));
                                   builder.setTitle(baseActivity
                                             .getString(R.string.dialog_title));
                                   builder.setNegativeButton(baseActivity
                                             .getString(R.string.dialog_sure),
                                             new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                       try {
                                                            dialog.dismiss();
                                                       } catch (Exception e) {
                                                       }
                                                  }
                                             });
                                   builder.create().show();
                              }
                         } else {
                              AlertDialog.Builder builder = new AlertDialog.Builder(
                                        baseActivity);
                              builder.setMessage(baseActivity
                                        .getString(R.string.file_deleted));
                              builder.setTitle(baseActivity
                                        .getString(R.string.dialog_title));
                              builder.setNegativeButton(baseActivity
                                        .getString(R.string.dialog_sure),
                                        new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(
                                                       DialogInterface dialog,
                                                       int which) {
                                                  try {
                                                       dialog.dismiss();
                                                  } catch (Exception e) {
                                                  }
                                             }
                                        });
                              builder.create().show();
                         }

                    }
               });

          } catch (Exception e) {
               e.printStackTrace();
          }
          return arg1;

     }

     /**
      * View cache for one row, created once per inflated view and kept as its tag.
      */
     class Holder {
          TextView time, name, noData, user, comment;
          ImageView share, ivPlayer, homeworkLabel_imgView;

     }

     /**
      * Builds a two-button dialog whose actions depend on tag: 0 deletes the record at position,
      * and 1 confirms an upload. Here position is the parameter, not the field, so each caller
      * chooses the row.
      */
     protected void resetDialog(String content, String sureButton,
               String nativeButon, final int tag, final int position) {

          AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
          builder.setMessage(content);
          builder.setPositiveButton(sureButton, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    try {
                         dialog.dismiss();
                    } catch (Exception e) {

                    }
                    if (tag == 0) {
                         // The record id and wav URL are read before remove(position); removing
                         // first would shift the list, so the next record's data would be deleted,
                         // or the call would throw on the last item.
                         deleteAllRecord(getListData().get(position).getRecordId(), getListData().get(position).getWavUrl());//删除当前
                         getListData().remove(position);
                         // The list is redrawn after the removal, so the row indexes captured by
                         // new listeners match the data again.
                         notifyDataSetChanged();
                         ToastUtils.show(baseActivity, baseActivity.getString(R.string.delete_ok));
                         // The Handler gets what 2 only after the database, files and list have
                         // all been updated.
                         handler.sendEmptyMessage(2);
                    } else if (tag == 1) {
                         // The what 7 message carries the position as obj; useForDelete is set
                         // right after it, so both name the same record.
                         handler.sendMessage(handler.obtainMessage(7, position));
                         useForDelete = getListData().get(position).getRecordId()+"";

                    }
               }
          });

          builder.setNegativeButton(nativeButon, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    try {
                         dialog.dismiss();
                    } catch (Exception e) {

                    }
                    // Cancelling an upload shows up_cancle; cancelling a delete just closes the
                    // dialog.
                    if (tag == 1) {
                         ToastUtils.show(baseActivity, baseActivity.getString(R.string.up_cancle));
                    }
               }
          });
          builder.create().show();

     }

     /**
      * 删除数据库中的记录及其文件
      */
     private void deleteAllRecord(int tag, String wavurl) {
          // The tag argument is a record id. The database row is removed first, then the folder at
          // wavurl is deleted through FileUtils.
          RecordManager mRecordManager = ((AccentZApplication) baseActivity
                    .getApplication()).getRecordManager();
          mRecordManager.deleteRecordByRecordIdDataBase(tag);
          FileUtils.delFolder(wavurl);
     }

     /**
      * 获取上传状态
      */
     private void getUploadDubbingStatus(String homeWrokId) {
          // The arguments go in the order domain, student id, homework id, and requestGetNetData
          // sends them under the method name "getUploadDubbingStatus".
          LinkedList<String> lis = new LinkedList<String>();
          lis.add(AccentZSharedPreferences.getDomain(baseActivity));
          lis.add(AccentZSharedPreferences.getStuId(baseActivity));
          lis.add(homeWrokId);
          baseActivity.requestGetNetData("getUploadDubbingStatus", lis);
     }

     /**
      * Parses a JSON reply and reads its "state" field. State 1 or 2 opens the pay dialog and
      * stops there. Any other value, including 0 from optInt when the field is missing, opens the
      * upload confirmation for the stored position. Invalid JSON is printed and no dialog is
      * shown.
      */
     public void showResult(String result) {
          try {
               JSONObject mJsonObject = new JSONObject(result);
               int state = mJsonObject.optInt("state");
               if (state == 1 || state == 2) {
                    MyDialogUtils.showToPayAcitivityDialog(
                              baseActivity,
                              baseActivity
                                        .getString(R.string.cancel),
                              baseActivity
                                        .getString(R.string.gotopay),
                              baseActivity
                                        .getString(R.string.dubbing_dialogString02));
                    return;
               } else {
                    resetDialog(
                              baseActivity
                                        .getString(R.string.up_tip),
                              baseActivity
                                        .getString(R.string.dialog_sure),
                              baseActivity
                                        .getString(R.string.dialog_cancle),
                              1, position);
                    return;
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     public void uploadByNetwork(final Record record) {
          // A network type of 0 asks for confirmation first (dialog_net_tip_wifi3) and uploads
          // only on the positive button; 1 uploads at once; any other value shows
          // network_unavailable.
          if (AndroidUtils.getNetWorkType(baseActivity) == 0) {
               AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
               builder.setMessage(baseActivity.getString(R.string.dialog_net_tip_wifi3));
               builder.setTitle(baseActivity.getString(R.string.dialog_title));
               builder.setPositiveButton(baseActivity
                         .getString(R.string.dialog_fabu),
                         new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog,
                                        int which) {
                                   uploadByUserType(record);
                              }
                         });
               builder.setNegativeButton(baseActivity
                         .getString(R.string.dialog_cancle),
                         new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog,
                                        int which) {
                                   try {
                                        dialog.dismiss();
                                   } catch (Exception e) {
                                   }
                              }
                         });
               builder.create().show();
          } else if (1 == AndroidUtils
                    .getNetWorkType(baseActivity)) {
               uploadByUserType(record);
          } else {
               ToastUtils.show(baseActivity,
                         baseActivity.getString(R.string.network_unavailable));
          }

     }

     /**
      * Users that Commutil reports as VIP go straight to the upload confirmation. For other users,
      * record types 1 and 2 first request the upload status, and every other type goes straight to
      * the confirmation.
      */
     public void uploadByUserType(Record record) {
          // 第一判断当前的使用用户类型，是否能上传配音
          if (Commutil.isVipForCs_Danc_Dubbing(baseActivity)) {
               resetDialog(
                         baseActivity
                                   .getString(R.string.up_tip),
                         baseActivity
                                   .getString(R.string.dialog_sure),
                         baseActivity
                                   .getString(R.string.dialog_cancle),
                         1, position);
          } else {
               switch (record.getRecordType()) {
               case 1:
               case 2:
                    // A null or empty homework id is sent as an empty string, so the request list
                    // still holds three entries in order.
                    if (!TextUtils.isEmpty(record.getHomeworkId())) {
                         getUploadDubbingStatus(record.getHomeworkId());
                    } else {
                         getUploadDubbingStatus("");
                    }
                    break;
               default:
                    resetDialog(
                              baseActivity
                                        .getString(R.string.up_tip),
                              baseActivity
                                        .getString(R.string.dialog_sure),
                              baseActivity
                                        .getString(R.string.dialog_cancle),
                              1, position);
                    break;
               }

          }

     }
}
