package com.rallavio.lib.data.base;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 썸네일 이미지 인터페이스 
 */
public interface IThumbImage {
    
	/**
	 * <pre>썸네일 이미지를 가져온다</pre>
	 * @return Bitmap
	 * */
    public Bitmap getThumbImage(Context context, int width, int height);
    
    /**
	 * <pre>썸네일 이미지 경로를 가져온다</pre>
	 * @return String
	 * */
    public String getThumbCachePath(Context context);
    
    /**
     * <pre>썸네일 이미지를 제거한다</pre>
     * */
    public boolean deleteThumbImage(Context context);
}
