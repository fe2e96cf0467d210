/*
 * Starts a local page server over three temporary HTML pages, points WSMetaSearcher at it through
 * the engine-list system property, and checks the merged, ordered result of one query. The
 * property and the server are shared by the whole process, so the finally block clears the one and
 * stops the other even when an assertion fails.
 */
package us.quadenia.cmapsearch.wsServer.metasearch;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import searchengine.SearchEngineServer;
import us.quadenia.cmapsearch.common.WebPageInfo;

public class WSMetaSearcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one page into the folder the server serves, so the file name becomes the page's URL
     * path.
     */
    private void page(String name, String html) throws Exception {
        Files.writeString(new File(folder.getRoot(), name).toPath(), html);
    }

    @Test
    public void mergesEnginesKeepingOnlyPagesWithEveryWordBestFirst() throws Exception {
        page("a.html", "<html><head><title>Sun</title></head><body>The sun is a star.</body></html>");
        page("b.html", "<html><head><title>Stars</title></head><body>Sun, sun: every star is a sun.</body></html>");
        // This page has no "star", so a search for "star sun" leaves it out.
        page("c.html", "<html><body>The sun sets.</body></html>");
        // Port 0 lets the system pick a free port, which getPort then reads back.
        SearchEngineServer engine = new SearchEngineServer(folder.getRoot(), 0);
        String url = "http://localhost:" + engine.getPort() + "/search";
        // Lists the same engine twice and one more at port 1. Expecting exactly two pages means
        // that neither the repeat nor the port-1 entry adds pages or makes the search fail.
        System.setProperty(WSMetaSearcher.ENGINES_KEY, url + ",http://localhost:1/search," + url);
        try {
            WebPageInfo[] pages = new WSMetaSearcher("star sun").search();
            assertEquals(2, pages.length);
            // b.html comes first because its text holds "sun" three times and "star" twice,
            // against once each in a.html.
            assertEquals("http://localhost:" + engine.getPort() + "/b.html", pages[0].getURL().toExternalForm());
            assertEquals("Stars", pages[0].getTitle());
            // The summary is the body's words, lowercased, without punctuation and without the
            // title.
            assertTrue(pages[0].getSummary().startsWith("sun sun every star"));
            // Ranks count up from 1 in result order.
            assertEquals(1.0f, pages[0].getRank(), 0);
            assertEquals("Sun", pages[1].getTitle());
            assertEquals(2.0f, pages[1].getRank(), 0);
        } finally {
            System.clearProperty(WSMetaSearcher.ENGINES_KEY);
            engine.stop();
        }
    }
}
