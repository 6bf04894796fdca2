/*
 * Binds the record screen's views into the target activity's fields by resource id and wires up
 * click handling. Each of fourteen views is looked up with findRequiredView and cast to its
 * field's type. The back image and the record, play and submit buttons also get listeners that
 * forward to the single onViewClicked method, which tells them apart by view id. inject must run
 * once the layout is in place, because every lookup is required. reset nulls the same fourteen
 * fields so the activity stops holding the views.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;

/**
 * Assigns the activity's fields directly, so those fields must stay non-private and in this
 * package.
 */
public class FanTingRecordActivity$$ViewInjector<T extends FanTingRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // renaming a view id or a field needs the matching change here.
    view = finder.findRequiredView(source, R.id.back_imgView, "field 'backImgView' and method 'onViewClicked'");
    target.backImgView = finder.castView(view, R.id.back_imgView, "field 'backImgView'");
    // The debouncing listener suppresses rapid repeated taps, so a quick double tap reaches
    // onViewClicked once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The same handler serves all four clickable views and branches on the view id.
          target.onViewClicked(p0);
        }
      });
    // Views without a click binding are only looked up, cast and stored.
    view = finder.findRequiredView(source, R.id.title_textView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_textView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.recordContent_tView, "field 'recordContentTView'");
    target.recordContentTView = finder.castView(view, R.id.recordContent_tView, "field 'recordContentTView'");
    view = finder.findRequiredView(source, R.id.record_startTime_tView, "field 'recordStartTimeTView'");
    target.recordStartTimeTView = finder.castView(view, R.id.record_startTime_tView, "field 'recordStartTimeTView'");
    view = finder.findRequiredView(source, R.id.record_endTime_tView, "field 'recordEndTimeTView'");
    target.recordEndTimeTView = finder.castView(view, R.id.record_endTime_tView, "field 'recordEndTimeTView'");
    view = finder.findRequiredView(source, R.id.record_proBar, "field 'recordProBar'");
    target.recordProBar = finder.castView(view, R.id.record_proBar, "field 'recordProBar'");
    view = finder.findRequiredView(source, R.id.record_linLayout, "field 'recordLinLayout'");
    target.recordLinLayout = finder.castView(view, R.id.record_linLayout, "field 'recordLinLayout'");
    view = finder.findRequiredView(source, R.id.play_startTime_tView, "field 'playStartTimeTView'");
    target.playStartTimeTView = finder.castView(view, R.id.play_startTime_tView, "field 'playStartTimeTView'");
    view = finder.findRequiredView(source, R.id.play_endTime_tView, "field 'playEndTimeTView'");
    target.playEndTimeTView = finder.castView(view, R.id.play_endTime_tView, "field 'playEndTimeTView'");
    view = finder.findRequiredView(source, R.id.play_seekBar, "field 'playSeekBar'");
    target.playSeekBar = finder.castView(view, R.id.play_seekBar, "field 'playSeekBar'");
    view = finder.findRequiredView(source, R.id.play_linLayout, "field 'playLinLayout'");
    target.playLinLayout = finder.castView(view, R.id.play_linLayout, "field 'playLinLayout'");
    // The record, play and submit buttons are bound both as fields, which refreshView enables and
    // disables, and as click sources.
    view = finder.findRequiredView(source, R.id.record_Btn, "field 'recordBtn' and method 'onViewClicked'");
    target.recordBtn = finder.castView(view, R.id.record_Btn, "field 'recordBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.play_Btn, "field 'playBtn' and method 'onViewClicked'");
    target.playBtn = finder.castView(view, R.id.play_Btn, "field 'playBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_Btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = finder.castView(view, R.id.submit_Btn, "field 'submitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Clears the same fourteen fields that inject filled, so a view added to inject must also be
   * nulled here.
   */
  @Override public void reset(T target) {
    target.backImgView = null;
    target.titleTextView = null;
    target.recordContentTView = null;
    target.recordStartTimeTView = null;
    target.recordEndTimeTView = null;
    target.recordProBar = null;
    target.recordLinLayout = null;
    target.playStartTimeTView = null;
    target.playEndTimeTView = null;
    target.playSeekBar = null;
    target.playLinLayout = null;
    target.recordBtn = null;
    target.playBtn = null;
    target.submitBtn = null;
  }
}
