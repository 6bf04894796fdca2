/*
 * Pager adapter that shows the posts in a PaitSaiditem's recordList as an endless carousel. It
 * reports a huge page count and maps each position onto the list with a modulo. Each page is
 * inflated fresh and filled with the avatar, name and time, class, like and comment counts,
 * picture, title, description and a rank badge. Tapping a page opens PPSInfoActivity with the item
 * passed as a Parcelable. destroyItem removes the page view, which also serves as the key object.
 */
package com.raltadex.pps.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.model.PaitSaiditem;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.ui.PPSInfoActivity;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.pps.util.PPSImageUtil;

import net.sourceforge.simcpux.MyLog;

public class HotPaitSaidAdatpter extends PagerAdapter{
	private Activity act;
	LayoutInflater inflater;
	 /**
	  * recordList must be non-empty when pages are built, because an empty list makes the modulo
	  * divide by zero.
	  */
	 private PaitSaiditem patSaids;

	public HotPaitSaidAdatpter(Activity act,PaitSaiditem patSaids) {
			this.act = act;
			this.patSaids=patSaids;
			inflater = LayoutInflater.from(act);
		}
		@Override
		public int getCount() {
				// The maximum int count lets the user keep swiping in either direction as if the
				// list had no end.
				return Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}
		
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=inflater.inflate(R.layout.pait_said_hot_adaper,null, false);
			CircleImageView imv_slidingMenuFragment_myPhoto = (CircleImageView) view.findViewById(R.id.imv_slidingMenuFragment_myPhoto);
			ImageView head_vip = (ImageView) view.findViewById(R.id.head_vip);
			TextView nameanddate = (TextView) view.findViewById(R.id.nameanddate);
			TextView classname = (TextView) view.findViewById(R.id.classname);
			TextView zan_size = (TextView) view.findViewById(R.id.zan_size);
			TextView comments_size = (TextView) view.findViewById(R.id.comments_size);
			ImageView hot_pic = (ImageView) view.findViewById(R.id.hot_pic);
			TextView hot_pic_chinese_name = (TextView) view.findViewById(R.id.hot_pic_chinese_name);
			TextView hot_pic_english_name = (TextView) view.findViewById(R.id.hot_pic_english_name);
		
			// This maps a pager position onto the list. With 5 records, position 12 gives index 2.
			// The negative branch turns -3 % 5 = -3 into 2.
			int p=position%patSaids.recordList.size();
			if(p<0){
				p=p+patSaids.recordList.size();
			}
			
			final Ppsitem ppsitem =patSaids.recordList.get(p);
			
			String headurl="http://head.avatars.example/"+AccentZSharedPreferences.getDomain(act)+"/"+ppsitem.userId+".jpg";
			//加载指定头像
			GlideUtils.loadImageImageScepleWhitoutEorrNocach(GlideUtils.getRequestManager(act),headurl, imv_slidingMenuFragment_myPhoto,2);
			nameanddate.setText(ppsitem.userName+"  "+ppsitem.createTime);
         // The shared item is changed in place, so later pages and the detail screen also show
         // "--".
         if(TextUtils.isEmpty(ppsitem.className)){ //班级
        	 ppsitem.className="--";
          }
			classname.setText(ppsitem.className);
			zan_size.setText(ppsitem.pointNumber);
			comments_size.setText(ppsitem.commentNumber);
			// A non-empty state other than "0" counts as liked and gets the filled icon.
			// setCompoundDrawables draws nothing without bounds, hence setBounds.
			if(!TextUtils.isEmpty(ppsitem.thumbUpState)&&!"0".equals(ppsitem.thumbUpState)){
	    			Drawable drawable = act.getResources().getDrawable(R.drawable.paitsadallzan);
	 	    		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	 	    		zan_size.setCompoundDrawables(drawable, null, null, null);
	    		}else{
	    			Drawable drawable = act.getResources().getDrawable(R.drawable.paitsaidzan);
	 	    		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	 	    		zan_size.setCompoundDrawables(drawable, null, null, null);
	    		}
			int size[] = Commutil.getScreenSize(act);
			// The picture is made square with a side equal to the shorter screen side. On a 1080
			// by 1920 screen that is 1080.
			PPSImageUtil.squareImageView(hot_pic, Math.min(size[0], size[1]));
			// The query string asks the image host to return the picture resized in fill mode to
			// 960 by 576.
			GlideUtils.loadImage(GlideUtils.getRequestManager(act),ppsitem.picUrl+"?x-oss-process=image/resize,m_fill,w_960,h_576", hot_pic,R.drawable.iv_default,R.drawable.iv_default);
			hot_pic_chinese_name.setText(ppsitem.title);
			hot_pic_english_name.setText(ppsitem.describe);
			// INVISIBLE keeps the badge's space in the layout. Only orders 0, 1 and 2 show the
			// first, second or third place badge.
			head_vip.setVisibility(View.INVISIBLE);
			if(ppsitem.order == 0){
				head_vip.setVisibility(View.VISIBLE);
				head_vip.setBackgroundResource(R.drawable.no1_pps);
			}else if(ppsitem.order == 1){
				head_vip.setVisibility(View.VISIBLE);
				head_vip.setBackgroundResource(R.drawable.no2_pps);
			}else if(ppsitem.order == 2){
				head_vip.setVisibility(View.VISIBLE);
				head_vip.setBackgroundResource(R.drawable.no3_pps);
			}
			// The listener captures the final ppsitem, so each page opens the item it was built
			// for.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MyLog.e("WXT", "类名===HotPaitSaidAdatpter===方法名===onClick: "+ppsitem.pointNumber);
					Intent intent = new Intent(act,PPSInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("ppsitem", ppsitem);
					intent.putExtras(bundle);
					act.startActivity(intent);
				}
			});
			// A view that still has a parent cannot be added again, so it is detached first.
			ViewParent vp =view.getParent();
			if (vp != null) {
				ViewGroup parent =  (ViewGroup)vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	
}
