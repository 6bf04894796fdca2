/*
 * The server stand-in's messages of the features part (com.raltadex.accentz2's auditions, dubbing
 * matches, dubbing plaza, practice and spelling screens): the audition matches (海选) with their
 * enrolments, attempts, rankings and shuttle stages (穿梭赛: stage books, lessons, products and
 * orders), the two dubbing matches, the plaza's lists of works, its comments and cooperation
 * invitations, the follow practice's scores and the spelling match.
 *
 * What a school or the shop puts in through the real backend's own pages comes in as a form posted
 * to /features/manage: what=student (userId, domain, realName, grade, className: a user, or the
 * grade and class of one), match (matchName, domain, stage: enrol|open|closed|published, and
 * grade, type, times, shortlist, bookId, lessonId, lessonName, startTime, endTime, shuttle; with the
 * id of one, its new fields;
 * a dubbing match of the auditions, type 15 or 16, also dubbingInfoId, actorIds, lnum),
 * stage (parentId, matchId, matchStage, crossServer, domain, content), book (type, webBookId,
 * name, cname, isEx), lesson (webBookId, phoneLessonId, cname, name), product (type, name,
 * price, nontrialPrice, intro), paid (userId), filmMatch (matchName, domain, status 0|1|2,
 * dubbingInfoId, dubbingInfoName, dubbingBookId, dubbingBookName, count, rule, startTime,
 * endTime), spellMatch (domain, workName, gameMode, mode, playTimes, gameTime, status, startTime,
 * endTime), spellWord (matchId, wordEN, wordCN, sound in Base64, options comma-separated).
 * Everything else comes from the app's calls. Answers a manage call {"result":1,"id":N}.
 * Works, praises and invitations are DubbingMessages' tables, the users StartMessages'.
 * Tables: feature_matches, feature_enrols, feature_entries, feature_recordings, feature_stages,
 * feature_books, feature_lessons, feature_products, feature_paid, feature_orders,
 * feature_follow_scores, feature_answers, feature_film_matches, feature_comments, feature_spell_matches,
 * feature_spell_words, feature_spell_results.
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltadex.server.ServerStandIn.Answer;
import com.raltadex.server.ServerStandIn.Request;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class FeaturesMessages {

    static final String MATCHES = "feature_matches", ENROLS = "feature_enrols", ENTRIES = "feature_entries",
            RECORDINGS = "feature_recordings", STAGES = "feature_stages", BOOKS = "feature_books",
            LESSONS = "feature_lessons", PRODUCTS = "feature_products", PAID = "feature_paid",
            ORDERS = "feature_orders", FOLLOW = "feature_follow_scores", FILM = "feature_film_matches",
            COMMENTS = "feature_comments", SPELL = "feature_spell_matches", SPELL_WORDS = "feature_spell_words",
            SPELL_RESULTS = "feature_spell_results";

    static final String FILES = "/featurefiles/";
    static final String MEDIA = "http://media.example" + FILES;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private FeaturesMessages() {
    }

    public static void register(ServerStandIn s) {
        s.onPath("/features/manage", r -> manage(s, r));
        s.onPath(FILES, r -> file(s, r));
        // audition matches
        s.on("matchQueryHasMatchForPhone", r -> grade(s, r));
        s.on("findMatchsForPhone", r -> matches(s, r));
        s.on("matchQueryMatchForPhone3", r -> matchState(s, r.para(0), r.para(2)));
        s.on("matchEnroll2", r -> enrol(s, r.para(0), r.para(2), "result"));
        s.on("showEntriesForPhone", r -> entries(s, r));
        s.on("multiScoreV5", r -> attempt(s, r));
        s.onPath("/estore/upload/upload!uploadMp3Record3.action", r -> recording(s, r));
        s.on("matchViewList", r -> ranking(s, r.para(0), r.para(2), r.para(4), r.para(5)));
        // shuttle stages
        s.on("matchQueryCurrencyForPhone", r -> {
            String[] ids = r.para(0).split(",");
            return matchState(s, ids.length > 3 ? ids[3] : "", ids[0]);
        });
        s.on("etTheExerciseBook", r -> exerciseBooks(s, r));
        s.on("inquiryLesson", r -> bookLessons(s, r));
        s.on("paymentProduct", r -> products(s, r));
        s.on("createAppOrder", r -> order(s, r));
        s.on("provinceMatchViewList", r -> provinceRanking(s, r));
        // the auditions' dubbing matches
        s.on("matchQueryMatchForPhonePy", r -> dubbingMatchState(s, r));
        s.on("matchEnrollPy", r -> enrol(s, r.para(0), r.para(2), "status"));
        s.on("showEntriesAudForPhone", r -> dubbingEntries(s, r));
        s.on("matchViewListPy", r -> dubbingRanking(s, r));
        s.on("showDubbingInfo", r -> clipInfo(s, r));
        // film dubbing matches
        s.on("getDubbingMatchList4Phone", r -> filmMatches(s, r));
        s.on("getDubbingMatchDetails4Phone", r -> filmMatchDetail(s, r));
        s.on("getDubbingMatchPublish4Phone", r -> filmRanking(s, r));
        // the dubbing plaza
        s.on("dubbingDsListMonthForPhone", r -> hottest(s, r, true));
        s.on("dubbingDsListHistoryForPhone", r -> hottest(s, r, false));
        s.on("dsListNewestPageForPhone", r -> newest(s, r));
        s.on("dubbingDsListBestForPhone", r -> best(s, r));
        s.on("dubbingSquareCooperation", r -> cooperations(s, r));
        s.on("findDubbingRecordForPhoneCo", r -> cooperation(s, r));
        s.on("querySameVoiceForPhone", r -> sameVoice(s, r));
        s.on("findAllShareFriendForPhone", r -> schoolmates(s, r));
        s.on("saveCommentsForPhone", r -> comment(s, r));
        s.on("saveReplyMessageForPhone", r -> reply(s, r));
        s.on("deleteDubbingMessageForPhone", r -> deleteComment(s, r));
        s.on("getDubbingRecordMessageForPhone", r -> comments(s, r));
        s.on("getReplaytoMessageForPhone", r -> replies(s, r));
        s.on("invitationAllCo", r -> invitations(s, r, false));
        s.on("invitationMyCo", r -> invitations(s, r, true));
        // follow practice, spelling match
        s.on("listenScore3", r -> followScore(s, r));
        s.on("submitAnswer", r -> answer(s, r));
        s.on("findSpellingBettleMatch", r -> spellMatch(s, r));
        s.on("findSpellingBettleWords", r -> spellWords(s, r));
        s.on("finishSpellingBettleWords", r -> spellFinish(s, r));
    }

    // ---- what the backend's own pages put in

    private static Answer manage(ServerStandIn s, Request r) {
        Map<String, String> row = new HashMap<>(r.params);
        String what = row.remove("what");
        switch (what == null ? "" : what) {
            case "student":
                require(row, "userId");
                Map<String, String> u = find(s, StartMessages.USERS, "userId", row.get("userId"));
                if (u == null) {
                    require(row, "domain");
                    row.putIfAbsent("realName", row.get("userId"));
                    row.putIfAbsent("alias", row.get("realName"));
                    return added(s, StartMessages.USERS, row);
                }
                u.putAll(row);
                return Answer.text("{\"result\":1,\"id\":" + u.get("userId") + "}");
            case "match":
                Map<String, String> m = row.get("id") == null ? null : find(s, MATCHES, "id", row.get("id"));
                if (m != null) {
                    // the school moves its match on (e.g. stage=published when the round is over)
                    m.putAll(row);
                    return Answer.text("{\"result\":1,\"id\":" + m.get("id") + "}");
                }
                require(row, "matchName", "domain", "stage");
                row.putIfAbsent("type", "0");
                row.putIfAbsent("times", "5");
                return added(s, MATCHES, row);
            case "stage":
                require(row, "parentId", "matchId", "matchStage", "crossServer");
                return added(s, STAGES, row);
            case "book":
                require(row, "type", "webBookId", "name");
                row.putIfAbsent("isEx", "0");
                return added(s, BOOKS, row);
            case "lesson":
                require(row, "webBookId", "phoneLessonId", "name");
                return added(s, LESSONS, row);
            case "product":
                require(row, "type", "name", "price");
                return added(s, PRODUCTS, row);
            case "paid":
                require(row, "userId");
                return added(s, PAID, row);
            case "filmMatch":
                require(row, "matchName", "domain", "status", "dubbingInfoId");
                row.putIfAbsent("count", "3");
                return added(s, FILM, row);
            case "spellMatch":
                require(row, "domain", "workName", "status");
                return added(s, SPELL, row);
            case "spellWord":
                require(row, "matchId", "wordEN", "sound");
                return added(s, SPELL_WORDS, row);
            default:
                return new Answer(400, "text/plain", ("what=" + what + "?").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** word/ID.mp3: a spelling word's sound. */
    private static Answer file(ServerStandIn s, Request r) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(FILES + "word/(\\d+)\\.mp3").matcher(r.path);
        Map<String, String> w = m.matches() ? find(s, SPELL_WORDS, "id", m.group(1)) : null;
        return w == null ? Answer.notFound() : new Answer(200, "audio/mpeg", Base64.getDecoder().decode(w.get("sound")));
    }

    // ---- audition matches

    /** The student's grade ("garde", as the app reads it), or {} where the school gave none. */
    private static Answer grade(ServerStandIn s, Request r) {
        Map<String, String> u = find(s, StartMessages.USERS, "userId", r.para(0));
        JsonObject o = new JsonObject();
        if (u != null && u.get("grade") != null) {
            o.addProperty("garde", u.get("grade"));
        }
        return Answer.json(o);
    }

    /** The school's matches: {result: 1, dms: [...]}; a shuttle stage's own match is not listed. */
    private static Answer matches(ServerStandIn s, Request r) {
        JsonArray dms = new JsonArray();
        for (Map<String, String> m : rows(s, MATCHES)) {
            if (m.get("domain").equals(r.para(0)) && find(s, STAGES, "matchId", m.get("id")) == null) {
                JsonObject o = definedMatch(m);
                o.addProperty("type", Integer.parseInt(m.get("type")));
                dms.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("dms", dms);
        return Answer.json(o);
    }

    private static JsonObject definedMatch(Map<String, String> m) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "matchName", "domain", "grade", "startTime", "endTime", "rule", "need"}) {
            o.addProperty(k, m.getOrDefault(k, ""));
        }
        o.addProperty("count", Integer.parseInt(m.get("times")));
        o.addProperty("status", 0);
        o.addProperty("type", Integer.parseInt(m.get("type")));
        return o;
    }

    private static boolean enrolled(ServerStandIn s, String userId, String matchId) {
        return first(s, ENROLS, e -> e.get("userId").equals(userId) && e.get("matchId").equals(matchId)) != null;
    }

    /** A match's attempts by a student (all of them where userId is null). */
    private static List<Map<String, String>> attempts(ServerStandIn s, String matchId, String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> e : rows(s, ENTRIES)) {
            if (e.get("matchId").equals(matchId) && (userId == null || e.get("userId").equals(userId))) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Where the student stands in a match (MatchStateBean): -1 no such match; 20 a shuttle match
     * (its stages); else, by the match's stage: enrol 0 (may enrol) or 1 (enrolled, not begun);
     * open 0 (not enrolled), 3 (attempts used), -2 (one attempt a day, taken) or 2 (may take
     * part); closed 4; published 5 or -5 (in the shortlist or not) where there is one, else 9.
     */
    private static Answer matchState(ServerStandIn s, String userId, String matchId) {
        Map<String, String> m = find(s, MATCHES, "id", matchId);
        JsonObject o = new JsonObject();
        if (m == null) {
            o.addProperty("result", -1);
            return Answer.json(o);
        }
        if ("1".equals(m.get("shuttle"))) {
            return shuttle(s, userId, m);
        }
        boolean in = enrolled(s, userId, matchId);
        List<Map<String, String>> mine = attempts(s, matchId, userId);
        int result;
        switch (m.get("stage")) {
            case "enrol":
                result = in ? 1 : 0;
                break;
            case "open":
                String today = now("yyyy-MM-dd");
                boolean tookToday = first(mine, e -> e.get("day").equals(today)) != null;
                result = !in ? 0 : mine.size() >= Integer.parseInt(m.get("times")) ? 3 : tookToday ? -2 : 2;
                break;
            case "closed":
                result = 4;
                break;
            default:
                int rank = rankOf(best(attempts(s, matchId, null)), userId);
                int shortlist = Integer.parseInt(m.getOrDefault("shortlist", "0"));
                result = shortlist <= 0 ? 9 : rank > 0 && rank <= shortlist ? 5 : -5;
        }
        o.addProperty("result", result);
        o.add("definedMatch", definedMatch(m));
        if (m.get("lessonId") != null) {
            JsonObject lesson = new JsonObject();
            lesson.addProperty("id", Long.parseLong(m.get("lessonId")));
            lesson.addProperty("bookId", Long.parseLong(m.get("bookId")));
            lesson.addProperty("phone_bookId", Long.parseLong(m.get("bookId")));
            lesson.addProperty("name", m.getOrDefault("lessonName", ""));
            lesson.addProperty("phone_lessonname", m.getOrDefault("lessonName", ""));
            o.add("phoneLessonForm", lesson);
        }
        o.addProperty("matchTimes", Integer.parseInt(m.get("times")));
        Map<String, String> enrol = first(s, ENROLS, e -> e.get("userId").equals(userId) && e.get("matchId").equals(matchId));
        if (enrol != null) {
            o.addProperty("mongoDefinedId", enrol.get("id"));
        }
        // the student's id where the match is held (a stage's server may be another school's)
        Map<String, String> u = find(s, StartMessages.USERS, "userId", userId);
        o.addProperty("newUserId", u == null ? 0 : parseInt(u.get("userId")));
        o.addProperty("newDomain", m.get("domain"));
        return Answer.json(o);
    }

    /** A shuttle match: result 20 with its stages, each open to the student (isMatch 1) when the stage before shortlisted them. */
    private static Answer shuttle(ServerStandIn s, String userId, Map<String, String> parent) {
        Map<String, String> u = find(s, StartMessages.USERS, "userId", userId);
        JsonArray stages = new JsonArray();
        String before = null;
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> st : rows(s, STAGES)) {
            if (st.get("parentId").equals(parent.get("id"))) {
                list.add(st);
            }
        }
        list.sort((a, b) -> Integer.parseInt(a.get("matchStage")) - Integer.parseInt(b.get("matchStage")));
        for (Map<String, String> st : list) {
            Map<String, String> m = find(s, MATCHES, "id", st.get("matchId"));
            boolean open = before == null;
            if (before != null) {
                Map<String, String> prev = find(s, MATCHES, "id", before);
                int rank = rankOf(best(attempts(s, before, null)), userId);
                open = rank > 0 && rank <= Integer.parseInt(prev.getOrDefault("shortlist", "0"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", st.get("id"));
            o.addProperty("matchId", st.get("matchId"));
            o.addProperty("originalMatchId", parent.get("id"));
            o.addProperty("parentMatchId", parent.get("id"));
            o.addProperty("matchName", m == null ? "" : m.get("matchName"));
            o.addProperty("content", st.getOrDefault("content", ""));
            o.addProperty("domain", st.getOrDefault("domain", parent.get("domain")));
            o.addProperty("crossServer", st.get("crossServer"));
            o.addProperty("startTime", m == null ? "" : m.getOrDefault("startTime", ""));
            o.addProperty("endTime", m == null ? "" : m.getOrDefault("endTime", ""));
            o.addProperty("isMatch", open ? "1" : "0");
            o.addProperty("matchStage", Integer.parseInt(st.get("matchStage")));
            o.addProperty("isOver", m != null && ("closed".equals(m.get("stage")) || "published".equals(m.get("stage"))) ? 1 : 0);
            o.addProperty("matchType", m == null ? 0 : Integer.parseInt(m.get("type")));
            o.addProperty("mongoProvinceMatchId", 0);
            stages.add(o);
            before = st.get("matchId");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 20);
        o.addProperty("schoolName", parent.get("domain"));
        o.addProperty("className", u == null ? "" : u.getOrDefault("className", ""));
        o.add("mongoScheduleForm", stages);
        return Answer.json(o);
    }

    /** Enrols a student: 1 done (or already), 2 the student's grade has no such match, -99 no such match. */
    private static Answer enrol(ServerStandIn s, String userId, String matchId, String key) {
        Map<String, String> m = find(s, MATCHES, "id", matchId);
        Map<String, String> u = find(s, StartMessages.USERS, "userId", userId);
        String result;
        if (m == null) {
            result = "-99";
        } else if (m.get("grade") != null && (u == null || !m.get("grade").equals(u.get("grade")))) {
            result = "2";
        } else {
            if (!enrolled(s, userId, matchId)) {
                Map<String, String> e = new HashMap<>();
                e.put("userId", userId);
                e.put("matchId", matchId);
                added(s, ENROLS, e);
            }
            result = "1";
        }
        JsonObject o = new JsonObject();
        o.addProperty(key, result);
        return Answer.json(o);
    }

    /**
     * An attempt at an audition match, as the phone sends it: stuId, domain, matchId, the
     * enrolment's id, score, complete state (1 done, -1 left), its timestamp (the attempt's key),
     * start, end, terminal type, the sentences' scores. Kept once (a repeat of the same attempt is
     * the same), and only from an enrolled student while the match is open and has attempts
     * left: {"result":"1"}, else "0".
     */
    private static Answer attempt(ServerStandIn s, Request r) {
        String userId = r.para(0), matchId = r.para(2), stamp = r.para(6);
        Map<String, String> m = find(s, MATCHES, "id", matchId);
        JsonObject o = new JsonObject();
        List<Map<String, String>> mine = attempts(s, matchId, userId);
        if (first(mine, e -> e.get("checkTimestamp").equals(stamp)) != null) {
            o.addProperty("result", "1");
        } else if (m == null || !"open".equals(m.get("stage")) || !enrolled(s, userId, matchId)
                || mine.size() >= Integer.parseInt(m.get("times")) || stamp.isEmpty()) {
            o.addProperty("result", "0");
        } else {
            Map<String, String> e = new HashMap<>();
            e.put("userId", userId);
            e.put("domain", r.para(1));
            e.put("matchId", matchId);
            e.put("score", String.valueOf(Math.max(0, Math.min(100, parseInt(r.para(4))))));
            e.put("complete", r.para(5));
            e.put("checkTimestamp", stamp);
            e.put("terminalType", r.para(9));
            e.put("scores", r.para(10));
            e.put("day", now("yyyy-MM-dd"));
            added(s, ENTRIES, e);
            o.addProperty("result", "1");
        }
        return Answer.json(o);
    }

    /** An attempt's recordings (a zip): kept for the attempt of that student and timestamp. */
    private static Answer recording(ServerStandIn s, Request r) {
        Map<String, byte[]> parts = DubbingMessages.multipart(r.body);
        JsonObject o = new JsonObject();
        if (parts.get("file") == null || parts.get("userId") == null || parts.get("checkTimestamp") == null) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        Map<String, String> rec = new HashMap<>();
        rec.put("userId", new String(parts.get("userId"), StandardCharsets.UTF_8));
        rec.put("checkTimestamp", new String(parts.get("checkTimestamp"), StandardCharsets.UTF_8));
        rec.put("size", String.valueOf(parts.get("file").length));
        added(s, RECORDINGS, rec);
        o.addProperty("result", 1);
        o.addProperty("url", MEDIA + "recording/" + rec.get("id") + ".zip");
        return Answer.json(o);
    }

    /**
     * A student's attempts at a match: {status: 200, mongoCount, mongoGame (as the audition
     * screens read them), mongoTranscript (as a mock exam's)}.
     */
    private static Answer entries(ServerStandIn s, Request r) {
        JsonArray games = new JsonArray(), transcripts = new JsonArray();
        List<Map<String, String>> mine = attempts(s, r.para(2), r.para(0));
        for (Map<String, String> e : mine) {
            JsonObject g = new JsonObject();
            g.addProperty("id", e.get("id"));
            g.addProperty("definedId", e.get("matchId"));
            g.addProperty("matchId", Integer.parseInt(e.get("matchId")));
            g.addProperty("userId", e.get("userId"));
            g.addProperty("score", Float.parseFloat(e.get("score")));
            g.addProperty("createTime", e.get("checkTimestamp"));
            g.addProperty("terminal_type", e.get("terminalType"));
            g.addProperty("complete_state", e.get("complete"));
            games.add(g);
            JsonObject t = new JsonObject();
            t.addProperty("id", e.get("id"));
            t.addProperty("startTime", Long.parseLong(e.get("checkTimestamp")));
            t.addProperty("matchId", e.get("matchId"));
            t.addProperty("score", Float.parseFloat(e.get("score")));
            t.addProperty("terminalType", parseInt(e.get("terminalType")));
            t.addProperty("completeState", "1".equals(e.get("complete")) ? "0" : "3");
            transcripts.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("status", 200);
        o.addProperty("mongoCount", mine.size());
        o.add("mongoGame", games);
        o.add("mongoTranscript", transcripts);
        return Answer.json(o);
    }

    /** Each student's best finished attempt, best first. */
    private static List<Map<String, String>> best(List<Map<String, String>> attempts) {
        Map<String, Map<String, String>> best = new LinkedHashMap<>();
        for (Map<String, String> e : attempts) {
            if ("1".equals(e.get("complete"))) {
                Map<String, String> b = best.get(e.get("userId"));
                if (b == null || parseInt(e.get("score")) > parseInt(b.get("score"))) {
                    best.put(e.get("userId"), e);
                }
            }
        }
        List<Map<String, String>> list = new ArrayList<>(best.values());
        list.sort((a, b) -> parseInt(b.get("score")) - parseInt(a.get("score")));
        return list;
    }

    /** 1-based place of the student in a ranking, 0 where not in it. */
    private static int rankOf(List<Map<String, String>> ranking, String userId) {
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).get("userId").equals(userId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** A ranking as MatchListBean: the page's rows (publishList) and the student's own (myScore). */
    private static Answer ranking(ServerStandIn s, String userId, String matchId, String size, String page) {
        return Answer.json(rankingList(s, best(attempts(s, matchId, null)), userId, size, page));
    }

    private static JsonObject rankingList(ServerStandIn s, List<Map<String, String>> ranking, String userId,
                                          String size, String page) {
        int n = parseInt(size), p = parseInt(page);
        int from = n <= 0 ? 0 : Math.min(ranking.size(), n * Math.max(p, 0));
        int to = n <= 0 ? ranking.size() : Math.min(ranking.size(), from + n);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(rankRow(s, ranking.get(i), i + 1));
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("status", 0);
        o.addProperty("totalNum", ranking.size());
        int mine = rankOf(ranking, userId);
        if (mine > 0) {
            o.add("myScore", rankRow(s, ranking.get(mine - 1), mine));
        }
        o.add("publishList", list);
        return o;
    }

    private static JsonObject rankRow(ServerStandIn s, Map<String, String> e, int rank) {
        Map<String, String> u = find(s, StartMessages.USERS, "userId", e.get("userId"));
        JsonObject o = new JsonObject();
        o.addProperty("gameId", parseInt(e.get("id")));
        o.addProperty("userId", e.get("userId"));
        o.addProperty("realName", u == null ? e.get("userId") : u.getOrDefault("realName", e.get("userId")));
        o.addProperty("className", u == null ? "" : u.getOrDefault("className", ""));
        o.addProperty("schoolName", u == null ? "" : u.getOrDefault("domain", ""));
        o.addProperty("userNumber", String.valueOf(rank));
        o.addProperty("groupNo", rank);
        o.addProperty("score", e.get("score"));
        return o;
    }

    // ---- shuttle stages

    /** The exercise books of a stage's match type: {result, payStatus (1 paid), definedBookList}. */
    private static Answer exerciseBooks(ServerStandIn s, Request r) {
        JsonArray books = new JsonArray();
        for (Map<String, String> b : rows(s, BOOKS)) {
            if (b.get("type").equals(r.para(2))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", b.get("id"));
                o.addProperty("webBookId", b.get("webBookId"));
                o.addProperty("name", b.get("name"));
                o.addProperty("cname", b.getOrDefault("cname", b.get("name")));
                o.addProperty("isEx", parseInt(b.get("isEx")));
                books.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("payStatus", find(s, PAID, "userId", r.para(0)) != null ? 1 : 0);
        o.add("definedBookList", books);
        return Answer.json(o);
    }

    /** The lessons of a book: {result, phoneLessonFormList}. */
    private static Answer bookLessons(ServerStandIn s, Request r) {
        JsonArray lessons = new JsonArray();
        for (Map<String, String> l : rows(s, LESSONS)) {
            if (l.get("webBookId").equals(r.para(0))) {
                JsonObject o = new JsonObject();
                o.addProperty("phoneLessonId", Long.parseLong(l.get("phoneLessonId")));
                o.addProperty("webBookId", Long.parseLong(l.get("webBookId")));
                o.addProperty("name", l.get("name"));
                o.addProperty("cname", l.getOrDefault("cname", l.get("name")));
                lessons.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("phoneLessonFormList", lessons);
        return Answer.json(o);
    }

    /** The shop's products of a kind (paras: domain, domain_stuId, kind): PayCenterInfo. */
    private static Answer products(ServerStandIn s, Request r) {
        JsonArray list = new JsonArray();
        for (Map<String, String> p : rows(s, PRODUCTS)) {
            if (p.get("type").equals(productType(s, r))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", parseInt(p.get("id")));
                o.addProperty("name", p.get("name"));
                o.addProperty("intro", p.getOrDefault("intro", ""));
                o.addProperty("price", parseInt(p.get("price")));
                o.addProperty("nontrialPrice", parseInt(p.getOrDefault("nontrialPrice", p.get("price"))));
                o.addProperty("domain", r.para(0));
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("times", 0);
        o.add("products", list);
        return Answer.json(o);
    }

    /** An order for a product (paras: domain, domain_stuId, kind, productId, price, pay type): {result 1, outtradeno}; not paid until the payment says so. */
    private static Answer order(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        Map<String, String> p = find(s, PRODUCTS, "id", r.para(3));
        if (p == null || !p.get("type").equals(productType(s, r))) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        Map<String, String> order = new HashMap<>();
        order.put("buyer", r.para(1));
        order.put("productId", r.para(3));
        order.put("price", r.para(4));
        order.put("paid", "0");
        added(s, ORDERS, order);
        o.addProperty("result", 1);
        o.addProperty("outtradeno", "FT" + order.get("id"));
        return Answer.json(o);
    }

    /**
     * The kind of products that a message asks for: its third para, or "vip" where the first three
     * are a user's domain, login name and password (the VIP centre, PayAcitivityNew).
     */
    private static String productType(ServerStandIn s, Request r) {
        Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
        return u != null && r.para(2).equals(u.get("password")) ? "vip" : r.para(2);
    }

    /** A stage's ranking as ShuttleRankingListBean (paras: userId, domain, matchId, grade, size, page); prizes to the first three places. */
    private static Answer provinceRanking(ServerStandIn s, Request r) {
        List<Map<String, String>> ranking = best(attempts(s, r.para(2), null));
        JsonObject list = rankingList(s, ranking, r.para(0), r.para(4), r.para(5));
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("totalNum", ranking.size());
        JsonArray rows = new JsonArray();
        for (JsonElement e : list.getAsJsonArray("publishList")) {
            rows.add(provinceRow(e.getAsJsonObject()));
        }
        if (list.has("myScore")) {
            o.add("myRanking", provinceRow(list.getAsJsonObject("myScore")));
        }
        o.add("publishRankingList", rows);
        return Answer.json(o);
    }

    private static JsonObject provinceRow(JsonObject row) {
        JsonObject o = new JsonObject();
        int place = row.get("groupNo").getAsInt();
        o.addProperty("userNumber", row.get("userNumber").getAsString());
        o.addProperty("realName", row.get("realName").getAsString());
        o.addProperty("originalSchool", row.get("schoolName").getAsString());
        o.addProperty("className", row.get("className").getAsString());
        o.addProperty("groupNo", String.valueOf(place));
        o.addProperty("rank", place <= 3 ? place : 0);
        return o;
    }

    // ---- the auditions' dubbing matches (types 15, 16): entries are the dubbing works of type 4

    private static List<Map<String, String>> matchWorks(ServerStandIn s, String type, String matchId, String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> w : rows(s, DubbingMessages.WORKS)) {
            if (type.equals(w.get("type")) && matchId.equals(w.get("matchId"))
                    && (userId == null || userId.equals(w.get("dubbingUserId")))) {
                list.add(w);
            }
        }
        return list;
    }

    /** The works as attempts (userId, score, complete 1), for the rankings. */
    private static List<Map<String, String>> asAttempts(List<Map<String, String>> works) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> w : works) {
            Map<String, String> e = new HashMap<>();
            e.put("id", w.get("id"));
            e.put("userId", w.get("dubbingUserId"));
            e.put("score", w.get("score"));
            e.put("complete", "1");
            e.put("workId", w.get("id"));
            list.add(e);
        }
        return list;
    }

    /** DubbingMatchResult: {result (as matchQueryMatchForPhone3, the works counting as attempts), status 0, data}. */
    private static Answer dubbingMatchState(ServerStandIn s, Request r) {
        Map<String, String> m = find(s, MATCHES, "id", r.para(2));
        JsonObject o = new JsonObject();
        if (m == null) {
            o.addProperty("status", 1);
            return Answer.json(o);
        }
        String userId = r.para(0);
        List<Map<String, String>> mine = matchWorks(s, "4", m.get("id"), userId);
        boolean in = enrolled(s, userId, m.get("id"));
        int result;
        switch (m.get("stage")) {
            case "enrol":
                result = in ? 1 : 0;
                break;
            case "open":
                String today = now("yyyy-MM-dd");
                boolean tookToday = first(mine, w -> w.get("createTime").startsWith(today)) != null;
                result = !in ? 0 : mine.size() >= Integer.parseInt(m.get("times")) ? 3 : tookToday ? -2 : 2;
                break;
            case "closed":
                result = 4;
                break;
            default:
                int rank = rankOf(best(asAttempts(matchWorks(s, "4", m.get("id"), null))), userId);
                int shortlist = Integer.parseInt(m.getOrDefault("shortlist", "0"));
                result = shortlist <= 0 ? 9 : rank > 0 && rank <= shortlist ? 5 : -5;
        }
        Map<String, String> clip = find(s, DubbingMessages.CLIPS, "id", m.getOrDefault("dubbingInfoId", ""));
        JsonObject d = new JsonObject();
        d.addProperty("dubbingMatchId", m.get("id"));
        d.addProperty("matchName", m.get("matchName"));
        d.addProperty("dubbingInfoId", m.getOrDefault("dubbingInfoId", ""));
        d.addProperty("dubbingInfoCname", clip == null ? "" : clip.get("cname"));
        d.addProperty("actorIds", m.getOrDefault("actorIds", ""));
        d.addProperty("lnum", parseInt(m.getOrDefault("lnum", "0")));
        d.addProperty("count", Integer.parseInt(m.get("times")));
        d.addProperty("num", mine.size());
        d.addProperty("startTime", m.getOrDefault("startTime", ""));
        d.addProperty("endTime", m.getOrDefault("endTime", ""));
        o.addProperty("result", result);
        o.addProperty("status", 0);
        o.add("data", d);
        return Answer.json(o);
    }

    /** A student's works in a dubbing match: {status 0, mongoGame}. */
    private static Answer dubbingEntries(ServerStandIn s, Request r) {
        JsonArray games = new JsonArray();
        List<Map<String, String>> mine = matchWorks(s, "4", r.para(2), r.para(0));
        for (Map<String, String> w : mine) {
            JsonObject g = new JsonObject();
            g.addProperty("id", w.get("id"));
            g.addProperty("definedId", w.get("matchId"));
            g.addProperty("matchId", parseInt(w.get("matchId")));
            g.addProperty("userId", w.get("dubbingUserId"));
            g.addProperty("score", Float.parseFloat(w.get("score")));
            g.addProperty("createTime", w.get("createTime"));
            g.addProperty("terminal_type", "2");
            games.add(g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("status", 0);
        o.addProperty("mongoCount", mine.size());
        o.add("mongoGame", games);
        return Answer.json(o);
    }

    /** A dubbing match's ranking (paras: userId, school, matchId, grade, size, page; size -1 all). */
    private static Answer dubbingRanking(ServerStandIn s, Request r) {
        List<Map<String, String>> ranking = best(asAttempts(matchWorks(s, "4", r.para(2), null)));
        return Answer.json(rankingList(s, ranking, r.para(0), r.para(4), r.para(5)));
    }

    /** One film clip (the dubbing part's): PeiLessonsJsonResult {result, data}. */
    private static Answer clipInfo(ServerStandIn s, Request r) {
        Map<String, String> c = find(s, DubbingMessages.CLIPS, "id", r.para(0));
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("result", "0");
            return Answer.json(o);
        }
        String url = DubbingMessages.MEDIA + "clip/" + c.get("id");
        JsonObject d = new JsonObject();
        d.addProperty("id", Long.parseLong(c.get("id")));
        d.addProperty("bookId", Long.parseLong(c.get("bookId")));
        d.addProperty("cname", c.get("cname"));
        d.addProperty("ename", c.getOrDefault("ename", ""));
        d.addProperty("num", Integer.parseInt(c.get("num")));
        d.addProperty("flv", url + ".flv");
        d.addProperty("wavNospeak", url + ".wav");
        d.addProperty("urlPath", url + ".xml");
        d.addProperty("imgUrl", url + ".jpg");
        o.addProperty("result", "1");
        o.add("data", d);
        return Answer.json(o);
    }

    // ---- film dubbing matches: entries are the dubbing works of type 5

    private static JsonObject filmInfo(Map<String, String> m) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"matchName", "dubbingInfoId", "dubbingInfoName", "dubbingBookId",
                "dubbingBookName", "startTime", "endTime", "rule"}) {
            o.addProperty(k, m.getOrDefault(k, ""));
        }
        o.addProperty("matchId", m.get("id"));
        o.addProperty("count", parseInt(m.get("count")));
        return o;
    }

    /** The school's film dubbing matches, a page of them: FilmDubbingMatchList. */
    private static Answer filmMatches(ServerStandIn s, Request r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : rows(s, FILM)) {
            if (m.get("domain").equals(r.para(0))) {
                list.add(m);
            }
        }
        int page = Math.max(1, parseInt(r.para(2))), size = Math.max(1, parseInt(r.para(3)));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Map<String, String> m = list.get(i);
            JsonObject o = filmInfo(m);
            o.addProperty("status", parseInt(m.get("status")));
            o.addProperty("rank", rankOf(best(asAttempts(matchWorks(s, "5", m.get("id"), null))), r.para(1)));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalPage", (list.size() + size - 1) / size);
        o.addProperty("result", "success");
        o.add("data", data);
        return Answer.json(o);
    }

    /** One film dubbing match and where the student stands in it: FilmDubbingMatchListDetail (status -1 no such match). */
    private static Answer filmMatchDetail(ServerStandIn s, Request r) {
        Map<String, String> m = find(s, FILM, "id", r.para(0));
        JsonObject o;
        if (m == null) {
            o = new JsonObject();
            o.addProperty("status", -1);
            return Answer.json(o);
        }
        o = filmInfo(m);
        o.addProperty("status", parseInt(m.get("status")));
        o.addProperty("roleId", m.getOrDefault("roleId", ""));
        o.addProperty("roleNames", m.getOrDefault("roleNames", ""));
        o.addProperty("dubbingRole", m.getOrDefault("roleNames", ""));
        List<Map<String, String>> ranking = best(asAttempts(matchWorks(s, "5", m.get("id"), null)));
        int rank = rankOf(ranking, r.para(1));
        JsonObject u = new JsonObject();
        u.addProperty("score", rank > 0 ? parseInt(ranking.get(rank - 1).get("score")) : 0);
        u.addProperty("complete", matchWorks(s, "5", m.get("id"), r.para(1)).size());
        u.addProperty("rank", rank);
        u.addProperty("rankString", rank > 0 ? "第" + rank + "名" : "未参加");
        o.add("userInfo", u);
        return Answer.json(o);
    }

    /** A film dubbing match's published ranking: FilmDubbingMatchRankingList (paras: matchId, userId, page from 1, size). */
    private static Answer filmRanking(ServerStandIn s, Request r) {
        Map<String, String> m = find(s, FILM, "id", r.para(0));
        JsonObject o = new JsonObject();
        if (m == null) {
            return Answer.json(o);
        }
        List<Map<String, String>> ranking = best(asAttempts(matchWorks(s, "5", m.get("id"), null)));
        int page = Math.max(1, parseInt(r.para(2))), size = Math.max(1, parseInt(r.para(3)));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ranking.size(), page * size); i++) {
            data.add(filmRow(s, m, ranking.get(i), i + 1));
        }
        o.add("data", data);
        o.add("matchInfo", filmInfo(m));
        o.addProperty("totalPage", (ranking.size() + size - 1) / size);
        o.addProperty("personCount", ranking.size());
        int mine = rankOf(ranking, r.para(1));
        if (mine > 0) {
            o.add("userInfo", filmRow(s, m, ranking.get(mine - 1), mine));
        }
        return Answer.json(o);
    }

    private static JsonObject filmRow(ServerStandIn s, Map<String, String> m, Map<String, String> e, int rank) {
        Map<String, String> u = find(s, StartMessages.USERS, "userId", e.get("userId"));
        JsonObject o = new JsonObject();
        o.addProperty("userId", e.get("userId"));
        o.addProperty("userName", u == null ? e.get("userId") : u.getOrDefault("realName", e.get("userId")));
        o.addProperty("className", u == null ? "" : u.getOrDefault("className", ""));
        o.addProperty("score", e.get("score"));
        o.addProperty("dubbing_record_id", e.get("workId"));
        o.addProperty("recordId", e.get("workId"));
        o.addProperty("video_url", DubbingMessages.MEDIA + "work/" + e.get("workId") + ".mp4");
        o.addProperty("rank", rank);
        o.addProperty("rankString", "第" + rank + "名");
        o.addProperty("count", matchWorks(s, "5", m.get("id"), e.get("userId")).size());
        return o;
    }

    // ---- the dubbing plaza: the dubbing part's works

    private static List<Map<String, String>> works(ServerStandIn s, Predicate<Map<String, String>> which) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> w : rows(s, DubbingMessages.WORKS)) {
            if (which.test(w)) {
                list.add(w);
            }
        }
        return list;
    }

    /** A work as the plaza reads it (VoiceItem and PlazeBean.VoiceItemMore). */
    private static JsonObject item(ServerStandIn s, Map<String, String> w) {
        Map<String, String> u = find(s, StartMessages.USERS, "userId", w.get("dubbingUserId"));
        String name = u == null ? w.get("dubbingUserId") : u.getOrDefault("realName", w.get("dubbingUserId"));
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "cname", "createTime", "dubbingUserId", "dubbingInfoId", "imgUrl", "domain"}) {
            o.addProperty(k, w.get(k));
        }
        o.addProperty("praiseNum", parseInt(w.get("praiseNum")));
        o.addProperty("messageNum", parseInt(w.get("messageNum")));
        o.addProperty("score", parseInt(w.get("score")));
        o.addProperty("realName", name);
        o.addProperty("userName", name);
        o.addProperty("className", u == null ? "" : u.getOrDefault("className", ""));
        o.addProperty("videoUrl", DubbingMessages.MEDIA + "work/" + w.get("id") + ".mp4");
        o.addProperty("shareIcon", w.get("imgUrl"));
        return o;
    }

    private static Answer page(ServerStandIn s, List<Map<String, String>> list, int from, int size) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), Math.max(0, from) + Math.max(0, size)); i++) {
            data.add(item(s, list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", data.size() == 0 ? 0 : 1);
        o.add("data", data);
        return Answer.json(o);
    }

    private static int praises(Map<String, String> w) {
        return parseInt(w.get("praiseNum"));
    }

    /** The school's most praised works, of this month or of all time (paras: domain, page from 0, size). */
    private static Answer hottest(ServerStandIn s, Request r, boolean month) {
        String thisMonth = now("yyyy-MM");
        List<Map<String, String>> list = works(s, w -> w.get("domain").equals(r.para(0))
                && (!month || w.get("createTime").startsWith(thisMonth)));
        list.sort((a, b) -> praises(b) - praises(a));
        int size = parseInt(r.para(2));
        return page(s, list, parseInt(r.para(1)) * size, size);
    }

    /** The school's newest works (paras: domain, page from 1, size). */
    private static Answer newest(ServerStandIn s, Request r) {
        List<Map<String, String>> list = works(s, w -> w.get("domain").equals(r.para(0)));
        list.sort((a, b) -> b.get("createTime").compareTo(a.get("createTime")) != 0
                ? b.get("createTime").compareTo(a.get("createTime")) : parseInt(b.get("id")) - parseInt(a.get("id")));
        int size = parseInt(r.para(2));
        return page(s, list, (parseInt(r.para(1)) - 1) * size, size);
    }

    /** The school's best scored works (paras: domain, page from 0, size). */
    private static Answer best(ServerStandIn s, Request r) {
        List<Map<String, String>> list = works(s, w -> w.get("domain").equals(r.para(0)));
        list.sort((a, b) -> parseInt(b.get("score")) - parseInt(a.get("score")));
        int size = parseInt(r.para(2));
        return page(s, list, parseInt(r.para(1)) * size, size);
    }

    /** The cooperations (works of type 3) that the student started or is invited to, newest first (paras: stuId, page from 0, size). */
    private static Answer cooperations(ServerStandIn s, Request r) {
        String me = r.para(0);
        List<Map<String, String>> list = works(s, w -> "3".equals(w.get("type"))
                && (me.equals(w.get("dubbingUserId")) || first(s, DubbingMessages.INVITES,
                i -> i.get("coId").equals(w.get("id")) && i.get("userId").equals(me)) != null));
        java.util.Collections.reverse(list);
        int size = parseInt(r.para(2));
        return page(s, list, parseInt(r.para(1)) * size, size);
    }

    /**
     * A cooperation (PlazeBean, one item): its first work with the actors dubbed so far and those
     * still waiting, who dubbed which (acNameAndUsName), and the partners' names.
     */
    private static Answer cooperation(ServerStandIn s, Request r) {
        Map<String, String> w = find(s, DubbingMessages.WORKS, "id", r.para(0));
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        if (w != null) {
            Map<String, String> clip = find(s, DubbingMessages.CLIPS, "id", w.get("dubbingInfoId"));
            Map<String, String> actors = clip == null ? new LinkedHashMap<>() : DubbingMessages.actors(clip.get("script"));
            List<String> done = new ArrayList<>();
            if (clip != null) {
                // a recording's name tells its line, as the app names them: clipId_lineIndex_time.wav
                java.util.Set<String> lines = new java.util.HashSet<>();
                for (String name : w.get("recordUrls").split(",")) {
                    String[] p = name.split("_");
                    if (p.length > 1) {
                        lines.add(p[1]);
                    }
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<sentence>(.*?)</sentence>",
                        java.util.regex.Pattern.DOTALL).matcher(clip.get("script"));
                while (m.find()) {
                    String actor = actors.get(tag(m.group(1), "actor"));
                    if (lines.contains(tag(m.group(1), "index")) && actor != null && !done.contains(actor)) {
                        done.add(actor);
                    }
                }
            }
            List<String> waiting = new ArrayList<>(actors.values());
            waiting.removeAll(done);
            JsonObject item = item(s, w);
            item.addProperty("praiseNum", String.valueOf(praises(w)));
            item.addProperty("messageNum", w.get("messageNum"));
            item.addProperty("actorName", String.join(",", done));
            item.addProperty("actorNameNo", String.join(",", waiting));
            item.addProperty("headPortraitUrl", "");
            data.add(item);
        }
        o.addProperty("result", w == null ? 0 : 1);
        o.add("data", data);
        return Answer.json(o);
    }

    private static String tag(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + ">(.*?)</" + name + ">",
                java.util.regex.Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    /** Other students' works of the same clip, six at a time (paras: clipId, domain, from, stuId): PlazeBean. */
    private static Answer sameVoice(ServerStandIn s, Request r) {
        List<Map<String, String>> list = works(s, w -> w.get("dubbingInfoId").equals(r.para(0))
                && !w.get("dubbingUserId").equals(r.para(3)));
        return page(s, list, parseInt(r.para(2)), 6);
    }

    /** The student's schoolmates, to share with or invite: ShareModle {result 1, data [{uid, name}]}. */
    private static Answer schoolmates(ServerStandIn s, Request r) {
        Map<String, String> me = find(s, StartMessages.USERS, "userId", r.para(0));
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        if (me != null) {
            for (Map<String, String> u : rows(s, StartMessages.USERS)) {
                if (u.get("domain").equals(me.get("domain")) && !u.get("userId").equals(me.get("userId"))) {
                    JsonObject st = new JsonObject();
                    st.addProperty("uid", Integer.parseInt(u.get("userId")));
                    st.addProperty("name", u.getOrDefault("realName", u.get("alias")));
                    data.add(st);
                }
            }
        }
        o.addProperty("result", me == null ? 0 : 1);
        o.add("data", data);
        return Answer.json(o);
    }

    // ---- comments on works

    /** A comment on a work (paras: domain, content, senderId, senderName, receiverId, workId, -1, title): {result 1}, 0 where there is no such work. */
    private static Answer comment(ServerStandIn s, Request r) {
        Map<String, String> w = find(s, DubbingMessages.WORKS, "id", r.para(5));
        JsonObject o = new JsonObject();
        if (w == null || r.para(1).trim().isEmpty()) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        addComment(s, r.para(1), r.para(2), r.para(3), r.para(4), w.get("id"), "-1");
        w.put("messageNum", String.valueOf(parseInt(w.get("messageNum")) + 1));
        o.addProperty("result", 1);
        return Answer.json(o);
    }

    /** A reply to a comment (paras: domain, content, senderId, senderName, receiverId, workId, parentId, title, receiverName, -1). */
    private static Answer reply(ServerStandIn s, Request r) {
        Map<String, String> parent = find(s, COMMENTS, "id", r.para(6));
        JsonObject o = new JsonObject();
        if (parent == null || r.para(1).trim().isEmpty()) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        addComment(s, r.para(1), r.para(2), r.para(3), r.para(4), parent.get("dubbingRecoedId"), parent.get("id"));
        o.addProperty("result", 1);
        return Answer.json(o);
    }

    private static void addComment(ServerStandIn s, String content, String senderId, String senderName,
                                   String receiverId, String workId, String replayto) {
        Map<String, String> u = find(s, StartMessages.USERS, "userId", receiverId);
        Map<String, String> c = new HashMap<>();
        c.put("content", content);
        c.put("senderId", senderId);
        c.put("senderName", senderName);
        c.put("receiverId", receiverId);
        c.put("receiverName", u == null ? receiverId : u.getOrDefault("realName", receiverId));
        c.put("dubbingRecoedId", workId);
        c.put("replayto", replayto);
        c.put("createTime", now(TIME));
        added(s, COMMENTS, c);
    }

    /** Deletes a comment and its replies: {result 1}, 0 where there is none. */
    private static Answer deleteComment(ServerStandIn s, Request r) {
        Map<String, String> c = find(s, COMMENTS, "id", r.para(0));
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        List<Map<String, String>> all = s.table(COMMENTS);
        synchronized (all) {
            all.removeIf(x -> x.get("id").equals(c.get("id")) || x.get("replayto").equals(c.get("id")));
        }
        if ("-1".equals(c.get("replayto"))) {
            Map<String, String> w = find(s, DubbingMessages.WORKS, "id", c.get("dubbingRecoedId"));
            if (w != null) {
                w.put("messageNum", String.valueOf(Math.max(0, parseInt(w.get("messageNum")) - 1)));
            }
        }
        o.addProperty("result", 1);
        return Answer.json(o);
    }

    private static JsonObject commentJson(Map<String, String> c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "content", "createTime", "dubbingRecoedId", "receiverId", "receiverName",
                "senderId", "senderName"}) {
            o.addProperty(k, c.get(k));
        }
        o.addProperty("replayto", parseInt(c.get("replayto")));
        o.addProperty("isEffective", "1");
        o.addProperty("isPrivacy", "0");
        o.addProperty("type", 0);
        return o;
    }

    /** A work's comments, newest first, a page (paras: workId, domain, page from 1, size): CommentListBean. */
    private static Answer comments(ServerStandIn s, Request r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : rows(s, COMMENTS)) {
            if (c.get("dubbingRecoedId").equals(r.para(0)) && "-1".equals(c.get("replayto"))) {
                list.add(0, c);
            }
        }
        int page = Math.max(1, parseInt(r.para(2))), size = Math.max(1, parseInt(r.para(3)));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            data.add(commentJson(list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return Answer.json(o);
    }

    /** A comment's replies, oldest first: SubCommentItem. */
    private static Answer replies(ServerStandIn s, Request r) {
        JsonArray data = new JsonArray();
        for (Map<String, String> c : rows(s, COMMENTS)) {
            if (c.get("replayto").equals(r.para(0))) {
                data.add(commentJson(c));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return Answer.json(o);
    }

    // ---- cooperation invitations (DubbingMessages' dubbing_invitations)

    /**
     * Cooperations that wait for a partner (paras: stuId, from, size): Invited {result 1, data}.
     * toMe: the ones that invite the student by name (AtMe); else the ones open to the whole
     * school (invited "-1") that schoolmates started (AtMates).
     */
    private static Answer invitations(ServerStandIn s, Request r, boolean toMe) {
        String me = r.para(0);
        Map<String, String> user = find(s, StartMessages.USERS, "userId", me);
        String myDomain = user == null ? "" : user.get("domain");
        JsonArray data = new JsonArray();
        for (Map<String, String> i : rows(s, DubbingMessages.INVITES)) {
            Map<String, String> w = find(s, DubbingMessages.WORKS, "id", i.get("coId"));
            if (w == null || !(toMe ? me.equals(i.get("userId"))
                    : "-1".equals(i.get("userId")) && myDomain.equals(w.get("domain")) && !me.equals(w.get("dubbingUserId")))) {
                continue;
            }
            Map<String, String> from = find(s, StartMessages.USERS, "userId", w.get("dubbingUserId"));
            Map<String, String> to = find(s, StartMessages.USERS, "userId", i.get("userId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(w.get("id")));
            o.addProperty("cname", w.get("cname"));
            o.addProperty("imgUrl", w.get("imgUrl"));
            o.addProperty("createTime", w.get("createTime"));
            o.addProperty("dubbingInfoId", w.get("dubbingInfoId"));
            o.addProperty("dubbingUserId", w.get("dubbingUserId"));
            o.addProperty("launchName", from == null ? w.get("dubbingUserId") : from.getOrDefault("realName", ""));
            o.addProperty("theyName", to == null ? "" : to.getOrDefault("realName", ""));
            // the clip to dub one's part of it
            String clip = DubbingMessages.MEDIA + "clip/" + w.get("dubbingInfoId");
            o.addProperty("videoUrl", clip + ".flv");
            o.addProperty("urlPath", clip + ".xml");
            o.addProperty("state", Integer.parseInt(i.get("state")));
            o.addProperty("score", parseInt(w.get("score")));
            data.add(o);
        }
        JsonArray page = new JsonArray();
        int from = parseInt(r.para(1)), size = parseInt(r.para(2));
        for (int k = from; k < Math.min(data.size(), from + size); k++) {
            page.add(data.get(k));
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", page.size() == 0 ? 0 : 1);
        o.add("data", page);
        return Answer.json(o);
    }

    // ---- follow practice

    /** A follow practice's score (paras: school, stuId, score, bookId, lessonId, sentences, time): {"result":"1"}, "0" where it is no score. */
    private static Answer followScore(ServerStandIn s, Request r) {
        int score = parseInt(r.para(2));
        JsonObject o = new JsonObject();
        if (r.para(1).isEmpty() || score < 0 || score > 100 || r.para(4).isEmpty()) {
            o.addProperty("result", "0");
            return Answer.json(o);
        }
        Map<String, String> row = new HashMap<>();
        String[] keys = {"school", "userId", "score", "bookId", "lessonId", "sentences", "time"};
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], r.para(i));
        }
        added(s, FOLLOW, row);
        o.addProperty("result", "1");
        return Answer.json(o);
    }

    /**
     * A homework's answer (a listening video's yes or no, a recitation's verdict) (paras: domain,
     * stuId, type, bookId, examId, homeworkId, answer): kept, {"status":"0"}; "2" where the student,
     * the exam or the answer is missing.
     */
    private static Answer answer(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        if (r.para(1).isEmpty() || r.para(4).isEmpty() || r.para(6).isEmpty()) {
            o.addProperty("status", "2");
            return Answer.json(o);
        }
        Map<String, String> row = new HashMap<>();
        String[] keys = {"domain", "userId", "type", "bookId", "examId", "homeworkId", "answer"};
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], r.para(i));
        }
        added(s, "feature_answers", row);
        o.addProperty("status", "0");
        return Answer.json(o);
    }

    // ---- the spelling match

    /** The school's spelling match that is on or next, and how the student did in it: SpellMatchStartModle (status "0"). */
    private static Answer spellMatch(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        Map<String, String> m = null;
        for (Map<String, String> x : rows(s, SPELL)) {
            if (x.get("domain").equals(r.para(0)) && !"1".equals(x.get("status"))) {
                m = x;
            }
        }
        if (m == null) {
            o.addProperty("matchStatus", "0");
            return Answer.json(o);
        }
        for (String k : new String[] {"workName", "startTime", "endTime", "gameTime", "playTimes"}) {
            o.addProperty(k, m.getOrDefault(k, ""));
        }
        o.addProperty("matchId", m.get("id"));
        o.addProperty("matchStatus", m.get("status"));
        o.addProperty("gameMode", m.getOrDefault("gameMode", "1"));
        o.addProperty("mode", m.getOrDefault("mode", "1"));
        List<Map<String, String>> results = spellResults(s, m.get("id"));
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> x : results) {
            if (x.get("userId").equals(r.para(1))) {
                mine.add(x);
            }
        }
        o.addProperty("gameFinished", mine.isEmpty() ? "0" : "1");
        o.addProperty("gameNum", String.valueOf(mine.size()));
        if (!mine.isEmpty()) {
            o.addProperty("score", String.valueOf(spellScore(m, mine)));
            o.addProperty("ranking", String.valueOf(spellRank(s, m, r.para(1))));
        }
        return Answer.json(o);
    }

    private static List<Map<String, String>> spellResults(ServerStandIn s, String matchId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> x : rows(s, SPELL_RESULTS)) {
            if (x.get("matchId").equals(matchId)) {
                list.add(x);
            }
        }
        return list;
    }

    /** A student's score in a spelling match: the best (mode 1) or the mean of the attempts. */
    private static int spellScore(Map<String, String> m, List<Map<String, String>> mine) {
        int best = 0, sum = 0;
        for (Map<String, String> x : mine) {
            best = Math.max(best, parseInt(x.get("score")));
            sum += parseInt(x.get("score"));
        }
        return "1".equals(m.getOrDefault("mode", "1")) ? best : sum / mine.size();
    }

    private static int spellRank(ServerStandIn s, Map<String, String> m, String userId) {
        Map<String, List<Map<String, String>>> by = new LinkedHashMap<>();
        for (Map<String, String> x : spellResults(s, m.get("id"))) {
            by.computeIfAbsent(x.get("userId"), k -> new ArrayList<>()).add(x);
        }
        int mine = spellScore(m, by.get(userId)), rank = 1;
        for (List<Map<String, String>> other : by.values()) {
            if (spellScore(m, other) > mine) {
                rank++;
            }
        }
        return rank;
    }

    /** A page of 15 of a spelling match's words (paras: domain, stuId, matchId, page from 1). */
    private static Answer spellWords(ServerStandIn s, Request r) {
        List<Map<String, String>> words = new ArrayList<>();
        for (Map<String, String> w : rows(s, SPELL_WORDS)) {
            if (w.get("matchId").equals(r.para(2))) {
                words.add(w);
            }
        }
        int page = Math.max(1, parseInt(r.para(3)));
        JsonArray list = new JsonArray();
        int letters = 0;
        for (int i = (page - 1) * 15; i < Math.min(words.size(), page * 15); i++) {
            Map<String, String> w = words.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("wordID", w.get("id"));
            o.addProperty("wordEN", w.get("wordEN"));
            o.addProperty("wordCN", w.getOrDefault("wordCN", ""));
            o.addProperty("mp3", MEDIA + "word/" + w.get("id") + ".mp3");
            o.addProperty("img", "");
            JsonArray options = new JsonArray();
            for (String opt : w.getOrDefault("options", "").split(",")) {
                if (!opt.isEmpty()) {
                    options.add(opt);
                }
            }
            o.add("options", options);
            list.add(o);
            letters += w.get("wordEN").replaceAll("[^A-Za-z]", "").length();
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("wordLetterNum", letters);
        o.add("words", list);
        return Answer.json(o);
    }

    /**
     * A finished spelling match (paras: domain, stuId, matchId, total, wrong, wrong ids, score,
     * time used): kept while the match is on; {status 0, matchRanking, matchPersons}, or status 1
     * where the match is not on.
     */
    private static Answer spellFinish(ServerStandIn s, Request r) {
        Map<String, String> m = find(s, SPELL, "id", r.para(2));
        JsonObject o = new JsonObject();
        if (m == null || !"3".equals(m.get("status"))) {
            o.addProperty("status", 1);
            return Answer.json(o);
        }
        Map<String, String> x = new HashMap<>();
        x.put("matchId", m.get("id"));
        x.put("userId", r.para(1));
        x.put("total", r.para(3));
        x.put("wrong", r.para(4));
        x.put("wrongIds", r.para(5));
        x.put("score", String.valueOf(Math.max(0, Math.min(100, parseInt(r.para(6))))));
        x.put("useTime", r.para(7));
        added(s, SPELL_RESULTS, x);
        java.util.Set<String> persons = new java.util.HashSet<>();
        for (Map<String, String> y : spellResults(s, m.get("id"))) {
            persons.add(y.get("userId"));
        }
        o.addProperty("status", 0);
        o.addProperty("matchRanking", spellRank(s, m, r.para(1)));
        o.addProperty("matchPersons", persons.size());
        return Answer.json(o);
    }

    // ---- helpers

    private static void require(Map<String, String> p, String... names) {
        for (String n : names) {
            if (p.get(n) == null || p.get(n).isEmpty()) {
                throw new IllegalArgumentException("missing " + n);
            }
        }
    }

    private static Answer added(ServerStandIn s, String table, Map<String, String> row) {
        Map<String, String> r = new java.util.concurrent.ConcurrentHashMap<>(row);
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            r.put("id", String.valueOf(rows.size() + 1));
            rows.add(r);
        }
        row.put("id", r.get("id"));
        return Answer.text("{\"result\":1,\"id\":" + r.get("id") + "}");
    }

    private static List<Map<String, String>> rows(ServerStandIn s, String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private static Map<String, String> find(ServerStandIn s, String table, String field, String value) {
        return first(s, table, row -> value != null && value.equals(row.get(field)));
    }

    private static Map<String, String> first(ServerStandIn s, String table, Predicate<Map<String, String>> p) {
        return first(rows(s, table), p);
    }

    private static Map<String, String> first(List<Map<String, String>> rows, Predicate<Map<String, String>> p) {
        for (Map<String, String> row : rows) {
            if (p.test(row)) {
                return row;
            }
        }
        return null;
    }

    private static int parseInt(String v) {
        try {
            return v == null ? 0 : (int) Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
