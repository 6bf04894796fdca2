// Stand-in for the vector-graphics core's view factory (the native renderer is not here): it
// puts a plain StdGraphView into the given layout and hands back its helper.
package com.sydalin.pengencore;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalin.pengencore.view.StdGraphView;

public class ViewFactory {
  public static IViewHelper buildHelper(Context context, ViewGroup parent) {
    StdGraphView view = new StdGraphView(context);
    parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }
}
