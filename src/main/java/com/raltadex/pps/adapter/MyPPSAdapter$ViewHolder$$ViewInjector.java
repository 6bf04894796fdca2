/*
 * Binds each view field of MyPPSAdapter.ViewHolder to the view with the matching resource id
 * inside a given source, and clears those fields again. inject looks up every id through the
 * ButterKnife finder and then casts the result to the field's declared type. reset sets the same
 * fields back to null. Both methods cover the same set of fields, so a newly bound view needs a
 * line in each.
 */
package com.raltadex.pps.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class MyPPSAdapter$ViewHolder$$ViewInjector<T extends MyPPSAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Reached through ButterKnife.inject in the ViewHolder constructor, with source being the
   * inflated item row. Every lookup is required: if the layout lacks any of these ids, the finder
   * fails here and names the quoted field, instead of leaving a null field to crash later. The
   * quoted string is used only for that error message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pps_icon, "field 'ivPpsIcon'");
    target.ivPpsIcon = finder.castView(view, R.id.iv_pps_icon, "field 'ivPpsIcon'");
    view = finder.findRequiredView(source, R.id.icon_user, "field 'iconUser'");
    target.iconUser = finder.castView(view, R.id.icon_user, "field 'iconUser'");
    view = finder.findRequiredView(source, R.id.iv_pps_rank, "field 'ivPpsRank'");
    target.ivPpsRank = finder.castView(view, R.id.iv_pps_rank, "field 'ivPpsRank'");
    view = finder.findRequiredView(source, R.id.fl_pps_icon, "field 'flPpsIcon'");
    target.flPpsIcon = finder.castView(view, R.id.fl_pps_icon, "field 'flPpsIcon'");
    view = finder.findRequiredView(source, R.id.tv_pps_username, "field 'tvPpsUsername'");
    target.tvPpsUsername = finder.castView(view, R.id.tv_pps_username, "field 'tvPpsUsername'");
    view = finder.findRequiredView(source, R.id.tv_pps_date, "field 'tvPpsDate'");
    target.tvPpsDate = finder.castView(view, R.id.tv_pps_date, "field 'tvPpsDate'");
    view = finder.findRequiredView(source, R.id.tv_pps_class, "field 'tvPpsClass'");
    target.tvPpsClass = finder.castView(view, R.id.tv_pps_class, "field 'tvPpsClass'");
    view = finder.findRequiredView(source, R.id.tv_jia1, "field 'tvJia1'");
    target.tvJia1 = finder.castView(view, R.id.tv_jia1, "field 'tvJia1'");
    view = finder.findRequiredView(source, R.id.tv_zan, "field 'tvZan'");
    target.tvZan = finder.castView(view, R.id.tv_zan, "field 'tvZan'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view = finder.findRequiredView(source, R.id.iv_pps_content, "field 'ivPpsContent'");
    target.ivPpsContent = finder.castView(view, R.id.iv_pps_content, "field 'ivPpsContent'");
    view = finder.findRequiredView(source, R.id.tv_pps_info_ch, "field 'tvPpsInfoCh'");
    target.tvPpsInfoCh = finder.castView(view, R.id.tv_pps_info_ch, "field 'tvPpsInfoCh'");
    view = finder.findRequiredView(source, R.id.tv_pps_info_en, "field 'tvPpsInfoEn'");
    target.tvPpsInfoEn = finder.castView(view, R.id.tv_pps_info_en, "field 'tvPpsInfoEn'");
    view = finder.findRequiredView(source, R.id.btn_play_record, "field 'btnPlayRecord'");
    target.btnPlayRecord = finder.castView(view, R.id.btn_play_record, "field 'btnPlayRecord'");
    view = finder.findRequiredView(source, R.id.mPro_player, "field 'mProPlayer'");
    target.mProPlayer = finder.castView(view, R.id.mPro_player, "field 'mProPlayer'");
    view = finder.findRequiredView(source, R.id.ll_pps_info_play, "field 'llPpsInfoPlay'");
    target.llPpsInfoPlay = finder.castView(view, R.id.ll_pps_info_play, "field 'llPpsInfoPlay'");
    // viewShadow is declared as a plain View, so the found view is assigned directly without the
    // castView step.
    view = finder.findRequiredView(source, R.id.view_shadow, "field 'viewShadow'");
    target.viewShadow = view;
  }

  /**
   * Nulls exactly the fields that inject set, in the same order, so the holder no longer keeps the
   * row's views reachable.
   */
  @Override public void reset(T target) {
    target.ivPpsIcon = null;
    target.iconUser = null;
    target.ivPpsRank = null;
    target.flPpsIcon = null;
    target.tvPpsUsername = null;
    target.tvPpsDate = null;
    target.tvPpsClass = null;
    target.tvJia1 = null;
    target.tvZan = null;
    target.tvComment = null;
    target.ivShare = null;
    target.ivPpsContent = null;
    target.tvPpsInfoCh = null;
    target.tvPpsInfoEn = null;
    target.btnPlayRecord = null;
    target.mProPlayer = null;
    target.llPpsInfoPlay = null;
    target.viewShadow = null;
  }
}
