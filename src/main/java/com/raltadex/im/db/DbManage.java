/*
 * Gives activities one shared entry point to the app's local message and homework database by
 * forwarding each call to a single MsgDbHelper, which is created lazily and reused. Most methods
 * come in pairs: a counter that returns how many unread items of a kind exist, and a reset that
 * clears them. Other groups cover friend requests and friend status, PK challenge records,
 * audition score rows, and offline homework lesson and exam download records. getInstance must run
 * before anything else, because the Activity from its first call is the one used later to build
 * the helper. getMyChallengeMsgCount is the one method that computes its own result instead of
 * passing the helper's result through.
 */
package com.raltadex.im.db;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.raltadex.accentz2.data.result.LoginInfoBean;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.PhoneWorkModle;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.model.Challenge;
import com.raltadex.im.model.Msg;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DbManage {

    /**
     * Download status values, "1" for downloaded and "0" for not downloaded, which fit the String
     * downLoadStatus parameter of updateUnDownloadForLesson and updateUnDownloadForExam.
     */
    public static String DOWNLOAD_STATUS = "1";
    public static String UNDOWNLOAD_STATUS = "0";
    /**
     * Both references are static, so the manager and its helper are shared by every caller in the
     * process once they are created.
     */
    private static DbManage dbManage;
    private static MsgDbHelper dbHelper;
    /**
     * Kept only so getDbHelper can build the helper the first time it is needed.
     */
    private Activity context;

    private DbManage(Activity context) {
        super();
        this.context = context;
    }

    /**
     * After the first call the context argument is ignored: getInstance(a) followed by
     * getInstance(b) returns the same manager, still holding a.
     */
    public static DbManage getInstance(Activity context) {
        if (dbManage == null) {
            dbManage = new DbManage(context);
        }
        return dbManage;
    }

    /**
     * 数据库助手类
     */
    public MsgDbHelper getDbHelper() {
        // Built on first use with the stored Activity, then reused for every later query and
        // update.
        if (dbHelper == null) {
            dbHelper = new MsgDbHelper(context);
        }
        return dbHelper;
    }

    public void addLoginInfo(ContentValues cv) {
        getDbHelper().insertLoginInfo(cv);
    }

    public ArrayList<LoginInfoBean> getThreeUserInfo(String domain) {
        return getDbHelper().getThreeColumnLoginInfo(domain);
    }

    // 获取未读的批改作业消息
    public int getCheckCount() {
        int count = getDbHelper().queryNewTeacherReadMsg();
        return count;
    }

    // 重置消息数量
    public void resetNewCheck() {
        getDbHelper().updateTeacherReadMsg();
    }

    /**
     * Counterpart of resetNewSystem; getSystemMessageCount below asks the helper a different
     * query.
     */
    public int getSystemCount() {
        int count = getDbHelper().queryNewSystemDynamicMsg();
        return count;
    }

    public void resetNewSystem() {
        getDbHelper().updateSystemDynamicMsg();
    }

    // 未读好友请求信息条数获取
    public int getFriendRequestCount() {
        int count = getDbHelper().queryNewFriendRequestMsg();
        return count;
    }

    // 所有未读好友请求信息置为已读
    public void resetNewFriendRequest() {
        getDbHelper().updateNewFriendRequestMsg();
    }

    // 根据id来更新好友请求信息
    public void resetNewFriendRequestById(String id) {
        getDbHelper().updateNewFriendRequestMsgById(id);
    }

    // 获取未读系统消息数量
    public int getSystemMessageCount() {
        int count = getDbHelper().queryNewSystemMessageMsg();
        return count;
    }

    // 图文作业
    public int getTuwenHomeWork() {
        int count = getDbHelper().queryTuwenMessageMsg();
        return count;
    }

    // 获取小课程作业未读数量
    public int getLittleCourseHomeWork() {
        int count = getDbHelper().queryLittleCourseHomeWorkMsg();
        return count;
    }

    // 获取导演计划作业未读数量
    public int getDirectorHomework() {
        int count = getDbHelper().queryDirectorHomeWorkMsg();
        return count;
    }

    // 获取指定类型作业未读数量
    public int getSomeTypeHwork(String type) {
        int count = getDbHelper().querySomeTypeHworkMsg(type);
        return count;
    }

    // 获取所有的系统消息
    public int getAllSystemHomework() {
        int count = getDbHelper().querydomainsystemmessageMessageMsg();
        return count;
    }

    public void resetTuwenHomeWork() {
        getDbHelper().updateTuWenHomeworktMsg();
    }

    // 清除小课程未读消息
    public void resetLittleCourseHomeWork() {
        getDbHelper().deletlittleCourseMsg();
    }

    // 清除导演计划未读消息
    public void resetDirectHomeWork() {
        getDbHelper().deletDirectorMsg();
    }

    // 清除指定类型作业未读消息
    public void resetSomeHomeWork(String type) {
        getDbHelper().deletSomeTyepMsg(type);
    }

    public void resetSpellMatch() {
        getDbHelper().updateSpellMatchMsg();
    }

    // 获取模考作业未读数量
    public int getMockHomeWork() {
        int count = getDbHelper().queryMockMessageMsg();
        return count;
    }

    // mock作业信息置为 已读
    public void resetMockHomeWork() {
        getDbHelper().updateMockHomeworktMsg();
    }


    // 获取配音秀作业
    public int getDubHomeWork() {
        int count = getDbHelper().queryDubHomeWorkMsg();
        return count;
    }

    // 配音秀信息置为 已读
    public void resetDubHomeWork() {
        getDbHelper().updateDubHomeWorktMsg();
    }

    // 获得配音比赛消息数量
    public int getDubbingMatchMsg() {
        // The "dubbingMatch" key must stay identical to the one in resetDubbingMatchMsg so both
        // methods act on the same messages.
        int count = getDbHelper().queryNewMsgCount(
                "dubbingMatch");
        return count;
    }

    // 配音比赛消息全部置为已读
    public void resetDubbingMatchMsg() {
        getDbHelper().deleteMsg("dubbingMatch");
    }

    // 获取作业消息
    public int getHomeworkCount() {
        int count = getDbHelper().queryHomeworkMsg();
        return count;
    }

    // 获取拼单词消息
    public int getSpellMatchCount() {
        int count = getDbHelper().querySpellMatchMsg();
        return count;
    }

    // 获取生单词消息的数量
    public int getWordWrongCount() {
        int count = getDbHelper().queryWrongWordsMsg();
        return count;
    }

    // 请假未读消息置为已读
    public void resetLeavesMsg() {
        getDbHelper().updateLeaveMsg();
    }

    // 生词未读消息置为已读
    public void resetWordConts() {
        getDbHelper().updateWordWrongContsMsg();
    }

    // 获取当前未读请假消息条数
    public int getLeavesMsg() {
        int count = getDbHelper().queryLeaveMsg();
        return count;
    }

    // 作业未读消息置为已读
    public void resetHomework() {
        getDbHelper().updateHomeworktMsg();
    }

    // 获取新的PK邀请消息
    public int getNewPkCount() {
        int count = getDbHelper().queryNewPkMsg();
        return count;
    }

    // 获取需要应战的pk邀请消息数量
    public int getMyChallengeMsgCount() {
        // Counts only challenges that still need a reply, meaning their parsed result equals "-2".
        // For example, rows with results "-2", "1" and "-2" give 2.
        int n = 0;
        MsgDbHelper.MsgCursor msgCursor = getDbHelper().queryMyChallengeMsg();
        Gson gson = new Gson();
        // The cursor is positioned here before reading; on an empty cursor isAfterLast is already
        // true, so the loop is skipped and 0 is returned.
        msgCursor.moveToFirst();
        while (!msgCursor.isAfterLast()) {
            // Each row's msgTypeValue holds the challenge as JSON, which is parsed into a
            // Challenge to read its result.
            Challenge challenge = Commutil.useJsonReader(msgCursor.getMsg()
                    .getMsgTypeValue(), Challenge.class);
            // TextUtils.equals treats a null result as different from "-2", so such rows are not
            // counted.
            if (TextUtils.equals(challenge.getResult(), "-2")) {
                n++;
            }
            // Without advancing, isAfterLast never turns true and the loop would not end.
            msgCursor.moveToNext();
        }
        return n;
    }

    public void resetMyPk(String pkId) {
        getDbHelper().updateMyPkMsg(pkId);
    }

    // 根据编号删除pk挑战信息
    public void delMyChallenge(String pkId) {
        getDbHelper().deleteMyChallengeMsg(pkId);
    }

    // 更新实体类对应的挑战消息
    public void updateChallengeByPkId(Msg msg) {
        getDbHelper().updateMyChallengeMsgByPkId(msg);
    }

    public long getChallengeMsgTimeByPkId(String pikid) {
        long time = getDbHelper().getMyChallengeMsgTime(pikid);
        return time;
    }

    /**
     * 根据pkId查询挑战消息
     */
    public MsgDbHelper.MsgCursor getMyChallengeByPkId(String pkId) {
        // The cursor goes back to the caller unread. The caller must position it, as
        // getMyChallengeMsgCount does with moveToFirst, before reading any rows.
        MsgDbHelper.MsgCursor msgCursor = getDbHelper().queryMyChallengeMsgByPkId(pkId);
        return msgCursor;
    }

    public boolean isHasPkByPkId(String pkId) {
        boolean has = getDbHelper().queryPkMsgByPkId(pkId);
        return has;
    }

    // 根据username删除好友请求消息
    public void deleteFriendMsgById(String username) {
        getDbHelper().deleteFriendRequestMsg(username);
    }

    // 根据username查询好友请求信息
    public boolean isHasFriendRequestMsg(String userName) {
        boolean b = getDbHelper().queryFriendRequestMsg(userName);
        return b;
    }
    // 根据username更新好友请求信息
    public void updateFriendRequdestMsgByUserName(String userName, String status) {
        getDbHelper().updateFriendRequestMsgByUserName(userName, status);
    }

    // 根据username查询是否有新的好友请求
    public boolean isHasNewFriendRequestMsgByName(String name) {
        boolean isHas = getDbHelper().queryNewFriendRequestMsgByName(name);
        return isHas;
    }
    // 是否存在好友
    public boolean isHasFriends() {
        boolean isHas = getDbHelper().queryFriends();
        return isHas;
    }
    // 向数据库写入好友信息
    public void insertFriends(String id, String status) {
        getDbHelper().insertFriend(id, status);
    }
    // 根据好友id更新好友信息
    public void updateFriendById(String id,String result) {
        getDbHelper().updateFriendById(id, result);
    }

    // 根据好友id查询好友状态
    public String getStatusByFriendId(String id) {
        String status = getDbHelper().queryFriendStatusById(id);
        return status;
    }

    // 插入达人秀评分
    public long insertAuditionsScoreModle(AuditionsScoreModle auditionsScoreModle) {
        return getDbHelper().insertAuditionsScoreModle(auditionsScoreModle);
    }

    // 批量插入达人秀评分
    public void batchInsertAuditionsScoreModle(List<AuditionsScoreModle> auditionsScoreModle) {
        getDbHelper().batchInsertAuditionsScoreModle(auditionsScoreModle);
    }

    // 删除指定评分
    public int deleteAuditionsScoreModle(String checkTimestamp, String userId) {
        return getDbHelper().deleteAuditionsScoreModle(checkTimestamp, userId);
    }

    // 查询指定评分
    public AuditionsScoreModle queryAppointAuditionsScoreModle(String checkTimestamp, String userId) {
        return getDbHelper().queryAppointAuditionsScoreModle(checkTimestamp, userId);
    }

    /**
     * The overload is chosen by argument types: (String, long, long, int) selects this time-range
     * query, while string domain and match ids select the one below.
     */
    public List<AuditionsScoreModle> queryAllAuditionsScoreModle(String userId, long startTime, long endTime, int count) {
        return getDbHelper().queryAllAuditionsScoreModle(userId, startTime, endTime, count);
    }

    public List<AuditionsScoreModle> queryAllAuditionsScoreModle(String userId, String domain, String matchId, int count) {
        return getDbHelper().queryAllAuditionsScoreModle(userId, domain, matchId, count);
    }

    public boolean hasAuditionsScore(String checkTimestamp, String userId) {
        return getDbHelper().hasAuditionsScore(checkTimestamp, userId);
    }

    // 插入新的离线批改作业
    public void addPhoneWorkModle(PhoneWorkModle modle) {
        getDbHelper().addPhoneWorkModle(modle);
    }

    // 批量插入新的离线批改作业
    public void addBatchPhoneWorkModle(List<PhoneWorkModle> modle) {
        getDbHelper().addBatchPhoneWorkModle(modle);
    }

    // 根据userId 列出所有批改作业
    public List<PhoneWorkModle> queryAllPhoneWorkModle(int userId) {
        return getDbHelper().queryAllPhoneWorkModle(userId);
    }

    /**
     * The three-argument form narrows the lesson download lookup by book id; the two-argument form
     * below omits it.
     */
    public List<HWLessonDownLoad> queryUnDownload(int userId, String homeWorkId, String bookId) {
        return getDbHelper().queryUnDownload(userId, homeWorkId, bookId);
    }

    public List<HWLessonDownLoad> queryUnDownload(int userId, String homeWorkId) {
        return getDbHelper().queryUnDownload(userId, homeWorkId);
    }

    public List<HWLessonDownLoad> queryUnFinish(int userId, String homeWorkId) {
        return getDbHelper().queryUnFinish(userId, homeWorkId);
    }

    public List<HWLessonDownLoad> queryUnDownloadAndUnGreyMarker(int userId, String homeWorkId) {
        return getDbHelper().queryUnDownloadAndUnGreyMarker(userId, homeWorkId);
    }

    /**
     * Both this and queryLesson take the same four keys and return one record, not a list.
     */
    public HWLessonDownLoad queryUnDownloadForLesson(int userId, String homeWorkId, String bookId, String lessonId) {
        return getDbHelper().queryUnDownloadForLesson(userId, homeWorkId, bookId, lessonId);
    }

    public HWLessonDownLoad queryLesson(int userId, String homeWorkId, String bookId, String lessonId) {
        return getDbHelper().queryLesson(userId, homeWorkId, bookId, lessonId);
    }

    /**
     * No user id or homework id is passed, so the helper matches rows by book id and lesson id
     * alone when it writes the new status and storage.
     */
    public void updateUnDownloadForLesson(String bookId, String lessonId, String downLoadStatus, String storage) {
        getDbHelper().updateUnDownloadForLesson(bookId, lessonId, downLoadStatus, storage);
    }

    /**
     * The exam counterpart of updateUnDownloadForLesson: it keys on exam id instead of lesson id.
     */
    public void updateUnDownloadForExam(String bookId, String examId, String downLoadStatus, String storage) {
        getDbHelper().updateUnDownloadForExam(bookId, examId, downLoadStatus, storage);
    }

    // 判断批改作业是否存在
    public boolean hasPhoneWorkModle(int userId, String hwId) {
        return getDbHelper().hasPhoneWorkModle(userId, hwId);
    }

    /**
     * Parameter order is userId, hwId, bookId, examId. Compare the four-argument
     * hasPhoneWorkModle, which takes userId, bookId, lessonId, examId.
     */
    public boolean hasPhoneWorkModleForExam(int userId, String hwId, String bookId, String examId) {
        return getDbHelper().hasPhoneWorkModleForExam(userId, hwId, bookId, examId);
    }

    public boolean hasPhoneWorkModleForLesson(int userId, String hwId, String bookId, String lessonId) {
        return getDbHelper().hasPhoneWorkModleForLesson(userId, hwId, bookId, lessonId);
    }

    /**
     * Because this overload has no hwId, Java resolves it by arity, so a String passed second is
     * read as bookId here.
     */
    public boolean hasPhoneWorkModle(int userId, String bookId, String lessonId, String examId) {
        return getDbHelper().hasPhoneWorkModle(userId, bookId, lessonId, examId);
    }

    /**
     * Overloads without userId check by book and lesson or exam ids only.
     */
    public boolean hasPhoneWorkModleForLesson(String bookId, String lessonId) {
        return getDbHelper().hasPhoneWorkModleForLesson(bookId, lessonId);
    }

    public boolean hasPhoneWorkModleForExam(String bookId, String examId) {
        return getDbHelper().hasPhoneWorkModleForExam(bookId, examId);
    }

    /**
     * 删除表中所有数据
     */
    public void clearTableData(String tableName) {
        // The table name is passed straight through, so the caller must give a name the helper's
        // schema defines.
        getDbHelper().clearTableData(tableName);
    }
}
