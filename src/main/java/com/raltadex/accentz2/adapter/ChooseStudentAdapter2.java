/*
 * Shows ShareStudent rows for InvitePartnersActivity with a name and a checkbox, and the whole row
 * takes the tap, not the checkbox. A tap flips the student's isChecked flag, updates the checkbox
 * at once and then notifies the activity. The call passes no arguments, so the activity has to
 * read the states from the list itself.
 */
package com.raltadex.accentz2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltadex.accentz2.dubbing.cooperation.InvitePartnersActivity;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.kouyu.R;

public class ChooseStudentAdapter2 extends MyBaseAdapter<ShareStudent> {
    InvitePartnersActivity activity;

    public ChooseStudentAdapter2(InvitePartnersActivity cont) {
        super(cont);
        activity = cont;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareStudent modle = (ShareStudent) getItem(position);
        SubView subView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_choose_item2, parent, false);
            subView = new SubView();
            subView.tv_item_name = (TextView) convertView.findViewById(R.id.tv_choose_name);
            subView.iv_choose = (CheckBox) convertView.findViewById(R.id.iv_choice);
            // With the checkbox unclickable, touches pass to the row listener, so the flag is
            // flipped in one place only.
            subView.iv_choose.setClickable(false);
            convertView.setTag(subView);

        } else {
            subView = (SubView) convertView.getTag();
        }
        subView.tv_item_name.setText(modle.name);
        subView.iv_choose.setChecked(modle.isChecked);
        // A final copy is needed so the anonymous listener can reach this row's holder.
        final SubView view=subView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modle.isChecked = !modle.isChecked;
                view.iv_choose.setChecked(modle.isChecked);
                activity.setOnItemClick();
            }
        });
        return convertView;
    }

    private static class SubView {
        TextView tv_item_name;
        CheckBox iv_choose;
    }

}
