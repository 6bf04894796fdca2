package com.raltadex.ycode.bean;

import android.content.Context;

import com.raltadex.accentz2.util.AccentZSharedPreferences;

import java.util.List;

/**
 * The message of one server call, as MyHttpUtils sends it (Gson of this object, then Base64):
 * the client's fixed head (code, versions, device, salts), the action and its parameters. salt1
 * is the school: the domain given for a call to another school's server, else the stored school
 * id, else the default.
 */
public class MyRequestParams {
    /**
     * These values go with every call. The field names are the message's keys, so renaming a field
     * changes what the server receives.
     */
    private String code = "42";
    private int clientVersion;
    private String version = "102";
    private String device;
    private String salt1;
    private String salt2 = "2fd1";
    private String action;
    private List<String> paras;

    public MyRequestParams(Context context, String action, List<String> paras) {
        this(context, action, paras, null);
    }

    public MyRequestParams(Context context, String action, List<String> paras, String domain) {
        this.clientVersion = AccentZSharedPreferences.getVersioncode(context);
        this.device = AccentZSharedPreferences.getMacAddress(context);
        // An empty domain counts as none and falls through to the school id.
        if (domain != null && domain.length() > 0) {
            this.salt1 = domain;
        } else if (AccentZSharedPreferences.getSchoolId(context) != null) {
            this.salt1 = AccentZSharedPreferences.getSchoolId(context);
        } else {
            this.salt1 = "23h2";
        }
        this.action = action;
        this.paras = paras;
    }
}
