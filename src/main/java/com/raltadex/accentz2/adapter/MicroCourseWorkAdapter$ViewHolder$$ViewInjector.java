/*
 * Binds and unbinds the nine widgets of a MicroCourseWorkAdapter row holder. inject finds each
 * view by its layout id in source through the ButterKnife finder, casts it to the type of the
 * holder field and stores it on the target. reset sets the same nine fields back to null so the
 * holder no longer refers to the row's views. Every lookup is required, so a layout that lacks any
 * of these ids fails inside inject instead of leaving a field null.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class MicroCourseWorkAdapter$ViewHolder$$ViewInjector<T extends MicroCourseWorkAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_startTime, "field 'tvStartTime'");
        target.tvStartTime = finder.castView(view, R.id.tv_startTime, "field 'tvStartTime'");
        view = finder.findRequiredView(source, R.id.tv_endTime, "field 'tvEndTime'");
        target.tvEndTime = finder.castView(view, R.id.tv_endTime, "field 'tvEndTime'");
        view = finder.findRequiredView(source, R.id.iscomplete, "field 'iscomplete'");
        target.iscomplete = finder.castView(view, R.id.iscomplete, "field 'iscomplete'");
        view = finder.findRequiredView(source, R.id.tv_book, "field 'tvBook'");
        target.tvBook = finder.castView(view, R.id.tv_book, "field 'tvBook'");
        view = finder.findRequiredView(source, R.id.ic_work_complete, "field 'icWorkComplete'");
        target.icWorkComplete = finder.castView(view, R.id.ic_work_complete, "field 'icWorkComplete'");
        view = finder.findRequiredView(source, R.id.tv_lesson, "field 'tvLesson'");
        target.tvLesson = finder.castView(view, R.id.tv_lesson, "field 'tvLesson'");
        view = finder.findRequiredView(source, R.id.tv_require, "field 'tvRequire'");
        target.tvRequire = finder.castView(view, R.id.tv_require, "field 'tvRequire'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    }

    @Override
    public void reset(T target) {
        target.tvTitle = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.iscomplete = null;
        target.tvBook = null;
        target.icWorkComplete = null;
        target.tvLesson = null;
        target.tvRequire = null;
        target.tvCount = null;
    }
}
