/*
 * Binds OnlineMockListActivity's views through ButterKnife: inject looks up each required view by
 * id, casts it and stores it in the target's field, then routes clicks on the two buttons to
 * target.onClick. reset sets the three view fields back to null.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

public class OnlineMockListActivity$$ViewInjector<T extends OnlineMockListActivity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when the id is absent; the quoted text names the field or method in
     * that error.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.ls_view, "field 'lsListView'");
      target.lsListView = (ListView) finder.castView(view, R.id.ls_view, "field 'lsListView'");
      view = (View) finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
      target.tv_title = (TextView) finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
      view = (View) finder.findRequiredView(source, R.id.vs_alert, "field 'vsAlert'");
      target.vsAlert = (RelativeLayout) finder.castView(view, R.id.vs_alert, "field 'vsAlert'");
      view = (View) finder.findRequiredView(source, R.id.home_sm, "method 'onClick'");
      // The debouncing listener ignores repeated taps that arrive in quick succession before it
      // calls onClick.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
      view = (View) finder.findRequiredView(source, R.id.upload_lessons, "method 'onClick'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
    }

    @Override public void reset(T target) {
      // Only the fields are cleared; the click listeners set in inject stay on their views.
      target.lsListView = null;
      target.tv_title = null;
      target.vsAlert = null;
    }
  }
