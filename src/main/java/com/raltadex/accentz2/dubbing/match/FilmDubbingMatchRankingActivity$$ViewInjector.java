/*
 * Binds the ranking screen's views to the activity's fields and wires up click handling. inject
 * looks up each view by resource id through the Finder, casts it to the field's declared type and
 * stores it on the target. For the back button, the right image and the ranking item row, it also
 * installs a click listener that forwards to the target's onEvent. reset nulls the same fields, so
 * inject has to run after the layout is in place and before any field is used.
 */
package com.raltadex.accentz2.dubbing.match;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class FilmDubbingMatchRankingActivity$$ViewInjector<T extends FilmDubbingMatchRankingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source, and
    // the description string names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.back_Button, "field 'backButton' and method 'onEvent'");
    target.backButton = finder.castView(view, R.id.back_Button, "field 'backButton'");
    // A debouncing listener ignores rapid repeat clicks, so a double tap on back or refresh
    // reaches onEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All three listeners call the same onEvent, which tells the buttons apart by switching on
        // the clicked view's id.
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right_imgView, "field 'rightImgView' and method 'onEvent'");
    target.rightImgView = finder.castView(view, R.id.right_imgView, "field 'rightImgView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tView, "field 'titleTView'");
    target.titleTView = finder.castView(view, R.id.title_tView, "field 'titleTView'");
    view = finder.findRequiredView(source, R.id.noData_imgView, "field 'noDataImgView'");
    target.noDataImgView = finder.castView(view, R.id.noData_imgView, "field 'noDataImgView'");
    view = finder.findRequiredView(source, R.id.noData_tView, "field 'noDataTView'");
    target.noDataTView = finder.castView(view, R.id.noData_tView, "field 'noDataTView'");
    view = finder.findRequiredView(source, R.id.noDate_reLayout, "field 'noDateReLayout'");
    target.noDateReLayout = finder.castView(view, R.id.noDate_reLayout, "field 'noDateReLayout'");
    view = finder.findRequiredView(source, R.id.matchName_tView, "field 'matchNameTView'");
    target.matchNameTView = finder.castView(view, R.id.matchName_tView, "field 'matchNameTView'");
    view = finder.findRequiredView(source, R.id.matchRule_tView, "field 'matchRuleTView'");
    target.matchRuleTView = finder.castView(view, R.id.matchRule_tView, "field 'matchRuleTView'");
    view = finder.findRequiredView(source, R.id.listData_linLayout, "field 'listDataLinLayout'");
    target.listDataLinLayout = finder.castView(view, R.id.listData_linLayout, "field 'listDataLinLayout'");
    view = finder.findRequiredView(source, R.id.ranking_tView, "field 'rankingTView'");
    target.rankingTView = finder.castView(view, R.id.ranking_tView, "field 'rankingTView'");
    view = finder.findRequiredView(source, R.id.ranking_imgView, "field 'rankingImgView'");
    target.rankingImgView = finder.castView(view, R.id.ranking_imgView, "field 'rankingImgView'");
    view = finder.findRequiredView(source, R.id.head_cirImgView, "field 'headCirImgView'");
    target.headCirImgView = finder.castView(view, R.id.head_cirImgView, "field 'headCirImgView'");
    view = finder.findRequiredView(source, R.id.userName_tView, "field 'userNameTView'");
    target.userNameTView = finder.castView(view, R.id.userName_tView, "field 'userNameTView'");
    view = finder.findRequiredView(source, R.id.className_tView, "field 'classNameTView'");
    target.classNameTView = finder.castView(view, R.id.className_tView, "field 'classNameTView'");
    view = finder.findRequiredView(source, R.id.rb_num, "field 'rbNum'");
    target.rbNum = finder.castView(view, R.id.rb_num, "field 'rbNum'");
    view = finder.findRequiredView(source, R.id.score_tView, "field 'scoreTView'");
    target.scoreTView = finder.castView(view, R.id.score_tView, "field 'scoreTView'");
    // This listener is later replaced whenever showMyRankingLayout sets its own click listener on
    // the same row, because a View keeps only one click listener.
    view = finder.findRequiredView(source, R.id.rankingItem_reLayout, "field 'rankingItemLinLayout' and method 'onEvent'");
    target.rankingItemLinLayout = finder.castView(view, R.id.rankingItem_reLayout, "field 'rankingItemLinLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEvent(p0);
      }
    });
    // The remaining views are only looked up and assigned, with no listeners attached.
    view = finder.findRequiredView(source, R.id.myRanking_tView, "field 'myRankingView'");
    target.myRankingView = finder.castView(view, R.id.myRanking_tView, "field 'myRankingView'");
    view = finder.findRequiredView(source, R.id.matchRanking_listView, "field 'matchRankingListView'");
    target.matchRankingListView = finder.castView(view, R.id.matchRanking_listView, "field 'matchRankingListView'");
  }

  /**
   * Clears every field that inject assigned, in the same order; the click listeners set on the
   * views are left in place.
   */
  @Override public void reset(T target) {
    target.backButton = null;
    target.rightImgView = null;
    target.titleTView = null;
    target.noDataImgView = null;
    target.noDataTView = null;
    target.noDateReLayout = null;
    target.matchNameTView = null;
    target.matchRuleTView = null;
    target.listDataLinLayout = null;
    target.rankingTView = null;
    target.rankingImgView = null;
    target.headCirImgView = null;
    target.userNameTView = null;
    target.classNameTView = null;
    target.rbNum = null;
    target.scoreTView = null;
    target.rankingItemLinLayout = null;
    target.myRankingView = null;
    target.matchRankingListView = null;
  }
}
