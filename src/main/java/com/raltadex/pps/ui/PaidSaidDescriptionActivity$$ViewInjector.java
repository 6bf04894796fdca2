/*
 * Binds the seven views of the description screen into the activity's fields. It also sends taps
 * on the two clickable views to the activity's single OnClick handler, matching the fields marked
 * @InjectView and the ids listed in @OnClick. inject needs the layout to be set already, because
 * every lookup is required; reset clears the same fields afterwards.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class PaidSaidDescriptionActivity$$ViewInjector<T extends PaidSaidDescriptionActivity> implements ButterKnife.Injector<T> {

    /**
     * Each lookup uses findRequiredView, so a layout without one of these ids fails here, and the
     * quoted field name appears in the message. homeSm and tvRight share one handler, which tells
     * them apart by view id. Clicks go through DebouncingOnClickListener, so rapid repeated taps
     * do not each reach OnClick.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home_sm, "field 'homeSm' and method 'OnClick'");
        target.homeSm = finder.castView(view, R.id.home_sm, "field 'homeSm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.OnClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'OnClick'");
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.OnClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
        target.tvTitleText = finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
        view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
        target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
        view = finder.findRequiredView(source, R.id.top, "field 'top'");
        target.top = finder.castView(view, R.id.top, "field 'top'");
        view = finder.findRequiredView(source, R.id.et_input_pic, "field 'etInputPic'");
        target.etInputPic = finder.castView(view, R.id.et_input_pic, "field 'etInputPic'");
        view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
        target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    }

    /**
     * Nulls every field that inject assigned, so the activity keeps no view references after
     * unbinding; the click listeners stay on the views themselves.
     */
    @Override public void reset(T target) {
        target.homeSm = null;
        target.tvRight = null;
        target.tvTitleText = null;
        target.titleLine = null;
        target.top = null;
        target.etInputPic = null;
        target.tvDescription = null;
    }
}
