/*
 * Holds a ranking response: result and totalNum, the caller's own ranking and the published list.
 * The own ranking and each list entry both use RankingItemBean. The second sample shows myRanking
 * as null and an empty list, so readers must handle both cases.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShuttleRankingListBean implements Serializable {
    private static final long serialVersionUID = -7503841306049166514L;
    /**
     * result : 0
     * publishRankingList : []
     * myRanking : {"userNumber":"1","realName":"高中","originalSchool":"无","groupNo":"","rank":12}
     * <p>
     * {"result":0,"publishRankingList":[],"myRanking":null,"totalNum":0}
     */
    /**
     * userNumber : 1
     * realName : 高中
     * originalSchool : 无
     * groupNo :
     * rank : 12
     */
    public int result,totalNum;
    public RankingItemBean myRanking;
    public ArrayList<RankingItemBean> publishRankingList;

    public static class RankingItemBean implements Serializable {

        private static final long serialVersionUID = 5528566560977059582L;
        public String userNumber, realName, originalSchool, className, groupNo;
        public int rank;

        @Override
        public String toString() {
            // Fields print in alphabetical order of name, not in declaration order.
            return "RankingItemBean [className=" + className + ", groupNo=" + groupNo + ", originalSchool=" + originalSchool + ", rank=" + rank + ", realName=" + realName + ", userNumber=" + userNumber + "]";
        }
    }
}
