/*
 * Fills the base activity's six view fields from the inflated layout and clears them again on
 * reset.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class PPSBaseActivity$$ViewInjector<T extends com.raltadex.pps.ui.PPSBaseActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is looked up by id in source and cast to its declared type. The description string
   * names the field in the error raised when a required view is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title, content and bottom containers come first, then the three title-bar views.
    view = finder.findRequiredView(source, R.id.layout_pps_title, "field 'layoutPpsTitle'");
    target.layoutPpsTitle = finder.castView(view, R.id.layout_pps_title, "field 'layoutPpsTitle'");
    view = finder.findRequiredView(source, R.id.layout_pps_content, "field 'layoutPpsContent'");
    target.layoutPpsContent = finder.castView(view, R.id.layout_pps_content, "field 'layoutPpsContent'");
    view = finder.findRequiredView(source, R.id.layout_pps_bottom, "field 'layoutPpsBottom'");
    target.layoutPpsBottom = finder.castView(view, R.id.layout_pps_bottom, "field 'layoutPpsBottom'");
    view = finder.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft'");
    target.ivTitleLeft = finder.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'");
    view = finder.findRequiredView(source, R.id.tv_title_middle, "field 'tvTitleMiddle'");
    target.tvTitleMiddle = finder.castView(view, R.id.tv_title_middle, "field 'tvTitleMiddle'");
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight'");
    target.ivTitleRight = finder.castView(view, R.id.iv_title_right, "field 'ivTitleRight'");
  }

  /**
   * Nulls every field so the target no longer references the views.
   */
  @Override public void reset(T target) {
    target.layoutPpsTitle = null;
    target.layoutPpsContent = null;
    target.layoutPpsBottom = null;
    target.ivTitleLeft = null;
    target.tvTitleMiddle = null;
    target.ivTitleRight = null;
  }
}
