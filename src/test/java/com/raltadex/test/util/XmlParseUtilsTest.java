/*
 * Checks XmlParseUtils against small XML files that write puts in a JUnit temporary folder,
 * because parseExam and parseEvent take a file path rather than a string. parseExam turns an exam
 * document into ExamContent with its groups and their items. parseEvent turns an event document
 * into EventContent, whose times map is keyed by group id. The second test covers a path that does
 * not exist, a truncated document and a DOCTYPE that declares an external entity.
 */
package com.raltadex.test.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.Group;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XmlParseUtilsTest {

    /**
     * Each test method gets a new folder that is deleted afterwards, so the two tests can both use
     * plain names like exam.xml.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes xml as UTF-8 into a new file in the temporary folder and returns its path. newFile
     * throws if the same name is used twice within one test.
     */
    private String write(String name, String xml) throws IOException {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** The job: an exam package's exam.xml and event.xml become the exam and its timeline. */
    @Test
    public void readsExamAndTimeline() throws IOException {
        // The groupList holds groups of types 1, 4, 5, 6 and 7 followed by an other element, which
        // is not a group.
        ExamContent exam = XmlParseUtils.parseExam(write("exam.xml", "<exam><examId>70</examId>"
                + "<examType>2</examType><mp3Size>1234</mp3Size><examName>Unit 1</examName>"
                + "<isAnswerCard>0</isAnswerCard><groupList>"
                + "<group><id>g1</id><groupType>1</groupType><groupName>Listen</groupName><isReStart>1</isReStart>"
                + "<chooseList><choose><id>c1</id><title>Q1</title><item1>a.png</item1><item2>b.png</item2>"
                + "<item3></item3><item4></item4><item5></item5></choose>"
                + "<choose><id>c2</id><title>Q2</title><item1>xxjpg</item1></choose>"
                + "<choose><id>c3</id><title>Q3</title><item1>a.PNG</item1></choose></chooseList></group>"
                + "<group><id>g4</id><groupType>4</groupType><blankList><blank><id>k1</id><title>___</title></blank></blankList></group>"
                + "<group><id>g5</id><groupType>5</groupType><repeatList><repeat><id>r1</id><title>Read</title></repeat><stray/></repeatList></group>"
                + "<group><id>g6</id><groupType>6</groupType><quesList><ques><id>q1</id><title>Why?</title></ques></quesList></group>"
                + "<group><id>g7</id><groupType>7</groupType><huatiList><huati><id>h1</id><title>Talk</title></huati></huatiList></group>"
                + "<other/></groupList></exam>"));
        assertEquals("70", exam.examId);
        assertEquals("1234", exam.mp3Size);
        assertEquals("Unit 1", exam.examName);
        // There are five groups, g1, g4, g5, g6 and g7, in document order, and the other element
        // is dropped.
        assertEquals(5, exam.group.size());
        Group choose = exam.group.get(0);
        assertEquals("1", choose.isRestart);
        // isImage follows item1: a.png and xxjpg count as images, while the upper-case a.PNG does
        // not.
        assertTrue(choose.chooses.get(0).isImage);
        assertTrue(choose.chooses.get(1).isImage);
        assertFalse(choose.chooses.get(2).isImage);
        // An empty item3 element reads as an empty string, not null.
        assertEquals("", choose.chooses.get(0).item3);
        assertEquals("k1", exam.group.get(1).blanks.get(0).id);
        // repeatList has one repeat element and one stray element, and two repeats come out, so
        // the stray child is counted too.
        assertEquals(2, exam.group.get(2).repeats.size());
        assertEquals("Why?", exam.group.get(3).questions.get(0).title);
        assertEquals("h1", exam.group.get(4).huaTis.get(0).id);

        EventContent events = XmlParseUtils.parseEvent(write("event.xml", "<event><examid>70</examid><media><eventlist>"
                + "<time><groupid>g5</groupid><titleid>r1</titleid><start>12</start><end>30</end><eventtype>1</eventtype></time>"
                + "<time><groupid>g1</groupid><start>0</start><eventtype>2</eventtype></time>"
                + "<time><groupid>g5</groupid><start>40</start><eventtype>3</eventtype></time>"
                + "<time><start>50</start></time>"
                + "</eventlist></media></event>"));
        assertEquals("70", events.examId);
        // The keys come out in first-seen order, g5 then g1. The time element with no groupid is
        // stored under a null key. The key set is compared as a list, so the order matters.
        assertEquals(new ArrayList<>(java.util.Arrays.asList("g5", "g1", null)), new ArrayList<>(events.times.keySet()));
        // Both g5 entries are gathered under one key in document order, and the first of them has
        // end 30.
        assertEquals(2, events.times.get("g5").size());
        assertEquals("30", events.times.get("g5").get(0).end);
    }

    @Test
    public void unreadableFilesGiveEmptyContentAndEntitiesAreNotFetched() throws IOException {
        // For a file that was never created, parseExam returns content instead of throwing, with
        // group null and mp3Size empty.
        ExamContent missing = XmlParseUtils.parseExam(new File(tmp.getRoot(), "none.xml").getPath());
        assertNull(missing.group);
        assertEquals("", missing.mp3Size);
        // A document cut off after <media> gives EventContent whose times stays null.
        assertNull(XmlParseUtils.parseEvent(write("bad.xml", "<event><media>")).times);

        // secret.txt holds a known marker so that the next document can show whether its entity
        // was read.
        String secret = write("secret.txt", "SECRET");
        // The DOCTYPE declares entity s as a file URL to secret.txt and uses it inside examName.
        ExamContent exam = XmlParseUtils.parseExam(write("xxe.xml", "<?xml version=\"1.0\"?>"
                + "<!DOCTYPE exam [<!ENTITY s SYSTEM \"file://" + secret + "\">]>"
                + "<exam><examName>a&s;b</examName></exam>"));
        // String.valueOf copes with a null examName, and in either case the file's text must not
        // appear in it.
        assertFalse(String.valueOf(exam.examName).contains("SECRET"));
    }
}
