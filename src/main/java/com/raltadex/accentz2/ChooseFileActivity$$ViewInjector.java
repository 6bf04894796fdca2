/*
 * Binds the views of ChooseFileActivity's layout to the activity's fields and routes the list's
 * item clicks to the activity's onItemClick. reset clears the same fields again. inject must run
 * after the layout is set, because every lookup is required.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class ChooseFileActivity$$ViewInjector<T extends com.raltadex.accentz2.ChooseFileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list view both fills ls_view and gets a click listener, so its lookup message names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.list, "field 'ls_view' and method 'onItemClick'");
    target.ls_view = finder.castView(view, R.id.list, "field 'ls_view'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes the click on unchanged, so the activity sees the same parent, view, position
          // and id.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btn_OK'");
    target.btn_OK = finder.castView(view, R.id.btn_upload, "field 'btn_OK'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
  }

  /**
   * Nulls each field that inject set. The list's click listener stays attached to the view.
   */
  @Override public void reset(T target) {
    target.ls_view = null;
    target.btn_OK = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.iv_back = null;
  }
}
