package com.raltadex.ycode;

import com.raltadex.ycode.bean.Sentence;
import com.raltadex.ycode.bean.VideoActiorBean;
import com.raltadex.ycode.bean.VideoPlayerBean;


import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Puts a test's own dubbing content (books, film clips, homework) into the server stand-in, as
 * the backend's own pages would (DubbingMessages, /dubbingfiles/manage), and works as an upload
 * makes them.
 */
public final class DubbingTestSupport {
    /**
     * All content setup posts here, and each call yields the new record's id through id().
     */
    public static final String MANAGE = "http://media.example/dubbingfiles/manage";

    private DubbingTestSupport() {
    }

    public static String addBook(String name, String domain) throws Exception {
        // Tests give the book the domain they set in preferences, and a fresh domain keeps other
        // tests' content apart.
        return manage("what", "book", "name", name, "domain", domain);
    }

    /** A clip of two actors (1 Tom, 2 Ann), one line each: 0.5-2.0 s and 2.5-4.0 s. */
    public static String addClip(String bookId, String cname) throws Exception {
        // cname goes into the XML unescaped, so it must not hold < or &. Actors, texts and times
        // must stay in step with clipBean.
        String script = "<dubbing><dubbingId>0</dubbingId><dubbingCName>" + cname + "</dubbingCName>"
                + "<actors><actor><actorIndex>1</actorIndex><actorEName>Tom</actorEName></actor>"
                + "<actor><actorIndex>2</actorIndex><actorEName>Ann</actorEName></actor></actors>"
                + "<sentences><sentence><actor>1</actor><index>1</index><text>Where are you going?</text>"
                + "<start>0.5</start><end>2.0</end></sentence>"
                + "<sentence><actor>2</actor><index>2</index><text>To the station.</text>"
                + "<start>2.5</start><end>4.0</end></sentence></sentences></dubbing>";
        // Video and sound are base64 of short text, not real media.
        return manage("what", "clip", "bookId", bookId, "cname", cname, "script", script,
                "video", base64("video of " + cname), "sound", base64("sound of " + cname));
    }

    /** A student whom the shop has as a paid member of dubbing. */
    public static void addPaid(String stuId) throws Exception {
        manage("what", "paid", "stuId", stuId);
    }

    public static String addHomework(String classId, String bookId, String clipId) throws Exception {
        return manage("what", "homework", "classId", classId, "dubBookId", bookId, "dubInfoId", clipId,
                "roleId", "1");
    }

    /**
     * A user's dubbing of a clip's first line, uploaded as the app does it (a zip of the line's
     * recording and its dubbingInfoAll) to the plain upload servlet: the new work's id.
     */
    public static String publish(String clipId, String userId, int score) throws Exception {
        // The same name goes in the zip entry and in dubbingInfoAll, which ties the recording to
        // the form. The 1 marks the clip's first line.
        String name = clipId + "_1_20260101000000.wav";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(new byte[2048]);
        }
        // nanoTime makes the boundary unlikely to appear in the zip bytes, where it would end the
        // part early.
        String boundary = "----dubbing" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // dubbingInfoAll is clipId#wavName#score#userId. With several recordings the names are
        // joined by commas, as in AndroidUploadUtilTest.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"dubbingInfoAll\"\r\n\r\n"
                + clipId + "#" + name + "#" + score + "#" + userId + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"dubbingZip\"; filename=\"take.zip\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        // The zip bytes go in raw, and the part has no Content-Type header.
        body.write(zip.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Posted straight to the servlet, without the app's upload class.
        HttpURLConnection c = (HttpURLConnection) new URL("http://school.example/saveDubbingSoundRecordForPhone.action")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // getInputStream throws on an HTTP error status, so a refused upload fails the calling
        // test here.
        return id(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The film clip of addClip as the clip screen hands it on: its actors, lines and local files. */
    public static VideoPlayerBean clipBean(String clipId, String videoPath, String audioPath) {
        VideoPlayerBean bean = new VideoPlayerBean();
        bean.setDubbingId(clipId);
        bean.setBookId_Id("1_" + clipId);
        bean.setDubbingCName("At the station");
        bean.setVideoPath(videoPath);
        bean.setAudioPath(audioPath);
        bean.setImgUrl("http://media.example/dubbingfiles/clip/" + clipId + ".jpg");
        List<VideoActiorBean> actors = new ArrayList<>();
        List<Sentence> lines = new ArrayList<>();
        // Must match addClip's script: indexes, names, texts and times.
        String[][] script = {{"1", "Tom", "Where are you going?", "0.5", "2.0"}, {"2", "Ann", "To the station.", "2.5", "4.0"}};
        for (String[] l : script) {
            VideoActiorBean actor = new VideoActiorBean();
            actor.setActorIndex(l[0]);
            actor.setActorEName(l[1]);
            actors.add(actor);
            Sentence line = new Sentence();
            line.setActor(l[0]);
            line.setActorName(l[1]);
            // The line index reuses the actor index. This holds only while each actor has exactly
            // one line.
            line.setIndex(l[0]);
            line.setText(l[2]);
            line.setStart(l[3]);
            line.setEnd(l[4]);
            lines.add(line);
        }
        bean.setActor(actors);
        bean.setSentence(lines);
        return bean;
    }

    /** Runs the main looper until the condition holds (the app's network work posts back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        com.raltadex.accentz2.FeaturesBackend.idleUntil(condition);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String manage(String... fields) throws Exception {
        return id(com.raltadex.accentz2.FeaturesBackend.post(MANAGE, fields));
    }

    private static String id(String answer) {
        // Takes the first id, quoted or not: "id":"12" and "id":12 both give 12. With no id, the
        // whole answer is thrown so the reply shows in the failure.
        Matcher m = Pattern.compile("\"id\":\"?(\\d+)").matcher(answer);
        if (!m.find()) {
            throw new IllegalStateException(answer);
        }
        return m.group(1);
    }
}
