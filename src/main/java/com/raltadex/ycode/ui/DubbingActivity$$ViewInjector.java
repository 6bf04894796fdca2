/*
 * Binds DubbingActivity's views for ButterKnife. It looks up six views by ID and stores them in
 * the target's package-private fields. It also attaches a debounced click handler on home_sm that
 * calls onViewEvent. reset clears those same six fields.
 */
package com.raltadex.ycode.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class DubbingActivity$$ViewInjector<T extends DubbingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the ID is absent from the layout; the quoted string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_text, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.function1_reLayout, "field 'func1ReLayout'");
    target.func1ReLayout = finder.castView(view, R.id.function1_reLayout, "field 'func1ReLayout'");
    view = finder.findRequiredView(source, R.id.function2_reLayout, "field 'func2ReLayout'");
    target.func2ReLayout = finder.castView(view, R.id.function2_reLayout, "field 'func2ReLayout'");
    view = finder.findRequiredView(source, R.id.function3_reLayout, "field 'func3ReLayout'");
    target.func3ReLayout = finder.castView(view, R.id.function3_reLayout, "field 'func3ReLayout'");
    view = finder.findRequiredView(source, R.id.function4_reLayout, "field 'func4ReLayout'");
    target.func4ReLayout = finder.castView(view, R.id.function4_reLayout, "field 'func4ReLayout'");
    // home_sm only gets a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.home_sm, "method 'onViewEvent'");
    // DebouncingOnClickListener ignores extra clicks that arrive before the current click has been
    // dispatched, so a double tap calls onViewEvent once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewEvent();
        }
      });
  }

  /**
   * Only fields are nulled; the click listener on home_sm stays attached to its view.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.listview = null;
    target.func1ReLayout = null;
    target.func2ReLayout = null;
    target.func3ReLayout = null;
    target.func4ReLayout = null;
  }
}
