/*
 * Binds the views of the micro-course work screen to the activity's fields. inject looks up each
 * id under the source through the finder, requiring every view to be present, and casts it to the
 * field's type. reset sets the same eleven fields back to null. The quoted field name passed with
 * each id is used in the failure message when a view is missing or has the wrong type.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MicroCourseWorkActivity$$ViewInjector<T extends MicroCourseWorkActivity> implements ButterKnife.Injector<T> {
  /**
   * Source is the root searched for each id. The one local view is reused for every lookup, and
   * each result is cast and stored in the field of the same name.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
    target.tvTitleText = finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.lv_content, "field 'lvContent'");
    target.lvContent = finder.castView(view, R.id.lv_content, "field 'lvContent'");
    view = finder.findRequiredView(source, R.id.tv_alertBody, "field 'tvAlertBody'");
    target.tvAlertBody = finder.castView(view, R.id.tv_alertBody, "field 'tvAlertBody'");
    view = finder.findRequiredView(source, R.id.tv_alertTitle, "field 'tvAlertTitle'");
    target.tvAlertTitle = finder.castView(view, R.id.tv_alertTitle, "field 'tvAlertTitle'");
    view = finder.findRequiredView(source, R.id.tv_alertMsg, "field 'tvAlertMsg'");
    target.tvAlertMsg = finder.castView(view, R.id.tv_alertMsg, "field 'tvAlertMsg'");
    view = finder.findRequiredView(source, R.id.reloadButton, "field 'reloadButton'");
    target.reloadButton = finder.castView(view, R.id.reloadButton, "field 'reloadButton'");
    // vsAlert is stored as a RelativeLayout, so the view behind vs_alert must be one, or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
    target.vsAlert = finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
  }

  /**
   * Clears every field that inject set, so the target no longer holds these views. Any field read
   * after this returns null until inject runs again.
   */
  @Override public void reset(T target) {
    target.ivBack = null;
    target.tvTitleText = null;
    target.ivRefresh = null;
    target.titleLine = null;
    target.top = null;
    target.lvContent = null;
    target.tvAlertBody = null;
    target.tvAlertTitle = null;
    target.tvAlertMsg = null;
    target.reloadButton = null;
    target.vsAlert = null;
  }
}
