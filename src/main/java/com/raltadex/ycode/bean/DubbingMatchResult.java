/*
 * Holds a reply with result and status codes plus one DubbingMatchInfo payload. Only the inner
 * payload is Serializable, so it can be stored or passed on its own, while the wrapper cannot.
 */
package com.raltadex.ycode.bean;

import java.io.Serializable;

public class DubbingMatchResult {
    public int result;
    public int status;
    public DubbingMatchInfo data;

    public static class DubbingMatchInfo implements Serializable {
        private static final long serialVersionUID = -7202178061606701023L;

        public String dubbingMatchId;
        public String matchName;
        public String dubbingInfoId;
        public String dubbingInfoCname;
        public String actorName;
        public String urlPath;
        public int count;
        public int num;
        public String actorIds;
        public int lnum;
        public String startTime;
        public String endTime;
    }
}
