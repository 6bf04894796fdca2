/*
 * Binds the view fields of InvitePartnersActivity by resource id and clears them again. inject
 * looks up each id in the source through the ButterKnife finder, casts the view to the field's
 * type and assigns it, in field declaration order. reset sets the same ten fields back to null. A
 * layout that lacks any of these ids fails at findRequiredView, so all ten must exist.
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltadex.kouyu.R;

public class InvitePartnersActivity$$ViewInjector<T extends InvitePartnersActivity> implements ButterKnife.Injector<T> {
  /**
   * The quoted description passed with each lookup names the target field; ButterKnife uses it
   * only in its error message when a view is missing or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_textView, "field 'title_textView'");
    target.title_textView = finder.castView(view, R.id.title_textView, "field 'title_textView'");
    view = finder.findRequiredView(source, R.id.refresh_imgView, "field 'refresh_imgView'");
    target.refresh_imgView = finder.castView(view, R.id.refresh_imgView, "field 'refresh_imgView'");
    view = finder.findRequiredView(source, R.id.back_imgView, "field 'back_imgView'");
    target.back_imgView = finder.castView(view, R.id.back_imgView, "field 'back_imgView'");
    view = finder.findRequiredView(source, R.id.select_invitePartners_tView, "field 'selectTView'");
    target.selectTView = finder.castView(view, R.id.select_invitePartners_tView, "field 'selectTView'");
    view = finder.findRequiredView(source, R.id.chooseAllStu, "field 'chooseAllStu'");
    target.chooseAllStu = finder.castView(view, R.id.chooseAllStu, "field 'chooseAllStu'");
    // Id and field names differ here: iv_choice fills mAllCheckedCheckBox, which is cast to
    // CheckBox.
    view = finder.findRequiredView(source, R.id.iv_choice, "field 'mAllCheckedCheckBox'");
    target.mAllCheckedCheckBox = finder.castView(view, R.id.iv_choice, "field 'mAllCheckedCheckBox'");
    view = finder.findRequiredView(source, R.id.student_listView, "field 'stuListView'");
    target.stuListView = finder.castView(view, R.id.student_listView, "field 'stuListView'");
    view = finder.findRequiredView(source, R.id.error_tView, "field 'error_tView'");
    target.error_tView = finder.castView(view, R.id.error_tView, "field 'error_tView'");
    // Likewise, selectAllStu_tView fills selectSchoolStu_tView.
    view = finder.findRequiredView(source, R.id.selectAllStu_tView, "field 'selectSchoolStu_tView'");
    target.selectSchoolStu_tView = finder.castView(view, R.id.selectAllStu_tView, "field 'selectSchoolStu_tView'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'ok_button'");
    target.ok_button = finder.castView(view, R.id.ok_button, "field 'ok_button'");
  }

  /**
   * Undoes inject field by field; after this the activity must not touch these views.
   */
  @Override public void reset(T target) {
    target.title_textView = null;
    target.refresh_imgView = null;
    target.back_imgView = null;
    target.selectTView = null;
    target.chooseAllStu = null;
    target.mAllCheckedCheckBox = null;
    target.stuListView = null;
    target.error_tView = null;
    target.selectSchoolStu_tView = null;
    target.ok_button = null;
  }
}
