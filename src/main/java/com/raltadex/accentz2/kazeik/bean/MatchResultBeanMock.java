/*
 * Mirrors a transcript response whose sample is kept in the Javadoc. It holds a status string, a
 * count and a list of transcript records. It is not Serializable.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.util.List;

public class MatchResultBeanMock {

    /**
     * status : 200
     * mongoCount : 1
     * mongoTranscript : [{"id":"597c2ea9d5455d20d898a1a5","startTime":1501481129914,"matchId":"2222","score":2,"terminalType":1,"completeState":"0"}]
     */

    public String status;
    public int mongoCount;
    public List<MongoTranscriptBean> mongoTranscript;

    public static class MongoTranscriptBean {
        /**
         * id : 597c2ea9d5455d20d898a1a5
         * startTime : 1501481129914
         * matchId : 2222
         * score : 2.0
         * terminalType : 1
         * completeState : 0
         */

        public String id;
        /**
         * The sample value is too large for an int, hence long.
         */
        public long startTime;
        public String matchId;
        public float score;
        public int terminalType;
        public String completeState;
    }
}
