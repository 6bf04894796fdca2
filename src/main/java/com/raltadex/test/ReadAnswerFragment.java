/*
 * Shows one sub-question of a reading exam group, either a multiple-choice item when the group
 * type is "1" or a fill-in blank when it is "4", built from the "group", "xiaoTi", "order" and
 * "now" arguments. onCreateView reads the arguments and hands off to initChoose or initBlank. A
 * choice click writes a letter into choose.check, redraws the selection through initChecked and
 * moves on through goToNext; typing in the blank writes into blank.info. Both paths report to the
 * hosting ReadActivity through refreshCard, keyed by the number parsed from "now", and getAnswer
 * later turns the stored answer into one "#@#"-separated line.
 */
package com.raltadex.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltadex.im.emchat.activity.ShowBigImage;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.model.Blank;
import com.raltadex.test.model.Choose;
import com.raltadex.test.model.Group;
import com.raltadex.ycode.utils.StringUtils;

import java.io.File;

import net.sourceforge.simcpux.MyLog;

public class ReadAnswerFragment extends Fragment implements View.OnClickListener
{
    /**
     * Arguments captured in onCreateView; the group and the sub-question below are read from it
     * once per view creation.
     */
    private Bundle bundle;
    /**
     * The question group this item belongs to; null until onCreateView runs, which getAnswer and
     * changeFontSize check for.
     */
    private Group  group;
    /**
     * Kept as a string and parsed with Integer.parseInt at every card refresh and navigation, so
     * it must hold a decimal integer or those calls throw NumberFormatException.
     */
    private String now;

    /**
     * Zero-based position of this item in its group; the choice title shows it as order + 1.
     */
    private int  order;
    /**
     * Set to 1 for choice or 4 for blank in onCreateView; it stays 0 for any other group type, and
     * every branch that tests type == 1 then takes the blank path.
     */
    public  int  type;
    /**
     * Only one of blank and choose is filled, matching type; the other stays null.
     */
    private Blank  blank;
    private Choose choose;

    /**
     * Root of the inflated layout; every findViewById in this class searches from it.
     */
    private View     view;
    private ScrollView srBlank ;
    private ScrollView srChoose;
    /**
     * The blank's input field, whose watcher keeps blank.info current.
     */
    private EditText etBlank;

    /**
     * Stored in onAttach and later cast to ReadActivity, so the fragment must be hosted by that
     * activity.
     */
    private Context ctx;
    /**
     * Becomes true only at the end of onCreateView, so setUserVisibleHint never scrolls views that
     * are not yet assigned.
     */
    public boolean isLoad= false;
    /**用于存储选择题的所以控件，避免数据混乱**/
    private ChooseViewHolder viewHolder;

    /**
     * Keeps the attaching activity as the context used to build views and to reach ReadActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.ctx = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both the blank and the choice scroll views; the init methods make only
        // the one in use visible.
        view = inflater.inflate(R.layout.fragment_read_answer, container, false);
        srBlank = (ScrollView) view.findViewById(R.id.sr_read_blank);
        srChoose = (ScrollView) view.findViewById(R.id.sr_read_choose);
        // The arguments must carry a "group" entry, because it is dereferenced right away for its
        // name and type.
        bundle = getArguments();
        group = (Group) bundle.getSerializable("group");

        MyLog.e("GAX", "类名==ReadAnswerFragment==方法名==onCreateView: " + group.groupName);

        order = bundle.getInt("order");
        now = bundle.getString("now");

        // TextUtils.equals handles a null groupType, which then matches neither branch and leaves
        // type at 0.
        if (TextUtils.equals(group.groupType, "1"))

        {
            type = 1;
            // "xiaoTi" holds a Choose for type "1" and a Blank for type "4", so the cast must
            // follow the group type.
            choose = (Choose) bundle.getSerializable("xiaoTi");
            initChoose();
        }

        else  if (TextUtils.equals(group.groupType, "4"))
        {
            type = 4;
            blank = (Blank) bundle.getSerializable("xiaoTi");
            initBlank();
        }
        // Marked loaded only after the views are set up, so later visibility callbacks can touch
        // the scroll views.
        isLoad = true;
        return view;
    }

    /**
     * When the page is swiped out of view, its scroll view goes back to the top, so returning to
     * it shows the question start. The isLoad test skips this when the framework calls it before
     * onCreateView has assigned srChoose and srBlank.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser && isLoad) {//如果该页面不可见
            if (type == 1) {
                srChoose.scrollTo(0, 0);
            } else {
                srBlank.scrollTo(0, 0);
            }
        }
    }

    /**
     * Exposes type: 1 for choice, 4 for blank, 0 when the group type was neither.
     */
    public  int  isBorC() {
        return type;
    }

