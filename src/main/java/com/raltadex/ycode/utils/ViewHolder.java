package com.raltadex.ycode.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The holder of one list row for a CommonAdapter: inflates the row once, keeps it in the row's
 * tag and finds its views by id once.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The parent is given for its layout params, but the row is not attached; the list adds it
        // itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this tag, so the row's tag must not be used for anything else.
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row's. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row's holder is reused whatever layoutId is, so this fits only lists with one
        // row layout.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: a view of another type fails with ClassCastException where the caller assigns
        // it.
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /** Shows an image file (a path on the device) or an image URL. */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The load is tied to the row's context, so it stops with that screen.
        Glide.with(convertView.getContext()).load(url).into(view);
        return this;
    }
}
