/*
 * Shows an exam reading passage above a pager of answer pages. The passage comes from a text file
 * in the exam folder, where image lines become scaled pictures and other lines become text blocks.
 * The answer pages come from the choice and blank items of the ExamContent argument. onCreateView
 * needs a fixed order: pages are built before the pager adapter exists, and views exist before the
 * passage is rendered. While resumed, a timer counts elapsed seconds. A popup steps the shared
 * font level, rerenders the passage, pushes the new size to every answer page and saves the level
 * to preferences.
 */
package com.raltadex.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.emchat.activity.ShowBigImage;
import com.raltadex.kouyu.R;
import com.raltadex.test.dialog.ProgressDialogCommon;
import com.raltadex.test.model.Blank;
import com.raltadex.test.model.Choose;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.Group;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Runs inside ReadActivity: several handlers cast the attached context to it, so any other host
 * activity fails at the first such click.
 */
public class ReadContentFragment extends Fragment {

    private View view;
    private LinearLayout llContent;
    private TextView tvName;
    private TextView tvOrder;
    private TextView tvTime;

    private ImageView lastImgView;
    private ImageView nextImgView;
    private ViewPager vpAnswer;
    private ImageView ivDrag;
    private RelativeLayout rlTitle;
    private RelativeLayout exam_reLayout;
    private ExamContent examContent;
    /**
     * Zero-based index of the pager page on screen, kept in step by onPageSelected and read by the
     * arrow buttons.
     */
    private int currentPageIndex = 0;

    /**
     * One ReadAnswerFragment per item, in pager order; the adapter and the answer and font loops
     * all read this same list.
     */
    private ArrayList<Fragment> fgs = new ArrayList<Fragment>();

