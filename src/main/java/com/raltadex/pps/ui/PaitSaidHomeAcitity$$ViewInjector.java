/*
 * Binds the home screen's views onto a PaitSaidHomeAcitity instance through ButterKnife. inject
 * looks each view up by resource id in the given source and stores it in the matching
 * package-visible field, and reset clears those same fields. The twelve fields set in inject are
 * the twelve nulled in reset, so adding a bound view means editing both methods and the
 * @InjectView declarations in the activity.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;
import com.raltadex.ycode.widget.CustomViewPager;

public class PaitSaidHomeAcitity$$ViewInjector<T extends PaitSaidHomeAcitity> implements ButterKnife.Injector<T> {

  /**
   * Every lookup is required, so a layout missing any of these ids makes ButterKnife fail instead
   * of leaving a field null; the quoted field name only labels that failure. Views whose fields
   * have a narrower type than View pass through castView to reach that type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.function1_reLayout, "field 'function1_reLayout'");
    target.function1_reLayout = finder.castView(view, R.id.function1_reLayout, "field 'function1_reLayout'");
    view = finder.findRequiredView(source, R.id.function2_reLayout, "field 'function2_reLayout'");
    target.function2_reLayout = finder.castView(view, R.id.function2_reLayout, "field 'function2_reLayout'");
    view = finder.findRequiredView(source, R.id.function3_reLayout, "field 'function3_reLayout'");
    target.function3_reLayout = finder.castView(view, R.id.function3_reLayout, "field 'function3_reLayout'");
    view = finder.findRequiredView(source, R.id.hot_viewpager, "field 'hot_viewpager'");
    target.hot_viewpager = finder.castView(view, R.id.hot_viewpager, "field 'hot_viewpager'");
    // The dot fields are declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.v_dot0, "field 'v_dot0'");
    target.v_dot0 = view;
    view = finder.findRequiredView(source, R.id.v_dot1, "field 'v_dot1'");
    target.v_dot1 = view;
    view = finder.findRequiredView(source, R.id.v_dot2, "field 'v_dot2'");
    target.v_dot2 = view;
    view = finder.findRequiredView(source, R.id.v_dot3, "field 'v_dot3'");
    target.v_dot3 = view;
    view = finder.findRequiredView(source, R.id.v_dot4, "field 'v_dot4'");
    target.v_dot4 = view;
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title_text'");
    target.tv_title_text = finder.castView(view, R.id.tv_title_text, "field 'tv_title_text'");
    view = finder.findRequiredView(source, R.id.home_sm, "field 'home_sm'");
    target.home_sm = finder.castView(view, R.id.home_sm, "field 'home_sm'");
    view = finder.findRequiredView(source, R.id.tv_empty_tishi, "field 'tv_empty_tishi'");
    target.tv_empty_tishi = finder.castView(view, R.id.tv_empty_tishi, "field 'tv_empty_tishi'");
  }

  /**
   * Nulls every bound field so the target keeps no view references after unbinding; a later read
   * before another inject sees null.
   */
  @Override public void reset(T target) {
    target.function1_reLayout = null;
    target.function2_reLayout = null;
    target.function3_reLayout = null;
    target.hot_viewpager = null;
    target.v_dot0 = null;
    target.v_dot1 = null;
    target.v_dot2 = null;
    target.v_dot3 = null;
    target.v_dot4 = null;
    target.tv_title_text = null;
    target.home_sm = null;
    target.tv_empty_tishi = null;
  }
}
