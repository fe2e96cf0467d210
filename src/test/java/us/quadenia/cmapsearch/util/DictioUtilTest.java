/*
 * Checks DictioUtil's dictionary lookups: whether a word is valid, reduction of a word to its
 * root, spelling suggestions, and the family of forms of a word. It also checks a StemHashtable
 * that files all forms of a word under one key.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import us.quadenia.cmapsearch.common.StemHashtable;

public class DictioUtilTest {

    private final DictioUtil _dictio = new DictioUtil();

    @Test
    public void validatesWords() {
        assertTrue(_dictio.isValidWord("house"));
        assertTrue(_dictio.isValidWord("walking"));
        assertTrue(_dictio.isValidWord("English"));
        assertFalse(_dictio.isValidWord("hosue"));
    }

    @Test
    public void findsTheMainRoot() {
        assertEquals("city", _dictio.getMainRoot("cities"));
        assertEquals("walk", _dictio.getMainRoot("walking"));
        assertEquals("make", _dictio.getMainRoot("making"));
        assertEquals("box", _dictio.getMainRoot("boxes"));
        assertEquals("do", _dictio.getMainRoot("undo"));
        // Roots are found regardless of case, and a prefix such as un is taken off as well as
        // suffixes.
        assertEquals("walk", _dictio.getMainRoot("WALKED"));
        // A word the dictionary cannot reduce comes back unchanged, and a number gives no roots at
        // all.
        assertEquals("crawlerz", _dictio.getMainRoot("crawlerz"));
        assertEquals(0, _dictio.getWordRoots("1995").length);
    }

    @Test
    public void suggestsSpellingsAndWordForms() {
        assertEquals("house", _dictio.checkWordAndSuggest("hosue"));
        assertEquals("walk", _dictio.checkWordAndSuggest("wlak"));
        assertEquals("city", _dictio.checkWordAndSuggest("citty"));
        // candidates "the", "ten" and "tea": "the" is nearest
        assertEquals("the", _dictio.checkWordAndSuggest("teh"));
        // A correct word is returned as it is, and a word with no candidate is returned unchanged.
        assertEquals("house", _dictio.checkWordAndSuggest("house"));
        assertEquals("qqqqq", _dictio.checkWordAndSuggest("qqqqq"));
        List forms = Arrays.asList(_dictio.getWordSuggestions("walk"));
        assertTrue(forms.containsAll(Arrays.asList("walk", "walks", "walked", "walking")));
        // Walk and walked yield the same number of forms, since they share one root.
        assertEquals(forms.size(), _dictio.getWordSuggestions("walked").length);
    }

    @Test
    public void stemHashtableKeepsWordFormsUnderOneKey() {
        StemHashtable table = new StemHashtable(_dictio);
        table.put("walks", "v");
        assertEquals("v", table.get("walking"));
        assertTrue(table.containsKey("walked"));
        assertEquals(1, table.size());
        // The lookup without the transform misses even the very word that was put, since the table
        // filed it under its transformed key.
        assertNull(table.getNoTransformKey("walks"));
    }
}
