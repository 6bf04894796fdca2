/*
 * Holds a response with an integer result and a list of match entries, one DmsItemBean per element
 * of the dms array. Field names mirror the keys in the sample JSON kept in the Javadoc, so
 * renaming a field breaks the link to that key. The class has no behaviour: every field is public
 * and mutable, and the list stays null until something assigns it.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.util.List;

public class AuditionsListBean {

    /**
     * result : 1
     * dms : [{"count":0,"domain":"全国个人","endTime":"2016-11-25T10:56:38.000+0000","grade":"1","id":"11a3df34-6217-5456-a5f3-08b6b85d23e3","isAsean":0,"isCross":1,"lastId":0,"matchName":"周六个人赛","mongoProvinceMatchId":"","need":"初中200字以下","quickEntry":0,"rankDeal":0,"rule":"无","schoolType":0,"startTime":"2016-11-24T00:00:00.000+0000","status":0,"trainingTime":"","type":0}]
     */

    public int result;
    /**
     * Starts as null rather than an empty list, so iterating it needs a null check.
     */
    public List<DmsItemBean> dms;

    public static class DmsItemBean {
        /**
         * count : 0
         * domain : 全国个人
         * endTime : 2016-11-25T10:56:38.000+0000
         * grade : 1
         * id : 11a3df34-6217-5456-a5f3-08b6b85d23e3
         * isAsean : 0
         * isCross : 1
         * lastId : 0
         * matchName : 周六个人赛
         * mongoProvinceMatchId :
         * need : 初中200字以下
         * quickEntry : 0
         * rankDeal : 0
         * rule : 无
         * schoolType : 0
         * startTime : 2016-11-24T00:00:00.000+0000
         * status : 0
         * trainingTime :
         * type : 0
         */

        public int count;
        public String domain;
        /**
         * Times are kept as raw strings in the sample's offset format, and nothing here parses
         * them.
         */
        public String endTime;
        public String grade;
        public String id;
        public int isAsean;
        public int isCross;
        public int lastId;
        public String matchName;
        public String mongoProvinceMatchId;
        public String need;
        /**
         * This key is absent from the sample JSON, so the field stays null for responses shaped
         * like it.
         */
        public String posterImg;
        public int quickEntry;
        public int rankDeal;
        public String rule;
        public int schoolType;
        public String startTime;
        public int status;
        public String trainingTime;
        public int type;
    }
}
