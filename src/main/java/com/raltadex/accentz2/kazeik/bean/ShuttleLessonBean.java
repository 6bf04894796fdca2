/*
 * Holds a book-list response: result, payStatus and a list of DefinedLessonItemBean entries that
 * match the sample JSON. Each entry has a string id, webBookId, name and cname, and an int isEx.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShuttleLessonBean implements Serializable {
    private static final long serialVersionUID = 6929016069562315227L;
    /**
     * {"result":1,"definedBookList":[{"id":"1042bri_18","webBookId":179,
     * "name":"梁衡: 晏子审茶","cname":"梁衡: 晏子审茶","isEx":1},{"id":"360p6w8","webBookId":100,
     * "name":"360 secondary grade","cname":"360 secondary grade","isEx":1}]}
     */

    public int result;
    public int payStatus;
    public ArrayList<DefinedLessonItemBean> definedBookList;

    public static class DefinedLessonItemBean implements Serializable {
        private static final long serialVersionUID = -1106037440436099357L;
        /**
         * {"id":"1042bri_18","webBookId":179,
         * "name":"梁衡: 晏子审茶","cname":"梁衡: 晏子审茶","isEx":1}
         */

        public String id, webBookId, name, cname;
        public int isEx;
    }
}
