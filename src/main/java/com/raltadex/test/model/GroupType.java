/*
 * Lazily created shared lookup from group type codes to display names.
 */
package com.raltadex.test.model;

import android.support.v4.util.ArrayMap;

public class GroupType {
    private static GroupType sGroupType;
    private ArrayMap<String, String> mGroupTypes;

    /**
     * The constructor is public, so an instance made outside get() gets its own separate map.
     */
    public GroupType() {
        mGroupTypes = new ArrayMap<>();
        mGroupTypes.put("1", "选择题");
        mGroupTypes.put("4", "填空题");
        mGroupTypes.put("5", "朗读题");
        mGroupTypes.put("6", "问答题");
        mGroupTypes.put("7", "话题简述");
    }

    public static GroupType get() {
        if (sGroupType == null) {
            sGroupType = new GroupType();
        }

        return sGroupType;
    }

    /**
     * ArrayMap.get returns null for any code not put in the constructor, such as "2".
     */
    public String getType(String para) {
        return mGroupTypes.get(para);
    }
}
