/*
 * Loads the spelling dictionary from the test classpath once and checks its parts: affix rules
 * that derive and undo word forms, entries that expand to their derived words, the letter-pair
 * table that screens and generates candidate words, and the word set's text form.
 */
package us.quadenia.cmapsearch.util.spchker;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpellRulesTest {

    private static Dictio_StrBufferTurbo _dictio;

    @BeforeClass
    public static void load() throws Exception {
        String path = SpellRulesTest.class.getResource("/us/quadenia/cmapsearch/util/dict/ihmc_dictio.txt").getFile();
        _dictio = new Dictio_StrBufferTurbo(path, 4, 0, false);
    }

    @Test
    public void affixRulesDeriveWords() throws Exception {
        AffixTable table = _dictio.getAffixTable();
        // The flag chooses the rule: S adds s, es or ies as the ending requires, G adds ing and
        // drops a final e, U prefixes un, and * capitalizes the result.
        assertEquals("walks", table.getDerivative("walk", 'S', '_'));
        assertEquals("boxes", table.getDerivative("box", 'S', '_'));
        assertEquals("cities", table.getDerivative("city", 'S', '_'));
        assertEquals("days", table.getDerivative("day", 'S', '_'));
        assertEquals("making", table.getDerivative("make", 'G', '_'));
        assertEquals("seeing", table.getDerivative("see", 'G', '_'));
        assertEquals("Walked", table.getDerivative("walk", 'D', '*'));
        assertEquals("undo", table.getDerivative("do", 'U', '_'));
        // An unknown flag derives the empty string.
        assertEquals("", table.getDerivative("walk", 'Q', '_'));
        // Gives the root letters a suffix replaced: ies stands for a dropped y, ing for a dropped
        // e, and s for nothing.
        assertEquals("y", table.getCharsRemovedBy("ies"));
        assertEquals("e", table.getCharsRemovedBy("ing"));
        assertEquals("", table.getCharsRemovedBy("s"));
        assertTrue(table.getAffixEntry("un").getLetter() == 'U' && !table.getAffixEntry("un").isSuffix());
        // A table built from empty text has no entries.
        assertNull(new AffixTable("", 0).getAffixEntry("un"));
    }

    @Test
    public void entriesGiveTheirWordsAndDerivatives() {
        DictioEntry walk = _dictio.getEntry("walk");
        assertEquals("walk", walk.getKey());
        assertTrue(walk.getWords('D', 'G', ' ', _dictio.getAffixTable()).containsKey("walking"));
        // Only roots are entries; a derived form such as walking has no entry of its own.
        assertNull(_dictio.getEntry("walking"));
        assertTrue(_dictio.getEntry("i").getWords('R', ' ', ' ', null).containsKey("I"));
        assertTrue(_dictio.getWordRoots("undone").containsKey("done"));
    }

    @Test
    public void digramTableRejectsImpossibleWords() {
        DigramTable digrams = _dictio.getDigramTable();
        assertTrue(digrams.couldWordBeInDict("house"));
        // A word with a letter pair never seen in the dictionary, or with a character outside the
        // 26-letter alphabet, is rejected.
        assertFalse(digrams.couldWordBeInDict("hqxz"));
        assertFalse(digrams.couldWordBeInDict("hou5e"));
        assertTrue(digrams.isDigramInDictAt('h', 'o', 1));
        assertEquals(26, _dictio.getAlphabet().length());
        WordSetHT candidates = digrams.genCandidates_2Transposed("hosue", '_');
        // Swapping the two middle letters of hosue puts house among the candidates.
        assertTrue(candidates.containsKey("house"));
    }

    @Test
    public void wordSetPrintsSortedTabSeparatedKeys() {
        WordSetHT ws = new WordSetHT();
        ws.put("walked");
        ws.put("walk");
        ws.put("walks");
        // Keys print sorted, each followed by a tab, the last one included.
        assertEquals("walk\twalked\twalks\t", ws.toString());
        assertEquals(3, ws.convertToSB().size());
    }
}
