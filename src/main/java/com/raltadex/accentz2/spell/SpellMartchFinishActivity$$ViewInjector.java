/*
 * Binds the views of SpellMartchFinishActivity's layout to its fields and sends three buttons'
 * clicks to its onEvent method, through ButterKnife's Injector contract. inject looks up each view
 * by resource id in the source, casts it into the matching field of the target, and attaches a
 * debouncing click listener to the back, start-learn and start-run buttons. reset sets the same
 * sixteen fields back to null. inject needs the layout to be in place first so that every id can
 * be found.
 */
package com.raltadex.accentz2.spell;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

/**
 * The bound on T lets the injector write the activity's fields directly, so each injected field
 * there must stay visible to this package rather than private.
 */
public class SpellMartchFinishActivity$$ViewInjector<T extends SpellMartchFinishActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is absent from the source, and the description string names
   * the field and method in that error. A layout missing any of these ids therefore fails here, at
   * injection, instead of later as a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, so each listener must be attached before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.spell_back, "field 'spell_back' and method 'onEvent'");
    target.spell_back = finder.castView(view, R.id.spell_back, "field 'spell_back'");
    // The listener goes on the view that was just found. The clicked view is passed through so
    // that onEvent can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks that come right after one it has accepted, so a
        // double tap does not launch the next screen twice.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEvent(p0);
        }
      });
    // No listener is attached here: this view and the others without one are only for display.
    view = finder.findRequiredView(source, R.id.tv_cishu, "field 'tv_cishu'");
    target.tv_cishu = finder.castView(view, R.id.tv_cishu, "field 'tv_cishu'");
    view = finder.findRequiredView(source, R.id.changer_suss_btn, "field 'changer_suss_btn'");
    target.changer_suss_btn = finder.castView(view, R.id.changer_suss_btn, "field 'changer_suss_btn'");
    // This button shares onEvent with the other two; the activity tells them apart by id.
    view = finder.findRequiredView(source, R.id.change_result_start_leanrn, "field 'change_result_start_leanrn' and method 'onEvent'");
    target.change_result_start_leanrn = finder.castView(view, R.id.change_result_start_leanrn, "field 'change_result_start_leanrn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEvent(p0);
        }
      });
    // This button leads to the next match. The activity hides it in one of its two result modes.
    view = finder.findRequiredView(source, R.id.change_result_start_run, "field 'change_result_start_run' and method 'onEvent'");
    target.change_result_start_run = finder.castView(view, R.id.change_result_start_run, "field 'change_result_start_run'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEvent(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.changer_total_score, "field 'changer_total_score'");
    target.changer_total_score = finder.castView(view, R.id.changer_total_score, "field 'changer_total_score'");
    view = finder.findRequiredView(source, R.id.challenge_time, "field 'challenge_time'");
    target.challenge_time = finder.castView(view, R.id.challenge_time, "field 'challenge_time'");
    view = finder.findRequiredView(source, R.id.challenge_corect, "field 'challenge_corect'");
    target.challenge_corect = finder.castView(view, R.id.challenge_corect, "field 'challenge_corect'");
    view = finder.findRequiredView(source, R.id.tv_cansairenshu, "field 'tv_cansairenshu'");
    target.tv_cansairenshu = finder.castView(view, R.id.tv_cansairenshu, "field 'tv_cansairenshu'");
    view = finder.findRequiredView(source, R.id.changer_pingxie_total_score, "field 'changer_pingxie_total_score'");
    target.changer_pingxie_total_score = finder.castView(view, R.id.changer_pingxie_total_score, "field 'changer_pingxie_total_score'");
    view = finder.findRequiredView(source, R.id.changer_pingxie_total_time, "field 'changer_pingxie_total_time'");
    target.changer_pingxie_total_time = finder.castView(view, R.id.changer_pingxie_total_time, "field 'changer_pingxie_total_time'");
    view = finder.findRequiredView(source, R.id.changer_pingxie_correct_zimu, "field 'changer_pingxie_correct_zimu'");
    target.changer_pingxie_correct_zimu = finder.castView(view, R.id.changer_pingxie_correct_zimu, "field 'changer_pingxie_correct_zimu'");
    view = finder.findRequiredView(source, R.id.changer_pingxie_error_zimu, "field 'changer_pingxie_error_zimu'");
    target.changer_pingxie_error_zimu = finder.castView(view, R.id.changer_pingxie_error_zimu, "field 'changer_pingxie_error_zimu'");
    view = finder.findRequiredView(source, R.id.changer_pingxie_correct, "field 'changer_pingxie_correct'");
    target.changer_pingxie_correct = finder.castView(view, R.id.changer_pingxie_correct, "field 'changer_pingxie_correct'");
    // The two RelativeLayouts are the result panels that the activity shows or hides depending on
    // its mode.
    view = finder.findRequiredView(source, R.id.rl_pingxuanmoshi, "field 'rl_pingxuanmoshi'");
    target.rl_pingxuanmoshi = finder.castView(view, R.id.rl_pingxuanmoshi, "field 'rl_pingxuanmoshi'");
    view = finder.findRequiredView(source, R.id.rl_pingxiemoshi, "field 'rl_pingxiemoshi'");
    target.rl_pingxiemoshi = finder.castView(view, R.id.rl_pingxiemoshi, "field 'rl_pingxiemoshi'");
  }

  /**
   * Only the field references are cleared. The listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.spell_back = null;
    target.tv_cishu = null;
    target.changer_suss_btn = null;
    target.change_result_start_leanrn = null;
    target.change_result_start_run = null;
    target.changer_total_score = null;
    target.challenge_time = null;
    target.challenge_corect = null;
    target.tv_cansairenshu = null;
    target.changer_pingxie_total_score = null;
    target.changer_pingxie_total_time = null;
    target.changer_pingxie_correct_zimu = null;
    target.changer_pingxie_error_zimu = null;
    target.changer_pingxie_correct = null;
    target.rl_pingxuanmoshi = null;
    target.rl_pingxiemoshi = null;
  }
}
