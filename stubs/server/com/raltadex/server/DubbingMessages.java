/*
 * Stand-in for the dubbing backend that the dubbing part (com.raltadex.ycode) talks to: the film
 * clips of the dubbing books (their video, speechless sound track, script and cover, served under
 * /dubbingfiles/), the dubbing homework, the upload servlets that turn a zip of recorded sentences
 * into a published work, and the messages that list, praise and play the works.
 *
 * The clips, books, homework and paid users are what a teacher or the shop puts in through the
 * real backend's own pages; here /dubbingfiles/manage takes them (a form: what=book|clip|homework|
 * paid and the fields). Works, praises and cooperation invitations come only from the app's calls.
 * Tables: dubbing_books, dubbing_clips, dubbing_homework, dubbing_paid, dubbing_works,
 * dubbing_praises, dubbing_invitations.
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltadex.server.ServerStandIn.Answer;
import com.raltadex.server.ServerStandIn.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DubbingMessages {

    static final String BOOKS = "dubbing_books", CLIPS = "dubbing_clips", HOMEWORK = "dubbing_homework",
            PAID = "dubbing_paid", WORKS = "dubbing_works", PRAISES = "dubbing_praises",
            INVITES = "dubbing_invitations";

    /** Where the clip files are served, and the work videos. */
    static final String FILES = "/dubbingfiles/";
    static final String MEDIA = "http://media.example" + FILES;

    /** The upload servlets, each with the dubbing type that it records. */
    static final Map<String, String> UPLOADS = new LinkedHashMap<>();

    static {
        UPLOADS.put("saveDubbingSoundRecordForPhone.action", "1");
        UPLOADS.put("saveDubbingSoundRecordForPhoneHw.action", "2");
        UPLOADS.put("saveDubbingSoundRecordForPhoneCo.action", "3");
        UPLOADS.put("saveDubbingSoundRecordAudForPhone.action", "4");
        UPLOADS.put("saveDubbingMatchSoundRecord4Phone.action", "5");
        UPLOADS.put("saveCooperateDubbingForPhoneCo.action", "11");
    }

    private DubbingMessages() {
    }

    public static void register(ServerStandIn s) {
        s.onPath(FILES + "manage", r -> manage(s, r));
        s.onPath(FILES, r -> file(s, r));
        for (Map.Entry<String, String> e : UPLOADS.entrySet()) {
            s.onPath("/" + e.getKey(), r -> upload(s, r, e.getValue()));
        }
        s.on("showDubbingBook", r -> showDubbingBook(s, r));
        s.on("showDubbingBookInfo", r -> Answer.json(clipsOf(s, r.para(1))));
        s.on("showDubbingBookInfoCo", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", "1");
            o.add("data", clipsOf(s, r.para(1)));
            return Answer.json(o);
        });
        s.on("findDubbingWorkList", r -> findDubbingWorkList(s, r));
        s.on("getUploadDubbingStatus", r -> getUploadDubbingStatus(s, r));
        s.on("dubbingHottestWeek", r -> dubbingHottestWeek(s, r));
        s.on("findDubbingRecordForPhone", r -> {
            Map<String, String> work = find(s.table(WORKS), "id", r.para(0));
            return Answer.json(plaze(s, work == null ? List.of() : List.of(work)));
        });
        s.on("queryHisVoiceForPhone", r -> {
            List<Map<String, String>> works = new ArrayList<>();
            for (Map<String, String> w : rows(s, WORKS)) {
                if (w.get("dubbingUserId").equals(r.para(0))) {
                    works.add(0, w);
                }
            }
            return Answer.json(plaze(s, works));
        });
        s.on("ifHasPraiseTodayForPhone", r -> praise(s, r));
        s.on("dubbingTranscodingForPhone", r -> {
            JsonObject o = new JsonObject();
            if (find(s.table(WORKS), "id", r.para(0)) != null) {
                o.addProperty("result", 1);
                o.addProperty("data", MEDIA + "work/" + r.para(0) + ".mp4");
            } else {
                o.addProperty("result", 0);
            }
            return Answer.json(o);
        });
        s.on("updateDubbingRecords", r -> updateDubbingRecords(s, r));
        s.on("findHasDubbingActords", r -> findHasDubbingActords(s, r));
    }

    // ---- content that the backend's own pages put in

    private static Answer manage(ServerStandIn s, Request r) {
        Map<String, String> p = r.params;
        Map<String, String> row = new HashMap<>(p);
        row.remove("what");
        String what = p.getOrDefault("what", "");
        switch (what) {
            case "book":
                require(p, "name");
                return added(s, BOOKS, row);
            case "clip":
                require(p, "bookId", "cname", "script", "video", "sound");
                if (find(s.table(BOOKS), "id", p.get("bookId")) == null) {
                    return Answer.text("{\"result\":0,\"msg\":\"no such book\"}");
                }
                row.put("num", String.valueOf(actors(p.get("script")).size()));
                return added(s, CLIPS, row);
            case "homework":
                require(p, "classId", "dubBookId", "dubInfoId");
                row.putIfAbsent("createTime", now("yyyy-MM-dd HH:mm:ss"));
                return added(s, HOMEWORK, row);
            case "paid":
                require(p, "stuId");
                return added(s, PAID, row);
            default:
                return new Answer(400, "text/plain", ("what=" + what + "?").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void require(Map<String, String> p, String... names) {
        for (String n : names) {
            if (p.get(n) == null || p.get(n).isEmpty()) {
                throw new IllegalArgumentException("missing " + n);
            }
        }
    }

    private static Answer added(ServerStandIn s, String table, Map<String, String> row) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            row.put("id", String.valueOf(rows.size() + 1));
            rows.add(row);
        }
        return Answer.text("{\"result\":1,\"id\":" + row.get("id") + "}");
    }

    /** clip/ID.flv|mp4 (video), .wav (sound), .xml (script), .jpg (cover); work/ID.mp4. */
    private static Answer file(ServerStandIn s, Request r) {
        Matcher m = Pattern.compile(FILES + "(clip|work)/(\\d+)\\.(\\w+)").matcher(r.path);
        if (!m.matches()) {
            return Answer.notFound();
        }
        Map<String, String> clip;
        if (m.group(1).equals("work")) {
            Map<String, String> work = find(s.table(WORKS), "id", m.group(2));
            // no mixing of the recordings into the film here: a work plays its clip's video
            clip = work == null ? null : find(s.table(CLIPS), "id", work.get("dubbingInfoId"));
        } else {
            clip = find(s.table(CLIPS), "id", m.group(2));
        }
        if (clip == null) {
            return Answer.notFound();
        }
        switch (m.group(3)) {
            case "flv":
            case "mp4":
                return new Answer(200, "video/mp4", Base64.getDecoder().decode(clip.get("video")));
            case "wav":
                return new Answer(200, "audio/wav", Base64.getDecoder().decode(clip.get("sound")));
            case "xml":
                return new Answer(200, "text/xml; charset=utf-8", clip.get("script").getBytes(StandardCharsets.UTF_8));
            case "jpg":
                return clip.get("image") == null ? Answer.notFound()
                        : new Answer(200, "image/jpeg", Base64.getDecoder().decode(clip.get("image")));
            default:
                return Answer.notFound();
        }
    }

    // ---- books, clips, homework

    private static Answer showDubbingBook(ServerStandIn s, Request r) {
        JsonArray books = new JsonArray();
        for (Map<String, String> b : rows(s, BOOKS)) {
            if (b.get("domain") == null || b.get("domain").equals(r.para(0))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(b.get("id")));
                o.addProperty("name", b.get("name"));
                books.add(o);
            }
        }
        return Answer.json(books);
    }

    private static JsonArray clipsOf(ServerStandIn s, String bookId) {
        JsonArray clips = new JsonArray();
        for (Map<String, String> c : rows(s, CLIPS)) {
            if (c.get("bookId").equals(bookId)) {
                String url = MEDIA + "clip/" + c.get("id");
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(c.get("id")));
                o.addProperty("bookId", Long.parseLong(bookId));
                o.addProperty("cname", c.get("cname"));
                o.addProperty("ename", c.getOrDefault("ename", ""));
                o.addProperty("num", Integer.parseInt(c.get("num")));
                o.addProperty("flv", url + ".flv");
                o.addProperty("wavNospeak", url + ".wav");
                o.addProperty("urlPath", url + ".xml");
                o.addProperty("imgUrl", url + ".jpg");
                clips.add(o);
            }
        }
        return clips;
    }

    /** The homework of the student's class, each with status "1" once the student has handed it in. */
    private static Answer findDubbingWorkList(ServerStandIn s, Request r) {
        String stuId = r.para(0);
        JsonArray data = new JsonArray();
        for (Map<String, String> h : rows(s, HOMEWORK)) {
            if (!h.get("classId").equals(r.para(2))) {
                continue;
            }
            boolean done = false;
            for (Map<String, String> w : rows(s, WORKS)) {
                done |= stuId.equals(w.get("dubbingUserId")) && h.get("id").equals(w.get("hwId"));
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : h.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            o.addProperty("status", done ? "1" : "0");
            o.addProperty("isDo", done ? 1 : 0);
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * Whether a student without the dubbing membership may dub: yes (state 0) for a homework of
     * the server's or for a student whom the shop has as paid; else 2, not paid.
     */
    private static Answer getUploadDubbingStatus(ServerStandIn s, Request r) {
        boolean free = (!r.para(2).isEmpty() && find(s.table(HOMEWORK), "id", r.para(2)) != null)
                || find(s.table(PAID), "stuId", r.para(1)) != null;
        JsonObject o = new JsonObject();
        o.addProperty("state", free ? 0 : 2);
        return Answer.json(o);
    }

    // ---- uploads and works

    /**
     * A dubbing: dubbingInfoAll = clip id # the sentence recordings' names, comma-separated #
     * score # student id, and dubbingZip holding those recordings. Each named recording must be in
     * the zip. Answers the new work (result 0), or result 1 and why.
     */
    private static Answer upload(ServerStandIn s, Request r, String type) throws IOException {
        Map<String, byte[]> parts = multipart(r.body);
        String info = text(parts.get("dubbingInfoAll"));
        String[] f = info == null ? new String[0] : info.split("#", -1);
        if (f.length < 4 || parts.get("dubbingZip") == null) {
            return refused("dubbingInfoAll and dubbingZip are needed");
        }
        Map<String, String> clip = find(s.table(CLIPS), "id", f[0]);
        if (clip == null) {
            return refused("no such clip " + f[0]);
        }
        Set<String> inZip = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parts.get("dubbingZip")))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                inZip.add(e.getName());
            }
        }
        List<String> names = List.of(f[1].split(","));
        for (String name : names) {
            if (name.isEmpty() || !inZip.contains(name)) {
                return refused("recording " + name + " is not in the zip");
            }
        }
        int score;
        try {
            score = Math.max(0, Math.min(100, Integer.parseInt(f[2].trim())));
        } catch (NumberFormatException e) {
            return refused("score " + f[2]);
        }
        String coId = text(parts.get("dubbingRecoedId"));
        if ("11".equals(type)) {
            Map<String, String> invite = invitation(s, coId, f[3]);
            if (invite == null || !"2".equals(invite.get("state"))) {
                return refused("no accepted invitation to " + coId);
            }
            invite.put("state", "3");
        }
        Map<String, String> work = new HashMap<>();
        work.put("dubbingInfoId", f[0]);
        work.put("dubbingUserId", f[3]);
        work.put("recordUrls", f[1]);
        work.put("score", String.valueOf(score));
        work.put("type", type);
        work.put("cname", clip.get("cname"));
        work.put("imgUrl", MEDIA + "clip/" + clip.get("id") + ".jpg");
        Map<String, String> book = find(s.table(BOOKS), "id", clip.get("bookId"));
        work.put("domain", book == null || book.get("domain") == null ? "" : book.get("domain"));
        work.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        work.put("praiseNum", "0");
        work.put("messageNum", "0");
        putIf(work, "hwId", text(parts.get("hwId")));
        putIf(work, "matchId", text(parts.get("matchId")));
        putIf(work, "coId", coId);
        added(s, WORKS, work);
        if ("3".equals(type)) {
            String ids = text(parts.get("ids"));
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (!id.isEmpty()) {
                    Map<String, String> invite = new HashMap<>();
                    invite.put("coId", work.get("id"));
                    invite.put("userId", id);
                    invite.put("state", text(parts.get("invitedState")) == null ? "1" : text(parts.get("invitedState")));
                    added(s, INVITES, invite);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        for (String k : new String[] {"id", "createTime", "dubbingInfoId", "dubbingUserId"}) {
            o.addProperty(k, work.get(k));
        }
        o.addProperty("score", score);
        return Answer.json(o);
    }

    private static Answer refused(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", why);
        return Answer.json(o);
    }

    /** The week's most praised works of a school, at most five. */
    private static Answer dubbingHottestWeek(ServerStandIn s, Request r) {
        String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 7L * 86400000L));
        List<Map<String, String>> works = new ArrayList<>();
        for (Map<String, String> w : rows(s, WORKS)) {
            if (w.get("domain").equals(r.para(0)) && w.get("createTime").compareTo(weekAgo) >= 0) {
                works.add(w);
            }
        }
        works.sort((a, b) -> Integer.parseInt(b.get("praiseNum")) - Integer.parseInt(a.get("praiseNum")));
        JsonArray items = new JsonArray();
        for (Map<String, String> w : works.subList(0, Math.min(5, works.size()))) {
            items.add(item(s, w));
        }
        return Answer.json(items);
    }

    /** One praise a user a work a day. */
    private static Answer praise(ServerStandIn s, Request r) {
        Map<String, String> work = find(s.table(WORKS), "id", r.para(1));
        JsonObject o = new JsonObject();
        if (work == null) {
            o.addProperty("result", 0);
            return Answer.json(o);
        }
        String today = now("yyyy-MM-dd");
        List<Map<String, String>> praises = s.table(PRAISES);
        synchronized (praises) {
            for (Map<String, String> p : praises) {
                if (p.get("userId").equals(r.para(0)) && p.get("workId").equals(r.para(1))
                        && p.get("day").equals(today)) {
                    o.addProperty("result", 2);
                    return Answer.json(o);
                }
            }
            Map<String, String> p = new HashMap<>();
            p.put("userId", r.para(0));
            p.put("workId", r.para(1));
            p.put("day", today);
            praises.add(p);
            work.put("praiseNum", String.valueOf(Integer.parseInt(work.get("praiseNum")) + 1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("praiseNum", Integer.parseInt(work.get("praiseNum")));
        o.addProperty("result", 1);
        o.add("data", data);
        return Answer.json(o);
    }

    // ---- cooperation

    /** An invited partner takes up the cooperation: only once, and not when done already. */
    private static Answer updateDubbingRecords(ServerStandIn s, Request r) {
        Map<String, String> invite = invitation(s, r.para(1), r.para(0));
        JsonObject o = new JsonObject();
        if (invite != null && "1".equals(invite.get("state"))) {
            invite.put("state", "2");
            o.addProperty("result", 1);
        } else {
            o.addProperty("result", 0);
        }
        return Answer.json(o);
    }

    /**
     * The actors already dubbed in a cooperation: the clip's actors whose lines were recorded in
     * its first work (a recording's name tells its line, as the app names them:
     * clipId_lineIndex_time.wav).
     */
    private static Answer findHasDubbingActords(ServerStandIn s, Request r) {
        Map<String, String> work = find(s.table(WORKS), "id", r.para(0));
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        if (work != null) {
            Map<String, String> clip = find(s.table(CLIPS), "id", work.get("dubbingInfoId"));
            Map<String, String> actors = actors(clip.get("script"));
            Set<String> lines = new HashSet<>();
            for (String name : work.get("recordUrls").split(",")) {
                String[] p = name.split("_");
                if (p.length > 1) {
                    lines.add(p[1]);
                }
            }
            Set<String> done = new HashSet<>();
            Matcher m = Pattern.compile("<sentence>(.*?)</sentence>", Pattern.DOTALL).matcher(clip.get("script"));
            while (m.find()) {
                if (lines.contains(tag(m.group(1), "index"))) {
                    done.add(tag(m.group(1), "actor"));
                }
            }
            for (String actor : done) {
                JsonObject a = new JsonObject();
                a.addProperty("actord_id", Integer.parseInt(actor));
                a.addProperty("actorName", actors.get(actor));
                a.addProperty("user_name", work.get("dubbingUserId"));
                data.add(a);
            }
        }
        o.addProperty("result", work == null ? 0 : 1);
        o.add("data", data);
        return Answer.json(o);
    }

    private static Map<String, String> invitation(ServerStandIn s, String coId, String userId) {
        for (Map<String, String> i : rows(s, INVITES)) {
            if (i.get("coId").equals(coId) && i.get("userId").equals(userId)) {
                return i;
            }
        }
        return null;
    }

    // ---- shapes

    static JsonObject plaze(ServerStandIn s, List<Map<String, String>> works) {
        JsonArray data = new JsonArray();
        for (Map<String, String> w : works) {
            data.add(item(s, w));
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", works.isEmpty() ? 0 : 1);
        o.add("data", data);
        return o;
    }

    /** A work as the plaza's items read it (VoiceItem, PlazeBean.VoiceItemMore), its user from StartMessages'. */
    private static JsonObject item(ServerStandIn s, Map<String, String> w) {
        Map<String, String> u = find(s.table(StartMessages.USERS), "userId", w.get("dubbingUserId"));
        String name = u == null ? w.get("dubbingUserId") : u.getOrDefault("realName", w.get("dubbingUserId"));
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "cname", "createTime", "dubbingUserId", "dubbingInfoId", "imgUrl",
                "domain", "messageNum"}) {
            o.addProperty(k, w.get(k));
        }
        o.addProperty("praiseNum", Integer.parseInt(w.get("praiseNum")));
        o.addProperty("score", Integer.parseInt(w.get("score")));
        o.addProperty("realName", name);
        o.addProperty("userName", name);
        o.addProperty("className", u == null ? "" : u.getOrDefault("className", ""));
        o.addProperty("videoUrl", MEDIA + "work/" + w.get("id") + ".mp4");
        o.addProperty("shareIcon", w.get("imgUrl"));
        return o;
    }

    // ---- helpers

    /** actorIndex -> actorEName of a clip script. */
    static Map<String, String> actors(String script) {
        Map<String, String> actors = new LinkedHashMap<>();
        Matcher actorsBlock = Pattern.compile("<actors>(.*?)</actors>", Pattern.DOTALL).matcher(script);
        if (actorsBlock.find()) {
            Matcher m = Pattern.compile("<actor>(.*?)</actor>", Pattern.DOTALL).matcher(actorsBlock.group(1));
            while (m.find()) {
                actors.put(tag(m.group(1), "actorIndex"), tag(m.group(1), "actorEName"));
            }
        }
        return actors;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static List<Map<String, String>> rows(ServerStandIn s, String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String field, String value) {
        synchronized (rows) {
            for (Map<String, String> row : rows) {
                if (value != null && value.equals(row.get(field))) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void putIf(Map<String, String> row, String key, String value) {
        if (value != null && !value.isEmpty()) {
            row.put(key, value);
        }
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name (the boundary is its first line). */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (body.length < 2 || body[0] != '-' || eol < 0) {
            return parts;
        }
        byte[] boundary = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (true) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, boundary, pos);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                return parts;
            }
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] value = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name.group(1), value);
            }
            pos = next + boundary.length + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
