/*
 * Binds the two views of a ChooseFileAdapter.ViewHolder from a row view: inject looks up each
 * required id and casts it into the holder's field, and reset sets both fields back to null.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class ChooseFileAdapter$ViewHolder$$ViewInjector<T extends ChooseFileAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with id iv_img goes into field iv_choose; the string names that field in any lookup
    // error.
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_choose'");
    target.iv_choose = finder.castView(view, R.id.iv_img, "field 'iv_choose'");
    view = finder.findRequiredView(source, R.id.tv_body, "field 'tv_body'");
    target.tv_body = finder.castView(view, R.id.tv_body, "field 'tv_body'");
  }

  @Override public void reset(T target) {
    target.iv_choose = null;
    target.tv_body = null;
  }
}
