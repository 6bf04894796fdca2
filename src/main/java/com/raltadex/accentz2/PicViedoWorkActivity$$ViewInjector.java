/*
 * Binds the activity's five view fields by resource id and clears them again: inject looks up each
 * view in the source through the ButterKnife finder, casts it to the field's type and assigns it,
 * and reset sets the same five fields back to null.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class PicViedoWorkActivity$$ViewInjector<T extends PicViedoWorkActivity> implements ButterKnife.Injector<T>{
    /**
     * findRequiredView fails when an id is absent from the source, so the layout must contain all
     * five ids; the quoted field name lets that error say which field could not be bound.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ls_view, "field 'lsListView'");
        target.lsListView = finder.castView(view, R.id.ls_view, "field 'lsListView'");
        view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
        target.vsAlert = finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
        view = finder.findRequiredView(source, R.id.home_sm, "field 'home_sm'");
        target.home_sm = finder.castView(view, R.id.home_sm, "field 'home_sm'");
        view = finder.findRequiredView(source, R.id.upload_lessons, "field 'upload_lessons'");
        target.upload_lessons = finder.castView(view, R.id.upload_lessons, "field 'upload_lessons'");
    }

    @Override public void reset(T target) {
        target.lsListView = null;
        target.tv_title = null;
        target.vsAlert = null;
        target.home_sm = null;
        target.upload_lessons = null;
    }
}
