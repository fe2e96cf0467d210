package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import projects.wordnet.wnUtilServer.WnUtilServer;

public class WnAccessTest {

    private static WnAccess _wn;

    @BeforeClass
    public static void startServer() throws Exception {
        WnUtilServer server = new WnUtilServer();
        ServerSocket socket = new ServerSocket(5001);
        Thread t = new Thread(() -> {
            try {
                server.serve(socket);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        System.setProperty(WnAccess.SERVER_HOST_KEY, "localhost");
        _wn = WnAccess.getInstance();
    }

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
        int[] stars = _wn.getSynsetIDsByContext(map("Stars;Planets;Solar System;Light and Heat", 4), "sun");
        assertEquals(senses[0], stars[0]);
        assertEquals(senses.length, stars.length);
        int[] days = _wn.getSynsetIDsByContext(map("Monday;Tuesday;Week;Day of Rest;Weekend", 5), "sun");
        assertEquals(sunday, days[0]);
        assertNotEquals(sunday, senses[0]);
    }
}
