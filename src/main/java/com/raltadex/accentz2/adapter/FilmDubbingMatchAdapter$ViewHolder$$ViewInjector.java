/*
 * Fills the six view fields of FilmDubbingMatchAdapter.ViewHolder from a row view; it is reached
 * through ButterKnife.inject in that holder's constructor. inject looks up each id with
 * findRequiredView, which requires the id to exist in the source, then casts the result to the
 * field's type; the quoted field names go into error messages. reset sets all six fields back to
 * null.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class FilmDubbingMatchAdapter$ViewHolder$$ViewInjector<T extends FilmDubbingMatchAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  /**
   * Each field follows the same lookup-then-cast pair, so adding a field to the holder means
   * adding a matching pair here with the same id.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.matchStatus_imgView, "field 'matchStatusImgView'");
    target.matchStatusImgView = finder.castView(view, R.id.matchStatus_imgView, "field 'matchStatusImgView'");
    view = finder.findRequiredView(source, R.id.matchStatus_tView, "field 'matchStatusTView'");
    target.matchStatusTView = finder.castView(view, R.id.matchStatus_tView, "field 'matchStatusTView'");
    view = finder.findRequiredView(source, R.id.matchName_tView, "field 'matchNameTView'");
    target.matchNameTView = finder.castView(view, R.id.matchName_tView, "field 'matchNameTView'");
    view = finder.findRequiredView(source, R.id.matchContent_tView, "field 'matchContentTView'");
    target.matchContentTView = finder.castView(view, R.id.matchContent_tView, "field 'matchContentTView'");
    view = finder.findRequiredView(source, R.id.matchTime_tView, "field 'matchTimeTView'");
    target.matchTimeTView = finder.castView(view, R.id.matchTime_tView, "field 'matchTimeTView'");
    view = finder.findRequiredView(source, R.id.matchRule_tView, "field 'matchRuleTView'");
    target.matchRuleTView = finder.castView(view, R.id.matchRule_tView, "field 'matchRuleTView'");
  }

  /**
   * Clears exactly the six fields that inject sets.
   */
  @Override public void reset(T target) {
    target.matchStatusImgView = null;
    target.matchStatusTView = null;
    target.matchNameTView = null;
    target.matchContentTView = null;
    target.matchTimeTView = null;
    target.matchRuleTView = null;
  }
}
