/*
 * Binds SpeakExamActivity's views by id. The rl_img view goes to rl_imgView, and its clicks call
 * onImageClick through a debouncing listener; iv_display goes to iv_img. ButterKnife's
 * findRequiredView fails when a view is missing.
 */
package com.raltadex.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class SpeakExamActivity$$ViewInjector<T extends SpeakExamActivity> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_img, "field 'rl_imgView' and method 'onImageClick'");
        target.rl_imgView = finder.castView(view, R.id.rl_img, "field 'rl_imgView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view
            ) {
                target.onImageClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_display, "field 'iv_img'");
        target.iv_img = finder.castView(view, R.id.iv_display, "field 'iv_img'");
    }

    /**
     * Nulls both bound fields so the target stops referring to the views.
     */
    public void reset(T target) {
        target.rl_imgView = null;
        target.iv_img = null;
    }
}
