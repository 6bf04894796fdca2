package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShuttleBookBean implements Serializable {
    private static final long serialVersionUID = 329312816406807974L;

    /**
     * result : 1
     * phoneLessonFormList : [{"phoneLessonId":42,"webBookId":1,"name":"NEW CONCEPT ENGLISH BOOK 1","cname":"NEW CONCEPT ENGLISH BOOK 1"},{"phoneLessonId":45,"webBookId":23,"name":"NEW HORIZON COLLEGE ENGLISH","cname":"NEW HORIZON COLLEGE ENGLISH"},{"phoneLessonId":44,"webBookId":26,"name":"NEW KEY TO CET4","cname":"NEW KEY TO CET4"},{"phoneLessonId":43,"webBookId":28,"name":"NEW KEY TO CET6","cname":"NEW KEY TO CET6"}]
     */

    public int result;
    /**
     * Each entry maps a phoneLessonId to a webBookId, for example 42 to 1.
     */
    public ArrayList<PhoneLessonFormListBean> phoneLessonFormList;

    public static class PhoneLessonFormListBean implements Serializable {
        private static final long serialVersionUID = 5634524395938120946L;
        /**
         * phoneLessonId : 42
         * webBookId : 1
         * name : NEW CONCEPT ENGLISH BOOK 1
         * cname : NEW CONCEPT ENGLISH BOOK 1
         */

        public String cname, name;
        /**
         * Both IDs are longs, although ShuttleLessonBean keeps webBookId as a String.
         */
        public long phoneLessonId, webBookId;
    }
}
