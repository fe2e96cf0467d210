/*
 * Tags text with Penn Treebank part-of-speech labels and groups it into phrases.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class POSTaggerTest {

    @Test
    public void tagsInPennFormAndChunks() {
        POSTagger tagger = new POSTagger();
        // The string form joins each word to its tag with a slash and tags the period as itself;
        // the array form returns only the tags, one per word.
        assertEquals("The/DT dog/NN barked/VBD ./.", tagger.getPOSTags("The dog barked."));
        assertArrayEquals(new String[] {"DT", "JJ", "NN"}, tagger.getPOSTags(new String[] {"the", "lazy", "dog"}));
        // Chunks keep a determiner and adjective with their noun and leave out the final period.
        assertEquals(Arrays.asList("The old dog", "barked", "at", "the mailman"),
                Arrays.asList(tagger.getChunks("The old dog barked at the mailman.")));
    }
}
