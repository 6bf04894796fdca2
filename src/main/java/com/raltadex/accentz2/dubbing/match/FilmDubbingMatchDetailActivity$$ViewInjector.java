/*
 * Binds the match detail screen's views to the activity's fields and routes three of its clicks to
 * onEvent. inject finds each required view by id and casts it to the field's type, and fails with
 * an error naming the field when a view is missing. The back button, the ranking entry and the
 * start button also get a debouncing click listener that passes the clicked view to
 * target.onEvent. reset sets all thirteen fields back to null.
 */
package com.raltadex.accentz2.dubbing.match;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class FilmDubbingMatchDetailActivity$$ViewInjector<T extends com.raltadex.accentz2.dubbing.match.FilmDubbingMatchDetailActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The listener calls onEvent with the clicked view, and onEvent tells the three sources apart
    // by view id, so each of these ids needs its own case there.
    view = finder.findRequiredView(source, R.id.back_Button, "field 'backButton' and method 'onEvent'");
    target.backButton = finder.castView(view, R.id.back_Button, "field 'backButton'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right_imgView, "field 'rightImgView'");
    target.rightImgView = finder.castView(view, R.id.right_imgView, "field 'rightImgView'");
    view = finder.findRequiredView(source, R.id.title_tView, "field 'titleTView'");
    target.titleTView = finder.castView(view, R.id.title_tView, "field 'titleTView'");
    view = finder.findRequiredView(source, R.id.tv_title_martch, "field 'tvTitleMartch'");
    target.tvTitleMartch = finder.castView(view, R.id.tv_title_martch, "field 'tvTitleMartch'");
    view = finder.findRequiredView(source, R.id.matchContent_tView, "field 'matchContentTView'");
    target.matchContentTView = finder.castView(view, R.id.matchContent_tView, "field 'matchContentTView'");
    view = finder.findRequiredView(source, R.id.matchTime_tView, "field 'matchTimeTView'");
    target.matchTimeTView = finder.castView(view, R.id.matchTime_tView, "field 'matchTimeTView'");
    view = finder.findRequiredView(source, R.id.matchRule_tView, "field 'matchRuleTView'");
    target.matchRuleTView = finder.castView(view, R.id.matchRule_tView, "field 'matchRuleTView'");
    view = finder.findRequiredView(source, R.id.ll_spell_content, "field 'llSpellContent'");
    target.llSpellContent = finder.castView(view, R.id.ll_spell_content, "field 'llSpellContent'");
    // This is bound the same way as the back button: the field is set first, then clicks are
    // forwarded to onEvent through a debouncing listener.
    view = finder.findRequiredView(source, R.id.join_math_statu, "field 'joinMathStatu' and method 'onEvent'");
    target.joinMathStatu = finder.castView(view, R.id.join_math_statu, "field 'joinMathStatu'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onEvent(p0);
      }
    });
    // Clicks on the start button reach onEvent in the same way, and onEvent then requests the
    // lesson data for the match's dubbing item.
    view = finder.findRequiredView(source, R.id.start_marth, "field 'startMarth' and method 'onEvent'");
    target.startMarth = finder.castView(view, R.id.start_marth, "field 'startMarth'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_grade_paiming, "field 'tvGradePaiming'");
    target.tvGradePaiming = finder.castView(view, R.id.tv_grade_paiming, "field 'tvGradePaiming'");
    view = finder.findRequiredView(source, R.id.matchStatusString1_tView, "field 'matchStatusString1TView'");
    target.matchStatusString1TView = finder.castView(view, R.id.matchStatusString1_tView, "field 'matchStatusString1TView'");
    view = finder.findRequiredView(source, R.id.matchStatusString2_tView, "field 'matchStatusString2TView'");
    target.matchStatusString2TView = finder.castView(view, R.id.matchStatusString2_tView, "field 'matchStatusString2TView'");
  }

  @Override
  public void reset(T target) {
    // Only the fields are cleared. The click listeners stay attached to the views and still hold
    // the target.
    target.backButton = null;
    target.rightImgView = null;
    target.titleTView = null;
    target.tvTitleMartch = null;
    target.matchContentTView = null;
    target.matchTimeTView = null;
    target.matchRuleTView = null;
    target.llSpellContent = null;
    target.joinMathStatu = null;
    target.startMarth = null;
    target.tvGradePaiming = null;
    target.matchStatusString1TView = null;
    target.matchStatusString2TView = null;
  }
}
