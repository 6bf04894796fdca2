/*
 * Copies the exam screen's views out of the inflated layout into VideoExamActivity's injected
 * fields, and clears them again. inject looks up each id through the ButterKnife finder, which
 * reports the quoted field description when a required view is missing, then casts the view to the
 * field's type. reset nulls the same seven fields so the activity no longer holds them.
 */
package com.raltadex.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

/**
 * Works for VideoExamActivity or any subclass; the field names written here must match the
 * package-visible fields declared in that activity.
 */
public class VideoExamActivity$$ViewInjector<T extends com.raltadex.test.VideoExamActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One holder is reused: every lookup overwrites it before its cast, so the pairs below do
        // not depend on each other's order.
        View view;
        view = (View) finder.findRequiredView(source, R.id.home_sm, "field 'homeSm'");
        target.homeSm = (ImageView) finder.castView(view, R.id.home_sm, "field 'homeSm'");
        view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = (View) finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
        target.tvTitleText = (TextView) finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
        view = (View) finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
        target.titleLine = (TextView) finder.castView(view, R.id.title_line, "field 'titleLine'");
        view = (View) finder.findRequiredView(source, R.id.top, "field 'top'");
        target.top = (RelativeLayout) finder.castView(view, R.id.top, "field 'top'");
        view = (View) finder.findRequiredView(source, R.id.videoview_test, "field 'videoviewTest'");
        target.videoviewTest = (VideoView) finder.castView(view, R.id.videoview_test, "field 'videoviewTest'");
        view = (View) finder.findRequiredView(source, R.id.rl_test_video, "field 'rlTestVideo'");
        target.rlTestVideo = (RelativeLayout) finder.castView(view, R.id.rl_test_video, "field 'rlTestVideo'");
    }

    @Override
    public void reset(T target) {
        // Must clear exactly the fields set in inject; a view added there but not cleared here
        // stays referenced after reset.
        target.homeSm = null;
        target.tvRight = null;
        target.tvTitleText = null;
        target.titleLine = null;
        target.top = null;
        target.videoviewTest = null;
        target.rlTestVideo = null;
    }
}