    /**
     * Font level, read from preferences and kept between 3 and 11 by the popup. It is static, so
     * all instances share it; fontSizes[readFont] is roughly (13 + readFont) sp.
     */
    public static int readFont;
    /**
     * Sp values for 13 to 24 sp, filled from fontSizesId in initDatas; index i matches 13 + i sp.
     */
    public static float[] fontSizes = new float[12];
    public static int[] fontSizesId = {
            R.dimen.read_content_13sp,
            R.dimen.read_content_14sp,
            R.dimen.read_content_15sp,
            R.dimen.read_content_16sp,
            R.dimen.read_content_17sp,
            R.dimen.read_content_18sp,
            R.dimen.read_content_19sp,
            R.dimen.read_content_20sp,
            R.dimen.read_content_21sp,
            R.dimen.read_content_22sp,
            R.dimen.read_content_23sp,
            R.dimen.read_content_24sp,
    };
    private static final String FLAG_EMPTYCONTENT = "该试卷无文本资料，请直接完成试题";
    /**
     * Elapsed reading seconds counted by rb; it grows only while the fragment is resumed.
     */
    public long time = 0;
    /**
     * Wall-clock milliseconds of the first onResume, set once because isFirst is cleared after
     * that.
     */
    private long mStartTime = 0;
    private boolean isFirst = true;
    /**
     * Shows the current count and then increments it, so the first tick shows zero. It reposts
     * itself every second until the count reaches 3600, then shows the cap and stops reposting.
     */
    Runnable rb = new Runnable() {
        @Override
        public void run() {
            if (time < 3600) {
                String firststr = getTimeFormat(time);
                tvTime.setText(firststr);
                handler.postDelayed(rb, 1000);
                time++;
            } else if (time == 3600) {
                tvTime.setText("60:00");
            }
        }
    };
    /**
     * Created on the thread that builds the fragment, so rb runs there and may touch tvTime.
     */
    Handler handler = new Handler();
    private boolean winCanClick = true;
    Context ctx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ctx = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_read_content, container,
                false);
        // Must run before initViews, because the adapter made there takes fgs as it stands at that
        // moment.
        getExamContent();
        initViews();
        initDatas();
        return view;
    }

    private void initDatas() {
        for (int i = 0; i < 12; i++) {
            // Turns each pixel dimension back into sp for setTextSize, rounding up by half.
            // Example: an 18 sp dimension at scaledDensity 2 is 36 px, giving 36 / 2 + 0.5 = 18.5.
            fontSizes[i] = getResources().getDimensionPixelSize(fontSizesId[i]) /
                    getResources().getDisplayMetrics().scaledDensity + 0.5f;
        }

        readFont = AccentZSharedPreferences.getReadFont(ctx);
        initContent();
    }

    /**
     * Rebuilds the passage from scratch. The font popup calls it again, which is why the old
     * children are removed first.
     */
    private void initContent() {
        tvName.setText(ReadActivity.examName);
        // The title uses the stored level minus one, the counter uses readFont minus 3, and body
        // text uses readFont itself, so a level of 3 gives indexes 2, 0 and 3.
        tvName.setTextSize(fontSizes[AccentZSharedPreferences.getReadFont(ctx) - 1]);
        // Page number in big text, then the total; for page index 2 of 10 this shows a large 3
        // followed by /10.
        String nowAndAll = "<font><big>" + (currentPageIndex + 1) + "</big></font>/" + ReadActivity.itemNum;
        tvOrder.setText(Html.fromHtml(nowAndAll));
        tvOrder.setTextSize(fontSizes[readFont - 3]);

        llContent.removeAllViews();

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        try {
            // The passage is always the file 0.txt inside the exam folder.
            FileReader fr = new FileReader(examContent.examDir + "/0.txt");
            BufferedReader br = new BufferedReader(fr);

            StringBuilder sb = new StringBuilder();
            String s = null;
            while ((s = br.readLine()) != null) {
                // An image line is wrapped in the five-character marker on both ends; every other
                // line is collected as text.
                if (s.startsWith("<img>") && s.endsWith("<img>")) {
                    // Flushes the text gathered so far, so text and images keep the order they
                    // have in the file.
                    setTextInLayout(sb.toString(), Gravity.LEFT);
                    sb.delete(0, sb.length());

                    final ImageView iv = new ImageView(ctx);
                    // Strips both markers and appends the rest directly to the folder path.
                    // Example: the line with /p/1.jpg between markers becomes examDir +
                    // "/p/1.jpg".
                    final String imgPath = examContent.examDir + s.substring(5, s.length() - 5);
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    if (bitmap != null) {
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        // Bitmaps narrower than the screen are scaled up evenly to screen width.
                        // Example: 540 px wide on a 1080 px screen gives a scale of 2.0, so the
                        // height doubles too. Wider bitmaps are added unchanged.
                        if (bitmap.getWidth() < widthPixels) {
                            int width = bitmap.getWidth();
                            float scaleX = (float) (widthPixels * 1.0 / width);
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleX, scaleX); //长和宽放大缩小的比例
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            iv.setImageBitmap(newBitmap);
                        } else {
                            iv.setImageBitmap(bitmap);
                        }
                        lp.gravity = Gravity.CENTER;
                        iv.setLayoutParams(lp);
                        iv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ctx, ShowBigImage.class);
                                File file = new File(imgPath);
                                // Checks the file again at click time and opens ShowBigImage with
                                // its Uri only if the file still exists.
                                if (file.exists()) {
                                    Uri uri = Uri.fromFile(file);
                                    intent.putExtra("uri", uri);
                                    startActivity(intent);
                                    ((ReadActivity) ctx).overridePendingTransition(R.anim.zoomin, 0);
                                }
                            }
                        });
                        llContent.addView(iv);
                        // Caption placed under every image that decoded.
                        setTextInLayout("点击图片放大", Gravity.CENTER);
                    } else {
                        // If the file could not be decoded, a default drawable is scaled the same
                        // way and shown without a click handler.
                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.iv_default);
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        if (bitmap1.getWidth() < widthPixels) {
                            int width = bitmap1.getWidth();
                            float scaleX = (float) (widthPixels * 1.0 / width);
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleX, scaleX); //长和宽放大缩小的比例
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap1, 0, 0,
                                    bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                            iv.setImageBitmap(newBitmap);
                        } else {
                            iv.setImageBitmap(bitmap1);
                        }
                        lp.gravity = Gravity.CENTER;
                        iv.setLayoutParams(lp);
                        llContent.addView(iv);
                        setTextInLayout("图片缺失", Gravity.CENTER);
                    }
                } else {
                    sb.append(s + "\n");
                }
            }
            // Trailing text after the last image line is flushed with two extra blank lines.
            if (sb.length() > 0) {
                setTextInLayout(sb.toString() + "\n\n", Gravity.LEFT);
                // If this last block holds the empty-content marker, the element exam_reLayout is
                // hidden and the answer pager is set to full height. Text flushed earlier, before
                // an image, is not checked.
                if (sb.toString().contains(FLAG_EMPTYCONTENT)) {
                    exam_reLayout.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = vpAnswer.getLayoutParams();
                    lp.height = LayoutParams.MATCH_PARENT;
                    vpAnswer.setLayoutParams(lp);
                }
            }


            br.close();
            fr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ctx, "试卷包异常，请尝试删除后重新下载", Toast.LENGTH_SHORT).show();
            ((ReadActivity) ctx).finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one full-width grey text block at the current readFont size.
     */
    private void setTextInLayout(String textStr, int gravity) {
        LayoutParams tvLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView tvTip = new TextView(ctx);
        tvTip.setText(textStr);
        tvTip.setTextSize(fontSizes[readFont]);
        tvTip.setLineSpacing(0, 1.2f);
        tvTip.setLayoutParams(tvLp);
        tvTip.setGravity(gravity);
        tvTip.setTextColor(Color.parseColor("#666666"));
        llContent.addView(tvTip);
    }

    /**
     * Converts seconds to milliseconds, because Commutil.msecToSec takes milliseconds.
     */
    private String getTimeFormat(long timeLeftInS) {
        String date = Commutil.msecToSec(timeLeftInS * 1000);
        return date;
    }

    /**
     * Stops the timer so time does not grow while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(rb);
    }

    public long getmStartTime() {
        return mStartTime;
    }

    /**
     * Restarts the timer on each resume; mStartTime keeps only the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            mStartTime = System.currentTimeMillis();
            isFirst = false;
        }
        handler.post(rb);
    }

    private int ctrollSizeTop;
    private int ctrollSizeBottom;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_navi_title);
        tvTime = (TextView) view.findViewById(R.id.tv_read_time);
        // Converts 50 dp and 45 dp to pixels for the drag limits. At density 2 these are 100 and
        // 90.
        ctrollSizeTop = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        ctrollSizeBottom = (int) (45 * getResources().getDisplayMetrics().density + 0.5f);
        view.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ReadActivity) ctx).showTipDialog();
            }
        });
        // Page 1 of ReadActivity is the answer card; the next arrow on the last item leads to the
        // same place.
        view.findViewById(R.id.tv_answercard).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ReadActivity) ctx).switchPage(1);
            }
        });
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        exam_reLayout = (RelativeLayout) view.findViewById(R.id.exam_reLayout);

        tvName = (TextView) view.findViewById(R.id.tv_read_title);
        tvOrder = (TextView) view.findViewById(R.id.tv_question_all);

        lastImgView = (ImageView) view.findViewById(R.id.last_ImgView);
        nextImgView = (ImageView) view.findViewById(R.id.next_ImgView);
        vpAnswer = (ViewPager) view.findViewById(R.id.vp_answer);
        // Child fragment manager, since the answer pages are nested inside this fragment.
        ReadAdapter adapter = new ReadAdapter(getChildFragmentManager(), fgs);
        vpAnswer.setAdapter(adapter);
        vpAnswer.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the keyboard on each page change, because a blank page may have left it
                // open.
                Commutil.hideKey((ReadActivity) ctx);
                String nowAndAll = "<font><big>" + (position + 1) + "</big></font>/" + ReadActivity.itemNum;
                tvOrder.setText(Html.fromHtml(nowAndAll));
                tvOrder.setTextSize(fontSizes[readFont - 3]);
                currentPageIndex = position;
                // Only the first page disables and greys the previous arrow; the next arrow is
                // never disabled because on the last item it opens the answer card.
                if ((position + 1) == 1) {
                    lastImgView.setEnabled(false);
                    lastImgView.setImageResource(R.drawable.icon_triangle_left_gray);
                } else {
                    lastImgView.setEnabled(true);
                    lastImgView.setClickable(true);
                    lastImgView.setImageResource(R.drawable.icon_triangle_left_white);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        lastImgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                vpAnswer.setCurrentItem(currentPageIndex - 1);
            }
        });
        nextImgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares with ReadActivity.itemNum, not fgs.size(), to decide when the last item
                // is reached.
                if ((currentPageIndex + 1) == ReadActivity.itemNum) {
                    ((ReadActivity) ctx).switchPage(1);
                } else {
                    vpAnswer.setCurrentItem(currentPageIndex + 1);
                }
            }
        });

        ivDrag = (ImageView) view.findViewById(R.id.iv_Drag);
        // Dragging the handle resizes the answer pager. startY and lastY live in the listener, so
        // each gesture starts from its own ACTION_DOWN.
        ivDrag.setOnTouchListener(new OnTouchListener() {
            float startY = 0;
            float lastY = 0;

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastY = event.getRawY();
                        // Offset since the last applied position. Moving up gives a negative
                        // value, which makes the pager taller.
                        int offsetY = (int) (lastY - startY);
                        int top = ivDrag.getBottom() + offsetY;
                        ViewGroup.LayoutParams lp = vpAnswer.getLayoutParams();
                        // Applies only while the handle's bottom plus the offset stays below the
                        // top limit. Example: with a limit of 100 px and a bottom of 120, a 30 px
                        // upward drag gives 90 and is ignored.
                        if (top > ctrollSizeTop) {
                            lp.height -= offsetY;
                            // The pager keeps at least 45 dp of height however far it is dragged
                            // down.
                            if (lp.height <= ctrollSizeBottom) {
                                // 高度不能小于45dp
                                lp.height = ctrollSizeBottom;
                            }
                            vpAnswer.setLayoutParams(lp);
                            // Resets the reference only after a change is applied, so ignored
                            // moves add up until one passes the limit.
                            startY = event.getRawY();
                        }
                        break;
                }
                return true;
            }
        });

        TextView ivFont = (TextView) view.findViewById(R.id.tv_fontSize);
        ivFont.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showChangeFontSizeWindow();
            }
        });
    }

    /**
     * Opens the font popup under the title bar. Its labels show readFont + 13, so level 5 shows
     * 18, level 3 shows 16 and level 11 shows 24.
     */
    private void showChangeFontSizeWindow() {
        View view = View.inflate(ctx, R.layout.layout_read_font_size, null);
        final PopupWindow win = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        win.setBackgroundDrawable(new BitmapDrawable());
        win.setOutsideTouchable(true);
        win.showAsDropDown(rlTitle, 0, 0);

        final TextView tvFont = (TextView) view.findViewById(R.id.tv_read_font);
        tvFont.setText(readFont - 5 + 18 + "");
        final TextView ivPlus = (TextView) view.findViewById(R.id.tv_font_plus);
        final TextView ivMinus = (TextView) view.findViewById(R.id.tv_font_minus);
        // Greys the button that would leave the range 3 to 11 at the current level.
        if (readFont == 11) {
            ivPlus.setTextColor(Color.parseColor("#BEBEBE"));
        } else if (readFont == 3) {
            ivMinus.setTextColor(Color.parseColor("#BEBEBE"));
        }
        ivPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                winCanClick = false;
                // Steps by 2, so from the stored level the values go 3, 5, 7, 9, 11; a step past
                // 11 does nothing.
                if (readFont + 2 <= 11) {
                    readFont += 2;
                    tvFont.setText(readFont - 5 + 18 + "");
                    ProgressDialogCommon.showDialog(getChildFragmentManager());
                    // Rerenders the passage first, then resizes every answer page, then saves the
                    // level so the next launch reads it.
                    initContent();
                    changeFontSize();
                    ProgressDialogCommon.dismissDialog();
                    AccentZSharedPreferences.setReadFont(ctx, readFont);
                    if (readFont == 11) {
                        ivPlus.setTextColor(Color.parseColor("#BEBEBE"));
                    } else {
                        ivMinus.setTextColor(Color.parseColor("#538FFF"));
                    }
                }
                winCanClick = true;
            }
        });
        ivMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                winCanClick = false;
                // Mirror of the plus button: steps down by 2 and stops at 3.
                if (readFont - 2 >= 3) {
                    readFont -= 2;
                    tvFont.setText(readFont - 5 + 18 + "");
                    ProgressDialogCommon.showDialog(getChildFragmentManager());
                    initContent();
                    changeFontSize();
                    ProgressDialogCommon.dismissDialog();
                    AccentZSharedPreferences.setReadFont(ctx, readFont);
                    if (readFont == 3) {
                        ivMinus.setTextColor(Color.parseColor("#BEBEBE"));
                    } else {
                        ivPlus.setTextColor(Color.parseColor("#538FFF"));
                    }
                }
                winCanClick = true;
            }
        });
    }

    /**
     * Reads the serialized exam and builds one answer page for each choice item of type "1" groups
     * and each blank item of type "4" groups. Null groups and other types add no page.
     */
    public void getExamContent() {
        examContent = (ExamContent) getArguments().getSerializable("exam");
        int index = 0;
        for (Group group : examContent.group) {
            if (group != null) {
                // A group flagged "1" starts its own numbering again from 0; other groups carry on
                // from the previous group.
                if ("1".equals(group.isRestart)) {
                    index = 0;
                }
                if (TextUtils.equals("1", group.groupType)) {    //判断是否是选择题
                    for (Choose choose : group.chooses) {
                        index = addFragment(index, group, choose);
                    }
                } else if (TextUtils.equals("4", group.groupType)) {
                    for (Blank blank : group.blanks) {
                        index = addFragment(index, group, blank);
                    }
                }
            }
        }
    }

    /**
     * Running one-based count of pages built, never reset by a group restart.
     */
    private int numItem = 0;

    /**
     * 为一道小题添加答题页面，返回下一题的序号
     */
    private int addFragment(int index, Group group, Serializable xiaoTi) {
        // order takes index before the post-increment, while now is the global count. Example:
        // group A with two choices, then group B flagged to restart with one blank, gives orders
        // 0, 1, 0 and now values "1", "2", "3".
        numItem++;
        ReadAnswerFragment fg = new ReadAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putSerializable("xiaoTi", xiaoTi);
        bundle.putInt("order", index++);
        bundle.putString("now", numItem + "");
        fg.setArguments(bundle);
        fgs.add(fg);
        return index;
    }

    /**
     * Lets the host jump the pager to a page, for example from the answer card.
     */
    public void scrollToItem(int position) {
        vpAnswer.setCurrentItem(position);
    }

    /**
     * Elapsed reading seconds as counted by the timer, not wall-clock time.
     */
    public long getUseTime() {
        return time;
    }

    /**
     * Joins each page's answer in pager order with no separator between them.
     */
    public String setReadAnswer() {
        StringBuilder sb = new StringBuilder();
        for (Fragment fg : fgs) {
            sb.append(((ReadAnswerFragment) fg).getAnswer());
        }
        return sb.toString();
    }

    /**
     * Pushes the current font level to every answer page; the popup calls it after rerendering the
     * passage.
     */
    public void changeFontSize() {
        for (Fragment fg : fgs) {
            ((ReadAnswerFragment) fg).changeFontSize();
        }
    }

    /**
     * Gives the host direct access to the answer pager.
     */
    public ViewPager getPager() {
        return vpAnswer;
    }
}
