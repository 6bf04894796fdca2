/*
 * Lets the user pick classmates to co-dub with, or choose the whole school, and hands the choice
 * to the dubbing flow through DubbingSharedPreferencesUtil. Views arrive by injection and
 * initWeight wires the clicks. The classmate list comes from the findAllShareFriendForPhone
 * request, whose result reaches onNetSuccess, is stored as modele and feeds ChooseStudentAdapter2.
 * checkedCount only decides the OK button colour; the select-all row, setOnItemClick and the mode
 * popup each recompute it. On OK the chosen ids and names are written to preferences and the
 * dubbing type is set to 3, either after finishing back to the caller or after starting
 * WorkshopActivity.
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltadex.accentz2.adapter.ChooseStudentAdapter2;
import com.raltadex.accentz2.adapter.ListPopupWindowsAdapter2;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.ShareModle;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.ui.WorkshopActivity;
import com.raltadex.ycode.utils.ClassUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InvitePartnersActivity extends BaseActivity {
    @InjectView(R.id.title_textView)
    TextView title_textView;
    @InjectView(R.id.refresh_imgView)
    ImageView refresh_imgView;
    @InjectView(R.id.back_imgView)
    ImageView back_imgView;
    @InjectView(R.id.select_invitePartners_tView)
    TextView selectTView;
    @InjectView(R.id.chooseAllStu)
    RelativeLayout chooseAllStu;
    @InjectView(R.id.iv_choice)
    CheckBox mAllCheckedCheckBox;
    @InjectView(R.id.student_listView)
    ListView stuListView;
    @InjectView(R.id.error_tView)
    TextView error_tView;
    @InjectView(R.id.selectAllStu_tView)
    TextView selectSchoolStu_tView;
    @InjectView(R.id.ok_button)
    Button  ok_button;

    private ChooseStudentAdapter2 adapter;
    /**
     * Number of checked students, or 1 as a marker in whole-school mode; only refreshOkButton
     * reads it to pick a colour.
     */
    private int checkedCount;
    /**
     * Last parsed friend list; null until a response has been parsed, and replaced by every
     * findAllShareFriendForPhone response, including ones whose result is not 1.
     */
    private ShareModle modele;
    private String choose_classmates;
    private String choose_school_classmates;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_invite_partners);
        ClassUtil.saveActivity(this);

    }

    @Override
    public void initBundleData() {
        DubbingSharedPreferencesUtil shared=new DubbingSharedPreferencesUtil(InvitePartnersActivity.this);
        // Dubbing type 1 relabels the OK button; ok_button must already be injected when this
        // runs.
        if(shared.getDubbingType()==1) {
            ok_button.setText(getResources().getString(R.string.Synthesis_and_send));
        }

    }

    @Override
    public void initWeight() {
        title_textView.setText(getResources().getString(R.string.invitePartners) );
        // The OK click compares the selector text with this label to tell classmate mode from
        // school mode.
        choose_classmates = getResources().getString(R.string.choose_classmates);
        // The checkbox only mirrors the state; taps are handled by the surrounding chooseAllStu
        // row.
        mAllCheckedCheckBox.setClickable(false);
        chooseAllStu.setBackgroundColor(getResources().getColor(R.color.friensChat_bg));
        chooseAllStu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded list there is nothing to toggle, so only a toast is shown.
                if(modele==null){
                    ToastUtils.show(InvitePartnersActivity.this,"数据加载失败，请检查网络");
                }else {
                    mAllCheckedCheckBox.setChecked(!mAllCheckedCheckBox.isChecked());
                    modele.setAllChecked(mAllCheckedCheckBox.isChecked());
                    adapter.notifyDataSetChanged();
                    if (mAllCheckedCheckBox.isChecked()) {
                        // Select-all counts every adapter row, so 12 rows give checkedCount 12;
                        // deselecting gives 0.
                        checkedCount = adapter.getCount();

                    } else {
                        checkedCount = 0;
                    }
                    refreshOkButton();
                }
            }
        });
        refresh_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedList<String> values = new LinkedList<>();
                values.add(AccentZSharedPreferences
                        .getStuId(InvitePartnersActivity.this));
                requestGetNetData(
                        "findAllShareFriendForPhone",
                        values);
                // The count is zeroed so the button turns grey while the list reloads.
                checkedCount=0;
                refreshOkButton();
            }
        });
        back_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        selectTView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               showPopWindow(v);
           }
        });
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coNames="";
                String ids ="";
                // Classmate mode collects the checked students. Any other selector text means
                // whole-school mode, which sends ids "-1" with no names.
                if (choose_classmates.equals(selectTView.getText())) {
                    //有用户
                    if (modele != null && !modele.getStudents().isEmpty()) {
                        StringBuffer names=new StringBuffer();
                        StringBuffer CheckedStuIds=new StringBuffer();
                        ArrayList<ShareStudent> allStu = (ArrayList<ShareStudent>) adapter
                                .getListData();
                        for (ShareStudent student : allStu
                                ) {
                            if (student.isChecked){
                                // Each id gets a trailing "@" and each name a trailing ",", so
                                // uids 7 and 9 build "7@9@" and names A and B build "A,B,".
                                CheckedStuIds.append(student.uid+"@");
                                names.append(student.name+",");
                            }
                        }
                        // An empty buffer means no student is checked, so nothing is saved and the
                        // screen stays open.
                        if (CheckedStuIds.length() == 0) {
                            ToastUtils.show(InvitePartnersActivity.this, "请选择分享的同学");
                            return;
                        }
                        // Dropping the last character removes the trailing separator, turning
                        // "7@9@" into "7@9" and "A,B," into "A,B".
                        coNames=names.toString().substring(0,names.toString().length()-1);
                        ids=CheckedStuIds.toString().substring(0,CheckedStuIds.toString().length()-1);
                    } else {
                        ToastUtils.show(InvitePartnersActivity.this, "请选择分享的同学");
                        return;
                    }
                } else {
                    ids="-1";
                }
                DubbingSharedPreferencesUtil shared=new DubbingSharedPreferencesUtil(InvitePartnersActivity.this);
                // Type 1 returns to the caller with RESULT_CANCELED; other types open
                // WorkshopActivity. Either way, the preference writes below still run within this
                // click.
                if (shared.getDubbingType()==1) {
                    setResult(RESULT_CANCELED, null);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(InvitePartnersActivity.this, WorkshopActivity.class);
                    startActivity(intent);
                }
                shared.setStringValue("ids", ids);
                // Puts the user's alias first, so alias Me with names A,B gives "Me,A,B"; in
                // school mode coNames is empty, which gives "Me,".
                shared.setStringValue("coDubbing_name", AccentZSharedPreferences.getAlias(InvitePartnersActivity.this)+","+coNames);
                shared.setDubbingType(3);
            }
        });
    }

    @Override
    public void initData() {
        // The adapter starts empty and is attached to the ListView only after a successful
        // response.
        adapter = new ChooseStudentAdapter2(this);
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        // Responses with any other tag are ignored.
        if ("findAllShareFriendForPhone".equals(tag)) {
            modele = Commutil.useJsonReader(result,
                    ShareModle.class);

            // Result 1 counts as success: the list and the select-all row become visible and the
            // adapter receives modele.data. A null or failed parse hides both and shows the error
            // text.
            if (modele != null && modele.result == 1) {
                stuListView.setVisibility(View.VISIBLE);
                chooseAllStu.setVisibility(View.VISIBLE);
                error_tView.setVisibility(View.GONE);
                selectSchoolStu_tView.setVisibility(View.GONE);
                adapter.setListData(modele.data);
                stuListView.setAdapter(adapter);

            } else {
                selectSchoolStu_tView.setVisibility(View.GONE);
                stuListView.setVisibility(View.GONE);
                chooseAllStu.setVisibility(View.GONE);
                error_tView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onNetError(String tag, HttpException arg0, String arg1) {
        // On a request error the list and the school label are hidden and the error text is shown,
        // while modele keeps its previous value.
        stuListView.setVisibility(View.GONE);
        selectSchoolStu_tView.setVisibility(View.GONE);
        error_tView.setVisibility(View.VISIBLE);
    }
    /**
     * Recounts the checked rows from the adapter's data rather than trusting checkedCount, then
     * syncs the select-all box: it is ticked when every row is checked and cleared otherwise. With
     * an empty list the count 0 equals the size 0, so the box is ticked.
     */
    public void setOnItemClick() {

        ArrayList<ShareStudent> allStu = (ArrayList<ShareStudent>) adapter
                .getListData();
        if (allStu != null) {

            checkedCount = 0;
            for (int i = 0; i < allStu.size(); i++) {
                if (allStu.get(i).isChecked) {
                    checkedCount++;
                }
            }
            if (checkedCount == allStu.size()) {
                mAllCheckedCheckBox.setChecked(true);
            } else {
                mAllCheckedCheckBox.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            refreshOkButton();
        } else {
            // With no list data yet, the count is zero and the button grey.
            checkedCount = 0;
            refreshOkButton();
        }

    }
    private void refreshOkButton() {

        // Any positive count, including the school-mode marker 1, uses the active colour; zero
        // uses grey.
        if (checkedCount > 0) {
            ok_button
                    .setBackgroundColor(getResources()
                            .getColor(R.color.status_downloading));
        } else {
            ok_button
                    .setBackgroundColor(getResources().getColor(
                            R.color.gray_bg2));
        }
    }
    private void showPopWindow(View v) {
        // The popup and its list are built once, on first use, and then reused; the popup's width
        // is taken from selectTView at that moment.
        if(popupWindow==null){
            choose_classmates = this.getResources().getString(R.string.choose_classmates);
            choose_school_classmates = this.getResources().getString(R.string.choose_school_classmates);
            final List<String> strings=new ArrayList<String>();
            strings.add(choose_classmates);
            strings.add(choose_school_classmates);
            ListPopupWindowsAdapter2 listAdapter = new ListPopupWindowsAdapter2(InvitePartnersActivity.this,strings);
            View myView = getLayoutInflater().inflate(R.layout.list_popupwindow2, null ,false);
            ListView listView = ((ListView) myView.findViewById(R.id.popupWindows_listView));
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen label is written into selectTView, and the OK click later reads
                    // it to decide the mode.
                    String title=strings.get(position);
                    selectTView.setText(title);
                    if(choose_classmates.equals(title)) {
                        // The list is requested only while the adapter is empty; otherwise the
                        // loaded rows keep their checks.
                        if(adapter.getCount()<=0) {
                            LinkedList<String> values = new LinkedList<>();
                            values.add(AccentZSharedPreferences
                                .getStuId(InvitePartnersActivity.this));
                            requestGetNetData(
                                    "findAllShareFriendForPhone",
                                    values);
                        }
                        selectSchoolStu_tView.setVisibility(View.GONE);
                        error_tView.setVisibility(View.GONE);
                        chooseAllStu.setVisibility(View.VISIBLE);
                        stuListView.setVisibility(View.VISIBLE);
                        refresh_imgView.setVisibility(View.VISIBLE);
                        // Recomputes the count from the existing checks so the button colour
                        // matches the list after switching back.
                        setOnItemClick();

                    }
                    else if(choose_school_classmates.equals(title)){
                        selectSchoolStu_tView.setVisibility(View.VISIBLE);
                        chooseAllStu.setVisibility(View.GONE);
                        stuListView.setVisibility(View.GONE);
                        error_tView.setVisibility(View.GONE);
                        refresh_imgView.setVisibility(View.GONE);
                        // This mode needs no individual students, so a count of 1 only lights the
                        // OK button.
                        checkedCount=1;
                        refreshOkButton();
                    }
                    hidePopupWindow();
                }
            });
            popupWindow = new PopupWindow(myView, selectTView.getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(android.R.anim.fade_out);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.round_rectangle_01));
            popupWindow.setOutsideTouchable(true);
            // With a background drawable set, these flags let a touch outside the popup close it.
            popupWindow.setFocusable(true);
        }
        popupWindow.showAsDropDown(v);
    }

}
