/*
 * Binds the views of AuditionsListActivity's layout to its fields and connects them to its handler
 * methods, the ButterKnife way. Each findRequiredView call fails with the given description if the
 * view is missing from the layout, so every listed id must exist. castView then casts the view to
 * the field's type. reset clears only the fields. Listeners stay on the views.
 */
package com.raltadex.accentz2.auditions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class AuditionsListActivity$$ViewInjector<T extends AuditionsListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ListView is both stored and given an item-click listener. Only the position argument is
    // passed on.
    view = finder.findRequiredView(source, R.id.ls_view, "field 'lsListView' and method 'onItemEvent'");
    target.lsListView = finder.castView(view, R.id.ls_view, "field 'lsListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // p2 is the clicked position, which onItemEvent uses as the index into listBean.dms.
          target.onItemEvent(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
    target.vsAlert = finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
    view = finder.findRequiredView(source, R.id.no_audition_tv1, "field 'tvAlert1'");
    target.tvAlert1 = finder.castView(view, R.id.no_audition_tv1, "field 'tvAlert1'");
    view = finder.findRequiredView(source, R.id.no_audition_tv2, "field 'tvAlert2'");
    target.tvAlert2 = finder.castView(view, R.id.no_audition_tv2, "field 'tvAlert2'");
    view = finder.findRequiredView(source, R.id.upload_lessons, "field 'iv_reflash' and method 'onClick'");
    target.iv_reflash = finder.castView(view, R.id.upload_lessons, "field 'iv_reflash'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // retry and home_sm are bound only to methods and have no fields, so reset does not touch
    // them.
    view = finder.findRequiredView(source, R.id.retry, "method 'getNewMatch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.getNewMatch();
        }
      });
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
   * Clears the injected fields so the views are no longer referenced from the target.
   */
  @Override public void reset(T target) {
    target.lsListView = null;
    target.tv_title = null;
    target.vsAlert = null;
    target.tvAlert1 = null;
    target.tvAlert2 = null;
    target.iv_reflash = null;
  }
}
