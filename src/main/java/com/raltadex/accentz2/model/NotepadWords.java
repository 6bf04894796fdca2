/*
 * Word notebook entry holding word texts and review data, together with the list row views and the
 * open or checked state that display it.
 */
package com.raltadex.accentz2.model;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltadex.accentz2.view.SlidingDeleteView;

public class NotepadWords {

    public String notepadId;
    public String wordEN;
    public String wordCN;
    public String time;
    public String sentence;
    public String reference;
    public String img;
    public String reviewCount;

    public boolean isChecked;
    public CheckBox mItemCheckBox;
    public ImageView mImgArrow;
    public RelativeLayout mItemBottomLayout;
    public boolean isItemBottomLayoutOpen = false;
    public SlidingDeleteView slideView;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return super.equals(o);
        } else {
            if (notepadId != null) {
                return notepadId.equals(((NotepadWords) o).notepadId);
            } else {
                return super.equals(o);
            }
        }
    }


    @Override
    public String toString() {
        String str = "";
        str += "notepadId=" + notepadId + ", ";
        str += "wordEN=" + wordEN + ", ";
        str += "wordCN=" + wordCN + ", ";
        str += "sentence=" + sentence;
        return str;
    }

}
