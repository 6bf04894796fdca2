/*
 * The exam part's messages in the server stand-in (com.raltadex.test, renreno): the book and exam
 * lists, the exam packages and their download, the start and quit notices of a sitting, the upload
 * servlet that takes a sitting's answer zip and scores it, and the answer-card submission.
 *
 * What the server hands out is what was published to it: a school publishes an exam with
 * POST /examadmin/publish?type=&bookId=&bookName=&indexId=&examId=&examName=&isFree=&key= and the
 * package zip as the body (key: the answer key, "itemId=answer" pairs joined by ";"); a video for
 * a video exam with POST /examadmin/video?examId= and the video as the body.
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ExamMessages {

    private static final String DOWNLOADS = "http://downloads.example";
    private static final String SEP = "#@#";

    private final ServerStandIn s;
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> videos = new ConcurrentHashMap<>();
    private int nextScoreId = 1;

    private ExamMessages(ServerStandIn s) {
        this.s = s;
    }

    public static void register(ServerStandIn s) {
        ExamMessages m = new ExamMessages(s);
        s.onPath("/examadmin/publish", m::publish);
        s.onPath("/examadmin/video", m::publishVideo);
        s.on("getExamBookList", m::bookList);
        s.on("getExamList", m::examList);
        s.on("getExamUrlV5", m::examUrl);
        s.on("getExamMD5", m::examMd5);
        s.on("changeFstingVideoMp4", m::videoMp4);
        s.onPath("/exampackage/", r -> m.file(m.packages, r, ".zip"));
        s.onPath("/examvideo/", r -> m.file(m.videos, r, ".mp4"));
        s.on("startExamDefinedNotice", m::start);
        s.on("startListenExamScoreNotice", m::start);
        s.on("quitListenExamScoreNotice", m::notice);
        s.on("listenExamScoreProgressNotice", m::notice);
        s.onPath("/examscore/SimplUploadFileServlet", m::upload);
        s.on("submitCardAnswer", m::cardAnswer);
    }

    // ---- publishing ----

    private ServerStandIn.Answer publish(ServerStandIn.Request r) {
        String type = r.params.get("type");
        String bookId = r.params.get("bookId");
        String examId = r.params.get("examId");
        if (type == null || bookId == null || examId == null || r.body.length == 0) {
            return status(1);
        }
        synchronized (this) {
            if (find("examBooks", "type", type, "bookId", bookId) == null) {
                Map<String, String> book = new LinkedHashMap<>();
                book.put("type", type);
                book.put("bookId", bookId);
                book.put("bookName", r.params.getOrDefault("bookName", bookId));
                book.put("indexId", r.params.getOrDefault("indexId", "0"));
                s.table("examBooks").add(book);
            }
            Map<String, String> exam = find("exams", "examId", examId);
            if (exam == null) {
                exam = new LinkedHashMap<>();
                s.table("exams").add(exam);
            }
            exam.put("type", type);
            exam.put("bookId", bookId);
            exam.put("examId", examId);
            exam.put("examName", r.params.getOrDefault("examName", examId));
            exam.put("homeWorkId", r.params.getOrDefault("homeWorkId", "0"));
            exam.put("isFree", r.params.getOrDefault("isFree", "1"));
            exam.put("key", r.params.getOrDefault("key", ""));
            exam.put("md5", md5(r.body));
            packages.put(examId, r.body);
        }
        return status(0);
    }

    private ServerStandIn.Answer publishVideo(ServerStandIn.Request r) {
        String examId = r.params.get("examId");
        if (examId == null || find("exams", "examId", examId) == null || r.body.length == 0) {
            return status(1);
        }
        videos.put(examId, r.body);
        return status(0);
    }

    // ---- lists and packages ----

    private ServerStandIn.Answer bookList(ServerStandIn.Request r) {
        String type = r.para(2);
        JsonArray list = new JsonArray();
        for (Map<String, String> book : rows("examBooks")) {
            if (type.equals(book.get("type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("bookId", book.get("bookId"));
                o.addProperty("bookName", book.get("bookName"));
                o.addProperty("indexId", book.get("indexId"));
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("examBookList", list);
        answer.addProperty("status", "0");
        return ServerStandIn.Answer.json(answer);
    }

    private ServerStandIn.Answer examList(ServerStandIn.Request r) {
        String type = r.para(2);
        String bookId = r.para(3);
        JsonArray list = new JsonArray();
        for (Map<String, String> exam : rows("exams")) {
            if (type.equals(exam.get("type")) && bookId.equals(exam.get("bookId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("examId", exam.get("examId"));
                o.addProperty("examName", exam.get("examName"));
                o.addProperty("homeWorkId", exam.get("homeWorkId"));
                o.addProperty("isFree", Integer.parseInt(exam.get("isFree")));
                o.addProperty("isBackupUsed", 0);
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("examList", list);
        answer.addProperty("bookId", bookId);
        answer.addProperty("status", "0");
        return ServerStandIn.Answer.json(answer);
    }

    /**
     * The download address of an exam package. A paid exam (isFree 2) is answered with address "4"
     * and status "0", which the app reads as "buy first": no purchase is ever on record here.
     */
    private ServerStandIn.Answer examUrl(ServerStandIn.Request r) {
        String examId = r.para(4);
        Map<String, String> exam = find("exams", "examId", examId);
        JsonObject answer = new JsonObject();
        if (exam == null) {
            answer.addProperty("status", "N");
            return ServerStandIn.Answer.json(answer);
        }
        if ("2".equals(exam.get("isFree"))) {
            answer.addProperty("examUrl", "4");
            answer.addProperty("status", "0");
            return ServerStandIn.Answer.json(answer);
        }
        String url = DOWNLOADS + "/exampackage/" + examId + ".zip";
        answer.addProperty("examUrl", url);
        answer.addProperty("examUrlBackup", url + "?backup=1");
        answer.addProperty("status", "Y");
        answer.addProperty("position", "0");
        answer.addProperty("examVideoUrl", videos.containsKey(examId) ? DOWNLOADS + "/examvideo/" + examId + ".mp4" : "");
        return ServerStandIn.Answer.json(answer);
    }

    private ServerStandIn.Answer examMd5(ServerStandIn.Request r) {
        Map<String, String> exam = find("exams", "examId", r.para(0));
        JsonObject answer = new JsonObject();
        if (exam == null) {
            answer.addProperty("status", "1");
        } else {
            answer.addProperty("status", "0");
            answer.addProperty("MD5", exam.get("md5"));
        }
        return ServerStandIn.Answer.json(answer);
    }

    /** The video of an exam as MP4: published videos are MP4 already, so the address stays. */
    private ServerStandIn.Answer videoMp4(ServerStandIn.Request r) {
        String url = r.para(0);
        String examId = url.substring(url.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        JsonObject answer = new JsonObject();
        if (url.startsWith(DOWNLOADS + "/examvideo/") && videos.containsKey(examId)) {
            answer.addProperty("status", 0);
            answer.addProperty("videoUrl", url);
        } else {
            answer.addProperty("status", 1);
        }
        return ServerStandIn.Answer.json(answer);
    }

    private ServerStandIn.Answer file(Map<String, byte[]> files, ServerStandIn.Request r, String suffix) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!name.endsWith(suffix)) {
            return ServerStandIn.Answer.notFound();
        }
        byte[] bytes = files.get(name.substring(0, name.length() - suffix.length()));
        if (bytes == null) {
            return ServerStandIn.Answer.notFound();
        }
        return new ServerStandIn.Answer(200, "application/octet-stream", bytes);
    }

    // ---- a sitting ----

    private ServerStandIn.Answer start(ServerStandIn.Request r) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("action", r.action);
        row.put("domain", r.para(0));
        row.put("stuId", r.para(1));
        row.put("examType", r.para(2));
        row.put("examId", r.para(3));
        row.put("homeWorkId", r.para(4));
        row.put("mode", r.para(5));
        row.put("startTime", String.valueOf(now));
        s.table("examStarts").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", find("exams", "examId", r.para(3)) == null ? 2 : 0);
        answer.addProperty("startTime", now);
        return ServerStandIn.Answer.json(answer);
    }

    private ServerStandIn.Answer notice(ServerStandIn.Request r) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("action", r.action);
        row.put("domain", r.para(0));
        row.put("stuId", r.para(1));
        row.put("examType", r.para(2));
        row.put("examId", r.para(3));
        row.put("homeWorkId", r.para(4));
        row.put("mode", r.para(5));
        row.put("value", r.para(6));
        s.table("examNotices").add(row);
        return status(0);
    }

    /**
     * A sitting's answer zip (multipart part "file"): examResult.txt says whose and which exam,
     * answer.txt holds "groupId#@#type#@#itemId#@#answer" lines, which are scored against the
     * published key, one point an item; spoken answers (recordings) are kept, not scored here.
     */
    private ServerStandIn.Answer upload(ServerStandIn.Request r) throws IOException {
        byte[] zip = filePart(r.body);
        Map<String, String> files = zip == null ? null : unzipTexts(zip);
        if (files == null || !files.containsKey("examResult.txt")) {
            return status(1);
        }
        String[] result = files.get("examResult.txt").trim().split(SEP, -1);
        if (result.length < 4) {
            return status(1);
        }
        String examId = result[3];
        Map<String, String> exam = find("exams", "examId", examId);
        Map<String, String> key = new HashMap<>();
        if (exam != null) {
            for (String pair : exam.get("key").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    key.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        int score = 0;
        for (String line : files.getOrDefault("answer.txt", "").split("\r?\n")) {
            String[] f = line.split(SEP, -1);
            if (f.length == 4 && key.containsKey(f[2]) && key.get(f[2]).equalsIgnoreCase(f[3].trim())) {
                score++;
            }
        }
        int scoreId;
        synchronized (this) {
            scoreId = nextScoreId++;
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("scoreId", String.valueOf(scoreId));
        row.put("domain", result[0]);
        row.put("homeWorkId", result[1]);
        row.put("stuId", result[2]);
        row.put("examId", examId);
        row.put("filename", r.params.getOrDefault("filename", ""));
        row.put("score", String.valueOf(score));
        row.put("totalScore", String.valueOf(key.size()));
        row.put("files", String.join(",", files.keySet()));
        s.table("examScores").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("scoreId", scoreId);
        answer.addProperty("score", score);
        answer.addProperty("totalScore", key.size());
        return ServerStandIn.Answer.json(answer);
    }

    /** An answer card read by the scanner: the Base64 JSON list of the scored items is stored. */
    private ServerStandIn.Answer cardAnswer(ServerStandIn.Request r) {
        JsonElement items;
        try {
            String json = new String(Base64.getMimeDecoder().decode(r.para(5)), StandardCharsets.UTF_8);
            items = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return status(1);
        }
        if (!items.isJsonArray()) {
            return status(1);
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("domain", r.para(0));
        row.put("stuId", r.para(1));
        row.put("workType", r.para(2));
        row.put("examId", r.para(3));
        row.put("workId", r.para(4));
        row.put("items", items.toString());
        s.table("cardAnswers").add(row);
        return status(0);
    }

    // ---- helpers ----

    private static ServerStandIn.Answer status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return ServerStandIn.Answer.json(answer);
    }

    private List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = s.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private Map<String, String> find(String table, String... fieldValue) {
        for (Map<String, String> row : rows(table)) {
            boolean all = true;
            for (int i = 0; i + 1 < fieldValue.length; i += 2) {
                all &= fieldValue[i + 1].equals(row.get(fieldValue[i]));
            }
            if (all) {
                return row;
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of the multipart part named "file" (the body itself when it is not multipart). */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) {
            return body.length > 0 ? body : null;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int at = 0;
        while ((at = text.indexOf(boundary + "\r\n", at)) >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (headEnd < 0) {
                return null;
            }
            String head = text.substring(at, headEnd);
            int start = headEnd + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            if (end < 0) {
                return null;
            }
            if (head.contains("name=\"file\"")) {
                return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = end + 2;
        }
        return null;
    }

    private static Map<String, String> unzipTexts(byte[] zip) {
        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                files.put(name, name.endsWith(".txt") || name.endsWith(".log")
                        ? out.toString(StandardCharsets.UTF_8) : "");
            }
        } catch (IOException e) {
            return null;
        }
        return files.isEmpty() ? null : files;
    }
}
