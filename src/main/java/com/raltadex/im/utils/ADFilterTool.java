/*
 * Checks a URL against the fragments in the adBlockUrl string-array resource, returning false on
 * the first fragment that matches and true when none match.
 */
package com.raltadex.im.utils;

import android.content.Context;

import com.raltadex.kouyu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADFilterTool {

    public static boolean hasAd(Context ctx, String url) {
        String[] adUrls = ctx.getResources().getStringArray(R.array.adBlockUrl);
        for (String adURL : adUrls) {
            // 不用考虑大小写 用条件Pattern.CASE_INSENSITIVE
            Pattern p_url = Pattern.compile("http://[\\w.-]*" + adURL + "[\\w.-]*/[\\w.-]*", Pattern.CASE_INSENSITIVE);
            Matcher m_url = p_url.matcher(url);
            if (m_url.find()) {
                System.out.println("匹配成功" + url);
                return false;
            }
            System.err.println("匹配失败" + url);
        }
        return true;
    }
}
