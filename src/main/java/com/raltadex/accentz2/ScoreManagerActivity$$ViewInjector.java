/*
 * Binds three views of a ScoreManagerActivity. inject finds each required view by its id in the
 * source and casts it into the matching field of the target; the quoted field name is the label
 * the finder uses in its errors. reset sets the same three fields back to null, so the target no
 * longer holds the views.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class ScoreManagerActivity$$ViewInjector<T extends com.raltadex.accentz2.ScoreManagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
    target.vsAlert = (RelativeLayout) finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
    view = finder.findRequiredView(source, R.id.tv_alertTitle, "field 'tv_alertTitle'");
    target.tv_alertTitle = (TextView) finder.castView(view, R.id.tv_alertTitle, "field 'tv_alertTitle'");
  }

  @Override public void reset(T target) {
    target.tv_title = null;
    target.vsAlert = null;
    target.tv_alertTitle = null;
  }
}
