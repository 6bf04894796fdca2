/*
 * Binds the screen's layout views to the activity's fields and routes their clicks to one handler.
 * inject looks up each view by id through the finder, casts it to the field's declared type and
 * stores it on the target. For seven of the views it also attaches a debouncing listener that
 * forwards to the target's single onClick, which then branches on the view id. reset nulls all
 * sixteen fields again, so the target no longer holds views once it is released. inject needs the
 * layout in place first, because every lookup here is a required one.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.accentz2.view.CircleProgress;
import com.raltadex.kouyu.R;

/**
 * The generic bound lets inject write the activity's package-private view fields directly, with no
 * reflection.
 */
public class Pps_to_Said_Activity$$ViewInjector<T extends Pps_to_Said_Activity> implements ButterKnife.Injector<T> {
	/**
	 * source is the object the finder searches, normally the activity itself. The call order only
	 * fixes the order of the lookups, since each view is found and assigned on its own.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error that quotes this description when the id is absent
		// from the layout, so a renamed or removed id shows up at inject time rather than as a
		// later null.
		view = finder.findRequiredView(source, R.id.home_sm, "field 'homeSm' and method 'onClick'");
		// castView casts the found view to the field's type, so a layout widget of the wrong class
		// fails here and quotes the field description.
		target.homeSm = finder.castView(view, R.id.home_sm, "field 'homeSm'");
		// DebouncingOnClickListener drops a click that arrives while an earlier click is still
		// being handled, so a rapid double tap calls onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The views bound from here with no listener are only displayed or updated by the
		// activity. Only the seven views whose description says "and method 'onClick'" get a click
		// handler.
		view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
		target.tvTitleText = finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
		view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
		target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
		view = finder.findRequiredView(source, R.id.top, "field 'top'");
		target.top = finder.castView(view, R.id.top, "field 'top'");
		view = finder.findRequiredView(source, R.id.rb_num, "field 'rbNum'");
		target.rbNum = finder.castView(view, R.id.rb_num, "field 'rbNum'");
		view = finder.findRequiredView(source, R.id.pps_play_follow, "field 'ppsPlayFollow' and method 'onClick'");
		target.ppsPlayFollow = finder.castView(view, R.id.pps_play_follow, "field 'ppsPlayFollow'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.pps_record, "field 'ppsRecord' and method 'onClick'");
		target.ppsRecord = finder.castView(view, R.id.pps_record, "field 'ppsRecord'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.pps_play_standard, "field 'ppsPlayStandard' and method 'onClick'");
		target.ppsPlayStandard = finder.castView(view, R.id.pps_play_standard, "field 'ppsPlayStandard'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_queding, "field 'tvQueding' and method 'onClick'");
		target.tvQueding = finder.castView(view, R.id.tv_queding, "field 'tvQueding'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.preview_pic, "field 'previewPic'");
		target.previewPic = finder.castView(view, R.id.preview_pic, "field 'previewPic'");
		view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
		target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
		view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
		target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
		view = finder.findRequiredView(source, R.id.et_input_noun, "field 'etInputNoun'");
		target.etInputNoun = finder.castView(view, R.id.et_input_noun, "field 'etInputNoun'");
		view = finder.findRequiredView(source, R.id.tv_miaoshu_et, "field 'tv_miaoshu_et'");
		target.tv_miaoshu_et = finder.castView(view, R.id.tv_miaoshu_et, "field 'tv_miaoshu_et'");
		view = finder.findRequiredView(source, R.id.tv_startxianshi, "field 'tv_startxianshi' and method 'onClick'");
		target.tv_startxianshi = finder.castView(view, R.id.tv_startxianshi, "field 'tv_startxianshi'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onClick'");
		target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	/**
	 * Clears exactly the sixteen fields that inject set. The click listeners stay on the views
	 * themselves.
	 */
	@Override public void reset(T target) {
		target.homeSm = null;
		target.tvTitleText = null;
		target.titleLine = null;
		target.top = null;
		target.rbNum = null;
		target.ppsPlayFollow = null;
		target.ppsRecord = null;
		target.ppsPlayStandard = null;
		target.tvQueding = null;
		target.previewPic = null;
		target.tvDescription = null;
		target.tvRight = null;
		target.etInputNoun = null;
		target.tv_miaoshu_et = null;
		target.tv_startxianshi = null;
		target.btnUpload = null;
	}
}
