/*
 * Binds the match list screen's title bar, pull-to-refresh list and empty-data views to the
 * activity's fields, and clears them again. inject finds each view in source by resource id and
 * casts it to the field's type, and fails with an error naming the field when a view is absent.
 * reset sets the same seven fields back to null.
 */
package com.raltadex.accentz2.dubbing.match;

import android.view.View;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class FilmDubbingMatchActivity$$ViewInjector<T extends com.raltadex.accentz2.dubbing.match.FilmDubbingMatchActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view and then casts it. The text argument only names the field
    // in the error raised when the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.back_Button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.back_Button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.right_imgView, "field 'rightImgView'");
    target.rightImgView = finder.castView(view, R.id.right_imgView, "field 'rightImgView'");
    view = finder.findRequiredView(source, R.id.title_tView, "field 'titleTView'");
    target.titleTView = finder.castView(view, R.id.title_tView, "field 'titleTView'");
    view = finder.findRequiredView(source, R.id.match_listView, "field 'matchListView'");
    target.matchListView = finder.castView(view, R.id.match_listView, "field 'matchListView'");
    view = finder.findRequiredView(source, R.id.noDate_reLayout, "field 'noDateReLayout'");
    target.noDateReLayout = finder.castView(view, R.id.noDate_reLayout, "field 'noDateReLayout'");
    view = finder.findRequiredView(source, R.id.noData_imgView, "field 'noDataImgView'");
    target.noDataImgView = finder.castView(view, R.id.noData_imgView, "field 'noDataImgView'");
    view = finder.findRequiredView(source, R.id.noData_tView, "field 'noDataTView'");
    target.noDataTView = finder.castView(view, R.id.noData_tView, "field 'noDataTView'");
  }

  @Override
  public void reset(T target) {
    // Only the field references are dropped; the views and any listeners set on them are left as
    // they are.
    target.backButton = null;
    target.rightImgView = null;
    target.titleTView = null;
    target.matchListView = null;
    target.noDateReLayout = null;
    target.noDataImgView = null;
    target.noDataTView = null;
  }
}
