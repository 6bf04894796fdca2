/*
 * Binds the four view fields of HomeShowHeadImage from the layout ids on them, and clears them
 * again. inject looks each id up in the source as a required view and casts it to the field's
 * type. reset sets the same fields back to null.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;

public class HomeShowHeadImage$$ViewInjector<T extends HomeShowHeadImage> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The text passed with each id names the target field, so a missing view or a view of the
        // wrong type can be reported against that field.
        view = finder.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack'");
        target.ivLeftBack = (ImageView) finder.castView(view, R.id.iv_left_back, "field 'ivLeftBack'");
        view = finder.findRequiredView(source, R.id.tv_select_head_image, "field 'iv_select_image_method'");
        target.iv_select_image_method = (Button) finder.castView(view, R.id.tv_select_head_image, "field 'iv_select_image_method'");
        view = finder.findRequiredView(source, R.id.iv_show_image, "field 'iv_show_head_image'");
        target.iv_show_head_image = (CircleImageView) finder.castView(view, R.id.iv_show_image, "field 'iv_show_head_image'");
        view = finder.findRequiredView(source, R.id.tv_srue, "field 'tv_srue'");
        target.tv_srue = (RelativeLayout) finder.castView(view, R.id.tv_srue, "field 'tv_srue'");
    }

    @Override public void reset(T target) {
        target.ivLeftBack = null;
        target.iv_select_image_method = null;
        target.iv_show_head_image = null;
        target.tv_srue = null;
    }
}
