/*
 * Binds a list of multiple-choice items to rows holding a title and up to five options, A to E,
 * and keeps each item's chosen letter in its check field. getView reuses inflated rows through
 * ViewHolder, detaches the group's listener, clears and restores the saved selection, then fills
 * the row. When the second option's name ends in jpg or png, the options appear as pictures
 * decoded from files under path; otherwise they appear as text on the radio buttons. A fresh
 * listener installed at the end copies the first letter of whichever button the user checks back
 * into the item, so the list itself ends up holding the answers.
 */
package com.raltadex.test.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.Choose;

import java.util.List;

public class ExercisesItemAdapterss extends BaseAdapter {
    /**
     * Items are read and written in place: the field keeps the caller's list reference, and the
     * listener stores answers into these same Choose objects.
     */
    List<Choose> maplist;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Shared slot that is reassigned on every getView call, so it refers to whichever row is being
     * bound at that moment.
     */
    ViewHolder holder = null;
    /**
     * Prefix for picture options. Each file name is appended to it directly with no separator
     * added, so a folder path has to end with its own separator.
     */
    String path;

    public ExercisesItemAdapterss(List<Choose> maplist, Activity activity, String path) {
        this.maplist = maplist;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.path = path;
    }

    @Override
    public int getCount() {
        return maplist.size();
    }

