/*
 * The server stand-in's messages of the core part (com.raltadex.accentz2's tasks, downloaders and
 * file helpers): push message counts, the game word lists, the notepad, the renewal tips, the app's
 * version and device checks, time cards, cooperative dubbing slots, lesson packages and a file host.
 *
 * What a teacher or the shop puts in through the real backend's own pages comes in here as a form
 * posted to /coremanage: what=word (list, wordID, wordEN, wordCN, img, mp3), message (userId,
 * messageType), tip (userId, content), notepad (userId, wordEN, wordCN, reference, sentence, img),
 * version (lastVersion, url, title, content, allow), card (cardNo, used), lesson (lessonId, data in
 * Base64), book (domain, bookIndexInSeries, bookName, intro, countLesson, payModel: 1 trial, 0 full, prefix, img),
 * booktype (typeId, typeName, id, publisher), listening (a listening lesson: bookId, examType, examId, examName,
 * type, title, mp3Url, videoUrl, homeWorkId), homework (a teacher's homework for a school's students, or for one
 * * student by alias: domain, alias, title (the id is given here), teacher, createtime, endtime, worktype, content, examId, bookId,
 * bookname, isFree, isRead, isRecord). A user's courses are the trial books (payModel 1) of the user's school:
 * no purchase goes through here, so a paid book is never among them. The rest comes from the app's own calls. Texts are kept as the backend keeps them: an
 * apostrophe as "@".
 * Tables: core_words, core_messages, core_push_settings, core_devices, core_tips, core_notepad,
 * core_versions, core_cards, core_lessons, core_files, core_answers, core_books, core_book_types,
 * core_listening, core_homeworks; the cooperative dubbing slots read
 * dubbing_invitations (DubbingMessages).
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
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
import java.util.UUID;

public final class CoreMessages {

    static final String WORDS = "core_words", MESSAGES = "core_messages", PUSH = "core_push_settings",
            DEVICES = "core_devices", TIPS = "core_tips", NOTEPAD = "core_notepad", VERSIONS = "core_versions",
            CARDS = "core_cards", LESSONS = "core_lessons", FILES = "core_files", ANSWERS = "core_answers",
            BOOKS = "core_books", BOOK_TYPES = "core_book_types", LISTENING = "core_listening",
            HOMEWORKS = "core_homeworks";

    /** Where uploaded files are kept and served. */
    static final String FILE_PATH = "/corefiles/";

    /** Words of a game page. */
    private static final int PAGE = 10;

    private CoreMessages() {
    }

    public static void register(ServerStandIn s) {
        s.onPath("/coremanage", r -> manage(s, r));
        s.onPath(FILE_PATH, r -> file(s, r));
        s.on("getMessageInfoForPhone", r -> messageInfo(s, r));
        s.on("updateMessageReadStatusForPhone", r -> readMessages(s, r));
        s.on("updateMessageSendTypeByExitStatus", r -> {
            Map<String, String> row = row("userId", r.para(1), "sendOnExit", r.para(0));
            synchronized (s.table(PUSH)) {
                s.table(PUSH).removeIf(p -> p.get("userId").equals(r.para(1)));
                s.table(PUSH).add(row);
            }
            return Answer.text("{\"result\":1}");
        });
        s.on("register", r -> register(s, r));
        s.on("genUniqueMac", r -> uniqueMac(s, r));
        s.on("getAppClientVersionInfo", r -> version(s));
        s.on("isAllow", r -> isAllow(s, r));
        s.on("getGameWordsMess", r -> gameWords(s, r.para(1), r.para(2)));
        // a challenge's form: userId, list, page, challenge id, "TZMS"
        s.on("getGameWordsMessV2", r -> "TZMS".equals(r.para(4)) ? gameWords(s, r.para(1), r.para(2))
                : gameWords(s, r.para(6), r.para(1)));
        s.on("getStudyWordsMessV2", r -> gameWords(s, r.para(6), r.para(1)));
        s.on("tipRenewMsg", r -> {
            JsonArray tips = new JsonArray();
            for (Map<String, String> t : rows(s, TIPS)) {
                if (t.get("userId").equals(r.para(0))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("content", t.get("content"));
                    tips.add(o);
                }
            }
            return Answer.json(tips);
        });
        s.on("getNotepadWordMess", r -> notepad(s, r));
        s.on("getReviewWordResult", r -> notepadChange(s, r));
        s.on("judgeDubbingRecoed", r -> judgeDubbing(s, r));
        s.on("downloadEncryptedById", r -> lesson(s, "package", r.para(0)));
        s.on("downloadLessonZip", r -> lesson(s, "zip", r.para(1)));
        s.onPath("/video/uploadFileToOssFST.action", r -> recordingUpload(s, r));
        s.on("getBooksByDomain", r -> books(s, r.para(0), null));
        s.on("getMyCourse", r -> {
            Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
            return u != null && r.para(2).equals(u.get("password")) ? books(s, r.para(0), "1") : Answer.text("[]");
        });
        s.on("getPublisher", r -> {
            JsonArray types = new JsonArray();
            for (Map<String, String> t : rows(s, BOOK_TYPES)) {
                JsonObject o = new JsonObject();
                t.forEach(o::addProperty);
                types.add(o);
            }
            return Answer.json(types);
        });
        // paras: domain, alias, password, how many (the newest first)
        s.on("getOtherHomeWorks3", r -> {
            Map<String, String> u = StartMessages.user(s, r.para(0), r.para(1));
            JsonArray list = new JsonArray();
            if (u == null || !r.para(2).equals(u.get("password"))) {
                return Answer.json(list);
            }
            List<Map<String, String>> all = rows(s, HOMEWORKS);
            for (int i = all.size() - 1; i >= 0 && list.size() < Integer.parseInt(r.para(3)); i--) {
                Map<String, String> h = all.get(i);
                if (r.para(0).equals(h.get("domain")) && (h.getOrDefault("alias", "").isEmpty() || r.para(1).equals(h.get("alias")))) {
                    JsonObject o = new JsonObject();
                    h.forEach(o::addProperty);
                    o.remove("domain");
                    o.remove("alias");
                    list.add(o);
                }
            }
            return Answer.json(list);
        });
        // paras: domain, studentId, examType, bookId
        s.on("getExamFstingList", r -> {
            JsonArray list = new JsonArray();
            for (Map<String, String> l : rows(s, LISTENING)) {
                if (r.para(2).equals(l.get("examType")) && r.para(3).equals(l.get("bookId"))) {
                    JsonObject o = new JsonObject();
                    l.forEach(o::addProperty);
                    list.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            if (list.size() == 0) {
                return Answer.json(answer);
            }
            answer.addProperty("status", "0");
            answer.addProperty("bookId", r.para(3));
            answer.add("examList", list);
            return Answer.json(answer);
        });
        s.on("submitAnswerV2", r -> {
            for (int i = 0; i < 8; i++) {
                if (i != 5 && r.para(i).isEmpty()) {
                    return Answer.text("{\"status\":\"1\"}");
                }
            }
            s.table(ANSWERS).add(row("domain", r.para(0), "userId", r.para(1), "type", r.para(2), "bookId", r.para(3),
                    "lessonId", r.para(4), "homeworkId", r.para(5), "answer", r.para(6), "mp3Url", r.para(7)));
            return Answer.text("{\"status\":\"0\"}");
        });
    }

    // ---- content that the backend's own pages put in

    private static Answer manage(ServerStandIn s, Request r) {
        Map<String, String> row = new HashMap<>(r.params);
        String what = row.remove("what");
        String table;
        switch (what == null ? "" : what) {
            case "word": table = WORDS; break;
            case "message": table = MESSAGES; row.put("read", "0"); break;
            case "tip": table = TIPS; break;
            case "notepad":
                table = NOTEPAD;
                row.putIfAbsent("reviewCount", "0");
                row.putIfAbsent("time", now());
                break;
            case "version": table = VERSIONS; break;
            case "card": table = CARDS; break;
            case "lesson": table = LESSONS; break;
            case "book": table = BOOKS; break;
            case "booktype": table = BOOK_TYPES; break;
            case "listening": table = LISTENING; break;
            case "homework": table = HOMEWORKS; break;
            default:
                return new Answer(400, "text/plain", ("what=" + what + "?").getBytes(StandardCharsets.UTF_8));
        }
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            row.put("id", String.valueOf(rows.size() + 1));
            rows.add(row);
        }
        return Answer.text("{\"result\":1,\"id\":" + row.get("id") + "}");
    }

    // ---- push messages

    /**
     * paras: userId, the device's push code. Answers result 1 with the user's unread messages
     * counted by type, and the push code of the device that the user last signed in on, where the
     * sign-in kept one.
     */
    private static Answer messageInfo(ServerStandIn s, Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, String> m : rows(s, MESSAGES)) {
            if (m.get("userId").equals(r.para(0)) && "0".equals(m.get("read"))) {
                counts.merge(m.get("messageType"), 1, Integer::sum);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("messageType", e.getKey());
            o.addProperty("msgCount", e.getValue());
            data.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        for (Map<String, String> u : rows(s, StartMessages.USERS)) {
            if (r.para(0).equals(u.get("userId")) && u.get("device") != null) {
                answer.addProperty("userToken", u.get("device"));
            }
        }
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** paras: userId, messageType (or several, "#"-joined). Marks them read; answers result 1 with how many were. */
    private static Answer readMessages(ServerStandIn s, Request r) {
        int n = 0;
        List<String> types = java.util.Arrays.asList(r.para(1).split("#"));
        for (Map<String, String> m : rows(s, MESSAGES)) {
            if (m.get("userId").equals(r.para(0)) && types.contains(m.get("messageType"))
                    && "0".equals(m.get("read"))) {
                m.put("read", "1");
                n++;
            }
        }
        return Answer.text("{\"result\":1,\"count\":" + n + "}");
    }

    // ---- devices, versions, cards

    /** paras: os, brand and model, app version; the device is the message's. Answers "0" when kept. */
    private static Answer register(ServerStandIn s, Request r) {
        String device = field(r, "device");
        if (device.isEmpty()) {
            return Answer.text("1");
        }
        List<Map<String, String>> devices = s.table(DEVICES);
        synchronized (devices) {
            devices.removeIf(d -> device.equals(d.get("device")));
            devices.add(row("device", device, "os", r.para(0), "type", r.para(1), "version", r.para(2)));
        }
        return Answer.text("0");
    }

    /**
     * The device's unique address: the one the message names, unless that is the address every
     * recent phone gives (02:00:00:00:00:00) or none, in which case a new one is made.
     */
    private static Answer uniqueMac(ServerStandIn s, Request r) {
        String mac = field(r, "device");
        if (mac.isEmpty() || "02:00:00:00:00:00".equals(mac)) {
            String hex = UUID.randomUUID().toString().replace("-", "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i += 2) {
                sb.append(i == 0 ? "" : ":").append(hex, i, i + 2);
            }
            mac = sb.toString();
        }
        JsonObject o = new JsonObject();
        o.addProperty("reuslt", mac);
        o.addProperty("url", "");
        return Answer.json(o);
    }

    /** The latest version that the backend has put in, or an empty answer when there is none. */
    private static Answer version(ServerStandIn s) {
        List<Map<String, String>> versions = rows(s, VERSIONS);
        JsonObject o = new JsonObject();
        if (!versions.isEmpty()) {
            Map<String, String> v = versions.get(versions.size() - 1);
            o.addProperty("lastVersion", Integer.parseInt(v.get("lastVersion")));
            for (String k : new String[] {"url", "title", "content"}) {
                o.addProperty(k, v.getOrDefault(k, ""));
            }
            o.addProperty("allow", Integer.parseInt(v.getOrDefault("allow", "0")));
        }
        return Answer.json(o);
    }

    /** paras: card number. A card that the shop sold and nobody used yet is allowed once. */
    private static Answer isAllow(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        Map<String, String> card = find(s, CARDS, "cardNo", r.para(0));
        if (card == null) {
            o.addProperty("isAllow", false);
            o.addProperty("ERROR", "卡号不存在");
        } else if ("1".equals(card.get("used"))) {
            o.addProperty("isAllow", false);
            o.addProperty("ERROR", "该卡已被使用");
        } else {
            card.put("used", "1");
            o.addProperty("isAllow", true);
        }
        return Answer.json(o);
    }

    // ---- words

    /**
     * The page (1 first) of a word list's words to play or learn (type 1), each with the ids of
     * three other words of the list as its choices; an empty array past the end.
     */
    private static Answer gameWords(ServerStandIn s, String list, String page) {
        List<Map<String, String>> words = new ArrayList<>();
        for (Map<String, String> w : rows(s, WORDS)) {
            if (list.equals(w.get("list"))) {
                words.add(w);
            }
        }
        int p = page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page.trim()));
        JsonArray answer = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(words.size(), p * PAGE); i++) {
            Map<String, String> w = words.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[] {"wordID", "wordEN", "wordCN", "mp3", "img"}) {
                o.addProperty(k, w.getOrDefault(k, ""));
            }
            o.addProperty("type", "1");
            // the four choices the player picks the word from: the word and three others of the list,
            // the word at a place that goes round with its index
            JsonArray options = new JsonArray();
            for (int j = 1; j < words.size() && options.size() < 3; j++) {
                options.add(words.get((i + j) % words.size()).getOrDefault("wordEN", ""));
            }
            JsonArray choices = new JsonArray();
            int at = i % (options.size() + 1);
            for (int j = 0; j < options.size(); j++) {
                if (j == at) {
                    choices.add(w.getOrDefault("wordEN", ""));
                }
                choices.add(options.get(j));
            }
            if (at == options.size()) {
                choices.add(w.getOrDefault("wordEN", ""));
            }
            options = choices;
            o.add("options", options);
            answer.add(o);
        }
        return Answer.json(answer);
    }

    /** paras: userId, page. The user's notepad words, newest first, ten a page. */
    private static Answer notepad(ServerStandIn s, Request r) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> w : rows(s, NOTEPAD)) {
            if (w.get("userId").equals(r.para(0))) {
                mine.add(0, w);
            }
        }
        int p = r.para(1).isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.para(1).trim()));
        JsonArray answer = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(mine.size(), p * PAGE); i++) {
            Map<String, String> w = mine.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[] {"reviewCount", "wordEN", "wordCN", "reference", "time", "img", "sentence"}) {
                o.addProperty(k, w.getOrDefault(k, ""));
            }
            o.addProperty("notepadId", w.get("id"));
            answer.add(o);
        }
        return Answer.json(answer);
    }

    /**
     * paras: notepad ids joined by commas, review type ("0" reviewed, "1" delete). Answers result 1
     * with how many words it changed.
     */
    private static Answer notepadChange(ServerStandIn s, Request r) {
        int n = 0;
        for (String id : r.para(0).split(",")) {
            Map<String, String> w = find(s, NOTEPAD, "id", id.trim());
            if (w == null) {
                continue;
            }
            if ("1".equals(r.para(1))) {
                s.table(NOTEPAD).remove(w);
            } else {
                w.put("reviewCount", String.valueOf(Integer.parseInt(w.getOrDefault("reviewCount", "0")) + 1));
                w.put("time", now());
            }
            n++;
        }
        return Answer.text("{\"result\":1,\"count\":" + n + "}");
    }

    // ---- cooperative dubbing

    /**
     * paras: userId, cooperation id. Whether the user may dub the cooperation's free part now:
     * "2" when someone completed it, "0" while another invited user holds it, else "1".
     */
    private static Answer judgeDubbing(ServerStandIn s, Request r) {
        String state = "1";
        for (Map<String, String> i : rows(s, DubbingMessages.INVITES)) {
            if (!r.para(1).equals(i.get("coId"))) {
                continue;
            }
            if ("3".equals(i.get("state"))) {
                state = "2";
                break;
            }
            if ("2".equals(i.get("state")) && !r.para(0).equals(i.get("userId"))) {
                state = "0";
            }
        }
        return Answer.text("{\"result\":\"" + state + "\"}");
    }

    // ---- lesson packages and files

    /** The package (or log zip) of a lesson as a file, or a JSON message when there is none. */
    private static Answer lesson(ServerStandIn s, String kind, String lessonId) {
        for (Map<String, String> l : rows(s, LESSONS)) {
            if (lessonId.equals(l.get("lessonId")) && kind.equals(l.getOrDefault("kind", "package"))) {
                return new Answer(200, "application/octet-stream", Base64.getDecoder().decode(l.get("data")));
            }
        }
        return Answer.text("{\"result\":0,\"msg\":\"no such lesson\"}");
    }

    /** POST: keeps the multipart part "file" and answers its address; GET: the kept file. */
    private static Answer file(ServerStandIn s, Request r) {
        String name = r.path.substring(FILE_PATH.length());
        if (r.body.length > 0) {
            byte[] data = DubbingMessages.multipart(r.body).get("file");
            if (data == null) {
                return Answer.text("{\"result\":\"fail\"}");
            }
            String stored = UUID.randomUUID().toString().replace("-", "") + (name.isEmpty() ? "" : "_" + name);
            s.table(FILES).add(row("name", stored, "data", Base64.getEncoder().encodeToString(data)));
            return Answer.text("{\"result\":\"success\",\"url\":\"http://media.example" + FILE_PATH + stored + "\"}");
        }
        Map<String, String> f = find(s, FILES, "name", name);
        return f == null ? Answer.notFound()
                : new Answer(200, "application/octet-stream", Base64.getDecoder().decode(f.get("data")));
    }

    /**
     * A listening homework's recording (multipart ossFile, length, date, fileName, sign): kept when
     * its length and its sign (MD5 of "@date@fileName@length@" and the upload secret) are right.
     */
    private static Answer recordingUpload(ServerStandIn s, Request r) throws java.io.IOException {
        Map<String, byte[]> parts = DubbingMessages.multipart(r.body);
        byte[] data = parts.get("ossFile");
        String date = text(parts.get("date")), name = text(parts.get("fileName")), length = text(parts.get("length"));
        JsonObject o = new JsonObject();
        if (data == null || !String.valueOf(data.length).equals(length)) {
            o.addProperty("result", "FAIL");
            o.addProperty("errorMsg", "file length");
        } else if (!md5("@" + date + "@" + name + "@" + length + "@SIGN_SECRET_PLACEHOLDER@").equals(text(parts.get("sign")))) {
            o.addProperty("result", "FAIL");
            o.addProperty("errorMsg", "sign");
        } else {
            String stored = UUID.randomUUID().toString().replace("-", "") + "_" + name;
            s.table(FILES).add(row("name", stored, "data", Base64.getEncoder().encodeToString(data)));
            o.addProperty("result", "SUCCESS");
            o.addProperty("Mp3Url", "http://media.example" + FILE_PATH + stored);
        }
        return Answer.json(o);
    }

    // ---- helpers

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(Request r, String name) {
        return r.message != null && r.message.has(name) && !r.message.get(name).isJsonNull()
                ? r.message.get(name).getAsString() : "";
    }

    /** A school's books (of that pay model, or all), with a lesson status a lesson ("1.1.1"). */
    private static Answer books(ServerStandIn s, String domain, String payModel) {
        JsonArray books = new JsonArray();
        for (Map<String, String> b : rows(s, BOOKS)) {
            if (domain.equals(b.get("domain")) && (payModel == null || payModel.equals(b.get("payModel")))) {
                JsonObject o = new JsonObject();
                b.forEach(o::addProperty);
                int n = Integer.parseInt(b.getOrDefault("countLesson", "0"));
                o.addProperty("payStauts", String.join(".", java.util.Collections.nCopies(Math.max(n, 1), "1")));
                books.add(o);
            }
        }
        return Answer.json(books);
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> row = new HashMap<>();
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

    private static Map<String, String> find(ServerStandIn s, String table, String field, String value) {
        for (Map<String, String> row : rows(s, table)) {
            if (value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
