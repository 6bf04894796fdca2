/*
 * Shows ShareStudent rows in a ChooseStudentActivity, each with a name and a checkbox. Tapping the
 * checkbox flips the student's isChecked flag and reports the new state and the row position to
 * the activity. The icon view is hidden on every bind. Each bind sets a new click listener and
 * then sets the checked state from the model.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.accentz2.plaza.ChooseStudentActivity;
import com.raltadex.kouyu.R;

public class ChooseStudentAdapter extends MyBaseAdapter<ShareStudent> {
    ChooseStudentActivity activity;
    public ChooseStudentAdapter(ChooseStudentActivity cont) {
        super(cont);
        activity=cont;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareStudent modle = (ShareStudent) getItem(position);
        SubView subView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_choose_item, parent, false);
            subView = new SubView();
            subView.tv_item_name = (TextView) convertView.findViewById(R.id.tv_choose_name);
            subView.iv_choose = (CheckBox) convertView.findViewById(R.id.iv_choice);
            subView.iv_userIcon = (ImageView) convertView.findViewById(R.id.iv_choice_icon);

            convertView.setTag(subView);

        } else {
            subView = (SubView) convertView.getTag();
        }
        subView.iv_userIcon.setVisibility(View.GONE);

        subView.tv_item_name.setText(modle.name);
        // A new listener on every bind captures this row's model and position, so a recycled
        // checkbox reports the item it now shows.
        subView.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modle.isChecked = !modle.isChecked;
                activity.setOnItemClick(modle.isChecked, position);
            }
        });
        // This runs after the listener is set; setChecked does not fire an OnClickListener, so it
        // does not flip the flag again.
        subView.iv_choose.setChecked(modle.isChecked);
        return convertView;
    }

    private static class SubView {
        TextView tv_item_name;
        CheckBox iv_choose;
        ImageView iv_userIcon;
    }

}
