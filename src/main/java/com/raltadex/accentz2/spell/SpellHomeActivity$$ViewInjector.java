/*
 * Binds the views of SpellHomeActivity to its fields and wires their clicks. inject finds each
 * required view by id in source, casts it to the field's type and stores it on target. Five of the
 * views also get a DebouncingOnClickListener that forwards the click to target.onEvent. reset
 * clears the same thirteen fields. The description strings are only used in the error raised when
 * a view is missing or has the wrong type.
 */
package com.raltadex.accentz2.spell;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class SpellHomeActivity$$ViewInjector<T extends SpellHomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if no view with this id exists, so every id here must be in the
    // layout that is set before injection.
    view = finder.findRequiredView(source, R.id.spell_back, "field 'spell_back' and method 'onEvent'");
    target.spell_back = finder.castView(view, R.id.spell_back, "field 'spell_back'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a double
    // tap reaches onEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_report, "field 'iv_report' and method 'onEvent'");
    target.iv_report = finder.castView(view, R.id.iv_report, "field 'iv_report'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onEvent(p0);
      }
    });
    // These views are only stored; their clicks are not routed anywhere.
    view = finder.findRequiredView(source, R.id.ll_center, "field 'll_center'");
    target.ll_center = finder.castView(view, R.id.ll_center, "field 'll_center'");
    view = finder.findRequiredView(source, R.id.center_tv_miaoshu, "field 'center_tv_miaoshu'");
    target.center_tv_miaoshu = finder.castView(view, R.id.center_tv_miaoshu, "field 'center_tv_miaoshu'");
    view = finder.findRequiredView(source, R.id.refresh_btn, "field 'refresh_btn' and method 'onEvent'");
    target.refresh_btn = finder.castView(view, R.id.refresh_btn, "field 'refresh_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_spell_content, "field 'll_spell_content'");
    target.ll_spell_content = finder.castView(view, R.id.ll_spell_content, "field 'll_spell_content'");
    view = finder.findRequiredView(source, R.id.tv_title_martch, "field 'tv_title_martch'");
    target.tv_title_martch = finder.castView(view, R.id.tv_title_martch, "field 'tv_title_martch'");
    view = finder.findRequiredView(source, R.id.tv_details_martch, "field 'tv_details_martch'");
    target.tv_details_martch = finder.castView(view, R.id.tv_details_martch, "field 'tv_details_martch'");
    view = finder.findRequiredView(source, R.id.not_start, "field 'not_start'");
    target.not_start = finder.castView(view, R.id.not_start, "field 'not_start'");
    view = finder.findRequiredView(source, R.id.have_match_frist, "field 'have_match_frist'");
    target.have_match_frist = finder.castView(view, R.id.have_match_frist, "field 'have_match_frist'");
    view = finder.findRequiredView(source, R.id.tv_grade_paiming, "field 'tv_grade_paiming'");
    target.tv_grade_paiming = finder.castView(view, R.id.tv_grade_paiming, "field 'tv_grade_paiming'");
    // join_math_statu is a TextView, but it is still clickable through this listener.
    view = finder.findRequiredView(source, R.id.join_math_statu, "field 'join_math_statu' and method 'onEvent'");
    target.join_math_statu = finder.castView(view, R.id.join_math_statu, "field 'join_math_statu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.start_marth, "field 'start_marth' and method 'onEvent'");
    target.start_marth = finder.castView(view, R.id.start_marth, "field 'start_marth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onEvent(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay attached to the views and still refer to
   * target.
   */
  @Override public void reset(T target) {
    target.spell_back = null;
    target.iv_report = null;
    target.ll_center = null;
    target.center_tv_miaoshu = null;
    target.refresh_btn = null;
    target.ll_spell_content = null;
    target.tv_title_martch = null;
    target.tv_details_martch = null;
    target.not_start = null;
    target.have_match_frist = null;
    target.tv_grade_paiming = null;
    target.join_math_statu = null;
    target.start_marth = null;
  }
}
