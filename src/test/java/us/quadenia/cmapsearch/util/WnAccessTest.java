/*
 * Runs a WnUtilServer in this JVM on port 5001 and tests WnAccess, the shared client instance,
 * against it. It checks synonyms, synset IDs, stems, sense ordering by a concept map's context,
 * use from several threads at once, and recovery after the server drops the connection.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import projects.wordnet.wnUtilServer.WnUtilServer;

public class WnAccessTest {

    private static WnAccess _wn;
    /** The server's side of every connection, so a test can drop them. */
    private static final Vector<Socket> _accepted = new Vector<>();

    @BeforeClass
    public static void startServer() throws Exception {
        WnUtilServer server = new WnUtilServer();
        // This socket subclass records every connection it accepts, so the reconnect test can
        // close them from the server's side.
        ServerSocket socket = new ServerSocket(5001) {
            public Socket accept() throws IOException {
                Socket s = super.accept();
                _accepted.add(s);
                return s;
            }
        };
        Thread t = new Thread(() -> {
            try {
                server.serve(socket);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        // The host property is set before getInstance so the shared instance can reach the server
        // started above.
        System.setProperty(WnAccess.SERVER_HOST_KEY, "localhost");
        _wn = WnAccess.getInstance();
    }

    /**
     * Builds a minimal map in the parsers' encoding: the concepts joined by semicolons and one
     * relation entry per concept with no links; for n=2 the relations read |0|;|1|.
     */
    private static String map(String concepts, int n) {
        StringBuffer relations = new StringBuffer();
        for (int i = 0; i < n; i++) {
            relations.append(i == 0 ? "" : ";").append("|").append(i).append("|");
        }
        return "#MapName[m]#Concepts[" + concepts + "]#Relations[" + relations + "]#Version[1.1]";
    }

    @Test
    public void answersSynonymsSynsetsAndStems() {
        List synonyms = Arrays.asList(_wn.getSynonyms("car"));
        assertTrue(synonyms.contains("automobile"));
        // A word's synonyms leave the word itself out.
        assertFalse(synonyms.contains("car"));
        assertEquals(7, _wn.getSynsetIDsForWord("sun").length);
        assertEquals(0, _wn.getSynsetIDsForWord("flibbertyzork").length);
        assertEquals("run", _wn.getStem("running"));
        assertEquals("flibbertyzork", _wn.getStem("flibbertyzork"));
    }

    @Test
    public void sortsSynsetsByTheMapsContext() {
        int[] senses = _wn.getSynsetIDsForWord("sun");
        int sunday = _wn.getSynsetIDsForWord("Sunday")[0];
        // A map about stars keeps the word's usual first sense in front and drops none of its
        // senses.
        int[] stars = _wn.getSynsetIDsByContext(map("Stars;Planets;Solar System;Light and Heat", 4), "sun");
        assertEquals(senses[0], stars[0]);
        assertEquals(senses.length, stars.length);
        int[] days = _wn.getSynsetIDsByContext(map("Monday;Tuesday;Week;Day of Rest;Weekend", 5), "sun");
        assertEquals(sunday, days[0]);
        // A map about weekdays moves Sunday's synset to the front; since that synset is not the
        // usual first sense, the order has really changed.
        assertNotEquals(sunday, senses[0]);
    }

    @Test
    public void threadsSharingTheInstanceGetTheirOwnReplies() throws Exception {
        String[] errors = new String[2];
        Thread[] threads = new Thread[2];
        String[][] words = {{"running", "run"}, {"walked", "walk"}};
        for (int t = 0; t < 2; t++) {
            final int n = t;
            threads[t] = new Thread(() -> {
                // Each thread asks for a different word 100 times and stops at its first wrong
                // stem, so a reply meant for the other thread shows up as an error.
                for (int i = 0; i < 100 && errors[n] == null; i++) {
                    String stem = _wn.getStem(words[n][0]);
                    if (!words[n][1].equals(stem)) {
                        errors[n] = words[n][0] + " -> " + stem;
                    }
                }
            });
            threads[t].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // Neither thread may have recorded an error.
        assertArrayEquals(new String[2], errors);
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() throws Exception {
        assertEquals("run", _wn.getStem("running"));
        // Closing the server's side drops every connection the client has open.
        for (Socket s : _accepted) {
            s.close();
        }
        // the request that meets the dropped connection fails; the next ones connect again
        _wn.getStem("running");
        _wn.getStem("running");
        assertEquals("run", _wn.getStem("running"));
        // Synset lookups also work again over the new connection.
        assertEquals(7, _wn.getSynsetIDsForWord("sun").length);
    }
}
