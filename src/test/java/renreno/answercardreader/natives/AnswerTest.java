/*
 * Robolectric tests for Answer, each built through card() and checked only through its public
 * results: how the marks of a card read as a number and as answer letters, how two cards compare
 * and score, and how a card saved to a file loads back. A failed setter or load is expected to
 * leave the card with nothing readable, so later getters return null.
 */
package renreno.answercardreader.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so card.bin never
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every card gets version 2 and the full length of each array, so the cards in these tests
     * differ only in their marks.
     */
    private static Answer card(short[] number, byte[] answers) {
        Answer a = new Answer();
        a.setVersion(2);
        a.setNumber(number, number.length);
        a.setAnswer(answers, answers.length);
        return a;
    }

    /** How a card's marks read: digits of the student number, letters of each answer. */
    @Test
    public void marksReadAsNumberAndLetters() {
        Answer a = card(new short[]{0x0008, 0x0006, 0x0000, 0x0001}, new byte[]{0x05, 0x00, 0x12, 0x08});
        assertEquals("310", a.getNumberString());
        // With true, each answer is prefixed by its index from 1 and followed by the separator; a
        // blank answer reads "_" here and in the array, but "-" in the list.
        assertEquals("1:AC,2:_,3:B,4:D,", a.getAnswerString(true, ","));
        assertEquals(Arrays.asList("AC", "-", "B", "D"), a.getAnswerListString());
        assertEquals("_", a.getAnswerArrayString()[1]);
        // A count of 2 with a one-element array is refused, and the refused call leaves the card
        // without a readable number.
        assertFalse(a.setNumber(new short[]{1}, 2));
        assertNull(a.getNumberString());
    }

    @Test
    public void comparesAndScoresOnlyLikeCards() {
        Answer key = card(new short[]{1}, new byte[]{0x01, 0x02, 0x00, 0x18});
        Answer sheet = card(new short[]{1}, new byte[]{0x01, 0x04, 0x00, 0x08});
        // Of the four pairs, only the first is identical and not blank, and the expected score is
        // 1. So neither the matching blanks nor the fourth pair counts toward the score.
        assertEquals(1, key.scoreAnswer(sheet));
        assertFalse(key.answerEquals(sheet));
        assertTrue(card(new short[]{1}, new byte[]{0x18}).answerEquals(card(new short[]{1}, new byte[]{0x08})));
        Answer shorter = card(new short[]{1}, new byte[]{0x01});
        // Cards with different answer counts get INVALID_ANSWER instead of a score.
        assertEquals(Answer.INVALID_ANSWER, key.scoreAnswer(shorter));
        assertFalse(key.equals(shorter));
        assertTrue(key.equals(card(new short[]{1}, new byte[]{0x01, 0x02, 0x00, 0x18})));
    }

    @Test
    public void savedCardLoadsBackAndATruncatedFileDoesNot() throws Exception {
        File f = new File(tmp.getRoot(), "card.bin");
        Answer a = card(new short[]{0x0002, 0x0200}, new byte[]{0x01, 0x02, 0x04});
        assertTrue(a.saveToFile(f.getPath()));
        // This card is expected to take exactly 19 bytes on disk.
        assertEquals(19, f.length());
        Answer b = new Answer();
        assertTrue(b.loadFromFile(f.getPath()));
        assertTrue(a.equals(b));

        // Cuts the file to its first 15 of 19 bytes, which loadFromFile must reject.
        java.nio.file.Files.write(f.toPath(), Arrays.copyOf(java.nio.file.Files.readAllBytes(f.toPath()), 15));
        assertFalse(b.loadFromFile(f.getPath()));
        // The failed load also leaves b with no readable answers.
        assertNull(b.getAnswerString(false, ""));
        // A new Answer with no marks set is not saved.
        assertFalse(new Answer().saveToFile(new File(tmp.getRoot(), "empty.bin").getPath()));
    }
}
