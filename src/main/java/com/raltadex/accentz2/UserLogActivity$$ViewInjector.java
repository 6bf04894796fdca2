/*
 * Binds the two views that UserLogActivity marks for injection: inject finds each required view by
 * resource id in the source and casts it into the target's field, and reset clears both fields.
 */
package com.raltadex.accentz2;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class UserLogActivity$$ViewInjector<T extends UserLogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so both ids
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.back_setting, "field 'backSetting'");
    target.backSetting = finder.castView(view, R.id.back_setting, "field 'backSetting'");
    view = finder.findRequiredView(source, R.id.lv_userlog_content, "field 'lvUserlogContent'");
    target.lvUserlogContent = finder.castView(view, R.id.lv_userlog_content, "field 'lvUserlogContent'");
  }

  @Override public void reset(T target) {
    target.backSetting = null;
    target.lvUserlogContent = null;
  }
}
