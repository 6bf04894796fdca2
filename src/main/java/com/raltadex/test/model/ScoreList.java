/*
 * Wraps score results. status starts at -1, which is the network-error value.
 */
package com.raltadex.test.model;

import java.util.List;

public class ScoreList {

    public List<TestScoreResult> scoreList;
    public int status = -1; // -1 网络错误，2 排除更新状态

}
