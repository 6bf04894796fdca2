/*
 * Binds the views of Pps_Paid_to_Paid_Activity for ButterKnife. inject looks up each view by
 * resource id in the source it is given and casts it to the type of the matching activity field.
 * It then stores the view in that field, and on ten of the views it installs a click listener that
 * forwards to the activity's single onClick(View). reset later sets the same 26 fields back to
 * null. The class sits in the activity's package because the fields it writes are package-private,
 * and it must be called with a source whose layout already contains every listed id.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

/**
 * The class is generic over T, so it also serves subclasses of the activity; every field is
 * written through T.
 */
public class Pps_Paid_to_Paid_Activity$$ViewInjector<T extends Pps_Paid_to_Paid_Activity> implements ButterKnife.Injector<T> {
  /**
   * Each step reassigns the shared local view. Every setOnClickListener call must therefore stay
   * directly after the lookup of the view it belongs to; moving it would attach the listener to
   * whichever view was found last.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // string names the field and method in that failure. castView uses the same kind of string
    // when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.home_sm, "field 'homeSm' and method 'onClick'");
    target.homeSm = finder.castView(view, R.id.home_sm, "field 'homeSm'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled. doClick passes the clicked view on, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
    target.tvTitleText = finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
    view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.bt_preview_pic, "field 'btPreviewPic' and method 'onClick'");
    target.btPreviewPic = finder.castView(view, R.id.bt_preview_pic, "field 'btPreviewPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.preview_pic, "field 'previewPic'");
    target.previewPic = finder.castView(view, R.id.preview_pic, "field 'previewPic'");
    view = finder.findRequiredView(source, R.id.ll_jieshi, "field 'llJieshi'");
    target.llJieshi = finder.castView(view, R.id.ll_jieshi, "field 'llJieshi'");
    view = finder.findRequiredView(source, R.id.tv_jieshi, "field 'tvJieshi'");
    target.tvJieshi = finder.castView(view, R.id.tv_jieshi, "field 'tvJieshi'");
    // The field names and id prefixes are crossed, so match by id when editing. The ids
    // rb_choice_1 to rb_choice_4 go to the TextView fields tvChoice1 to tvChoice4, while
    // rl_choice_1 to rl_choice_4 below go to the RelativeLayout fields rbChoice1 to rbChoice4.
    view = finder.findRequiredView(source, R.id.rb_choice_1, "field 'tvChoice1'");
    target.tvChoice1 = finder.castView(view, R.id.rb_choice_1, "field 'tvChoice1'");
    view = finder.findRequiredView(source, R.id.rb_choice_2, "field 'tvChoice2'");
    target.tvChoice2 = finder.castView(view, R.id.rb_choice_2, "field 'tvChoice2'");
    view = finder.findRequiredView(source, R.id.rb_choice_3, "field 'tvChoice3'");
    target.tvChoice3 = finder.castView(view, R.id.rb_choice_3, "field 'tvChoice3'");
    view = finder.findRequiredView(source, R.id.rb_choice_4, "field 'tvChoice4'");
    target.tvChoice4 = finder.castView(view, R.id.rb_choice_4, "field 'tvChoice4'");
    // The clickable element for each option is the rl_choice row, not its rb_choice text view.
    view = finder.findRequiredView(source, R.id.rl_choice_1, "field 'rbChoice1' and method 'onClick'");
    target.rbChoice1 = finder.castView(view, R.id.rl_choice_1, "field 'rbChoice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choice_2, "field 'rbChoice2' and method 'onClick'");
    target.rbChoice2 = finder.castView(view, R.id.rl_choice_2, "field 'rbChoice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choice_3, "field 'rbChoice3' and method 'onClick'");
    target.rbChoice3 = finder.castView(view, R.id.rl_choice_3, "field 'rbChoice3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choice_4, "field 'rbChoice4' and method 'onClick'");
    target.rbChoice4 = finder.castView(view, R.id.rl_choice_4, "field 'rbChoice4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_choice_1, "field 'ivChoice1'");
    target.ivChoice1 = finder.castView(view, R.id.iv_choice_1, "field 'ivChoice1'");
    view = finder.findRequiredView(source, R.id.iv_choice_2, "field 'ivChoice2'");
    target.ivChoice2 = finder.castView(view, R.id.iv_choice_2, "field 'ivChoice2'");
    view = finder.findRequiredView(source, R.id.iv_choice_3, "field 'ivChoice3'");
    target.ivChoice3 = finder.castView(view, R.id.iv_choice_3, "field 'ivChoice3'");
    view = finder.findRequiredView(source, R.id.iv_choice_4, "field 'ivChoice4'");
    target.ivChoice4 = finder.castView(view, R.id.iv_choice_4, "field 'ivChoice4'");
    view = finder.findRequiredView(source, R.id.bt_say_say, "field 'btSaySay' and method 'onClick'");
    target.btSaySay = finder.castView(view, R.id.bt_say_say, "field 'btSaySay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only iv_change_1 to iv_change_3 get listeners. iv_change_4 further down is only bound to its
    // field, which matches the id list in the activity's @OnClick annotation.
    view = finder.findRequiredView(source, R.id.iv_change_1, "field 'ivChange1' and method 'onClick'");
    target.ivChange1 = finder.castView(view, R.id.iv_change_1, "field 'ivChange1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_change_2, "field 'ivChange2' and method 'onClick'");
    target.ivChange2 = finder.castView(view, R.id.iv_change_2, "field 'ivChange2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_change_3, "field 'ivChange3' and method 'onClick'");
    target.ivChange3 = finder.castView(view, R.id.iv_change_3, "field 'ivChange3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_change_4, "field 'ivChange4'");
    target.ivChange4 = finder.castView(view, R.id.iv_change_4, "field 'ivChange4'");
  }

  /**
   * Clears every field set by inject so the activity stops holding its views. The click listeners
   * set on those views are not removed here.
   */
  @Override public void reset(T target) {
    target.homeSm = null;
    target.tvRight = null;
    target.tvTitleText = null;
    target.titleLine = null;
    target.top = null;
    target.btPreviewPic = null;
    target.previewPic = null;
    target.llJieshi = null;
    target.tvJieshi = null;
    target.tvChoice1 = null;
    target.tvChoice2 = null;
    target.tvChoice3 = null;
    target.tvChoice4 = null;
    target.rbChoice1 = null;
    target.rbChoice2 = null;
    target.rbChoice3 = null;
    target.rbChoice4 = null;
    target.ivChoice1 = null;
    target.ivChoice2 = null;
    target.ivChoice3 = null;
    target.ivChoice4 = null;
    target.btSaySay = null;
    target.ivChange1 = null;
    target.ivChange2 = null;
    target.ivChange3 = null;
    target.ivChange4 = null;
  }
}
