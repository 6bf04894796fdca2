/*
 * Binds the four RelativeLayout fields of PlazaIndexActivity to views found in a source by
 * resource id, and clears them again. inject looks up each id as a required view and casts it to
 * the field's type, passing a field description that the finder uses in its error messages. reset
 * nulls the same four fields, so they hold views only between an inject and a reset.
 */
package com.raltadex.accentz2.plaza;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class PlazaIndexActivity$$ViewInjector<T extends com.raltadex.accentz2.plaza.PlazaIndexActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_palze_hot, "field 'rl_palze_hot'");
    target.rl_palze_hot = (RelativeLayout) finder.castView(view, R.id.rl_palze_hot, "field 'rl_palze_hot'");
    view = finder.findRequiredView(source, R.id.rl_plaze_good, "field 'rl_plaze_good'");
    target.rl_plaze_good = (RelativeLayout) finder.castView(view, R.id.rl_plaze_good, "field 'rl_plaze_good'");
    view = finder.findRequiredView(source, R.id.rl_plaze_new, "field 'rl_plaze_new'");
    target.rl_plaze_new = (RelativeLayout) finder.castView(view, R.id.rl_plaze_new, "field 'rl_plaze_new'");
    view = finder.findRequiredView(source, R.id.rl_dubbing_func02, "field 'rl_dubbing_func02'");
    target.rl_dubbing_func02 = (RelativeLayout) finder.castView(view, R.id.rl_dubbing_func02, "field 'rl_dubbing_func02'");
  }

  @Override public void reset(T target) {
    target.rl_palze_hot = null;
    target.rl_plaze_good = null;
    target.rl_plaze_new = null;
    target.rl_dubbing_func02 = null;
  }
}
