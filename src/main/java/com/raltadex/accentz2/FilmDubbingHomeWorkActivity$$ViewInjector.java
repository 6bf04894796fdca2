/*
 * Binds the six @InjectView fields of FilmDubbingHomeWorkActivity to views by resource id, and
 * clears them again on reset. The fields are assigned directly, so they must stay non-private and
 * keep the names used here.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class FilmDubbingHomeWorkActivity$$ViewInjector<T extends com.raltadex.accentz2.FilmDubbingHomeWorkActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required, so a layout missing any of these ids fails at binding
   * instead of leaving a null field. The quoted text names the field in that failure.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.home_sm, "field 'home_sm'");
    target.home_sm = finder.castView(view, R.id.home_sm, "field 'home_sm'");
    view = finder.findRequiredView(source, R.id.upload_lessons, "field 'upload_lessons'");
    target.upload_lessons = finder.castView(view, R.id.upload_lessons, "field 'upload_lessons'");
    view = finder.findRequiredView(source, R.id.ls_view, "field 'lsListView'");
    target.lsListView = finder.castView(view, R.id.ls_view, "field 'lsListView'");
    view = finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
    target.vsAlert = finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
    view = finder.findRequiredView(source, R.id.tv_alertTitle, "field 'tv_alertTitle'");
    target.tv_alertTitle = finder.castView(view, R.id.tv_alertTitle, "field 'tv_alertTitle'");
  }

  /**
   * Drops every view reference, so the target no longer holds these views after reset.
   */
  @Override public void reset(T target) {
    target.tv_title = null;
    target.home_sm = null;
    target.upload_lessons = null;
    target.lsListView = null;
    target.vsAlert = null;
    target.tv_alertTitle = null;
  }
}
