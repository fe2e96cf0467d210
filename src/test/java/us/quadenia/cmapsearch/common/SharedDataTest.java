/*
 * Exercises shared data types: a circular history list, a vector that grows in fixed steps, the
 * crawler's statistics counters and MRTG file, and page, source and concept records that clamp or
 * ignore bad values. Each test drives one type through its edge cases and checks the values step
 * by step.
 */
package us.quadenia.cmapsearch.common;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.quadenia.cmapsearch.wsCrawler.CrawlerStatsManager;

public class SharedDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void circularListKeepsItsHistory() {
        CircularList list = new CircularList(3);
        // The list reports ten slots even though it is built with 3, and it holds nothing until
        // something is put.
        assertEquals(10, list.size());
        assertNull(list.getObject());
        for (int i = 1; i <= 3; i++) {
            list.putObject("o" + i);
        }
        assertEquals("o3", list.getObject());
        // Offsets count back from the newest entry: offset 0 is o3, so offset 2 is o1, and offset
        // 3 reaches past the first put and gives null.
        assertEquals("o1", list.getOffsetObject(2));
        assertNull(list.getOffsetObject(3));
        // With only three of ten slots filled, there is no entry at the oldest offset yet.
        assertNull(list.getMaxOffsetObject());
        for (int i = 4; i <= 12; i++) {
            list.putObject("o" + i);
        }
        // Twelve puts into ten slots keep o3 to o12, so o1 and o2 have been overwritten.
        assertEquals("o12", list.getObject());
        assertEquals("o11", list.getOffsetObject(1));
        assertEquals("o4", list.getOffsetObject(8));
        // An offset past 8 gives the same entry as 8, while getMaxOffsetObject reaches one further
        // back, to the oldest kept entry o3.
        assertEquals("o4", list.getOffsetObject(50));
        assertEquals("o3", list.getMaxOffsetObject());
        assertTrue(list.contains("o3"));
        assertFalse(list.contains("o2"));
        list.reset();
        assertNull(list.getObject());
    }

    @Test
    public void nlkVectorGrowsInStepsAndCountsGaps() {
        NLKVector v = new NLKVector(10, 10);
        // A fresh vector reports size 1 before anything is added.
        assertEquals(1, v.size());
        // Index 12 lies beyond the initial capacity of 10, so the element is not stored and the
        // vector does not grow.
        v.add(12, "dropped");
        assertNull(v.elementAt(12));
        v.ensureCapacity(25);
        // Growth goes in steps of 10: the request for 25 lands on 30, and asking for 30 afterwards
        // changes nothing.
        assertEquals(30, v.capacity());
        v.ensureCapacity(30);
        assertEquals(30, v.capacity());
        v.add(12, "x");
        v.add(3, "y");
        // Size follows the highest index used, 12, plus one, so the empty slots between 3 and 12
        // are counted too.
        assertEquals(13, v.size());
        assertNull(v.elementAt(5));
        v.trimToSize();
        // trimToSize cuts the capacity down to the size, 13, and keeps the elements.
        assertEquals(13, v.capacity());
        assertEquals("x", v.elementAt(12));
        assertEquals(4, new NLKVector(4).capacity());
        NLKVector stepless = new NLKVector(4);
        stepless.ensureCapacity(5);
        // With no step given, the capacity doubles: 4 must hold 5, so it becomes 8.
        assertEquals(8, stepless.capacity());
    }

    @Test
    public void serverStatsValuesAndMrtgFile() throws Exception {
        // The manager is built without a crawler; only its value store and MRTG writer are used
        // here.
        CrawlerStatsManager stats = new CrawlerStatsManager(null);
        // A key with no value yet reads as -1.
        assertEquals(-1, stats.getValue(ServerStats.KEY_PAGES_INDEXED));
        stats.incValue(ServerStats.KEY_PAGES_INDEXED);
        stats.incValue(ServerStats.KEY_PAGES_INDEXED);
        stats.addToValue(ServerStats.KEY_PAGES_INDEXED, 5);
        // Counting from an absent key starts at zero: two increments give 2, and adding 5 gives 7.
        assertEquals(7, stats.getValue(ServerStats.KEY_PAGES_INDEXED));
        stats.addToValue(ServerStats.KEY_REQ_PAGES, 4);
        assertEquals(4, stats.getValue(ServerStats.KEY_REQ_PAGES));
        stats.setValue(ServerStats.KEY_PAGES_INDEXED, 2);
        assertEquals(2, stats.getValue(ServerStats.KEY_PAGES_INDEXED));
        stats.deleteValue(ServerStats.KEY_PAGES_INDEXED);
        // Deleting a key brings it back to the -1 of an absent one.
        assertEquals(-1, stats.getValue(ServerStats.KEY_PAGES_INDEXED));

        File mrtg = new File(folder.getRoot(), "crawler.mrtg");
        stats.saveMRTGValues(mrtg.getPath(), 10, 20);
        // Given two values, the MRTG file still gets four lines, the last two filled with 0.
        assertEquals(Arrays.asList("10", "20", "0", "0"), Files.readAllLines(mrtg.toPath()));
        stats.saveMRTGValues(mrtg.getPath(), 1, 2, 3, 4);
        assertEquals(Arrays.asList("1", "2", "3", "4"), Files.readAllLines(mrtg.toPath()));
    }

    @Test
    public void pageInfoSourcesAndConceptCounts() throws Exception {
        WebPageInfo page = new WebPageInfo();
        page.setTitle("Old title");
        page.setSummary("Old summary");
        WebPageInfo other = new WebPageInfo();
        other.setURL(new URL("http://x.example/"));
        other.setRank(3);
        other.setTitle("  ");
        other.setSummary(null);
        // copy takes the URL and rank from the other record but keeps this record's title and
        // summary when the other's are blank or null.
        page.copy(other);
        assertEquals("Old title", page.getTitle());
        assertEquals("Old summary", page.getSummary());
        assertEquals(3, page.getRank(), 0);
        assertEquals(other.getURL(), page.getURL());
        other.setTitle("New title");
        page.copy(other);
        assertEquals("New title", page.getTitle());
        // A record built by hand has not been parsed.
        assertFalse(page.isParsed());

        DocumentSource source = new DocumentSource(DocumentSource.SOURCE_METASEARCHER);
        source.addSourceType(DocumentSource.SOURCE_CRAWLER);
        // Source types are bit flags: testSource is true for the OR of both added types and false
        // for a type never added.
        assertTrue(source.testSource(DocumentSource.SOURCE_METASEARCHER | DocumentSource.SOURCE_CRAWLER));
        assertFalse(source.testSource(DocumentSource.SOURCE_INDEXER));
        source.setWordCount(-2);
        // A negative word count is stored as -1.
        assertEquals(-1, source.getWordCount());

        SuggestedConceptInfo concept = new SuggestedConceptInfo("sun", -5, 3);
        // A negative occurrence count given to the constructor is stored as -1.
        assertEquals(-1, concept.getNumOccurrences());
        assertEquals(3, concept.getNumDocsPresent());
        concept.setNumDocsPresent(-2);
        // setNumDocsPresent ignores -2 and keeps 3, yet accepts -1.
        assertEquals(3, concept.getNumDocsPresent());
        concept.setNumDocsPresent(-1);
        assertEquals(-1, concept.getNumDocsPresent());
    }
}
