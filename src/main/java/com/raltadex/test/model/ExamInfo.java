package com.raltadex.test.model;

/**
 * Download record for one exam: who owns it, where it is fetched from and saved to, and progress
 * counters. The three constructors fill progressively more fields. examVideoUrl is set by none of
 * them and stays null until assigned directly.
 */
public class ExamInfo {
    public String studentId;// 学生id
    public String bookId;
    public String examId;// 试卷id
    public String examUrl;// 下载地址
    public String examDir;// 文件目录
    public String examName;// 文件名
    public int downloading;// 是否正在下载
    /**
     * maxSize and currSize are longs, so sizes beyond the int range fit. Both stay 0 with the
     * no-argument constructor.
     */
    public long maxSize;//最大值
    public long currSize;//当前值
    public int downloaded;//是否已下载
    public ExamUrl examUrlModle;// 备用地址
    public String examVideoUrl;//试卷讲解地址
    public int isBackUp=0;//0表示不用备用地址,1表示用备用地址

    public ExamInfo() {
        super();
    }

    /**
     * Leaves examUrlModle null and isBackUp at 0.
     */
    public ExamInfo(String studentId, String bookId, String examId, String examUrl,
                    String examDir, String examName, int downloading, long maxSize, long currSize, int downloaded) {
        this.studentId = studentId;
        this.bookId = bookId;
        this.examId = examId;
        this.examUrl = examUrl;
        this.examDir = examDir;
        this.examName = examName;
        this.downloading = downloading;
        this.maxSize = maxSize;
        this.currSize = currSize;
        this.downloaded = downloaded;
    }

    /**
     * Same as the ten-argument form plus the ExamUrl model; isBackUp stays 0.
     */
    public ExamInfo(String studentId, String bookId, String examId,
                    String examUrl, String examDir, String examName,
                    int downloading, long maxSize, long currSize, int downloaded,
                    ExamUrl examUrlModle) {
        this.studentId = studentId;
        this.bookId = bookId;
        this.examId = examId;
        this.examUrl = examUrl;
        this.examDir = examDir;
        this.examName = examName;
        this.downloading = downloading;
        this.maxSize = maxSize;
        this.currSize = currSize;
        this.downloaded = downloaded;
        this.examUrlModle = examUrlModle;
    }

    /**
     * 可以使用备用地址
     * @param studentId
     * @param bookId
     * @param examId
     * @param examUrl
     * @param examDir
     * @param examName
     * @param downloading
     * @param maxSize
     * @param currSize
     * @param downloaded
     * @param examUrlModle
     * @param isBackUp
     */
    public ExamInfo(String studentId, String bookId, String examId,
                    String examUrl, String examDir, String examName,
                    int downloading, long maxSize, long currSize, int downloaded,
                    ExamUrl examUrlModle, int isBackUp) {
        // This is the only constructor that sets isBackUp. Pass 1 to mark the backup address as in
        // use, as the field's note describes.
        this.studentId = studentId;
        this.bookId = bookId;
        this.examId = examId;
        this.examUrl = examUrl;
        this.examDir = examDir;
        this.examName = examName;
        this.downloading = downloading;
        this.maxSize = maxSize;
        this.currSize = currSize;
        this.downloaded = downloaded;
        this.examUrlModle = examUrlModle;
        this.isBackUp = isBackUp;
    }
}
