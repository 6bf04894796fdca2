/*
 * Binds the three TextViews of AuditionListAdapter.SubView by view id when SubView's constructor
 * calls ButterKnife.inject. findRequiredView fails if any of them is missing from the row layout,
 * and reset clears the same three fields so the holder drops its views.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class AuditionListAdapter$SubView$$ViewInjector<T extends AuditionListAdapter.SubView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_itemName, "field 'tv_itemName'");
    target.tv_itemName = (TextView) finder.castView(view, R.id.tv_itemName, "field 'tv_itemName'");
    view = finder.findRequiredView(source, R.id.tv_itemType, "field 'tv_itemType'");
    target.tv_itemType = (TextView) finder.castView(view, R.id.tv_itemType, "field 'tv_itemType'");
    view = finder.findRequiredView(source, R.id.tv_itemDate, "field 'tv_itemDate'");
    target.tv_itemDate = (TextView) finder.castView(view, R.id.tv_itemDate, "field 'tv_itemDate'");
  }

  @Override public void reset(T target) {
    target.tv_itemName = null;
    target.tv_itemType = null;
    target.tv_itemDate = null;
  }
}
