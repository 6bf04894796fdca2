/*
 * Runs r on the view's next animation frame through View.postOnAnimation, an API 16 call.
 */
package com.raltadex.im.emchat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 使用新的API
 * 
 * 要申明为API 16，防止旧的版本调用的
 *
 */
@TargetApi(16)
public class SDK16 
{

	public static void postOnAnimation(View view, Runnable r) 
	{   
	    view.postOnAnimation(r);  
	}
	
}
