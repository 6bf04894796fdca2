/*
 * Binds OnlineMockActivity's views and click handling to its layout. inject looks up each required
 * view by id in source, casts it, and stores it in the matching field of target. Three of the ids
 * also get a debouncing click listener that forwards to the activity's single onClick. reset
 * clears the stored fields so the activity stops holding those views.
 */
package com.raltadex.accentz2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class OnlineMockActivity$$ViewInjector<T extends com.raltadex.accentz2.OnlineMockActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the id is missing from the
   * layout, so every id listed here must exist in the inflated view tree.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.upload_lessons, "field 'iv_right' and method 'onClick'");
    target.iv_right = finder.castView(view, R.id.upload_lessons, "field 'iv_right'");
    // The anonymous listener captures the final target, so clicks on this view reach
    // target.onClick with the clicked view, and onClick tells the views apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
    target.vsAlert = finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
    view = finder.findRequiredView(source, R.id.vs_alert_loading, "field 'vsAlertLoading'");
    target.vsAlertLoading = finder.castView(view, R.id.vs_alert_loading, "field 'vsAlertLoading'");
    view = finder.findRequiredView(source, R.id.tv_alertTitle, "field 'tv_alertTitle'");
    target.tv_alertTitle = finder.castView(view, R.id.tv_alertTitle, "field 'tv_alertTitle'");
    view = finder.findRequiredView(source, R.id.tv_alertBody, "field 'tv_alertBody'");
    target.tv_alertBody = finder.castView(view, R.id.tv_alertBody, "field 'tv_alertBody'");
    view = finder.findRequiredView(source, R.id.tv_alertMsg, "field 'tv_alertMsg'");
    target.tv_alertMsg = finder.castView(view, R.id.tv_alertMsg, "field 'tv_alertMsg'");
    view = finder.findRequiredView(source, R.id.reloadButton, "field 'reloadButton' and method 'onClick'");
    target.reloadButton = finder.castView(view, R.id.reloadButton, "field 'reloadButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_loadingTitle, "field 'tv_lodingTitle'");
    target.tv_lodingTitle = finder.castView(view, R.id.tv_loadingTitle, "field 'tv_lodingTitle'");
    view = finder.findRequiredView(source, R.id.my_progress, "field 'pb_loading'");
    target.pb_loading = finder.castView(view, R.id.my_progress, "field 'pb_loading'");
    // home_sm gets only a click listener and no field, which is why reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.home_sm, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields inject assigned. Listeners already attached to the views stay in
   * place.
   */
  @Override public void reset(T target) {
    target.iv_right = null;
    target.tv_title = null;
    target.vsAlert = null;
    target.vsAlertLoading = null;
    target.tv_alertTitle = null;
    target.tv_alertBody = null;
    target.tv_alertMsg = null;
    target.reloadButton = null;
    target.tv_lodingTitle = null;
    target.pb_loading = null;
  }
}
