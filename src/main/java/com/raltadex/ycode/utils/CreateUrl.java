/*
 * Builds a request URL by putting six fixed values and the tag in front of the caller's items,
 * passing them all to CommonUtil.createSendInfo, and appending the result after "msg=" to the
 * given base URL.
 */
package com.raltadex.ycode.utils;

import android.content.Context;

import com.raltadex.accentz2.util.CommonUtil;

import java.util.LinkedList;

public class CreateUrl {
    public CreateUrl() {}

    /**
     * 拼接请求url
     * 
     * @param lis
     * @param tag
     * @param schoolUrl
     * @return
     */
    public static String getRequestBody(final Context context, LinkedList<String> lis, String tag,
            String schoolUrl) {
        // Array positions follow insertion order: the six fixed entries, then tag, then lis in its
        // own order.
        LinkedList<String> ysend = new LinkedList<String>();
        ysend.add("42");
        ysend.add("122");
        ysend.add("102");
        ysend.add("70:f3:95:c4:21:2d");
        ysend.add("23h2");
        ysend.add("2fd1");
        ysend.add(tag);
        ysend.addAll(lis);
        String[] value = new String[ysend.size()];
        ysend.toArray(value);
        String msg = CommonUtil.createSendInfo(context, value);
        StringBuilder sb = new StringBuilder();
        // schoolUrl is used as is, so it must already end with ? or & for msg= to form a query
        // parameter.
        sb.append(schoolUrl).append("msg=").append(msg);
        return sb.toString();
    }
}
