/*
 * Binds the eight ranking-row views of FilmDubbingMatchRankingAdapter.ViewHolder by looking each
 * id up in the source view through ButterKnife's Finder and casting it to the field's declared
 * type, and clears those same fields again in reset. ViewHolder's constructor triggers inject, so
 * the fields are filled before getView reads them; after reset the holder no longer refers to any
 * view.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;

/**
 * Typed on the holder class, so each castView returns the exact field type (TextView, ImageView,
 * CircleImageView, RatingBar or RelativeLayout) without a cast at the call site.
 */
public class FilmDubbingMatchRankingAdapter$ViewHolder$$ViewInjector<T extends FilmDubbingMatchRankingAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description only labels the error the Finder raises when a required id
        // is not found in the row layout, so every id listed here must exist in the inflated item
        // layout.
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

        view = finder.findRequiredView(source, R.id.rankingItem_reLayout, "field 'rankingItemReLayout'");
        target.rankingItemReLayout = finder.castView(view, R.id.rankingItem_reLayout, "field 'rankingItemReLayout'");
    }

    @Override
    public void reset(T target) {
        target.rankingTView = null;
        target.rankingImgView = null;
        target.headCirImgView = null;
        target.userNameTView = null;
        target.classNameTView = null;
        target.rbNum = null;
        target.scoreTView = null;
        target.rankingItemReLayout = null;
    }
}
