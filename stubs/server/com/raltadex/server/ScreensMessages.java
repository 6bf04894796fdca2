/*
 * The server stand-in's messages of the screens part (com.raltadex.accentz2's own screens).
 *
 * Accounts: the SMS code of a phone (kept, not sent anywhere: the app compares the code that the
 * answer carries), binding a parent's phone, setting a new password; users are StartMessages'.
 * Words: the two-minute game's and the word study's rounds (getFinishGameResultV2) are kept with
 * their wrong and right word ids, and give the practice statistics, the wrong words, the rankings
 * and the home's word summary; a round can challenge friends (im_challenges, as ImMessages keeps
 * them), whose own round on that challenge closes it. The words themselves are CoreMessages' lists
 * (core_words, a list by its name; the words of a book's lists carry book, bookId, bookType and
 * listId); "add to the word book" puts one in core_notepad.
 * What a phone receives by SMS is read through /screensmanage (what=sms, phone).
 * The home's carousel shows the pictures that a school puts in through /screensmanage (what=ad).
 * Schools that have the digital pen are put in the same way (what=pen).
 * Mock exams and micro course homework come the same way (what=mock, what=microcourse); a mock's
 * sittings are ExamMessages' starts of it (examStarts), a micro course's answers the app's submits.
 * A user's head picture is uploaded to the school (showAppHead.action) and served from the head
 * host; this class takes the paths that no part registers, answering the rest "not found".
 * Tables: screens_sms, screens_rounds, screens_ads, screens_pen_schools, screens_mocks,
 * screens_micro_courses, screens_micro_answers, screens_heads, screens_file_works,
 * screens_file_answers, screens_hw_words, screens_hw_rounds, screens_phone_homework, screens_dictations
 * (dictation scores, listenScore_v2), screens_schools (the login chooser's schools by province, city
 * and district; each also a StartMessages domain).
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltadex.server.ServerStandIn.Answer;
import com.raltadex.server.ServerStandIn.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ScreensMessages {

    static final String SMS = "screens_sms", ROUNDS = "screens_rounds", ADS = "screens_ads",
            PEN_SCHOOLS = "screens_pen_schools",
            MOCKS = "screens_mocks", MICRO_COURSES = "screens_micro_courses", MICRO_ANSWERS = "screens_micro_answers",
            HEADS = "screens_heads", FILE_WORKS = "screens_file_works", FILE_ANSWERS = "screens_file_answers",
            HW_WORDS = "screens_hw_words", HW_ROUNDS = "screens_hw_rounds", PHONE_HOMEWORK = "screens_phone_homework",
            DICTATIONS = "screens_dictations", SCHOOLS = "screens_schools";

    /** Study rounds a day that a user without VIP may do. */
    static final int FREE_STUDY_ROUNDS = 3;

    /** Rows of a ranking page. */
    private static final int RANK_PAGE = 20;

    private static final Random RANDOM = new Random();

    private ScreensMessages() {
    }

    public static void register(ServerStandIn s) {
        s.onPath("/screensmanage", r -> manage(s, r));
        // what no other path takes: a school's head picture upload (<school>/<domain>/showAppHead.action)
        // and the head pictures it keeps (head.* hosts, /<domain>/<userId>.jpg)
        s.onPath("/", r -> heads(s, r));
        s.on("sendSmsVerifyCode", r -> smsCode(s, r));
        s.on("bindParentsPhone", r -> bindPhone(s, r));
        s.on("resetPassword", r -> resetPassword(s, r));
        s.on("getW2mBookLists", r -> wordBooks(s));
        s.on("getWordListsV2", r -> wordLists(s, r.para(1)));
        s.on("getWrongWordsMess", r -> wordsById(s, r.para(0)));
        s.on("getErrorWordsMessV2", r -> errorWords(s, r.para(0), r.para(5)));
        s.on("getAddNotepadResult", r -> addToNotepad(s, r.para(0), r.para(1)));
        s.on("getFinishGameResultV2", r -> finishRound(s, r));
        s.on("getPractiseMessV2", r -> practice(s, r.para(0), r.para(5)));
        s.on("getPersonWordMess", r -> personWords(s, r.para(0), r.para(1)));
        s.on("getWordRankingMess", r -> ranking(s, r));
        s.on("getMyFrindsMess", r -> friends(s, r.para(0), r.para(1)));
        s.on("getSaveChallengeResultV2", r -> challenge(s, r));
        s.on("showCarouselPicture", r -> carousel(s, r.para(0)));
        s.on("getExamDefinedHomeworkList", r -> mocks(s, r.para(0), r.para(1)));
        s.on("getExamDefinedStatus", r -> mockStatus(s, r.para(0), r.para(1), r.para(2)));
        s.on("getMicroCourseOnlineVideojob", r -> microCourses(s, r.para(0), r.para(1)));
        s.on("submitMicroCourseOnlineVideo", r -> microCourseAnswer(s, r));
        s.on("getVideoHomework", r -> fileHomework(s, r.para(0), r.para(1)));
        s.on("getLessonsByBookIdByOrderV4", r -> bookLessons(s, r));
        s.on("getW2mAssignmentWords", r -> homeworkWords(s, r));
        s.on("getHomeWorks5PayV5", r -> phoneHomework(s, r));
        s.on("listenScore_v2", r -> dictationScore(s, r));
        // the login's school chooser (BaseSpinnerDataActivity): a province's cities, a city's
        // districts, a district's schools
        s.on("getCities", r -> places(s, "province", r.para(0), null, null, "city", "cityName"));
        s.on("getDistrictByCity", r -> places(s, "city", r.para(0), null, null, "area", "areaName"));
        s.on("getDomainsByDistrict", r -> places(s, "city", r.para(0), "area", r.para(1), "domain", "name"));
        s.on("getListenExamText", r -> listeningText(s, r.para(0)));
        s.on("w2mFinishAssignment", r -> finishHomeworkWords(s, r));
        s.on("finishVideoHomework", r -> finishFileHomework(s, r));
        s.onPath("/video/uploadFileToOss.action", r -> fileUpload(s, r, false));
        s.onPath("/video/uploadVideoAndTranscode.action", r -> fileUpload(s, r, true));
        s.on("getLatticeStatus", r -> {
            boolean pen = false;
            for (Map<String, String> school : rows(s, PEN_SCHOOLS)) {
                pen |= r.para(0).equals(school.get("domain"));
            }
            return Answer.text("{\"result\":" + (pen ? 1 : 0) + "}");
        });
    }

    /**
     * what=sms&phone=: the last code sent to the phone (what its owner reads in the SMS), or "".
     * what=ad&domain=&pictureUrl=&jumpLink= (and pictureColumn, forwardType, linkType): a picture
     * of the school's home carousel. what=pen&domain=: the school has the digital pen (its users
     * see the pen's handwriting entry). what=mock (domain, id, examDefinedName, content, startTime,
     * endtime, totalNumber, dayNumberMark "1" for once a day, examId and bookId of its exam package,
     * which ExamMessages serves): a school's mock exam. what=microcourse (domain, workId, videoName,
     * bookName, workReq, endTime, videoType, vedioUrl, createTime): a micro course homework.
     * what=filework (domain, workId, workType 0 video, 1 picture, 2 text, workName, workReq,
     * startTime, endTime): a homework handed in as a file. what=hwword (assignmentId, lessonId,
     * wordId, word, cnText, wordPic, wordMP3): a word of a word homework's list. what=homework
     * (domain, json: a homework as the teacher's page gives it, PhoneWorkModle's fields): a phone
     * homework of the school. what=dictation (userId): reads the dictation scores the student
     * uploaded (a JSON array). what=school (province: the login's province id, city, cityName,
     * area, areaName, domain, name, url): a school where the login's chooser finds it.
     */
    private static Answer manage(ServerStandIn s, Request r) {
        if ("ad".equals(r.params.get("what"))) {
            Map<String, String> ad = new HashMap<>(r.params);
            ad.remove("what");
            s.table(ADS).add(ad);
            return Answer.text("{\"result\":1}");
        }
        String what = r.params.getOrDefault("what", "");
        if (what.equals("mock") || what.equals("microcourse") || what.equals("filework") || what.equals("hwword")) {
            Map<String, String> row = new HashMap<>(r.params);
            row.remove("what");
            s.table(what.equals("mock") ? MOCKS : what.equals("microcourse") ? MICRO_COURSES
                    : what.equals("filework") ? FILE_WORKS : HW_WORDS).add(row);
            return Answer.text("{\"result\":1}");
        }
        if ("homework".equals(what)) {
            com.google.gson.JsonElement json = com.google.gson.JsonParser.parseString(r.params.getOrDefault("json", ""));
            if (!json.isJsonObject() || r.params.getOrDefault("domain", "").isEmpty()) {
                return new Answer(400, "text/plain", "domain and json?".getBytes());
            }
            s.table(PHONE_HOMEWORK).add(row("domain", r.params.get("domain"), "json", json.toString()));
            return Answer.text("{\"result\":1}");
        }
        if ("dictation".equals(what)) {
            JsonArray kept = new JsonArray();
            for (Map<String, String> d : rows(s, DICTATIONS)) {
                if (d.get("userId").equals(r.params.get("userId"))) {
                    JsonObject o = new JsonObject();
                    d.forEach(o::addProperty);
                    kept.add(o);
                }
            }
            return Answer.text(kept.toString());
        }
        if ("school".equals(what)) {
            Map<String, String> school = new HashMap<>(r.params);
            school.remove("what");
            for (String f : new String[] {"province", "city", "cityName", "area", "areaName", "domain", "name", "url"}) {
                if (school.getOrDefault(f, "").isEmpty()) {
                    return new Answer(400, "text/plain", (f + "?").getBytes());
                }
            }
            s.table(SCHOOLS).add(school);
            // the login's answer names the user's school (StartMessages' domains)
            boolean known = false;
            for (Map<String, String> d : rows(s, StartMessages.DOMAINS)) {
                known |= school.get("domain").equals(d.get("id"));
            }
            if (!known) {
                s.table(StartMessages.DOMAINS).add(row("id", school.get("domain"), "name", school.get("name")));
            }
            return Answer.text("{\"result\":1}");
        }
        if ("pen".equals(r.params.get("what"))) {
            s.table(PEN_SCHOOLS).add(row("domain", r.params.getOrDefault("domain", "")));
            return Answer.text("{\"result\":1}");
        }
        if ("sms".equals(r.params.get("what"))) {
            String code = "";
            for (Map<String, String> c : rows(s, SMS)) {
                if (c.get("phone").equals(r.params.get("phone"))) {
                    code = c.get("code");
                }
            }
            return Answer.text(code);
        }
        return new Answer(400, "text/plain", ("what=" + r.params.get("what") + "?").getBytes());
    }

    // ---- accounts

    /** paras: phone. errorCode 0 with the code sent to it, 2 where it is no mobile number. */
    private static Answer smsCode(ServerStandIn s, Request r) {
        String phone = r.para(0);
        JsonObject answer = new JsonObject();
        if (!phone.matches("1\\d{10}")) {
            answer.addProperty("errorCode", 2);
            answer.addProperty("errorMessage", "手机号不正确");
            return Answer.json(answer);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        List<Map<String, String>> codes = s.table(SMS);
        synchronized (codes) {
            codes.removeIf(c -> phone.equals(c.get("phone")));
            codes.add(row("phone", phone, "code", code, "time", now()));
        }
        answer.addProperty("errorCode", 0);
        answer.addProperty("code", code);
        return Answer.json(answer);
    }

    /** paras: domain, login name, phone. errorCode 0 once bound, 2 where there is no such user. */
    private static Answer bindPhone(ServerStandIn s, Request r) {
        Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
        if (u == null || !r.para(2).matches("1\\d{10}")) {
            return error(2, u == null ? "用户不存在" : "手机号不正确");
        }
        u.put("parentsTelephone", r.para(2));
        return error(0, "");
    }

    /** paras: domain, login name, new password. errorCode 0 once set, 2 no such user, 3 no password. */
    private static Answer resetPassword(ServerStandIn s, Request r) {
        Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
        if (u == null) {
            return error(2, "用户不存在");
        }
        if (r.para(2).isEmpty()) {
            return error(3, "密码不能为空");
        }
        u.put("password", r.para(2));
        return error(0, "");
    }

    // ---- words

    /** The books that have word lists (a word's book, bookId, bookType): w2mBookList of bookId, bookName, bookType. */
    private static Answer wordBooks(ServerStandIn s) {
        Map<String, JsonObject> books = new LinkedHashMap<>();
        for (Map<String, String> w : rows(s, CoreMessages.WORDS)) {
            String id = w.get("bookId");
            if (id != null && !books.containsKey(id)) {
                JsonObject b = new JsonObject();
                b.addProperty("bookId", Long.parseLong(id));
                b.addProperty("bookName", w.getOrDefault("book", id));
                b.addProperty("bookType", number(w.get("bookType")));
                books.put(id, b);
            }
        }
        JsonArray list = new JsonArray();
        books.values().forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("w2mBookList", list);
        return Answer.json(answer);
    }

    /** paras: userId, bookId. The book's word lists (a word's list and listId): w2mLessonList of lessonId, lessonName. */
    private static Answer wordLists(ServerStandIn s, String bookId) {
        Map<String, JsonObject> lists = new LinkedHashMap<>();
        for (Map<String, String> w : rows(s, CoreMessages.WORDS)) {
            String id = w.get("listId");
            if (bookId.equals(w.get("bookId")) && id != null && !lists.containsKey(id)) {
                JsonObject l = new JsonObject();
                l.addProperty("lessonId", Long.parseLong(id));
                l.addProperty("lessonName", w.get("list"));
                lists.put(id, l);
            }
        }
        JsonArray list = new JsonArray();
        lists.values().forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("w2mLessonList", list);
        return Answer.json(answer);
    }

    /** paras: word ids joined by commas. The words (ErrorWordsMess), in the order asked. */
    private static Answer wordsById(ServerStandIn s, String ids) {
        JsonArray answer = new JsonArray();
        for (String id : ids.split(",")) {
            Map<String, String> w = word(s, id.trim());
            if (w != null) {
                answer.add(errorWord(w));
            }
        }
        return Answer.json(answer);
    }

    /** The user's wrong words of a list (by name), the most often wrong first. */
    private static Answer errorWords(ServerStandIn s, String userId, String list) {
        Map<String, Integer> wrong = new LinkedHashMap<>();
        for (Map<String, String> round : rounds(s, userId, list, null)) {
            for (String id : ids(round.get("wrongIds"))) {
                wrong.merge(id, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(wrong.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted) {
            Map<String, String> w = word(s, e.getKey());
            if (w != null) {
                answer.add(errorWord(w));
            }
        }
        return Answer.json(answer);
    }

    /** paras: userId, wordID. Puts the word in the user's word book once; result "1", or "0" for no such word. */
    private static Answer addToNotepad(ServerStandIn s, String userId, String wordId) {
        Map<String, String> w = word(s, wordId);
        JsonObject answer = new JsonObject();
        if (w == null || userId.isEmpty()) {
            answer.addProperty("result", "0");
            return Answer.json(answer);
        }
        List<Map<String, String>> book = s.table(CoreMessages.NOTEPAD);
        synchronized (book) {
            boolean has = false;
            for (Map<String, String> n : book) {
                has |= userId.equals(n.get("userId")) && wordId.equals(n.get("wordID"));
            }
            if (!has) {
                Map<String, String> n = row("userId", userId, "wordID", wordId, "reviewCount", "0", "time", now());
                for (String k : new String[] {"wordEN", "wordCN", "img", "sentence", "reference"}) {
                    n.put(k, w.getOrDefault(k, ""));
                }
                n.put("id", String.valueOf(book.size() + 1));
                book.add(n);
            }
        }
        answer.addProperty("result", "1");
        return Answer.json(answer);
    }

    private static JsonObject errorWord(Map<String, String> w) {
        JsonObject o = new JsonObject();
        o.addProperty("wordID", w.get("wordID"));
        o.addProperty("wordEN", w.getOrDefault("wordEN", ""));
        o.addProperty("wordCN", w.getOrDefault("wordCN", ""));
        o.addProperty("sentence", w.getOrDefault("sentence", ""));
        return o;
    }

    // ---- rounds: study and the two-minute game

    /**
     * paras: errorCount, totalCount, useTime, addCount, wrongIds, correctIds, score, target score,
     * userId, demandId ("" a study round, "request" a game of one's own, else the challenge it
     * answers), createTime, bookId, bookName, bookType, listId, list name. Answers msid (the round's
     * id) and mostTop (the round's place among the list's rounds of the day).
     */
    private static Answer finishRound(ServerStandIn s, Request r) {
        String userId = r.para(8);
        JsonObject answer = new JsonObject();
        if (userId.isEmpty() || !r.para(1).matches("\\d+") || !r.para(6).matches("-?\\d+")) {
            return Answer.text("{}");
        }
        Map<String, String> round = row("userId", userId, "errorCount", r.para(0), "totalCount", r.para(1),
                "useTime", r.para(2), "wrongIds", r.para(4), "correctIds", r.para(5), "score", r.para(6),
                "target", r.para(7), "demandId", r.para(9), "time", now(), "day", today(),
                "bookName", r.para(12), "listId", r.para(14), "list", r.para(15).isEmpty() ? r.para(12) : r.para(15));
        List<Map<String, String>> rounds = s.table(ROUNDS);
        synchronized (rounds) {
            round.put("id", String.valueOf(rounds.size() + 1));
            rounds.add(round);
        }
        String demand = r.para(9);
        if (!demand.isEmpty() && !"request".equals(demand)) {
            for (Map<String, String> c : rows(s, ImMessages.CHALLENGES)) {
                if (demand.equals(c.get("pkId"))) {
                    c.put("toScore", round.get("score"));
                    c.put("state", "done");
                }
            }
        }
        int place = 1;
        for (Map<String, String> o : rows(s, ROUNDS)) {
            if (o != round && o.get("day").equals(round.get("day")) && o.get("list").equals(round.get("list"))
                    && !o.get("demandId").isEmpty() && number(o.get("score")) > number(round.get("score"))) {
                place++;
            }
        }
        answer.addProperty("msid", round.get("id"));
        answer.addProperty("mostTop", round.get("demandId").isEmpty() ? "" : String.valueOf(place));
        return Answer.json(answer);
    }

    /**
     * The practice statistics of a list's study rounds (PracticeMess): its words, the words studied,
     * the days, the word book's size, the last and the last ten rounds' error rates, and the last
     * three rounds (their number, my and the others' error rates, my place).
     */
    private static Answer practice(ServerStandIn s, String userId, String list) {
        List<Map<String, String>> mine = rounds(s, userId, list, "");
        int words = 0;
        for (Map<String, String> w : rows(s, CoreMessages.WORDS)) {
            words += list.equals(w.get("list")) ? 1 : 0;
        }
        Set<String> studied = new HashSet<>();
        Set<String> days = new HashSet<>();
        for (Map<String, String> round : mine) {
            studied.addAll(ids(round.get("wrongIds")));
            studied.addAll(ids(round.get("correctIds")));
            days.add(round.get("day"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("wordsTotal", String.valueOf(words));
        o.addProperty("studiedWord", String.valueOf(studied.size()));
        o.addProperty("exerciseDay", String.valueOf(days.size()));
        o.addProperty("bookCount", String.valueOf(notepadSize(s, userId)));
        o.addProperty("lastErrorPercent", mine.isEmpty() ? "0" : String.valueOf(errorPercent(mine.subList(mine.size() - 1, mine.size()))));
        o.addProperty("tenErrorPercent", String.valueOf(errorPercent(mine.subList(Math.max(0, mine.size() - 10), mine.size()))));
        List<Map<String, String>> others = new ArrayList<>();
        for (Map<String, String> round : rounds(s, null, list, "")) {
            if (!userId.equals(round.get("userId"))) {
                others.add(round);
            }
        }
        JsonArray playTimes = new JsonArray();
        for (int i = mine.size() - 1; i >= Math.max(0, mine.size() - 3); i--) {
            Map<String, String> round = mine.get(i);
            JsonObject p = new JsonObject();
            p.addProperty("time", String.valueOf(i + 1));
            p.addProperty("myError", String.valueOf(errorPercent(Collections.singletonList(round))));
            p.addProperty("otherError", String.valueOf(errorPercent(others)));
            int place = 1;
            for (Map<String, String> o2 : others) {
                place += number(o2.get("score")) > number(round.get("score")) ? 1 : 0;
            }
            p.addProperty("myOrder", others.isEmpty() ? "" : String.valueOf(place));
            playTimes.add(p);
        }
        o.add("playTimes", playTimes);
        JsonArray answer = new JsonArray();
        answer.add(o);
        return Answer.json(answer);
    }

    /**
     * paras: userId, domain. The home of the words (PersonWordMess): words practised in all and today,
     * my best game score in all and today, the others' best, the challenges waiting for me, today's
     * study rounds and how many a user without VIP may do, the word book's size.
     */
    private static Answer personWords(ServerStandIn s, String userId, String domain) {
        int quantity = 0, todayWords = 0, best = 0, todayBest = 0, otherBest = 0, studied = 0;
        for (Map<String, String> round : rows(s, ROUNDS)) {
            boolean today = today().equals(round.get("day"));
            boolean game = !round.get("demandId").isEmpty();
            if (userId.equals(round.get("userId"))) {
                quantity += number(round.get("totalCount"));
                todayWords += today ? number(round.get("totalCount")) : 0;
                if (game) {
                    best = Math.max(best, number(round.get("score")));
                    todayBest = today ? Math.max(todayBest, number(round.get("score"))) : todayBest;
                } else if (today) {
                    studied++;
                }
            } else if (game && domain.equals(domainOf(s, round.get("userId")))) {
                otherBest = Math.max(otherBest, number(round.get("score")));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("myQuantity", String.valueOf(quantity));
        o.addProperty("todayWord", String.valueOf(todayWords));
        o.addProperty("bestScore", String.valueOf(best));
        o.addProperty("todayScore", String.valueOf(todayBest));
        o.addProperty("otherBestScore", String.valueOf(otherBest));
        JsonArray challenges = new JsonArray();
        for (Map<String, String> c : rows(s, ImMessages.CHALLENGES)) {
            if ((domain + "_" + userId).equals(c.get("to")) && "pending".equals(c.get("state"))) {
                JsonObject ch = new JsonObject();
                ch.addProperty("realname", name(s, c.get("from")));
                ch.addProperty("score", c.getOrDefault("fromScore", "0"));
                ch.addProperty("demandId", c.get("pkId"));
                ch.addProperty("bookName", c.getOrDefault("bookName", ""));
                challenges.add(ch);
            }
        }
        o.add("challenge", challenges);
        o.addProperty("finishStudyTimes", studied);
        o.addProperty("maxStudyTimes", FREE_STUDY_ROUNDS);
        o.addProperty("notepadNum", String.valueOf(notepadSize(s, userId)));
        JsonArray answer = new JsonArray();
        answer.add(o);
        return Answer.json(answer);
    }

    /**
     * paras: userId, domain, kind ("1" the words practised, "0" the best game score), scope ("2"
     * everyone, else my school), the page (of 20) of the scores or how many of the words. The ranking (order, userId, userName, exerciseCount).
     */
    private static Answer ranking(ServerStandIn s, Request r) {
        boolean words = "1".equals(r.para(2));
        boolean everyone = "2".equals(r.para(3));
        Map<String, Integer> value = new HashMap<>();
        for (Map<String, String> round : rows(s, ROUNDS)) {
            String user = round.get("userId");
            if (!everyone && !r.para(1).equals(domainOf(s, user))) {
                continue;
            }
            if (words) {
                value.merge(user, number(round.get("totalCount")), Integer::sum);
            } else if (!round.get("demandId").isEmpty()) {
                value.merge(user, number(round.get("score")), Math::max);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(value.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        // the words' ranking is one list of the top n; the scores' goes by pages
        int n = Math.max(1, number(r.para(4)));
        int from = words ? 0 : (n - 1) * RANK_PAGE, to = words ? n : n * RANK_PAGE;
        JsonArray answer = new JsonArray();
        for (int i = from; i < Math.min(sorted.size(), to); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("order", String.valueOf(i + 1));
            o.addProperty("userId", sorted.get(i).getKey());
            o.addProperty("userName", name(s, domainOf(s, sorted.get(i).getKey()) + "_" + sorted.get(i).getKey()));
            o.addProperty("exerciseCount", String.valueOf(sorted.get(i).getValue()));
            answer.add(o);
        }
        return Answer.json(answer);
    }

    /** paras: userId, domain. My friends (ImMessages' friendships) as userId and userName. */
    private static Answer friends(ServerStandIn s, String userId, String domain) {
        String me = domain + "_" + userId;
        JsonArray answer = new JsonArray();
        for (Map<String, String> f : rows(s, ImMessages.FRIENDS)) {
            String other = me.equals(f.get("a")) ? f.get("b") : me.equals(f.get("b")) ? f.get("a") : null;
            if (other != null) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", other.substring(other.indexOf('_') + 1));
                o.addProperty("userName", name(s, other));
                answer.add(o);
            }
        }
        return Answer.json(answer);
    }

    /**
     * paras: the invited friends' ids joined by commas, userId, msid (my round), bookId, bookName,
     * bookType, listId, list name. Each friend gets a challenge with my round's score. status "1"
     * once sent, "0" where the round is not mine or no friend is named.
     */
    private static Answer challenge(ServerStandIn s, Request r) {
        Map<String, String> round = null;
        for (Map<String, String> o : rows(s, ROUNDS)) {
            if (o.get("id").equals(r.para(2)) && o.get("userId").equals(r.para(1))) {
                round = o;
            }
        }
        List<String> invited = ids(r.para(0));
        JsonObject answer = new JsonObject();
        if (round == null || invited.isEmpty()) {
            answer.addProperty("status", "0");
            return Answer.json(answer);
        }
        String domain = domainOf(s, r.para(1));
        List<Map<String, String>> challenges = s.table(ImMessages.CHALLENGES);
        synchronized (challenges) {
            for (String friend : invited) {
                // the app shows a challenge's id up to "$$$" and takes the list id after the last "@@@"
                challenges.add(row("pkId", round.get("list") + " $$$w" + (challenges.size() + 1) + "@@@"
                                + round.get("listId"),
                        "from", domain + "_" + r.para(1), "to", friend.contains("_") ? friend : domain + "_" + friend,
                        "state", "pending", "fromScore", round.get("score"), "bookName", round.get("list"),
                        "time", String.valueOf(System.currentTimeMillis())));
            }
        }
        answer.addProperty("status", "1");
        return Answer.json(answer);
    }

    // ---- home

    /** paras: domain, userId. The school's carousel pictures (AdBean: data, each a picture and its link). */
    private static Answer carousel(ServerStandIn s, String domain) {
        JsonArray data = new JsonArray();
        for (Map<String, String> ad : rows(s, ADS)) {
            if (domain.equals(ad.get("domain"))) {
                JsonObject o = new JsonObject();
                o.addProperty("pictureUrl", ad.getOrDefault("pictureUrl", ""));
                o.addProperty("types", ad.getOrDefault("types", "AD"));
                o.addProperty("pictureColumn", number(ad.get("pictureColumn")));
                o.addProperty("forwardType", number(ad.get("forwardType")));
                o.addProperty("linkType", number(ad.get("linkType")));
                o.addProperty("jumpLink", ad.getOrDefault("jumpLink", ""));
                data.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Answer.json(answer);
    }

    // ---- mock exams and micro courses

    private static final String[] MOCK_FIELDS = {"examDefinedName", "content", "startTime", "endtime", "totalNumber",
            "dayNumberMark", "createtime", "id"};

    /** paras: domain, userId. The school's mock exams (MockBean), with how often the user sat each. */
    private static Answer mocks(ServerStandIn s, String domain, String userId) {
        JsonArray list = new JsonArray();
        for (Map<String, String> m : rows(s, MOCKS)) {
            if (domain.equals(m.get("domain"))) {
                JsonObject o = new JsonObject();
                for (String f : MOCK_FIELDS) {
                    o.addProperty(f, m.getOrDefault(f, ""));
                }
                o.addProperty("compNum", String.valueOf(sittings(s, userId, m.get("id"), false)));
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("examDefinedHomeworkList", list);
        return Answer.json(answer);
    }

    /**
     * paras: domain, userId, mock id. Whether the user may sit it now (MockStateBean): status 0 with its
     * exam, 11 not yet begun, 12 over, 13 no sittings left, 14 sat today where once a day.
     */
    private static Answer mockStatus(ServerStandIn s, String domain, String userId, String id) {
        Map<String, String> mock = null;
        for (Map<String, String> m : rows(s, MOCKS)) {
            if (domain.equals(m.get("domain")) && id.equals(m.get("id"))) {
                mock = m;
            }
        }
        JsonObject answer = new JsonObject();
        if (mock == null) {
            answer.addProperty("status", 12);
            return Answer.json(answer);
        }
        String now = now();
        int sat = sittings(s, userId, id, false);
        int status = now.compareTo(mock.getOrDefault("startTime", "")) < 0 ? 11
                : now.compareTo(mock.getOrDefault("endtime", "9")) > 0 ? 12
                : sat >= Math.max(1, number(mock.get("totalNumber"))) ? 13
                : "1".equals(mock.get("dayNumberMark")) && sittings(s, userId, id, true) > 0 ? 14 : 0;
        answer.addProperty("status", status);
        answer.addProperty("examId", mock.getOrDefault("examId", ""));
        answer.addProperty("bookId", mock.getOrDefault("bookId", ""));
        answer.addProperty("examType", "2");
        answer.addProperty("homeworkId", id);
        answer.addProperty("compNum", String.valueOf(sat));
        return Answer.json(answer);
    }

    /** How often (today only, or in all) the user started the mock's sitting (ExamMessages' examStarts). */
    private static int sittings(ServerStandIn s, String userId, String mockId, boolean today) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        int n = 0;
        for (Map<String, String> start : rows(s, "examStarts")) {
            if ("startExamDefinedNotice".equals(start.get("action")) && userId.equals(start.get("stuId"))
                    && mockId.equals(start.get("homeWorkId"))
                    && (!today || Long.parseLong(start.getOrDefault("startTime", "0")) >= dayStart)) {
                n++;
            }
        }
        return n;
    }

    private static final String[] MICRO_FIELDS = {"endTime", "workReq", "videoName", "bookName", "createTime", "vedioUrl"};

    /** paras: domain, userId. The school's micro course homework (MicroCourseWorkResult), done or not by the user. */
    private static Answer microCourses(ServerStandIn s, String domain, String userId) {
        JsonArray list = new JsonArray();
        for (Map<String, String> w : rows(s, MICRO_COURSES)) {
            if (domain.equals(w.get("domain"))) {
                JsonObject o = new JsonObject();
                o.addProperty("workId", Long.parseLong(w.get("workId")));
                o.addProperty("videoType", number(w.get("videoType")));
                for (String f : MICRO_FIELDS) {
                    o.addProperty(f, w.getOrDefault(f, ""));
                }
                o.addProperty("workComplete", microAnswer(s, userId, w.get("workId")) == null ? 0 : 1);
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.add("workList", list);
        return Answer.json(answer);
    }

    /** paras: domain, userId, workId, answer. Keeps (or replaces) the user's answer; status "0", or "1" for no such work. */
    private static Answer microCourseAnswer(ServerStandIn s, Request r) {
        boolean known = false;
        for (Map<String, String> w : rows(s, MICRO_COURSES)) {
            known |= r.para(0).equals(w.get("domain")) && r.para(2).equals(w.get("workId"));
        }
        if (!known || r.para(3).isEmpty()) {
            return Answer.text("{\"status\":\"1\"}");
        }
        Map<String, String> old = microAnswer(s, r.para(1), r.para(2));
        if (old != null) {
            old.put("answer", r.para(3));
        } else {
            s.table(MICRO_ANSWERS).add(row("userId", r.para(1), "workId", r.para(2), "answer", r.para(3)));
        }
        return Answer.text("{\"status\":\"0\"}");
    }

    private static Map<String, String> microAnswer(ServerStandIn s, String userId, String workId) {
        for (Map<String, String> a : rows(s, MICRO_ANSWERS)) {
            if (userId.equals(a.get("userId")) && workId.equals(a.get("workId"))) {
                return a;
            }
        }
        return null;
    }

    // ---- a book's lessons

    /**
     * paras: school, login name, password, bookId. The book's lessons (FeaturesMessages' lessons of
     * the book: lessonId, lessonName, isFree) and the user's paid state (pay: the user's class trial
     * state, "0" for none; payCenter "0", the school has no pay centre of its own).
     */
    private static Answer bookLessons(ServerStandIn s, Request r) {
        Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
        JsonArray lessons = new JsonArray();
        for (Map<String, String> l : rows(s, FeaturesMessages.LESSONS)) {
            if (r.para(3).equals(l.get("webBookId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("lessonId", number(l.get("phoneLessonId")));
                o.addProperty("lessonName", l.getOrDefault("name", ""));
                o.addProperty("isFree", number(l.getOrDefault("isFree", "1")));
                o.addProperty("lessonIsWord", 0);
                lessons.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("payCenter", "0");
        answer.addProperty("pay", u != null && r.para(2).equals(u.get("password")) ? u.getOrDefault("classTrail", "0") : "0");
        answer.add("lessons", lessons);
        return Answer.json(answer);
    }

    // ---- word homework

    /** The words of a word homework's list, in the order given. */
    private static List<Map<String, String>> homeworkList(ServerStandIn s, String assignment, String lesson) {
        List<Map<String, String>> words = new ArrayList<>();
        for (Map<String, String> w : rows(s, HW_WORDS)) {
            if (assignment.equals(w.get("assignmentId")) && lesson.equals(w.get("lessonId"))) {
                words.add(w);
            }
        }
        return words;
    }

    /** The words of the list that the user has got right (never wrong in a round is not asked for). */
    private static Set<String> practised(ServerStandIn s, String userId, String assignment, String lesson) {
        Set<String> done = new HashSet<>();
        for (Map<String, String> round : rows(s, HW_ROUNDS)) {
            if (userId.equals(round.get("userId")) && assignment.equals(round.get("assignmentId"))
                    && lesson.equals(round.get("lessonId"))) {
                done.addAll(ids(round.get("right")));
                done.removeAll(ids(round.get("wrong")));
            }
        }
        return done;
    }

    /**
     * paras: userId, assignment, bookId, lessonId, page. A page (of ten) of the list's words that the
     * user has not yet got right (WordHwModle: each with the four choices, the word among three
     * others of the list), and how many those are.
     */
    private static Answer homeworkWords(ServerStandIn s, Request r) {
        List<Map<String, String>> all = homeworkList(s, r.para(1), r.para(3));
        Set<String> done = practised(s, r.para(0), r.para(1), r.para(3));
        List<Map<String, String>> todo = new ArrayList<>();
        for (Map<String, String> w : all) {
            if (!done.contains(w.get("wordId"))) {
                todo.add(w);
            }
        }
        int page = Math.max(1, number(r.para(4)));
        JsonArray words = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(todo.size(), page * 10); i++) {
            Map<String, String> w = todo.get(i);
            JsonObject o = new JsonObject();
            for (String f : new String[] {"wordId", "word", "cnText", "wordPic", "wordMP3"}) {
                o.addProperty(f, w.getOrDefault(f, ""));
            }
            o.addProperty("type", "0");
            List<String> choices = new ArrayList<>();
            int index = all.indexOf(w);
            for (int j = 1; j < all.size() && choices.size() < 3; j++) {
                choices.add(all.get((index + j) % all.size()).get("word"));
            }
            choices.add(i % (choices.size() + 1), w.get("word"));
            o.add("matchWords", new com.google.gson.Gson().toJsonTree(choices));
            words.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("noPracticeWord", todo.size());
        answer.add("words", words);
        return Answer.json(answer);
    }

    /**
     * paras: userId, assignment, bookId, lessonId, words asked, wrong word ids ("-" between), score,
     * time. Keeps the round; answers HwWordFinish: status 0, the homework's score so far, the words
     * got right and still to do, the round's error rate and the list's mastery.
     */
    private static Answer finishHomeworkWords(ServerStandIn s, Request r) {
        List<Map<String, String>> all = homeworkList(s, r.para(1), r.para(3));
        JsonObject answer = new JsonObject();
        if (all.isEmpty() || !r.para(4).matches("\\d+")) {
            answer.addProperty("status", 1);
            return Answer.json(answer);
        }
        List<String> wrong = ids(r.para(5));
        Set<String> before = practised(s, r.para(0), r.para(1), r.para(3));
        // the round's words: the first ones still to do, as many as it asked
        List<String> asked = new ArrayList<>();
        for (Map<String, String> w : all) {
            if (!before.contains(w.get("wordId")) && asked.size() < number(r.para(4))) {
                asked.add(w.get("wordId"));
            }
        }
        StringBuilder gotRight = new StringBuilder();
        for (String id : asked) {
            if (!wrong.contains(id)) {
                gotRight.append(gotRight.length() == 0 ? "" : ",").append(id);
            }
        }
        s.table(HW_ROUNDS).add(row("userId", r.para(0), "assignmentId", r.para(1), "lessonId", r.para(3),
                "right", gotRight.toString(), "wrong", String.join(",", wrong), "score", String.valueOf(number(r.para(6)))));
        int score = 0;
        for (Map<String, String> round : rows(s, HW_ROUNDS)) {
            if (r.para(0).equals(round.get("userId")) && r.para(1).equals(round.get("assignmentId"))) {
                score += number(round.get("score"));
            }
        }
        int done = practised(s, r.para(0), r.para(1), r.para(3)).size();
        answer.addProperty("status", 0);
        answer.addProperty("addScore", score);
        answer.addProperty("completeWord", done);
        answer.addProperty("noPracticeWord", all.size() - done);
        answer.addProperty("errorRate", (asked.isEmpty() ? 0 : wrong.size() * 100 / asked.size()) + "%");
        answer.addProperty("mastery", done * 100 / all.size() + "%");
        return Answer.json(answer);
    }

    /**
     * paras: domain, login name, password, "0", how many. The school's phone homework, newest first
     * (PhoneWorkModleStatus: status "0" and info, each the user's), or status "1" for a wrong sign-in.
     */
    private static Answer phoneHomework(ServerStandIn s, Request r) {
        Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
        JsonObject answer = new JsonObject();
        if (u == null || !r.para(2).equals(u.get("password"))) {
            answer.addProperty("status", "1");
            return Answer.json(answer);
        }
        JsonArray info = new JsonArray();
        List<Map<String, String>> all = rows(s, PHONE_HOMEWORK);
        for (int i = all.size() - 1; i >= 0 && info.size() < Math.max(1, number(r.para(4))); i--) {
            if (r.para(0).equals(all.get(i).get("domain"))) {
                JsonObject h = com.google.gson.JsonParser.parseString(all.get(i).get("json")).getAsJsonObject();
                h.addProperty("userId", number(u.get("userId")));
                info.add(h);
            }
        }
        answer.addProperty("status", "0");
        answer.add("info", info);
        return Answer.json(answer);
    }

    // ---- homework handed in as files

    private static final String[] FILE_WORK_FIELDS = {"workId", "workType", "workReq", "workName", "startTime", "endTime"};

    /** paras: domain, userId, kind. The school's file homework (PicWorkList), complete ("1") where the user handed it in. */
    private static Answer fileHomework(ServerStandIn s, String domain, String userId) {
        JsonArray list = new JsonArray();
        for (Map<String, String> w : rows(s, FILE_WORKS)) {
            if (domain.equals(w.get("domain"))) {
                JsonObject o = new JsonObject();
                for (String f : FILE_WORK_FIELDS) {
                    o.addProperty(f, w.getOrDefault(f, ""));
                }
                boolean done = false;
                for (Map<String, String> a : rows(s, FILE_ANSWERS)) {
                    done |= userId.equals(a.get("userId")) && w.get("workId").equals(a.get("workId"));
                }
                o.addProperty("workComplete", done ? "1" : "0");
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", list.size() == 0 ? 0 : 1);
        answer.add("workList", list);
        return Answer.json(answer);
    }

    /** paras: domain, userId, workId, workName, the file's address, the picture's (of a video). status 0 once kept. */
    private static Answer finishFileHomework(ServerStandIn s, Request r) {
        boolean known = false;
        for (Map<String, String> w : rows(s, FILE_WORKS)) {
            known |= r.para(0).equals(w.get("domain")) && r.para(2).equals(w.get("workId"));
        }
        if (!known || r.para(4).isEmpty()) {
            return Answer.text("{\"status\":1}");
        }
        s.table(FILE_ANSWERS).add(row("userId", r.para(1), "workId", r.para(2), "file", r.para(4), "picture", r.para(5)));
        return Answer.text("{\"status\":0}");
    }

    /**
     * A file homework's file (https, multipart ossFile and its length; a video's also domain and host):
     * kept on CoreMessages' file host; SUCCESS with its address (url), or for a video flvUrl, as it
     * came (nothing transcodes it here), and picUrl "" (nothing draws its picture); FAIL where the
     * length is not the file's.
     */
    private static Answer fileUpload(ServerStandIn s, Request r, boolean video) {
        Map<String, byte[]> parts = DubbingMessages.multipart(r.body);
        byte[] data = parts.get("ossFile");
        JsonObject o = new JsonObject();
        if (data == null || !String.valueOf(data.length).equals(text(parts.get("length")))) {
            o.addProperty("result", "FAIL");
            return Answer.json(o);
        }
        String name = java.util.UUID.randomUUID().toString().replace("-", "");
        s.table(CoreMessages.FILES).add(row("name", name, "data", java.util.Base64.getEncoder().encodeToString(data)));
        o.addProperty("result", "SUCCESS");
        o.addProperty(video ? "flvUrl" : "url", "http://media.example" + CoreMessages.FILE_PATH + name);
        if (video) {
            o.addProperty("picUrl", "");
        }
        return Answer.json(o);
    }

    // ---- listening lessons

    /**
     * The text of a listening lesson (CoreMessages' core_listening, by examId): status "0" with its
     * content and imgUrl (both "" where the lesson has none); "{}" for an unknown lesson.
     */
    private static Answer listeningText(ServerStandIn s, String examId) {
        for (Map<String, String> l : rows(s, CoreMessages.LISTENING)) {
            if (examId.equals(l.get("examId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("status", "0");
                o.addProperty("content", l.getOrDefault("content", ""));
                o.addProperty("imgUrl", l.getOrDefault("imgUrl", ""));
                return Answer.json(o);
            }
        }
        return Answer.text("{}");
    }

    // ---- the schools by place

    /**
     * {"info":[{id, name(, url)}]}: the distinct places (or, for schools, the schools) of the
     * schools whose key field matches the value (and the second key the second value).
     */
    private static Answer places(ServerStandIn s, String key, String value, String key2, String value2,
                                 String idField, String nameField) {
        JsonArray info = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Map<String, String> school : rows(s, SCHOOLS)) {
            if (value.equals(school.get(key)) && (key2 == null || value2.equals(school.get(key2)))
                    && seen.add(school.get(idField))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", school.get(idField));
                o.addProperty("name", school.get(nameField));
                if (idField.equals("domain")) {
                    o.addProperty("url", school.get("url"));
                }
                info.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        return Answer.json(answer);
    }

    // ---- dictation scores

    /**
     * A dictation's score (the dictation, my grades' upload again): school, login name, password,
     * student id, score, book, lesson, letters, right, wrong, time, wrong words. "result" is "1"
     * when kept, "0" when the student is unknown or the score is not a number.
     */
    private static Answer dictationScore(ServerStandIn s, Request r) {
        boolean known = false;
        for (Map<String, String> u : rows(s, StartMessages.USERS)) {
            known |= r.para(3).equals(u.get("userId"));
        }
        JsonObject o = new JsonObject();
        if (!known || !r.para(4).matches("-?\\d+")) {
            o.addProperty("result", "0");
            return Answer.json(o);
        }
        s.table(DICTATIONS).add(row("userId", r.para(3), "score", r.para(4), "bookId", r.para(5),
                "lessonId", r.para(6), "letters", r.para(7), "right", r.para(8), "wrong", r.para(9),
                "time", r.para(10), "wrongWords", r.para(11)));
        o.addProperty("result", "1");
        return Answer.json(o);
    }

    // ---- head pictures

    private static Answer heads(ServerStandIn s, Request r) {
        if (r.path.endsWith("/showAppHead.action")) {
            Map<String, byte[]> parts = DubbingMessages.multipart(r.body);
            String domain = text(parts.get("domain")), userId = text(parts.get("userId"));
            byte[] image = parts.get("headImage");
            Map<String, String> u = null;
            for (Map<String, String> o : rows(s, StartMessages.USERS)) {
                if (domain.equals(o.get("domain")) && userId.equals(o.get("userId"))) {
                    u = o;
                }
            }
            if (u == null || image == null || image.length == 0) {
                return Answer.text("{\"result\":0}");
            }
            List<Map<String, String>> heads = s.table(HEADS);
            synchronized (heads) {
                heads.removeIf(h -> (domain + "_" + userId).equals(h.get("id")));
                heads.add(row("id", domain + "_" + userId, "image", java.util.Base64.getEncoder().encodeToString(image)));
            }
            u.put("headUrl", "http://head.speech-school.example/" + domain + "/" + userId + ".jpg");
            return Answer.text("{\"result\":1}");
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/([^/]+)/([^/]+)\\.(jpg|png)$").matcher(r.path);
        if (r.host.startsWith("head.") && m.matches()) {
            for (Map<String, String> h : rows(s, HEADS)) {
                if ((m.group(1) + "_" + m.group(2)).equals(h.get("id"))) {
                    return new Answer(200, "image/png", java.util.Base64.getDecoder().decode(h.get("image")));
                }
            }
        }
        System.err.println("server stand-in: no handler for " + r.host + r.path + (r.action == null ? "" : " action " + r.action));
        return Answer.notFound();
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---- helpers

    /** The rounds of a user (null: everyone) on a list, of a kind ("" study, null any), oldest first. */
    private static List<Map<String, String>> rounds(ServerStandIn s, String userId, String list, String demandId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> round : rows(s, ROUNDS)) {
            if ((userId == null || userId.equals(round.get("userId"))) && list.equals(round.get("list"))
                    && (demandId == null || demandId.equals(round.get("demandId")))) {
                found.add(round);
            }
        }
        return found;
    }

    private static int errorPercent(List<Map<String, String>> rounds) {
        int errors = 0, total = 0;
        for (Map<String, String> round : rounds) {
            errors += number(round.get("errorCount"));
            total += number(round.get("totalCount"));
        }
        return total == 0 ? 0 : errors * 100 / total;
    }

    private static int notepadSize(ServerStandIn s, String userId) {
        int n = 0;
        for (Map<String, String> w : rows(s, CoreMessages.NOTEPAD)) {
            n += userId.equals(w.get("userId")) ? 1 : 0;
        }
        return n;
    }

    private static Map<String, String> word(ServerStandIn s, String id) {
        for (Map<String, String> w : rows(s, CoreMessages.WORDS)) {
            if (id.equals(w.get("wordID"))) {
                return w;
            }
        }
        return null;
    }

    /** The domain of a user id (ids are unique across schools), or "". */
    private static String domainOf(ServerStandIn s, String userId) {
        for (Map<String, String> u : rows(s, StartMessages.USERS)) {
            if (userId.equals(u.get("userId"))) {
                return u.get("domain");
            }
        }
        return "";
    }

    /** The real name of a user "domain_userId", or the id where there is no such user. */
    private static String name(ServerStandIn s, String id) {
        for (Map<String, String> u : rows(s, StartMessages.USERS)) {
            if (id.equals(u.get("domain") + "_" + u.get("userId"))) {
                return u.getOrDefault("realName", u.get("alias"));
            }
        }
        return id;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : (joined == null ? "" : joined).split("[,-]")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static Answer error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        return Answer.json(answer);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> row = new java.util.concurrent.ConcurrentHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put(kv[i], kv[i + 1]);
        }
        return row;
    }

    private static List<Map<String, String>> rows(ServerStandIn s, String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
