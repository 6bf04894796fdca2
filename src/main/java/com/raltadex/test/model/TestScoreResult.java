package com.raltadex.test.model;

public class TestScoreResult {

    /**
     * All fields start at -1, meaning not yet received.
     */
    public int status = -1;// 获取资源状态1 网络请求结束
    public int scoreId = -1;// 试卷id
    public double score = -1;// 分数
    public double totalScore = -1;// 总分
}