    /**
     * Shows the blank scroll view, rebuilds the group header, sets the question title and wires
     * the input field. Called from onCreateView and again from changeFontSize.
     */
    private void initBlank() {
        srBlank.setVisibility(View.VISIBLE);
        // The header for a blank goes into the blank-specific layout; the choice path passes its
        // own layout id.
        initGroupInfos(0, 0, R.id.ll_group_Name_blank);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        // "###" in the stored text marks a line break, and "&nbsp" is replaced even without a
        // trailing semicolon. This is the same cleanup the choice title gets in initChoose.
        tvTitle.setText(blank.title.replace("###", "\n").replace("&nbsp", " "));
        // The title size is entry readFont - 1 of ReadContentFragment.fontSizes, so readFont must
        // be at least 1 here.
        tvTitle.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
        // An empty title hides the view so no blank line sits above the input.
        if (TextUtils.isEmpty(blank.title))
            tvTitle.setVisibility(View.GONE);
        etBlank = (EditText) view.findViewById(R.id.et_edittext);

        // After each edit, ReadActivity is told whether the blank now has content (true) or is
        // empty (false) for item now, and the text is then stored in blank.info, where getAnswer
        // reads it.
        etBlank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field gives "", which reports false and stores the empty string, so
                // getAnswer then returns nothing for this item.
                String info = s.toString();
                if (!TextUtils.isEmpty(info))
                    ((ReadActivity) ctx).refreshCard(Integer.parseInt(now), true);
                else
                    ((ReadActivity) ctx).refreshCard(Integer.parseInt(now), false);
                blank.info = info;
            }
        });
    }

    /**
     * Clears the header layout first, so a rebuild from changeFontSize does not stack a second
     * copy. With both name and description empty the header is hidden. Otherwise each non-empty
     * one is formatted by StringUtils.formatXmlString and added as an image when
     * StringUtils.isImage says so, or as text with "\r\n" appended, name before description.
     */
    private void initGroupInfos(int examNameId, int orderId, int linearId) {
        LinearLayout llGroupName = (LinearLayout) view.findViewById(linearId);

        llGroupName.removeAllViews();

        if (TextUtils.isEmpty(group.groupName) && TextUtils.isEmpty(group.groupDesc)) {
            llGroupName.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(group.groupName)) {
                String groupName = StringUtils.formatXmlString(group.groupName);
                if(StringUtils.isImage(groupName)){
                    setImageInlayout(llGroupName,groupName);
                }else{
                    setTextInLayout(llGroupName,groupName+"\r\n");
                }
            }

            if (!TextUtils.isEmpty(group.groupDesc)) {
                String groupDesc = StringUtils.formatXmlString(group.groupDesc);
                if(StringUtils.isImage(groupDesc)){
                    setImageInlayout(llGroupName,groupDesc);
                }else{
                    setTextInLayout(llGroupName,groupDesc+"\r\n");
                }
            }

        }

    }
    /**
     * 把一个图片加入到布局，并设置查看大图
     * @param llGroupName
     * @param imageName
     */
    private void setImageInlayout(LinearLayout llGroupName,String imageName) {
        // Adds a full-width image whose file is examDir + imageName, loaded through GlideUtils
        // with a request manager for ctx. Tapping it opens the large view for the same path.
        ImageView iv = new ImageView(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Captured as final so the click listener below can use it.
        final String imgPath = ReadActivity.examContent.examDir + imageName;
        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(ctx), imgPath, iv);
        iv.setLayoutParams(lp);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片放大
                showBigImg(imgPath);
            }
        });
        llGroupName.addView(iv);
    }

    /**
     * 显示大图
     * @param imgPath
     */
    private void showBigImg(String imgPath) {
        // Opens ShowBigImage with the file's Uri under the "uri" extra, only when the file exists
        // on disk; for a missing file the tap does nothing.
        Intent intent = new Intent(ctx, ShowBigImage.class);
        File file = new File(imgPath);
        if (file.exists())
        {
            Uri uri = Uri.fromFile(file);
            intent.putExtra("uri", uri);
            // The zoomin animation plays on entry and 0 gives no exit animation for the outgoing
            // screen.
            startActivity(intent);
            ((ReadActivity) ctx).overridePendingTransition(R.anim.zoomin,0);
        }
    }

    /**
     * 添加一个文本到布局
     * @param layout
     * @param text1
     */
    private void setTextInLayout(LinearLayout layout,String text1) {
        // Empty text adds no view; callers from initGroupInfos always append "\r\n", so they never
        // hit this.
        if(TextUtils.isEmpty(text1)){
            return;
        }

        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv =  new TextView(ctx);
        tv.setText(text1);
        // Header text is sized by entry readFont of fontSizes, not readFont - 1 as the titles and
        // options are, and drawn grey at 1.2 times line spacing.
        tv.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont]);
        tv.setLineSpacing(0, 1.2f);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setLayoutParams(tvLp);
        layout.addView(tv);
    }


    /**
     * Builds "groupId#@#kind#@#itemId#@#answer\r\n", where kind is the literal "1" or "4". For
     * example group id 12, choice id 3 and check "B" give "12#@#1#@#3#@#B\r\n". With no group or
     * no answer yet the builder is returned empty, so callers can append results from many items
     * and skip unanswered ones.
     */
    public StringBuilder getAnswer() {
        StringBuilder answerResult = new StringBuilder();
        //分组为空
        if (group == null)
            answerResult = answerResult.append("");
        else {
            // Any type other than 1 is read as a blank.
            if (type == 1) {
                if (TextUtils.isEmpty(choose.check))
                    answerResult = answerResult.append("");
                else
                    answerResult.append(group.id).append("#@#").append("1").append("#@#").append(choose.id)
                            .append("#@#").append(choose.check).append("\r\n");
            } else {
                if (TextUtils.isEmpty(blank.info))
                    answerResult = answerResult.append("");
                else
                    answerResult.append(group.id).append("#@#").append("4").append("#@#").append(blank.id)
                            .append("#@#").append(blank.info).append("\r\n");
            }
        }
        return answerResult;
    }


    /**
     * Shows the choice scroll view, looks up all option views, builds the header and title, fills
     * options as text or images, restores any earlier answer and routes every option click to
     * onClick. Called from onCreateView and again from changeFontSize.
     */
    private void initChoose() {
        srChoose.setVisibility(View.VISIBLE);

        //初始化控件
        initChooseViews();

        initGroupInfos(0, 0, R.id.ll_group_Name_choose);

        //获取题目
        String repTitle = choose.title.replace("###", "\n").replace("&nbsp", " ");//首先将###及空格字符替换为正常结果
        // A leading number such as "3." is stripped when the first dot sits within the first five
        // characters. For "3. What is..." the dot is at 1, giving " What is...". With no dot
        // indexOf returns -1, which also passes the test, and substring(0) keeps the whole string.
        int pointIndex = repTitle.indexOf(".");//判断第一个点的位置
        String title = repTitle;
        if (pointIndex < 5)
        {
            title = repTitle.substring(pointIndex + 1);//如果出现问题 则返回原字符串，不能返回空值
        }

        viewHolder.tvTitle.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
        // order + 1 is summed before the string join, so order 3 and title " What is..." show "4.
        // What is...".
        viewHolder.tvTitle.setText(order + 1 + "." + title);
        if (TextUtils.isEmpty(choose.title))
            viewHolder.tvTitle.setText(order + 1 + ".");

        // In image mode each option value is a file name under examDir; the text container is
        // hidden and the image container shown.
        if (choose.isImage)
        {
            viewHolder.tvIA.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvIB.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvIC.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvID.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvIE.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            final String examUrl = ReadActivity.examContent.examDir;
            viewHolder.llyTvContainer.setVisibility(View.GONE);
            viewHolder.llyIvContainer.setVisibility(View.VISIBLE);

            // Options 1 and 2 are always loaded and clickable; option 3 is loaded here even when
            // empty, and its container is hidden below in that case.
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(ctx),examUrl+choose.item1,viewHolder.ivItem1);
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(ctx),examUrl+choose.item2,viewHolder.ivItem2);
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(ctx),examUrl+choose.item3,viewHolder.ivItem3);
            final String url1 = examUrl + choose.item1;
            viewHolder.ivItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBigImg(url1);
                }
            });
            final String url2 = examUrl + choose.item2;
            viewHolder.ivItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     showBigImg(url2);
                }
            });
            // An empty option 3, 4 or 5 hides its whole row, so questions with two to five options
            // share one layout.
            if (choose.item3.equals(""))
               viewHolder.lly_choose_ivItem3Container.setVisibility(View.GONE);
            else {
                viewHolder.lly_choose_ivItem3Container.setVisibility(View.VISIBLE);
                final String url3 = examUrl + choose.item3;
                viewHolder.ivItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBigImg(url3);
                    }
                });
            }
            if (choose.item4.equals(""))
                viewHolder.llyIvItem4Container.setVisibility(View.GONE);
            else
            {
                viewHolder.llyIvItem4Container.setVisibility(View.VISIBLE);
                final String url = examUrl + choose.item4;
                viewHolder.ivItem4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBigImg(url);
                    }
                });
                // Options 4 and 5 are loaded only when present, after their rows are made visible.
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(ctx),url,viewHolder.ivItem4);
            }

            if (choose.item5.equals(""))
                viewHolder.llyIvItem5Container.setVisibility(View.GONE);
            else
            {
                viewHolder.llyIvItem5Container.setVisibility(View.VISIBLE);
                final String url = examUrl + choose.item5;
                viewHolder.ivItem5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBigImg(url);
                    }
                });
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(ctx),url,viewHolder.ivItem5);
            }
        } else {
            viewHolder.tvItem1.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvItem2.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvItem3.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvItem4.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvItem5.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvTA.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvTB.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvTC.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvTD.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);
            viewHolder.tvTE.setTextSize(ReadContentFragment.fontSizes[ReadContentFragment.readFont - 1]);

            viewHolder.llyTvContainer.setVisibility(View.VISIBLE);
            viewHolder.llyIvContainer.setVisibility(View.GONE);

            viewHolder.tvItem1.setText(StringUtils.formatXmlString(choose.item1));
            viewHolder.tvItem2.setText(StringUtils.formatXmlString(choose.item2));
            viewHolder.tvItem3.setText(StringUtils.formatXmlString(choose.item3));
            // As in image mode, an empty option 3, 4 or 5 hides its row.
            if (choose.item3.equals(""))
                viewHolder.lly_choose_tvItem3Container.setVisibility(View.GONE);
            else
                {
                    viewHolder.lly_choose_tvItem3Container.setVisibility(View.VISIBLE);
                    viewHolder.tvItem3.setText(StringUtils.formatXmlString(choose.item3));
                }
            if (choose.item4.equals(""))
                viewHolder.llyTvItem4Container.setVisibility(View.GONE);
            else {
                viewHolder.llyTvItem4Container.setVisibility(View.VISIBLE);
                viewHolder.tvItem4.setText(StringUtils.formatXmlString(choose.item4));
            }

            if (choose.item5.equals(""))
                viewHolder.llyTvItem5Container.setVisibility(View.GONE);
            else {
                viewHolder.llyTvItem5Container.setVisibility(View.VISIBLE);
                viewHolder.tvItem5.setText(StringUtils.formatXmlString(choose.item5));
            }
        }

        //添加选中内容-----
        initChecked();

        //选项点击监听

        viewHolder.tvCheckItem1.setOnClickListener(this);
        viewHolder.tvCheckItem2.setOnClickListener(this);
        viewHolder.tvCheckItem3.setOnClickListener(this);
        viewHolder.tvCheckItem4.setOnClickListener(this);
        viewHolder.tvCheckItem5.setOnClickListener(this);

        viewHolder.ivCheckItem1.setOnClickListener(this);
        viewHolder.ivCheckItem2.setOnClickListener(this);
        viewHolder.ivCheckItem3.setOnClickListener(this);
        viewHolder.ivCheckItem4.setOnClickListener(this);
        viewHolder.ivCheckItem5.setOnClickListener(this);

        viewHolder.llyIvItem1Container.setOnClickListener(this);
        viewHolder.llyIvItem2Container.setOnClickListener(this);
        viewHolder.lly_choose_ivItem3Container.setOnClickListener(this);
        viewHolder.llyIvItem4Container.setOnClickListener(this);
        viewHolder.llyIvItem5Container.setOnClickListener(this);

        viewHolder.llyTvItem1Container.setOnClickListener(this);
        viewHolder.llyTvItem2Container.setOnClickListener(this);
        viewHolder.lly_choose_tvItem3Container.setOnClickListener(this);
        viewHolder.llyTvItem4Container.setOnClickListener(this);
        viewHolder.llyTvItem5Container.setOnClickListener(this);
    }

    /**对已经被选中的内容进行初始化**/
    private void initChecked() {
        if (choose.check != null) {
            if (choose.isImage)
            {
                int checkedPosition = -1;
                switch (choose.check)
                {
                    case "A":
                        checkedPosition = 0;break;
                    case "B":
                        checkedPosition = 1;break;
                    case "C":
                        checkedPosition = 2;break;
                    case "D":
                        checkedPosition = 3;break;
                    case "E":
                        checkedPosition = 4;break;
                    default:break;
                }
                switch (checkedPosition)
                {
                    case 0:
                        ivSwitch(viewHolder,true,false,false,false,false);break;
                    case 1:
                        ivSwitch(viewHolder,false,true,false,false,false);break;
                    case 2:
                        ivSwitch(viewHolder,false,false,true,false,false);break;
                    case 3:
                        ivSwitch(viewHolder,false,false,false,true,false);break;
                    case 4:
                        ivSwitch(viewHolder,false,false,false,false,true);break;
                    default:break;
                }
            }
            else
                {
                    int checkedPosition = -1;
                    switch (choose.check)
                    {
                        case "A":
                            checkedPosition = 0;break;
                        case "B":
                            checkedPosition = 1;break;
                        case "C":
                            checkedPosition = 2;break;
                        case "D":
                            checkedPosition = 3;break;
                        case "E":
                            checkedPosition = 4;break;
                        default:break;
                    }
                    switch (checkedPosition)
                    {
                        case 0:
                            tvSwitch(viewHolder,true,false,false,false,false);break;
                        case 1:
                            tvSwitch(viewHolder,false,true,false,false,false);break;
                        case 2:
                            tvSwitch(viewHolder,false,false,true,false,false);break;
                        case 3:
                            tvSwitch(viewHolder,false,false,false,true,false);break;
                        case 4:
                            tvSwitch(viewHolder,false,false,false,false,true);break;
                        default:break;
                    }
            }
        }
        else
            {//进行默认初始化，清除所有选中状态
                if (choose.isImage)//若显示图片选项，则只对iv进行重设
                {
                    ivSwitch(viewHolder,false,false,false,false,false);
                }
                else //若显示文字选项，则只对tv进行重设
                {
                    tvSwitch(viewHolder,false,false,false,false,false);
                }
            }
    }
    /**重置显示信息----图片内容**/
    private void ivSwitch(ChooseViewHolder viewHolder, boolean item1, boolean item2, boolean item3, boolean item4, boolean item5) {
        viewHolder.ivCheckItem1.setSelected(item1);
        viewHolder.ivCheckItem2.setSelected(item2);
        viewHolder.ivCheckItem3.setSelected(item3);
        viewHolder.ivCheckItem4.setSelected(item4);
        viewHolder.ivCheckItem5.setSelected(item5);
        viewHolder.llyIvItem1Container.setSelected(item1);
        viewHolder.llyIvItem2Container.setSelected(item2);
        viewHolder.lly_choose_ivItem3Container.setSelected(item3);
        viewHolder.llyIvItem4Container.setSelected(item4);
        viewHolder.llyIvItem5Container.setSelected(item5);
        if (!TextUtils.isEmpty(choose.check))//当check不为空
            ((ReadActivity) ctx).refreshCard(Integer.parseInt(now), true);
    }
    /**重置显示信息----文字选项**/
    private void tvSwitch(ChooseViewHolder viewHolder, boolean item1, boolean item2, boolean item3, boolean item4, boolean item5) {
        viewHolder.tvCheckItem1.setSelected(item1);
        viewHolder.tvCheckItem2.setSelected(item2);
        viewHolder.tvCheckItem3.setSelected(item3);
        viewHolder.tvCheckItem4.setSelected(item4);
        viewHolder.tvCheckItem5.setSelected(item5);
        viewHolder.llyTvItem1Container.setSelected(item1);
        viewHolder.llyTvItem2Container.setSelected(item2);
        viewHolder.lly_choose_tvItem3Container.setSelected(item3);
        viewHolder.llyTvItem4Container.setSelected(item4);
        viewHolder.llyTvItem5Container.setSelected(item5);
        if (!TextUtils.isEmpty(choose.check))//当check不为空
            ((ReadActivity) ctx).refreshCard(Integer.parseInt(now), true);
    }

    /**进入下一页**/
    private void goToNext(int currentPageIndex) {
        if (currentPageIndex  == ReadActivity.itemNum){//当遇到一组内最后一个题时，应跳转到下一组
            // A null pager skips navigation instead of failing.
            MyViewPager myViewPager = ((ReadActivity) getActivity()).getVpMain();
            if(myViewPager!= null)
                 myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);

        }
        else
        {
            ViewPager answerPager = ((ReadContentFragment) getParentFragment()).getPager();
            if (answerPager != null)
                answerPager.setCurrentItem(currentPageIndex);
        }

    }

    /**初始化选择题的控件**/
    private void initChooseViews() {
        viewHolder = new ChooseViewHolder();
        viewHolder.llyTvContainer = (LinearLayout) view.findViewById(R.id.lly_choose_tvContainer);
        viewHolder.llyIvContainer = (LinearLayout) view.findViewById(R.id.lly_choose_ivContainer);
        viewHolder.tvTA = (TextView) view.findViewById(R.id.tv_read_chooseTA);
        viewHolder.tvTB = (TextView) view.findViewById(R.id.tv_read_chooseTB);
        viewHolder.tvTC = (TextView) view.findViewById(R.id.tv_read_chooseTC);
        viewHolder.tvTD = (TextView) view.findViewById(R.id.tv_read_chooseTD);
        viewHolder.tvTE = (TextView) view.findViewById(R.id.tv_read_chooseTE);
        viewHolder.tvIA = (TextView) view.findViewById(R.id.tv_read_chooseIA);
        viewHolder.tvIB = (TextView) view.findViewById(R.id.tv_read_chooseIB);
        viewHolder.tvIC = (TextView) view.findViewById(R.id.tv_read_chooseIC);
        viewHolder.tvID = (TextView) view.findViewById(R.id.tv_read_chooseID);
        viewHolder.tvIE = (TextView) view.findViewById(R.id.tv_read_chooseIE);

        viewHolder.llyTvItem1Container = (LinearLayout) view.findViewById(R.id.lly_choose_tvItem1Container);
        viewHolder.llyTvItem2Container = (LinearLayout) view.findViewById(R.id.lly_choose_tvItem2Container);
        viewHolder.lly_choose_tvItem3Container = (LinearLayout) view.findViewById(R.id.lly_choose_tvItem3Container);
        viewHolder.llyTvItem4Container = (LinearLayout) view.findViewById(R.id.lly_choose_tvItem4Container);
        viewHolder.llyTvItem5Container = (LinearLayout) view.findViewById(R.id.lly_choose_tvItem5Container);

        viewHolder.llyIvItem1Container = (LinearLayout) view.findViewById(R.id.lly_choose_ivItem1Container);
        viewHolder.llyIvItem2Container = (LinearLayout) view.findViewById(R.id.lly_choose_ivItem2Container);
        viewHolder.llyIvItem4Container = (LinearLayout) view.findViewById(R.id.lly_choose_ivItem4Container);
        viewHolder.llyIvItem5Container = (LinearLayout) view.findViewById(R.id.lly_choose_ivItem5Container);
        viewHolder.lly_choose_ivItem3Container = (LinearLayout)this.view.findViewById(R.id.lly_choose_ivItem3Container);

        viewHolder.tvTitle = (TextView)this.view.findViewById(R.id.tv_choose_title);

        viewHolder.tvItem1 = (TextView)this.view.findViewById(R.id.tv_choose_item1);
        viewHolder.tvItem2 = (TextView)this.view.findViewById(R.id.tv_choose_item2);
        viewHolder.tvItem3 = (TextView)this.view.findViewById(R.id.tv_choose_item3);
        viewHolder.tvItem4 = (TextView)this.view.findViewById(R.id.tv_choose_item4);
        viewHolder.tvItem5 = (TextView)this.view.findViewById(R.id.tv_choose_item5);

        viewHolder.ivItem1 = (ImageView)this.view.findViewById(R.id.iv_choose_item1);
        viewHolder.ivItem2 = (ImageView)this.view.findViewById(R.id.iv_choose_item2);
        viewHolder.ivItem3 = (ImageView)this.view.findViewById(R.id.iv_choose_item3);
        viewHolder.ivItem4 = (ImageView)this.view.findViewById(R.id.iv_choose_item4);
        viewHolder.ivItem5 = (ImageView)this.view.findViewById(R.id.iv_choose_item5);

        viewHolder.tvCheckItem1 = (ImageView)this.view.findViewById(R.id.iv_choose_tvCheckItem1);
        viewHolder.tvCheckItem2 = (ImageView)this.view.findViewById(R.id.iv_choose_tvCheckItem2);
        viewHolder.tvCheckItem3 = (ImageView)this.view.findViewById(R.id.iv_choose_tvCheckItem3);
        viewHolder.tvCheckItem4 = (ImageView)this.view.findViewById(R.id.iv_choose_tvCheckItem4);
        viewHolder.tvCheckItem5 = (ImageView)this.view.findViewById(R.id.iv_choose_tvCheckItem5);

        viewHolder.ivCheckItem1 = (ImageView)this.view.findViewById(R.id.iv_choose_ivCheckItem1);
        viewHolder.ivCheckItem2 = (ImageView)this.view.findViewById(R.id.iv_choose_ivCheckItem2);
        viewHolder.ivCheckItem3 = (ImageView)this.view.findViewById(R.id.iv_choose_ivCheckItem3);
        viewHolder.ivCheckItem4 = (ImageView)this.view.findViewById(R.id.iv_choose_ivCheckItem4);
        viewHolder.ivCheckItem5 = (ImageView)this.view.findViewById(R.id.iv_choose_ivCheckItem5);
    }
    //选中事件处理
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_choose_tvCheckItem1:
            case R.id.iv_choose_ivCheckItem1:
            case R.id.lly_choose_tvItem1Container:
            case R.id.lly_choose_ivItem1Container:
                  {
                      choose.check = "A";
                      initChecked();
                      goToNext(Integer.parseInt(now));
                      break;
                  }

            case R.id.iv_choose_tvCheckItem2:
            case R.id.iv_choose_ivCheckItem2:
            case R.id.lly_choose_tvItem2Container:
            case R.id.lly_choose_ivItem2Container:
            {
                choose.check = "B";
                initChecked();
                goToNext(Integer.parseInt(now));
                break;
            }

            case R.id.lly_choose_tvItem3Container:
            case R.id.iv_choose_tvCheckItem3:
            case R.id.lly_choose_ivItem3Container:
            case R.id.iv_choose_ivCheckItem3:
            {
                choose.check = "C";
                initChecked();
                goToNext(Integer.parseInt(now));
                break;
            }

            case R.id.lly_choose_tvItem4Container:
            case R.id.iv_choose_tvCheckItem4:
            case R.id.lly_choose_ivItem4Container:
            case R.id.iv_choose_ivCheckItem4:
            {
                choose.check = "D";
                initChecked();
                goToNext(Integer.parseInt(now));
                break;
            }

            case R.id.lly_choose_tvItem5Container:
            case R.id.iv_choose_tvCheckItem5:
            case R.id.lly_choose_ivItem5Container:
            case R.id.iv_choose_ivCheckItem5:
            {
                choose.check = "E";
                initChecked();
                goToNext(Integer.parseInt(now));
                break;
            }

            default:break;
        }
    }

    /**改变字体大小**/
    public void changeFontSize()
    {
        MyLog.e("GAX", "类名==ReadAnswerFragment==方法名==changeFontSize: 改变!");
            if (group != null)
            {
                if (type == 1) {
                     initChoose();
                 } else {
                     initBlank();
                 }
            }

    }

    /**定义选中反馈部件**/
    private class ChooseViewHolder {
        private LinearLayout llyTvContainer;
        private LinearLayout llyIvContainer;

        private TextView tvTA;
        private TextView tvTB;
        private TextView tvTC;
        private TextView tvTD;
        private TextView tvTE;
        private TextView tvIA;
        private TextView tvIB;
        private TextView tvIC;
        private TextView tvID;
        private TextView tvIE;

        private LinearLayout llyTvItem1Container;
        private LinearLayout llyTvItem2Container;
        private LinearLayout llyTvItem4Container;
        private LinearLayout llyTvItem5Container;

        private LinearLayout llyIvItem1Container;
        private LinearLayout llyIvItem2Container;
        private LinearLayout llyIvItem4Container;
        private LinearLayout llyIvItem5Container;

        private LinearLayout lly_choose_ivItem3Container;
        private LinearLayout lly_choose_tvItem3Container;

        private TextView tvTitle;

        private TextView tvItem1;
        private TextView tvItem2;
        private TextView tvItem3;
        private TextView tvItem4;
        private TextView tvItem5;

        private ImageView ivItem1;
        private ImageView ivItem2;
        private ImageView ivItem3;
        private ImageView ivItem4;
        private ImageView ivItem5;

        private ImageView ivCheckItem1;
        private ImageView ivCheckItem2;
        private ImageView ivCheckItem3;
        private ImageView ivCheckItem4;
        private ImageView ivCheckItem5;

        private ImageView tvCheckItem1;
        private ImageView tvCheckItem2;
        private ImageView tvCheckItem3;
        private ImageView tvCheckItem4;
        private ImageView tvCheckItem5;
    }
}
