/*
 * Binds ten views of the activity's layout to its fields by resource id, using ButterKnife's
 * finder against the given source. Four of those views, the back icon, the title button, the photo
 * placeholder and the upload button, also get a click listener that forwards to the single
 * target.onClick. reset nulls every field that inject set, so the activity drops its view
 * references. Each listener is a DebouncingOnClickListener, which ignores a second click that
 * arrives before the first has been handled.
 */
package com.raltadex.pps.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class PaitSaidPicUpActivity$$ViewInjector<T extends PaitSaidPicUpActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view id is looked up once; the text after the id is the label ButterKnife puts in its
     * error message when a required view is absent or of the wrong type. The same view variable is
     * reused for every id.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home_sm, "field 'homeSm' and method 'onClick'");
        target.homeSm = finder.castView(view, R.id.home_sm, "field 'homeSm'");
        // All four listeners call the same onClick, which tells the views apart by getId.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
        target.tvTitleText = finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
        view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
        target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
        view = finder.findRequiredView(source, R.id.top, "field 'top'");
        target.top = finder.castView(view, R.id.top, "field 'top'");
        view = finder.findRequiredView(source, R.id.need_up_pic, "field 'needUpPic'");
        target.needUpPic = finder.castView(view, R.id.need_up_pic, "field 'needUpPic'");
        view = finder.findRequiredView(source, R.id.need_photo, "field 'needPhoto' and method 'onClick'");
        target.needPhoto = finder.castView(view, R.id.need_photo, "field 'needPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_upload_pps, "field 'tvUploadPps' and method 'onClick'");
        target.tvUploadPps = finder.castView(view, R.id.tv_upload_pps, "field 'tvUploadPps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_uploading, "field 'flUploading'");
        target.flUploading = finder.castView(view, R.id.fl_uploading, "field 'flUploading'");
        view = finder.findRequiredView(source, R.id.tv_tishi_pps, "field 'tv_tishi_pps'");
        target.tv_tishi_pps = finder.castView(view, R.id.tv_tishi_pps, "field 'tv_tishi_pps'");
    }

    /**
     * Clears the same ten fields, in the same order as inject.
     */
    @Override public void reset(T target) {
        target.homeSm = null;
        target.tvRight = null;
        target.tvTitleText = null;
        target.titleLine = null;
        target.top = null;
        target.needUpPic = null;
        target.needPhoto = null;
        target.tvUploadPps = null;
        target.flUploading = null;
        target.tv_tishi_pps = null;
    }
}
