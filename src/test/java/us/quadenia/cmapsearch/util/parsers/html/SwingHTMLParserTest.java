/*
 * Parses HTML into a page descriptor that keeps the title, heading and bold texts and splits the
 * body into phrases of words, each keyed by its root. Stop words are dropped, and words can be
 * looked up by root or asked for their phrase neighbors.
 */
package us.quadenia.cmapsearch.util.parsers.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.quadenia.cmapsearch.util.stopwords.StopWords;

public class SwingHTMLParserTest {

    private static final String PAGE = "<html><head><title>Walking Cities</title></head><body>"
            + "<h1>Big news</h1><p>The cities are <b>walking</b> places. Houses walk slowly.</p></body></html>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Renders a phrase as text/key pairs, for example walking/walk.
     */
    private static String words(Vector phrase) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < phrase.size(); i++) {
            SwingWordDescriptor w = (SwingWordDescriptor) phrase.elementAt(i);
            sb.append(w.getText()).append('/').append(w.getKey()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void describesAPage() {
        SwingPageDescriptor d = new SwingHTMLParser().parseHTMLString(PAGE);
        // Title, heading and bold texts come back lowercased, one entry each.
        assertArrayEquals(new String[] {"walking cities"}, d.getList_Title());
        assertArrayEquals(new String[] {"big news"}, d.getList_H1());
        assertArrayEquals(new String[] {"walking"}, d.getList_Bold());
        assertEquals(0, d.getList_H2().length);
        assertEquals("walking/walk cities/city", words(d.getWordsForPhrase(0)));
        assertEquals("houses/house walk/walk slowly/slow", words(d.getWordsForPhrase(5)));
        // Ten words remain once the stop words the and are are dropped, as the raw text shows.
        assertEquals(10, d.countWords());
        assertEquals("walking cities big news cities walking places houses walk slowly ", d.getRawText());
        // The lookup goes by root, so walked finds both occurrences of walking and the single
        // walk.
        assertEquals(3, d.getVectorForWord("walked").size());
        // The middle word walk of houses walk slowly has two neighbors.
        assertEquals(2, d.getNeighborsInPhrase((SwingWordDescriptor) d.getWordsForPhrase(5).get(1)).size());
    }

    @Test
    public void parsesAFileAndSkipsStopWords() throws Exception {
        assertTrue(StopWords.isStopWord("The"));
        assertFalse(StopWords.isStopWord("crawler"));
        File page = folder.newFile("page.html");
        Files.writeString(page.toPath(), "<p>The crawler and the index</p>");
        SwingPageDescriptor d = new SwingHTMLParser().parsePage(page.getPath());
        assertEquals("crawler index ", d.getRawText());
        assertEquals(2, d.countWords());
        // A missing file gives null rather than an exception.
        assertNull(new SwingHTMLParser().parsePage(new File(folder.getRoot(), "missing.html")));
    }
}
