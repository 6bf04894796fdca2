/*
 * Binds the FeedBackPaitSaitActivity fields to views from its layout and undoes that binding.
 * inject looks up each of the seventeen views by id, casts it to the field's type and stores it on
 * the target; seven of them also get a click listener that forwards the clicked view to
 * target.onClick, where the activity switches on the view id. reset sets every field back to null.
 * The ids, field names and clickable set must match the @InjectView and @OnClick annotations in
 * the activity.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltadex.kouyu.R;
import com.raltadex.ycode.widget.RecordProgress;

public class FeedBackPaitSaitActivity$$ViewInjector<T extends com.raltadex.pps.ui.FeedBackPaitSaitActivity> implements ButterKnife.Injector<T>
{
    /**
     * Takes the finder that searches source (here the activity), the activity to fill, and the
     * source itself; a view that is not found throws at once instead of leaving a null field.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
        // Reused for every lookup; the listeners capture target, not this variable, so reassigning
        // it later does no harm.
        View view;
        // The description string is used only in the error message when this id is not found in
        // source.
        view = finder.findRequiredView(source, R.id.home_sm, "field 'homeSm' and method 'onClick'");
        // castView checks the found view against the field type, so a layout whose view with this
        // id has another class fails here.
        target.homeSm = finder.castView(view, R.id.home_sm, "field 'homeSm'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap reaches onClick once; doClick passes the view on so
        // onClick can tell the seven clickable ids apart.
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        // Fields without an @OnClick method, like this one, are only looked up and stored.
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tvTitleText'");
        target.tvTitleText = finder.castView(view, R.id.tv_title_text, "field 'tvTitleText'");
        view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
        target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
        view = finder.findRequiredView(source, R.id.top, "field 'top'");
        target.top = finder.castView(view, R.id.top, "field 'top'");
        view = finder.findRequiredView(source, R.id.feedback_pic, "field 'feedbackPic'");
        target.feedbackPic = finder.castView(view, R.id.feedback_pic, "field 'feedbackPic'");
        view = finder.findRequiredView(source, R.id.tv_pps_info_ch, "field 'tvPpsInfoCh'");
        target.tvPpsInfoCh = finder.castView(view, R.id.tv_pps_info_ch, "field 'tvPpsInfoCh'");
        view = finder.findRequiredView(source, R.id.tv_pps_info_en, "field 'tvPpsInfoEn'");
        target.tvPpsInfoEn = finder.castView(view, R.id.tv_pps_info_en, "field 'tvPpsInfoEn'");
        // Play button: its clicks go to the same onClick, which starts the recording playback.
        view = finder.findRequiredView(source, R.id.btn_play_record, "field 'btnPlayRecord' and method 'onClick'");
        target.btnPlayRecord = finder.castView(view, R.id.btn_play_record, "field 'btnPlayRecord'");
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.mPro_player, "field 'mProPlayer'");
        target.mProPlayer = finder.castView(view, R.id.mPro_player, "field 'mProPlayer'");
        view = finder.findRequiredView(source, R.id.ll_pps_info_play, "field 'llPpsInfoPlay'");
        target.llPpsInfoPlay = finder.castView(view, R.id.ll_pps_info_play, "field 'llPpsInfoPlay'");
        // The shadow field is a plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.view_shadow, "field 'viewShadow'");
        target.viewShadow = view;
        // The four share rows all use the one onClick; the activity maps each id to its own share
        // type.
        view = finder.findRequiredView(source, R.id.ll_share_qq, "field 'llShareQq' and method 'onClick'");
        target.llShareQq = finder.castView(view, R.id.ll_share_qq, "field 'llShareQq'");
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.ll_share_qqzone, "field 'llShareQqzone' and method 'onClick'");
        target.llShareQqzone = finder.castView(view, R.id.ll_share_qqzone, "field 'llShareQqzone'");
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.ll_share_weixin, "field 'llShareWeixin' and method 'onClick'");
        target.llShareWeixin = finder.castView(view, R.id.ll_share_weixin, "field 'llShareWeixin'");
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.ll_share_weixinquan, "field 'llShareWeixinquan' and method 'onClick'");
        target.llShareWeixinquan = finder.castView(view, R.id.ll_share_weixinquan, "field 'llShareWeixinquan'");
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        // Last clickable view; after it every field of the target is set.
        view = finder.findRequiredView(source, R.id.tv_shouye, "field 'tvShouye' and method 'onClick'");
        target.tvShouye = finder.castView(view, R.id.tv_shouye, "field 'tvShouye'");
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
    }

    /**
     * Nulls all seventeen fields that inject filled; the listeners stay attached to the views, but
     * the activity no longer holds them.
     */
    @Override
    public void reset(T target)
    {
        target.homeSm = null;
        target.tvRight = null;
        target.tvTitleText = null;
        target.titleLine = null;
        target.top = null;
        target.feedbackPic = null;
        target.tvPpsInfoCh = null;
        target.tvPpsInfoEn = null;
        target.btnPlayRecord = null;
        target.mProPlayer = null;
        target.llPpsInfoPlay = null;
        target.viewShadow = null;
        target.llShareQq = null;
        target.llShareQqzone = null;
        target.llShareWeixin = null;
        target.llShareWeixinquan = null;
        target.tvShouye = null;
    }
}
