/*
 * Binds the views of ChooseFileListActivity's layout to its fields and routes the grid's item
 * clicks to the activity's onItemClick. reset clears those fields. Each lookup is required, so
 * inject must follow setContentView.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class ChooseFileListActivity$$ViewInjector<T extends com.raltadex.accentz2.ChooseFileListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The grid fills the field named listView, and its click listener is set right here.
    view = finder.findRequiredView(source, R.id.gv_grid, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.gv_grid, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Forwards the parent, view, position and id unchanged to the activity.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm'");
    target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
  }

  /**
   * Nulls each bound field. The grid keeps its click listener.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.tv_title = null;
    target.iv_back = null;
    target.tv_confirm = null;
  }
}
