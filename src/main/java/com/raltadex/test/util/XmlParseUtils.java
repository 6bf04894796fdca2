/*
 * Reads two kinds of XML file from disk with dom4j and fills model objects. parseExam builds an
 * ExamContent with its exam fields and a list of Group objects, each holding typed item lists.
 * parseEvent builds an EventContent whose timed events are grouped by group id in first-seen
 * order. Both walk the tree by element name: they copy the text of each recognised child and skip
 * the rest, so sibling order within a level does not matter, but a repeated name overwrites the
 * earlier value. Both call disableExternalEntities before reading, and when the read throws
 * DocumentException they return an object with no parsed fields assigned.
 */
package com.raltadex.test.util;

import android.text.TextUtils;

import com.raltadex.test.model.Blank;
import com.raltadex.test.model.Choose;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.Group;
import com.raltadex.test.model.HuaTi;
import com.raltadex.test.model.Question;
import com.raltadex.test.model.Repeat;
import com.raltadex.test.model.Time;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlParseUtils {

    /**
     * Only direct children of the root are examined. The five scalar elements are copied as text,
     * and each groupList element builds a fresh list of groups.
     */
    public static ExamContent parseExam(String path) {
        MyLog.i("试卷内容路径", path);
        ExamContent examContent = new ExamContent();
        try {
            File file = new File(path);
            SAXReader saxReader = new SAXReader();
            disableExternalEntities(saxReader);
            Document document = saxReader.read(file);
            Element root = document.getRootElement();
            // A raw iterator, so each node is cast to Element before use.
            Iterator nodes = root.elementIterator();
            while (nodes.hasNext()) {
                Element node = (Element) nodes.next();
                // getText returns the element's text without trimming. An absent element leaves
                // the matching field unassigned, so callers must allow for whatever default the
                // model gives it.
                if (TextUtils.equals(node.getName(), "examId")) {
                    examContent.examId = node.getText();
                }
                if (TextUtils.equals(node.getName(), "examType")) {
                    examContent.examType = node.getText();
                }
                if (TextUtils.equals(node.getName(), "mp3Size")) {
                    examContent.mp3Size = node.getText();
                }
                if (TextUtils.equals(node.getName(), "examName")) {
                    examContent.examName = node.getText();
                }
                if (TextUtils.equals(node.getName(), "isAnswerCard")) {
                    examContent.isAnswerCard = node.getText();
                }
                // A second groupList element replaces the list built from the first, because a new
                // list is created each time.
                if (TextUtils.equals(node.getName(), "groupList")) {
                    List<Group> groupList = new ArrayList<>();
                    // Only children named group are taken here. The inner lists below instead turn
                    // every child into an object, whatever its tag name.
                    List<Element> elements = node.elements("group");
                    for (Element element : elements) {
                        Group group = new Group();
                        // Each direct child of a group is matched by name. Unknown names are
                        // skipped, and a list element fills the matching list field on the group.
                        Iterator<Element> iterator = element.elementIterator();
                        while (iterator.hasNext()) {
                            Element item1 = iterator.next();
                            if (TextUtils.equals(item1.getName(), "id")) {
                                group.id = item1.getText();
                            }
                            if (TextUtils.equals(item1.getName(), "groupType")) {
                                group.groupType = item1.getText();
                            }
                            if (TextUtils.equals(item1.getName(), "groupName")) {
                                group.groupName = item1.getText();
                            }
                            if (TextUtils.equals(item1.getName(), "groupDesc")) {
                                group.groupDesc = item1.getText();
                            }
                            // The XML name isReStart fills the field isRestart.
                            if (TextUtils.equals(item1.getName(), "isReStart")) {
                                group.isRestart = item1.getText();
                            }
                            if (TextUtils.equals(item1.getName(), "isDuan")) {
                                group.isDuan = item1.getText();
                            }
                            // Each child of repeatList becomes one Repeat, and only its id and
                            // title children are read. An empty repeatList yields an empty list
                            // rather than leaving the field unassigned.
                            if (TextUtils.equals(item1.getName(), "repeatList")) {
                                List<Repeat> repeatList = new ArrayList<>();
                                Iterator<Element> iterator1 = item1.elementIterator();
                                while (iterator1.hasNext()) {
                                    Element item2 = iterator1.next();
                                    Repeat repeat = new Repeat();
                                    Iterator<Element> iterator2 = item2.elementIterator();
                                    while (iterator2.hasNext()) {
                                        Element item3 = iterator2.next();
                                        if (TextUtils.equals(item3.getName(), "id")) {
                                            repeat.id = item3.getText();
                                        }
                                        if (TextUtils.equals(item3.getName(), "title")) {
                                            repeat.title = item3.getText();
                                        }
                                    }
                                    repeatList.add(repeat);
                                }
                                group.repeats = repeatList;
                            }
                            // quesList, huatiList and blankList below follow the same pattern as
                            // repeatList: each child gives one object with its id and title.
                            if (TextUtils.equals(item1.getName(), "quesList")) {
                                List<Question> questions = new ArrayList<>();
                                Iterator<Element> iterator3 = item1.elementIterator();
                                while (iterator3.hasNext()) {
                                    Element item4 = iterator3.next();
                                    Question question = new Question();
                                    Iterator<Element> iterator4 = item4.elementIterator();
                                    while (iterator4.hasNext()) {
                                        Element item5 = iterator4.next();
                                        if (TextUtils.equals(item5.getName(), "id")) {
                                            question.id = item5.getText();
                                        }
                                        if (TextUtils.equals(item5.getName(), "title")) {
                                            question.title = item5.getText();
                                        }
                                    }
                                    questions.add(question);
                                }
                                group.questions = questions;
                            }
                            if (TextUtils.equals(item1.getName(), "huatiList")) {
                                List<HuaTi> huaTis = new ArrayList<>();
                                Iterator<Element> iterator5 = item1.elementIterator();
                                while (iterator5.hasNext()) {
                                    Element item6 = iterator5.next();
                                    HuaTi huaTi = new HuaTi();
                                    Iterator<Element> iterator6 = item6.elementIterator();
                                    while (iterator6.hasNext()) {
                                        Element item7 = iterator6.next();
                                        if (TextUtils.equals(item7.getName(), "id")) {
                                            huaTi.id = item7.getText();
                                        }
                                        if (TextUtils.equals(item7.getName(), "title")) {
                                            huaTi.title = item7.getText();
                                        }
                                    }
                                    huaTis.add(huaTi);
                                }
                                group.huaTis = huaTis;
                            }
                            // Choices read id and title plus up to five option texts, item1 to
                            // item5. An option element that is absent leaves its field unassigned.
                            if (TextUtils.equals(item1.getName(), "chooseList")) {
                                List<Choose> chooses = new ArrayList<>();
                                Iterator<Element> iterator7 = item1.elementIterator();
                                while (iterator7.hasNext()) {
                                    Element item8 = iterator7.next();
                                    Choose choose = new Choose();
                                    Iterator<Element> iterator8 = item8.elementIterator();
                                    while (iterator8.hasNext()) {
                                        Element item9 = iterator8.next();
                                        if (TextUtils.equals(item9.getName(), "id")) {
                                            choose.id = item9.getText();
                                        }
                                        if (TextUtils.equals(item9.getName(), "title")) {
                                            choose.title = item9.getText();
                                        }
                                        // Only item1 decides isImage. A choice without an item1
                                        // element never has isImage assigned here.
                                        if (TextUtils.equals(item9.getName(), "item1")) {
                                            choose.item1 = item9.getText();
                                            String item1_case = choose.item1;
                                            // item1 counts as an image only if it has at least
                                            // five characters and ends in lowercase png or jpg. So
                                            // "a.png" gives true, "x.PNG" gives false because the
                                            // compare is case-sensitive, and "apng" gives false
                                            // for being only four characters long.
                                            if (item1_case.length() >= 5) {
                                                // Takes the last three characters. For "pic.jpg", of
                                                // length 7, that is indices 4 to 7, which gives
                                                // "jpg".
                                                String imageState = TextUtils.substring(item1_case, item1_case.length() - 3, item1_case.length());
                                                if (TextUtils.equals(imageState, "png") || TextUtils.equals(imageState, "jpg")) {
                                                    choose.isImage = true;
                                                } else {
                                                    choose.isImage = false;
                                                }
                                            } else {
                                                choose.isImage = false;
                                            }
                                        }
                                        if (TextUtils.equals(item9.getName(), "item2")) {
                                            choose.item2 = item9.getText();
                                        }
                                        if (TextUtils.equals(item9.getName(), "item3")) {
                                            choose.item3 = item9.getText();
                                        }
                                        if (TextUtils.equals(item9.getName(), "item4")) {
                                            choose.item4 = item9.getText();
                                        }
                                        if (TextUtils.equals(item9.getName(), "item5")) {
                                            choose.item5 = item9.getText();
                                        }
                                    }
                                    chooses.add(choose);
                                }
                                group.chooses = chooses;
                            }
                            if (TextUtils.equals(item1.getName(), "blankList")) {
                                List<Blank> blanks = new ArrayList<>();
                                Iterator<Element> iterator9 = item1.elementIterator();
                                while (iterator9.hasNext()) {
                                    Element item10 = iterator9.next();
                                    Blank blank = new Blank();
                                    Iterator<Element> iterator10 = item10.elementIterator();
                                    while (iterator10.hasNext()) {
                                        Element item11 = iterator10.next();
                                        if (TextUtils.equals(item11.getName(), "id")) {
                                            blank.id = item11.getText();
                                        }
                                        if (TextUtils.equals(item11.getName(), "title")) {
                                            blank.title = item11.getText();
                                        }
                                    }
                                    blanks.add(blank);
                                }
                                group.blanks = blanks;
                            }
                        }
                        // A group is added only after all its children have been read, so the list
                        // keeps document order.
                        groupList.add(group);
                    }
                    examContent.group = groupList;
                }
            }

        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Returned even after a DocumentException, so callers get an object rather than null.
        return examContent;
    }

    /**
     * The exam id is taken from an element named examid or examId; if both occur, the later one in
     * document order wins. Times are read only from eventlist elements nested in a media child of
     * the root.
     */
    public static EventContent parseEvent(String path) {
        EventContent eventContent = new EventContent();
        try {
            File file = new File(path);
            SAXReader saxReader = new SAXReader();
            disableExternalEntities(saxReader);
            Document document = saxReader.read(file);
            Element root = document.getRootElement();
            Iterator namespaces = root.elementIterator();
            while (namespaces.hasNext()) {
                Element namespace = (Element) namespaces.next();
                if (TextUtils.equals(namespace.getName(), "examid")) {
                    eventContent.examId = namespace.getText();
                }
                if (TextUtils.equals(namespace.getName(), "examId")) {
                    eventContent.examId = namespace.getText();
                }
                if (TextUtils.equals(namespace.getName(), "media")) {
                    Iterator<Element> iterator = namespace.elementIterator();
                    while (iterator.hasNext()) {
                        Element item1 = iterator.next();
                        if (TextUtils.equals(item1.getName(), "eventlist")) {
                            // LinkedHashMap keeps group ids in the order their first time element
                            // appears, and each list keeps its events in document order. For
                            // example, three times with groupid A, B, A give {A: [first, third],
                            // B: [second]}.
                            LinkedHashMap<String, List<Time>> timeMap = new LinkedHashMap<>();
                            Iterator<Element> iterator1 = item1.elementIterator();
                            while (iterator1.hasNext()) {
                                Element item = iterator1.next();
                                // Only children named time are read; any other child of eventlist
                                // is skipped.
                                if (TextUtils.equals(item.getName(), "time")) {
                                    Time time = new Time();
                                    Iterator<Element> iterator2 = item.elementIterator();
                                    while (iterator2.hasNext()) {
                                        Element item2 = iterator2.next();
                                        if (TextUtils.equals(item2.getName(), "groupid")) {
                                            time.groupId = item2.getText();
                                        }
                                        if (TextUtils.equals(item2.getName(), "titleid")) {
                                            time.titleId = item2.getText();
                                        }
                                        if (TextUtils.equals(item2.getName(), "titletype")) {
                                            time.titleType = item2.getText();
                                        }
                                        if (TextUtils.equals(item2.getName(), "start")) {
                                            // start and end are kept as raw text and are not
                                            // parsed into numbers here.
                                            time.start = item2.getText();
                                        }
                                        if (TextUtils.equals(item2.getName(), "end")) {
                                            time.end = item2.getText();
                                        }
                                        if (TextUtils.equals(item2.getName(), "eventtype")) {
                                            time.eventType = item2.getText();
                                        }
                                        if (TextUtils.equals(item2.getName(), "extend")) {
                                            time.extend = item2.getText();
                                        }
                                    }
                                    // A time without a groupid child has a null groupId. It is
                                    // gathered under the null key, which LinkedHashMap accepts.
                                    String groupidcase = time.groupId;
                                    if (timeMap.containsKey(groupidcase)) {
                                        List<Time> timeList = timeMap.get(groupidcase);
                                        timeList.add(time);
                                    } else {
                                        List<Time> timeList = new ArrayList<>();
                                        timeList.add(time);
                                        timeMap.put(groupidcase, timeList);
                                    }
                                }
                            }
                            // Each eventlist replaces any map built from an earlier eventlist,
                            // including one under a different media element.
                            eventContent.times = timeMap;
                        }
                    }
                }
            }

        } catch (DocumentException e) {
            // Reading or parsing errors are only printed, and the method still returns the object.
            e.printStackTrace();
        }
        return eventContent;
    }

    // Keeps the parser from resolving external entities; parsers without these features are left as they are.
    private static void disableExternalEntities(SAXReader saxReader) {
        // Both features are set in one try block, so if the first setFeature throws, the second is
        // not attempted.
        try {
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
        }
    }
}
