/*
 * Feeds a ViewPager carousel of ad banners from a list of AdBean.DataBean entries, inflating a new
 * page for each position and loading its pictures through GlideUtils. When the first entry's type
 * is "LOGO", page 0 becomes a logo page: a bundled background drawable fills the large image and
 * the entry's picture URL goes into the small overlay image. Every other page shows its own
 * picture URL full size. Tapping a page opens MyWebActivity or an external viewer, depending on
 * the entry's forward and link types. Pages join the container when created and leave it when
 * destroyed, and no pager state is saved.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltadex.accentz2.kazeik.bean.AdBean;
import com.raltadex.im.MyWebActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdAdapter extends PagerAdapter {
    private List<AdBean.DataBean> list;

    private Context context;

    public AdAdapter(List<AdBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty carousel, so the pager asks for no pages.
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager has no adapter state to hand back, and restoreState
        // ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }


    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // A new page is inflated on every call rather than reused, so the visibilities set below
        // start from the layout's defaults.
        View item_view = View.inflate(context,R.layout.activity_home_viewpager,null);
        ImageView iv_big = (ImageView) item_view.findViewById(R.id.home_show_bigImage);
        ImageView iv_mini = (ImageView) item_view.findViewById(R.id.home_show_miniImage);
        ImageView zi = (ImageView) item_view.findViewById(R.id.first_zi);
        String picUrl_big = null;
        String picUrl_mini = null;
        final AdBean.DataBean imageInfoBean = list.get(position);
        // The LOGO rule tests entry 0, not the current entry. With types [LOGO, X], page 0 gets a
        // mini URL and page 1 a big URL; with [X, LOGO], both pages get big URLs.
        if("LOGO".equals(list.get(0).getTypes())&&position==0){
            picUrl_mini = list.get(0).getPictureUrl();
        }else {
            picUrl_big = imageInfoBean.getPictureUrl();
        }
        if("LOGO".equals(list.get(0).getTypes())&&position==0){
            RequestManager glide =GlideUtils.getRequestManagerBycxt(context);
            if(glide!=null){
                // The logo background skips the memory and disk caches and animation, and uses the
                // default image as both placeholder and error drawable.
                glide.load(R.drawable.kouyu100_lunbotu_logobackground_middle).asBitmap()
                        .skipMemoryCache(true) .diskCacheStrategy(DiskCacheStrategy.NONE) .dontAnimate()
                        .placeholder(R.drawable.iv_default)
                        .error(R.drawable.iv_default).into(iv_big);
            }
            iv_big.setScaleType(ImageView.ScaleType.FIT_XY);
        }else{

            GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context),picUrl_big,iv_big,R.drawable.iv_default,R.drawable.iv_default);
            iv_big.setScaleType(ImageView.ScaleType.FIT_XY);

        }


        // Only a logo page with a non-empty picture URL shows the small image and the zi image.
        // Every other page hides both, while keeping their layout space.
        if(!TextUtils.isEmpty(picUrl_mini)){
            GlideUtils.loadImageNoCache(GlideUtils.getRequestManagerBycxt(context),picUrl_mini,iv_mini);
            zi.setVisibility(View.VISIBLE);
        }else {
            iv_mini.setVisibility(View.INVISIBLE);
            zi.setVisibility(View.INVISIBLE);
        }
        item_view.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View v) {
                                             // Only forwardType 0 reacts to a tap. Link type 1
                                             // opens MyWebActivity with the carousel marker and
                                             // the link as content. Link type 2 opens the link
                                             // externally or in MyWebActivity as a URL. Any other
                                             // combination does nothing.
                                             if (imageInfoBean.getForwardType() == 0) {
                                                 if (imageInfoBean.getlinkType() == 1) {
                                                     Intent intent_dialogue = new Intent(context, MyWebActivity.class);
                                                     intent_dialogue.putExtra("lun_bo_tu", "action_lunbotu");
                                                     intent_dialogue.putExtra("intent_content", imageInfoBean.getJumpLink());
                                                     context.startActivity(intent_dialogue);
                                                 } else if (imageInfoBean.getlinkType() == 2) {
                                                     // A link containing ".pdf" is sent as an ACTION_VIEW
                                                     // intent through a chooser, so the user picks the
                                                     // app that opens it.
                                                     if (imageInfoBean.getJumpLink().contains(".pdf")) {

                                                         Intent intent = new Intent();
                                                         intent.setAction("android.intent.action.VIEW");
                                                         Uri content_url = Uri.parse(imageInfoBean.getJumpLink());
                                                         intent.setData(content_url);
                                                         context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                                                     } else {
                                                         Intent intentDictionary = new Intent(context, MyWebActivity.class);
                                                         intentDictionary.putExtra("intent_url", imageInfoBean.getJumpLink());
                                                         context.startActivity(intentDictionary);
                                                     }
                                                 }
                                             }
                                         }
                                     }

        );
        // The page is added to the container before it is returned, because destroyItem later
        // removes this same view object.
        container.addView(item_view);
        return item_view;

    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
