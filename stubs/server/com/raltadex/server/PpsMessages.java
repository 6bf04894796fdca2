/*
 * Stand-in for the picture-talk backend that the pps part (com.raltadex.pps) talks to: the picture
 * upload servlet with its picture-to-text engine, the voice upload, the standard tone of a
 * sentence, the works with their likes, comments and replies, the square, "my works", the last
 * week's hot works, and the share of a work to schoolmates.
 *
 * The picture-to-text engine and the speech synthesizer can't be had. The engine stand-in knows
 * only the pictures whose descriptions the backend was given through /ppsfiles/manage (a form:
 * what=caption, picture = the picture's bytes in Base64, first, second, third); it finds an
 * uploaded picture among them by its look (an 8x8 average hash, so a recompressed or scaled copy
 * is found too) and answers "fail" for any other. The synthesizer stand-in speaks nothing: the
 * tone it gives is silence as long as the sentence would take to say.
 *
 * Files (pictures, voices, tones) are served under /ppsfiles/<kind>/<id>.<ext>. Tables:
 * pps_files, pps_captions, pps_works, pps_likes, pps_comments, pps_shares; names of users come
 * from StartMessages' users.
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltadex.server.ServerStandIn.Answer;
import com.raltadex.server.ServerStandIn.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class PpsMessages {

    static final String FILES = "pps_files", CAPTIONS = "pps_captions", WORKS = "pps_works", LIKES = "pps_likes",
            COMMENTS = "pps_comments", SHARES = "pps_shares";

    static final String PATH = "/ppsfiles/";
    static final String MEDIA = "http://media.example" + PATH;

    /** Words that are no key words of a sentence. */
    private static final Set<String> STOP = new HashSet<>(Arrays.asList("a", "an", "the", "is", "are", "was", "were",
            "be", "of", "in", "on", "at", "to", "and", "or", "with", "for", "by", "it", "this", "that", "there",
            "its", "his", "her", "their", "my", "your", "some", "very", "i", "you", "he", "she", "we", "they"));

    private PpsMessages() {
    }

    public static void register(ServerStandIn s) {
        s.onPath(PATH + "manage", r -> manage(s, r));
        s.onPath(PATH, r -> file(s, r));
        s.onPath("/Img2TxtService", r -> "uploadFile".equals(r.params.get("tag")) ? voice(s, r) : picture(s, r));
        s.on("getPaipaisWorksStandardTone", r -> standardTone(s, r));
        s.on("savePaipaisSummitWorkRecord", r -> submit(s, r));
        s.on("getPaipaisLastWeekHotRecord", r -> lastWeekHot(s, r));
        s.on("getPaipaisWorksSquare", r -> square(s, r));
        s.on("getPaipaisMyWorks", r -> myWorks(s, r));
        s.on("savePaipaisthumbsUp", r -> like(s, r));
        s.on("deleteRecord", r -> delete(s, r));
        s.on("getPaipaisgetLeaveMessage", r -> comments(s, r));
        s.on("getPaipaisgetReplayMessage", r -> replies(s, r));
        s.on("savePaipaisLeaveMessage", r -> leaveMessage(s, r));
        s.on("dubbingShareForPhone", r -> share(s, r));
    }

    // ---- what the backend's own pages put in: the descriptions of known pictures

    private static Answer manage(ServerStandIn s, Request r) {
        Map<String, String> p = r.params;
        if (!"caption".equals(p.get("what")) || empty(p.get("picture")) || empty(p.get("first"))
                || empty(p.get("second")) || empty(p.get("third"))) {
            return new Answer(400, "text/plain", "what=caption, picture, first, second, third".getBytes(StandardCharsets.UTF_8));
        }
        long hash = hash(Base64.getDecoder().decode(p.get("picture")));
        if (hash == -1) {
            return new Answer(400, "text/plain", "not a picture".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> row = new ConcurrentHashMap<>();
        row.put("hash", Long.toString(hash));
        row.put("first", p.get("first"));
        row.put("second", p.get("second"));
        row.put("third", p.get("third"));
        s.table(CAPTIONS).add(row);
        return Answer.text("{\"result\":1}");
    }

    /** pic/ID.jpg, voice/ID.wav, tone/ID.wav */
    private static Answer file(ServerStandIn s, Request r) {
        Matcher m = Pattern.compile(PATH + "(pic|voice|tone)/(\\d+)\\.\\w+").matcher(r.path);
        Map<String, String> f = m.matches() ? find(s, FILES, "id", m.group(2)) : null;
        if (f == null || !f.get("kind").equals(m.group(1))) {
            return Answer.notFound();
        }
        return new Answer(200, m.group(1).equals("pic") ? "image/jpeg" : "audio/wav", Base64.getDecoder().decode(f.get("data")));
    }

    // ---- uploads

    /** A picture (multipart "file"; query domain, userId): its three descriptions and its address. */
    private static Answer picture(ServerStandIn s, Request r) {
        byte[] picture = DubbingMessages.multipart(r.body).get("file");
        JsonObject o = new JsonObject();
        long hash = picture == null || empty(r.params.get("userId")) ? -1 : hash(picture);
        Map<String, String> caption = null;
        // Matching takes the place of the picture-to-text engine here. A stored picture counts
        // only when its hash differs from the upload's in at most 5 of the 64 bits, and the
        // closest one wins.
        int best = 6;
        for (Map<String, String> c : rows(s, CAPTIONS)) {
            int distance = Long.bitCount(Long.parseLong(c.get("hash")) ^ hash);
            if (hash != -1 && distance < best) {
                best = distance;
                caption = c;
            }
        }
        if (caption == null) {
            o.addProperty("result", "fail");
            return Answer.json(o);
        }
        o.addProperty("result", "success");
        o.addProperty("first", caption.get("first"));
        o.addProperty("sencond", caption.get("second"));
        o.addProperty("third", caption.get("third"));
        o.addProperty("picUrl", MEDIA + "pic/" + store(s, "pic", picture) + ".jpg");
        return Answer.json(o);
    }

    /** A recording (multipart "file"; query tag=uploadFile, domain, userId): its address. */
    private static Answer voice(ServerStandIn s, Request r) {
        byte[] voice = DubbingMessages.multipart(r.body).get("file");
        JsonObject o = new JsonObject();
        if (voice == null || voice.length == 0 || empty(r.params.get("userId"))) {
            o.addProperty("result", "fail");
        } else {
            o.addProperty("voiceUrl", MEDIA + "voice/" + store(s, "voice", voice) + ".wav");
        }
        return Answer.json(o);
    }

    /** paras: student id, domain, sentence ("'" sent as "@@@"). Its key words and its spoken tone. */
    private static Answer standardTone(ServerStandIn s, Request r) {
        String sentence = r.para(2).replace("@@@", "'").trim();
        JsonObject o = new JsonObject();
        if (sentence.isEmpty()) {
            o.addProperty("result", "0");
            return Answer.json(o);
        }
        Set<String> words = new LinkedHashSet<>();
        int count = 0;
        for (String w : sentence.split("[^\\p{L}\\p{N}']+")) {
            if (!w.isEmpty()) {
                count++;
                if (!STOP.contains(w.toLowerCase())) {
                    words.add(w);
                }
            }
        }
        o.addProperty("result", "1");
        o.addProperty("word", words.isEmpty() ? sentence : String.join(" & ", words));
        // Silence takes the place of speech here. It lasts 400 ms for each word, stop words
        // included, and never less than 1000 ms. A 5-word sentence gives 2000 ms, which is 64000
        // bytes of samples.
        o.addProperty("soundUrl", MEDIA + "tone/" + store(s, "tone", silence(Math.max(1000, count * 400))) + ".wav");
        return Answer.json(o);
    }

    // ---- works

    /** paras: domain, student id, picture address, voice address, title, description, score. */
    private static Answer submit(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        if (empty(r.para(0)) || empty(r.para(1)) || empty(r.para(2)) || empty(r.para(3)) || empty(r.para(4))) {
            o.addProperty("result", "0");
            o.addProperty("recordId", 0);
            return Answer.json(o);
        }
        Map<String, String> w = new ConcurrentHashMap<>();
        w.put("domain", r.para(0));
        w.put("userId", r.para(1));
        w.put("picUrl", r.para(2));
        w.put("soundUrl", r.para(3));
        w.put("title", r.para(4));
        w.put("describe", r.para(5));
        w.put("score", r.para(6).matches("\\d+") ? r.para(6) : "0");
        w.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        w.put("createdAt", Long.toString(System.currentTimeMillis()));
        String id = add(s, WORKS, w);
        o.addProperty("result", "1");
        o.addProperty("recordId", Integer.parseInt(id));
        return Answer.json(o);
    }

    /** paras: student id, domain. The domain's five most liked works of the last seven days. */
    private static Answer lastWeekHot(ServerStandIn s, Request r) {
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        List<Map<String, String>> works = new ArrayList<>();
        for (Map<String, String> w : hottest(s, r.para(1))) {
            if (Long.parseLong(w.get("createdAt")) >= weekAgo && works.size() < 5) {
                works.add(w);
            }
        }
        return Answer.json(list(s, works, r.para(0)));
    }

    /** paras: student id, domain, mode (2 the most liked, 1 the newest), start, length. */
    private static Answer square(ServerStandIn s, Request r) {
        List<Map<String, String>> works = "2".equals(r.para(2)) ? hottest(s, r.para(1)) : newest(s, r.para(1), null);
        return Answer.json(list(s, page(works, r.para(3), r.para(4)), r.para(0)));
    }

    /** paras: student id, domain, start, length. The student's works, the newest first. */
    private static Answer myWorks(ServerStandIn s, Request r) {
        return Answer.json(list(s, page(newest(s, r.para(1), r.para(0)), r.para(2), r.para(3)), r.para(0)));
    }

    /** paras: student id, domain, work id. result 1 liked, 0 liked before, -1 no such work. */
    private static Answer like(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        List<Map<String, String>> likes = s.table(LIKES);
        synchronized (likes) {
            if (find(s, WORKS, "id", r.para(2)) == null || empty(r.para(0))) {
                o.addProperty("result", "-1");
            } else if (liked(s, r.para(2), r.para(0))) {
                o.addProperty("result", "0");
            } else {
                Map<String, String> like = new ConcurrentHashMap<>();
                like.put("recordId", r.para(2));
                like.put("userId", r.para(0));
                likes.add(like);
                o.addProperty("result", "1");
            }
        }
        return Answer.json(o);
    }

    /** paras: work id. The work goes with its likes and comments. */
    private static Answer delete(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        boolean removed = s.table(WORKS).removeIf(w -> w.get("id").equals(r.para(0)));
        if (removed) {
            s.table(LIKES).removeIf(l -> l.get("recordId").equals(r.para(0)));
            s.table(COMMENTS).removeIf(c -> c.get("recordId").equals(r.para(0)));
        }
        o.addProperty("result", removed ? "1" : "0");
        return Answer.json(o);
    }

    // ---- comments and replies

    /** paras: the author's id, domain, work id. The work's comments, the newest first. */
    private static Answer comments(ServerStandIn s, Request r) {
        JsonArray list = new JsonArray();
        List<Map<String, String>> all = rows(s, COMMENTS);
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> c = all.get(i);
            if (c.get("recordId").equals(r.para(2)) && c.get("type").equals("1")) {
                JsonObject o = sender(c);
                int num = 0;
                for (Map<String, String> reply : all) {
                    num += c.get("id").equals(reply.get("groupId")) && reply.get("type").equals("2") ? 1 : 0;
                }
                o.addProperty("num", num);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("messageList", list);
        return Answer.json(o);
    }

    /** paras: comment id. Its replies, the oldest first. */
    private static Answer replies(ServerStandIn s, Request r) {
        JsonArray list = new JsonArray();
        for (Map<String, String> c : rows(s, COMMENTS)) {
            if (r.para(0).equals(c.get("groupId")) && c.get("type").equals("2")) {
                JsonObject o = sender(c);
                o.addProperty("receiverId", Long.parseLong(c.get("receiverId")));
                o.addProperty("receiverName", c.get("receiverName"));
                o.addProperty("receiverClassName", c.get("receiverClassName"));
                o.addProperty("pointTo", Integer.parseInt(c.get("pointTo")));
                o.addProperty("type", c.get("pointTo").equals(c.get("groupId")) ? 1 : 2);
                o.addProperty("isShow", 1);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("replayList", list);
        return Answer.json(o);
    }

    /**
     * paras: domain, student id, work id, text, type (1 a comment, 2 a reply, 3 a delete), the
     * comment replied to, the comment or reply replied to (or deleted). result 1 saved, 0 not
     * saved, 3 deleted, 4 not deleted (no such message, or another's).
     */
    private static Answer leaveMessage(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        String type = r.para(4);
        Map<String, String> work = find(s, WORKS, "id", r.para(2));
        if ("3".equals(type)) {
            Map<String, String> m = find(s, COMMENTS, "id", r.para(6));
            boolean mine = m != null && m.get("senderId").equals(r.para(1));
            if (mine) {
                s.table(COMMENTS).removeIf(c -> c == m || m.get("id").equals(c.get("groupId")));
            }
            o.addProperty("result", mine ? 3 : 4);
            return Answer.json(o);
        }
        Map<String, String> target = "2".equals(type) ? find(s, COMMENTS, "id", r.para(6)) : null;
        if (work == null || r.para(3).trim().isEmpty() || !("1".equals(type) || target != null)) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        Map<String, String> c = new ConcurrentHashMap<>();
        c.put("recordId", r.para(2));
        c.put("type", type);
        c.put("senderId", r.para(1));
        c.put("senderName", userName(s, r.para(0), r.para(1)));
        c.put("senderClassName", "");
        c.put("content", r.para(3));
        c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (target != null) {
            c.put("groupId", target.get("type").equals("1") ? target.get("id") : target.get("groupId"));
            c.put("pointTo", target.get("id"));
            c.put("receiverId", target.get("senderId"));
            c.put("receiverName", target.get("senderName"));
            c.put("receiverClassName", target.get("senderClassName"));
        }
        add(s, COMMENTS, c);
        o.addProperty("result", 1);
        return Answer.json(o);
    }

    /** paras: the students' ids each followed by "@", the author's id, message, title, sharer's id, alias, work id. */
    private static Answer share(ServerStandIn s, Request r) {
        JsonObject o = new JsonObject();
        int shared = 0;
        for (String uid : r.para(0).split("@")) {
            if (!uid.isEmpty()) {
                Map<String, String> row = new ConcurrentHashMap<>();
                row.put("toId", uid);
                row.put("authorId", r.para(1));
                row.put("message", r.para(2));
                row.put("title", r.para(3));
                row.put("fromId", r.para(4));
                row.put("fromAlias", r.para(5));
                row.put("workId", r.para(6));
                s.table(SHARES).add(row);
                shared++;
            }
        }
        o.addProperty("result", shared > 0 ? 1 : 0);
        return Answer.json(o);
    }

    // ---- shapes

    /** {status, recordList: [Ppsitem]} as seen by the student. */
    private static JsonObject list(ServerStandIn s, List<Map<String, String>> works, String stuId) {
        JsonArray list = new JsonArray();
        List<Map<String, String>> comments = rows(s, COMMENTS);
        for (Map<String, String> w : works) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(w.get("id")));
            for (String k : new String[] {"title", "picUrl", "soundUrl", "describe", "domain", "createTime"}) {
                o.addProperty(k, w.get(k));
            }
            o.addProperty("userId", Long.parseLong(w.get("userId")));
            o.addProperty("userName", userName(s, w.get("domain"), w.get("userId")));
            o.addProperty("className", "");
            o.addProperty("pointNumber", Integer.toString(likes(s, w.get("id"))));
            int n = 0;
            for (Map<String, String> c : comments) {
                n += c.get("recordId").equals(w.get("id")) ? 1 : 0;
            }
            o.addProperty("commentNumber", Integer.toString(n));
            o.addProperty("thumbUpState", liked(s, w.get("id"), stuId) ? "1" : "0");
            o.addProperty("score", Integer.parseInt(w.get("score")));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("recordList", list);
        return o;
    }

    private static JsonObject sender(Map<String, String> c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(c.get("id")));
        o.addProperty("recordId", Integer.parseInt(c.get("recordId")));
        o.addProperty("senderId", Long.parseLong(c.get("senderId")));
        o.addProperty("senderName", c.get("senderName"));
        o.addProperty("senderClassName", c.get("senderClassName"));
        o.addProperty("content", c.get("content"));
        o.addProperty("createTime", c.get("createTime"));
        return o;
    }

    // ---- helpers

    private static List<Map<String, String>> hottest(ServerStandIn s, String domain) {
        List<Map<String, String>> works = newest(s, domain, null);
        works.sort(Comparator.comparingInt((Map<String, String> w) -> likes(s, w.get("id"))).reversed());
        return works;
    }

    /** The domain's works (of one student where userId is given), the newest first. */
    private static List<Map<String, String>> newest(ServerStandIn s, String domain, String userId) {
        List<Map<String, String>> works = new ArrayList<>();
        for (Map<String, String> w : rows(s, WORKS)) {
            if (w.get("domain").equals(domain) && (userId == null || w.get("userId").equals(userId))) {
                works.add(0, w);
            }
        }
        return works;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> works, String start, String length) {
        int from = Math.min(works.size(), start.matches("\\d+") ? Integer.parseInt(start) : 0);
        int to = length.matches("\\d+") ? Math.min(works.size(), from + Integer.parseInt(length)) : works.size();
        return works.subList(from, to);
    }

    private static int likes(ServerStandIn s, String recordId) {
        int n = 0;
        for (Map<String, String> l : rows(s, LIKES)) {
            n += l.get("recordId").equals(recordId) ? 1 : 0;
        }
        return n;
    }

    private static boolean liked(ServerStandIn s, String recordId, String userId) {
        for (Map<String, String> l : rows(s, LIKES)) {
            if (l.get("recordId").equals(recordId) && l.get("userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's real name (StartMessages' users), else the id. */
    private static String userName(ServerStandIn s, String domain, String userId) {
        for (Map<String, String> u : rows(s, StartMessages.USERS)) {
            if (userId.equals(u.get("userId")) && domain.equals(u.get("domain"))) {
                return u.getOrDefault("realName", u.get("alias"));
            }
        }
        return userId;
    }

    /** 8x8 average hash of a picture's grey levels; -1 where the bytes are no picture. */
    static long hash(byte[] picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            return -1;
        }
        if (image == null) {
            return -1;
        }
        double[] grey = new double[64];
        double mean = 0;
        for (int i = 0; i < 64; i++) {
            int x0 = (i % 8) * image.getWidth() / 8, x1 = Math.max(x0 + 1, (i % 8 + 1) * image.getWidth() / 8);
            int y0 = (i / 8) * image.getHeight() / 8, y1 = Math.max(y0 + 1, (i / 8 + 1) * image.getHeight() / 8);
            for (int x = x0; x < x1; x++) {
                for (int y = y0; y < y1; y++) {
                    int rgb = image.getRGB(x, y);
                    grey[i] += ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000.0;
                }
            }
            grey[i] /= (x1 - x0) * (y1 - y0);
            mean += grey[i] / 64;
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            hash = hash << 1 | (grey[i] > mean ? 1 : 0);
        }
        return hash & Long.MAX_VALUE;
    }

    /** 16 kHz, 16-bit mono WAV of silence. */
    private static byte[] silence(int millis) {
        int data = 16000 * millis / 1000 * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + data, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 16000, 4);
        le(out, 32000, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, data, 4);
        out.writeBytes(new byte[data]);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    private static String store(ServerStandIn s, String kind, byte[] data) {
        Map<String, String> f = new ConcurrentHashMap<>();
        f.put("kind", kind);
        f.put("data", Base64.getEncoder().encodeToString(data));
        return add(s, FILES, f);
    }

    /** Adds the row with the next id, and gives that id. */
    private static String add(ServerStandIn s, String table, Map<String, String> row) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            long id = 1;
            for (Map<String, String> other : rows) {
                id = Math.max(id, Long.parseLong(other.get("id")) + 1);
            }
            row.put("id", Long.toString(id));
            rows.add(row);
        }
        return row.get("id");
    }

    private static Map<String, String> find(ServerStandIn s, String table, String field, String value) {
        for (Map<String, String> row : rows(s, table)) {
            if (value != null && value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, String>> rows(ServerStandIn s, String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
