/*
 * Starts the whole crawler service once for the class and checks it end to end: pages served over
 * HTTP by a local search engine are found by the metasearcher, crawled, indexed and queried back.
 * Further tests check that the request port takes only a Vector of URLs, the crawler's queue rules
 * and statistics, and how the indexer treats repeated, stale and expired documents. System
 * properties set during setup point the metasearcher at the local engine and the indexer at a
 * temporary repository.
 */
package us.quadenia.cmapsearch.wsCrawler;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.CRC32;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import searchengine.SearchEngineServer;
import us.quadenia.cmapsearch.common.ParsedDocument;
import us.quadenia.cmapsearch.util.parsers.html.SwingHTMLParser;
import us.quadenia.cmapsearch.util.parsers.html.SwingPageDescriptor;
import us.quadenia.cmapsearch.wsServer.metasearch.WSMetaSearcher;

/**
 * The crawler service as it runs: WSCrawler on port 7232, fed by wsCrawler.TestServer from the
 * engine stand-in, indexing into one repository shared by every index test of this JVM.
 */
public class CrawlerServiceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static SearchEngineServer _engine;
    private static String _base;
    private static WDQuery _query;

    @BeforeClass
    public static void startCrawler() throws Exception {
        // Page a links to b and b links to c, so c can only be reached by following links; d and e
        // are linked from nowhere.
        File pages = folder.newFolder("pages");
        page(pages, "a.html", "<title>Sun</title><p>The sun is a star. Planets orbit it. <a href=\"b.html\">planets</a></p>");
        page(pages, "b.html", "<p>Planets orbit the sun. <a href='/c.html#top'>more</a></p>");
        page(pages, "c.html", "<p>Moons circle planets.</p>");
        page(pages, "d.html", "<p>Winter seasons.</p>");
        page(pages, "e.html", "<p>Comets fly.</p>");
        // Port 0 lets the engine take a free port, which getPort reads back.
        _engine = new SearchEngineServer(pages, 0);
        _base = "http://localhost:" + _engine.getPort() + "/";
        System.setProperty(WSMetaSearcher.ENGINES_KEY, _base + "search");
        System.setProperty(WDIndexer.REPOSITORY_DIR_KEY, folder.newFolder("repository").getPath());
        _query = new WDQuery();
        // Constructing WSCrawler runs the service, so it gets its own daemon thread, which ends
        // with the JVM.
        Thread service = new Thread(() -> new WSCrawler());
        service.setDaemon(true);
        service.start();
        // Probes port 7232 every 100 ms, for about ten seconds at most, until the service accepts
        // connections.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("localhost", 7232)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        fail("WSCrawler did not start");
    }

    @AfterClass
    public static void stopEngine() {
        _engine.stop();
    }

    private static void page(File dir, String name, String html) throws Exception {
        Files.writeString(new File(dir, name).toPath(), "<html><body>" + html + "</body></html>");
    }

    /**
     * Returns the file names of the query's hits, with the engine's base URL cut off, in sorted
     * order.
     */
    private static TreeSet<String> found(String word) {
        TreeSet<String> urls = new TreeSet<>();
        for (Object o : _query.runQuerySearch(word)) {
            urls.add(((ParsedDocument) o).getURL().substring(_base.length()));
        }
        return urls;
    }

    /**
     * Polls up to 300 times at 100 ms, about thirty seconds, until at least count pages match,
     * then returns whatever matches at that point.
     */
    private static TreeSet<String> waitFor(String word, int count) throws Exception {
        for (int i = 0; i < 300 && found(word).size() < count; i++) {
            Thread.sleep(100);
        }
        return found(word);
    }

    /**
     * Sends one serialized object to the service and waits 200 ms before closing, so the service
     * can read it.
     */
    private static void send(Object o) throws Exception {
        try (Socket s = new Socket("localhost", 7232)) {
            ObjectOutputStream os = new ObjectOutputStream(s.getOutputStream());
            os.writeObject(o);
            os.flush();
            Thread.sleep(200);
        }
    }

    @Test
    public void seedsFromTheMetasearchAreCrawledIndexedAndFound() throws Exception {
        // A metasearch for orbit seeds pages a and b.
        new TestServer("orbit");
        // Moons appears only in c, reached through b's link /c.html#top, so finding c shows that
        // links are followed.
        assertEquals(new TreeSet<>(Arrays.asList("c.html")), waitFor("moons", 1));
        assertEquals(new TreeSet<>(Arrays.asList("a.html", "b.html")), found("orbit"));
    }

    @Test
    public void requestHandlerTakesOnlyAVectorOfURLs() throws Exception {
        // The ArrayList is expected to be ignored and the Vector taken, so only e is indexed.
        send(new ArrayList<>(Arrays.asList(new URL(_base + "d.html"))));
        send(new Vector<>(Arrays.asList(new URL(_base + "e.html"))));
        assertEquals(1, waitFor("comets", 1).size());
        // The extra wait gives a late crawl of d time to show up.
        Thread.sleep(500);
        assertEquals(0, found("winter").size());
    }

    @Test
    public void queueRules() throws Exception {
        SimpleCrawlerImpl crawler = new SimpleCrawlerImpl();
        URL a = new URL("http://q.example/a"), b = new URL("http://q.example/b"), c = new URL("http://q.example/c");
        // Page a is put into queue 1 twice but kept once; b is offered to queues 0 and 3, and
        // neither is expected to take it.
        crawler.putURL(a, 1);
        crawler.putURL(a, 1);
        crawler.putURL(b, 0);
        crawler.putURL(b, 3);
        assertEquals(0, crawler.countPriorityQueue());
        assertEquals(1, crawler.countNonPriorityQueues());
        // A seed goes to the priority queue, moving a out of queue 1; seeding it again adds
        // nothing.
        crawler.addSeedURL(a);
        crawler.addSeedURL(a);
        assertEquals(1, crawler.countPriorityQueue());
        assertEquals(0, crawler.countNonPriorityQueues());
        crawler.putURL(c, 2);
        crawler.putURL(b, 1);
        // Tasks come from the priority queue first, then from lower queue numbers: a, then b from
        // queue 1, then c from queue 2, and getQueueId reports 0 for the priority queue.
        TaskURL first = crawler.getTaskURL(), second = crawler.getTaskURL(), third = crawler.getTaskURL();
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(first.getURL(), second.getURL(), third.getURL()));
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(first.getQueueId(), second.getQueueId(), third.getQueueId()));
        assertNull(crawler.getTaskURL());
        assertEquals(3, crawler.countCrawled());
        // A URL that was already crawled is not queued again.
        crawler.putURL(a, 1);
        assertEquals(0, crawler.countNonPriorityQueues());
        for (int i = 0; i < 901; i++) {
            crawler.putURL(new URL("http://q.example/p" + i), 2);
        }
        // The other queues hold at most 900 URLs, so the 901st is left out.
        assertEquals(900, crawler.countNonPriorityQueues());

        CrawlerStatsManager stats = new CrawlerStatsManager(crawler);
        // doReport loads the queue lengths and the JVM memory figures into the stats.
        stats.doReport();
        assertEquals(900, stats.getValue(CrawlerStatsManager.KEY_CRAWLER_PAGES_OTHER_Q));
        assertEquals(0, stats.getValue(CrawlerStatsManager.KEY_CRAWLER_PAGES_PRIM_Q));
        assertEquals(Runtime.getRuntime().maxMemory(), stats.getValue(CrawlerStatsManager.KEY_CRAWLER_MEM_MAX));
        assertTrue(stats.getValue(CrawlerStatsManager.KEY_CRAWLER_MEM_USED) > 0);
    }

    /**
     * Computes the ID the index is expected to use, the CRC-32 of the lowercased URL, so URLs that
     * differ only in case share one ID.
     */
    private static long docID(String url) {
        CRC32 crc = new CRC32();
        crc.update(url.toLowerCase().getBytes());
        return crc.getValue();
    }

    /**
     * Writes a document straight into the shared Lucene index with a timestamp eight days back;
     * the false argument opens the existing index instead of creating a new one.
     */
    private static void addOldDocument(String url, String text) throws Exception {
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
        Document doc = new Document();
        doc.add(Field.Text("rawText", text));
        doc.add(Field.Text("sDocID", "" + docID(url)));
        doc.add(Field.Text("sURL", url));
        doc.add(Field.Text("sTimeStamp", "" + eightDaysAgo));
        IndexWriter writer = new IndexWriter(System.getProperty(WDIndexer.REPOSITORY_DIR_KEY), new StandardAnalyzer(), false);
        writer.addDocument(doc);
        writer.close();
    }

    @Test
    public void indexerSkipsIndexedPagesAndExpiresOldOnes() throws Exception {
        WDIndexer indexer = WDIndexer.getInstance();
        SwingHTMLParser parser = new SwingHTMLParser();
        String url = "http://idx.example/Page.html";
        SwingPageDescriptor pd = parser.parseHTMLString("<title>Giraffes</title><p>Tall giraffes eat leaves.</p>");
        indexer.indexDocument(new URL(url), pd);
        // The same URL in lower case maps to the same ID, so it is expected to be skipped, leaving
        // one hit.
        indexer.indexDocument(new URL(url.toLowerCase()), pd);
        assertEquals(1, _query.runQuerySearch("giraffes").size());

        // The stored descriptor is a Java-serialized SwingPageDescriptor, read back here by its
        // ID.
        byte[] stored = _query.getSPDescReader(docID(url));
        SwingPageDescriptor back = (SwingPageDescriptor) new ObjectInputStream(new ByteArrayInputStream(stored)).readObject();
        assertEquals(pd.getRawText(), back.getRawText());
        assertArrayEquals(new String[] {"giraffes"}, back.getList_Title());

        // Lucene allows one writer per index at a time; this direct write is made while holding
        // the indexer's monitor.
        synchronized (indexer) {
            addOldDocument("http://idx.example/old.html", "fossils");
        }
        // The cleanup is expected to remove the eight-day-old document and keep the fresh one.
        indexer.cleanUpDatabase();
        assertEquals(0, _query.runQuerySearch("fossils").size());
        assertEquals(1, _query.runQuerySearch("giraffes").size());

        String expired = "http://idx.example/expired.html";
        synchronized (indexer) {
            addOldDocument(expired, "dinosaurs");
        }
        // Indexing a URL whose entry has expired is expected to replace that entry rather than
        // skip it.
        indexer.indexDocument(new URL(expired), parser.parseHTMLString("<p>Dinosaurs roar.</p>"));
        Vector hits = _query.runQuerySearch("dinosaurs");
        assertEquals(1, hits.size());
        // The single hit carries a new timestamp, less than a minute old.
        assertTrue(System.currentTimeMillis() - ((ParsedDocument) hits.get(0)).getTimeStamp() < 60000);
    }
}