    @Override
    public Object getItem(int position) {
        return maplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Gives an item with no check value the string "0" before any equals call reads it. The
        // value is written into the item itself, so it stays for later binds.
        for (int i = 0; i < maplist.size(); i++) {
            if (maplist.get(position).check == null)
                maplist.get(position).check = "0";
        }
        // A new row is inflated and its views are looked up only once. The holder is kept as the
        // view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pictureselectlayout, null);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.radioA = (RadioButton) convertView.findViewById(R.id.radioA);
            holder.radioB = (RadioButton) convertView.findViewById(R.id.radioB);
            holder.radioC = (RadioButton) convertView.findViewById(R.id.radioC);
            holder.radioD = (RadioButton) convertView.findViewById(R.id.radioD);
            holder.radioE = (RadioButton) convertView.findViewById(R.id.radioE);
            holder.picA = (ImageView) convertView.findViewById(R.id.picA);
            holder.picB = (ImageView) convertView.findViewById(R.id.picB);
            holder.picC = (ImageView) convertView.findViewById(R.id.picC);
            holder.picD = (ImageView) convertView.findViewById(R.id.picD);
            holder.picE = (ImageView) convertView.findViewById(R.id.picE);
            holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Detaching first means clearCheck below cannot reach the previous bind's listener, which
        // would otherwise write into the item that row showed before.
        holder.radioGroup.setOnCheckedChangeListener(null);
        // Clearing drops any selection a recycled row still shows from its earlier item, so only
        // this item's saved letter is restored below.
        holder.radioGroup.clearCheck();
        // The last three characters of the trimmed second option decide the layout. For example,
        // "dog.png" gives "png" and a picture row, while "apple" gives "ple" and a text row. A
        // value of three characters or fewer is compared whole.
        str = maplist.get(position).item2.trim();
        if (str.length() > 3) {
            str = str.substring(str.length() - 3, str.length());
        }
        if (str.equals("jpg") || str.equals("png")) {
            // Only one of these can match. An item whose check is "0" leaves every radio
            // unchecked, since the group was cleared above.
            if (maplist.get(position).check.equals("A")) {
                holder.radioA.setChecked(true);
            }
            if (maplist.get(position).check.equals("B")) {
                holder.radioB.setChecked(true);
            }
            if (maplist.get(position).check.equals("C")) {
                holder.radioC.setChecked(true);
            }
            if (maplist.get(position).check.equals("D")) {
                holder.radioD.setChecked(true);
            }
            if (maplist.get(position).check.equals("E")) {
                holder.radioE.setChecked(true);
            }

            // An empty title leaves the title view's text untouched.
            if (!maplist.get(position).title.equals("")) {
                holder.tvtitle.setText("" + maplist.get(position).title.toString().trim());
            }

            // Each option follows the same pattern. A non-blank name shows a letter-only label
            // plus the decoded picture, and a blank one hides both the radio and its picture, so
            // fewer than five choices leave no gaps.
            if (!maplist.get(position).item1.trim().equals("")) {
                holder.radioA.setText("A.");
                Bitmap bmpDefaultPic;
                // decodeFile returns null when the file is missing or cannot be decoded, and
                // setImageBitmap(null) then shows no picture.
                bmpDefaultPic = BitmapFactory.decodeFile(path + maplist.get(position).item1, null);
                holder.picA.setImageBitmap(bmpDefaultPic);
                holder.radioA.setVisibility(View.VISIBLE);
                holder.picA.setVisibility(View.VISIBLE);
            } else {
                holder.radioA.setVisibility(View.GONE);
                holder.picA.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item2.trim().equals("")) {
                holder.radioB.setText("B.");
                Bitmap bmpDefaultPic;
                bmpDefaultPic = BitmapFactory.decodeFile(path + maplist.get(position).item2, null);
                holder.picB.setImageBitmap(bmpDefaultPic);
                holder.radioB.setVisibility(View.VISIBLE);
                holder.picB.setVisibility(View.VISIBLE);
            } else {
                holder.radioB.setVisibility(View.GONE);
                holder.picB.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item3.trim().equals("")) {
                holder.radioC.setText("C.");
                Bitmap bmpDefaultPic;
                bmpDefaultPic = BitmapFactory.decodeFile(path + maplist.get(position).item3, null);
                holder.picC.setImageBitmap(bmpDefaultPic);
                holder.radioC.setVisibility(View.VISIBLE);
                holder.picC.setVisibility(View.VISIBLE);
            } else {
                holder.radioC.setVisibility(View.GONE);
                holder.picC.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item4.trim().equals("")) {
                holder.radioD.setText("D.");
                Bitmap bmpDefaultPic;
                bmpDefaultPic = BitmapFactory.decodeFile(path + maplist.get(position).item4, null);
                holder.picD.setImageBitmap(bmpDefaultPic);
                holder.radioD.setVisibility(View.VISIBLE);
                holder.picD.setVisibility(View.VISIBLE);
            } else {
                holder.radioD.setVisibility(View.GONE);
                holder.picD.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item5.trim().equals("")) {
                holder.radioE.setText("E.");
                Bitmap bmpDefaultPic;
                bmpDefaultPic = BitmapFactory.decodeFile(path + maplist.get(position).item5, null);
                holder.picE.setImageBitmap(bmpDefaultPic);
                holder.radioE.setVisibility(View.VISIBLE);
                holder.picE.setVisibility(View.VISIBLE);
            } else {
                holder.radioE.setVisibility(View.GONE);
                holder.picE.setVisibility(View.GONE);
            }
        } else {
            // Text rows hide all five pictures, since a reused row may still show those of an
            // earlier picture item.
            holder.picA.setVisibility(View.GONE);
            holder.picB.setVisibility(View.GONE);
            holder.picC.setVisibility(View.GONE);
            holder.picD.setVisibility(View.GONE);
            holder.picE.setVisibility(View.GONE);
            if (maplist.get(position).check.equals("A")) {
                holder.radioA.setChecked(true);
            }
            if (maplist.get(position).check.equals("B")) {
                holder.radioB.setChecked(true);
            }
            if (maplist.get(position).check.equals("C")) {
                holder.radioC.setChecked(true);
            }
            if (maplist.get(position).check.equals("D")) {
                holder.radioD.setChecked(true);
            }
            if (maplist.get(position).check.equals("E")) {
                holder.radioE.setChecked(true);
            }

            if (!maplist.get(position).title.equals("")) {
                holder.tvtitle.setText("" + maplist.get(position).title.toString().trim());
            }

            // Here the option's text goes on the radio after its letter, for example "B.  cat" for
            // "cat". The test uses the untrimmed value, so an option made only of spaces still
            // shows its radio, labelled "A.  ".
            if (!maplist.get(position).item1.equals("")) {
                holder.radioA.setText("A.  " + maplist.get(position).item1.toString().trim());

                holder.radioA.setVisibility(View.VISIBLE);
            } else {
                holder.radioA.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item2.toString().equals("")) {
                holder.radioB.setText("B.  " + maplist.get(position).item2.toString().trim());

                holder.radioB.setVisibility(View.VISIBLE);
            } else {
                holder.radioB.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item3.equals("")) {
                holder.radioC.setText("C.  " + maplist.get(position).item3.toString().trim());

                holder.radioC.setVisibility(View.VISIBLE);
            } else {
                holder.radioC.setVisibility(View.GONE);
            }
            if (!maplist.get(position).item4.equals("")) {
                holder.radioD.setText("D.  " + maplist.get(position).item4.toString().trim());

                holder.radioD.setVisibility(View.VISIBLE);
            } else {
                holder.radioD.setVisibility(View.GONE);
            }

            if (!maplist.get(position).item5.equals("")) {
                holder.radioE.setText("E.  " + maplist.get(position).item5.toString().trim());

                holder.radioE.setVisibility(View.VISIBLE);
            } else {
                holder.radioE.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind, so a recycled row writes to the position it
        // currently shows. The setChecked calls above run while no listener is attached, so they
        // write nothing back.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every label set above starts with its letter, so the first character names the
                // answer. For example, both "C.  apple" and "C." store "C".
                radioButton = (RadioButton) activity.findViewById(group.getCheckedRadioButtonId());
                String temp = radioButton.getText().subSequence(0, 1).toString();
                if (temp.equals("A")) {
                    maplist.get(position).check = "A";
                }

                if (temp.equals("B")) {
                    maplist.get(position).check = "B";
                }
                if (temp.equals("C")) {
                    maplist.get(position).check = "C";
                }
                if (temp.equals("D")) {
                    maplist.get(position).check = "D";
                }
                if (temp.equals("E")) {
                    maplist.get(position).check = "E";
                }
            }
        });
        return convertView;
    }

    /**
     * Scratch fields shared by all calls. radioButton holds the button last looked up by the
     * listener, and str holds the suffix computed in getView.
     */
    RadioButton radioButton;
    String str;

    /**
     * Caches the title, the five radios, their five pictures and the group for one inflated row.
     * It is stored as the row's tag and read back when the row is reused.
     */
    public final class ViewHolder {
        public TextView tvtitle;
        public ImageView picA;
        public ImageView picB;
        public ImageView picC;
        public ImageView picD;
        public ImageView picE;
        public RadioButton radioA;
        public RadioButton radioB;
        public RadioButton radioC;
        public RadioButton radioD;
        public RadioButton radioE;
        public RadioGroup radioGroup;
    }
}
