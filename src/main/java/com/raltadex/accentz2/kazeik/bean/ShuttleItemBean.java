/*
 * Holds a schedule response with a result, school and class names, and a list of ShuttleItem
 * entries. Each entry packs string ids and times with int stage and type flags. Its
 * mongoProvinceMatchId is an int, not a String.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShuttleItemBean implements Serializable {

    private static final long serialVersionUID = -4869672179987956520L;
    public int result;
    public String schoolName, className;
    public ArrayList<ShuttleItem> mongoScheduleForm;

    public static class ShuttleItem implements Serializable {
        private static final long serialVersionUID = -1329192249167325807L;
        public String id, content, endTime, domain, startTime, matchId, matchName, isMatch, crossServer, originalMatchId, parentMatchId;
        public int matchStage, isOver, matchType;
        public int mongoProvinceMatchId;
    }
}
