/*
 * Checks the package's own hash set, WordSetHT and its base Set: put, lookup, removal and growth
 * with many keys, clones that do not share entries, serialization, and the enumerator's end.
 */
package us.quadenia.cmapsearch.util.spchker;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.TreeSet;

import org.junit.Test;

public class WordSetHTTest {

    /**
     * Collects the keys enumeration into a sorted set so that contents compare regardless of
     * bucket order.
     */
    private static TreeSet keys(Set s) {
        TreeSet t = new TreeSet();
        for (Enumeration e = s.keys(); e.hasMoreElements();) {
            t.add(e.nextElement());
        }
        return t;
    }

    @Test
    public void holdsEveryKeyThroughRehashCloneAndSerialization() throws Exception {
        WordSetHT ws = new WordSetHT();
        for (int i = 0; i < 40; i++) {
            ws.put("w" + i);
        }
        // A duplicate put leaves the size at 40.
        ws.put("w3");
        assertEquals(40, ws.size());
        assertTrue(ws.containsKey("w39"));
        // Lookups go by equals, not identity: a new String finds the stored key, which get
        // returns.
        assertEquals("w7", ws.get(new String("w7")));
        assertNull(ws.get("x"));
        ws.remove("w0");
        // Removing an absent key changes nothing.
        ws.remove("absent");
        assertFalse(ws.containsKey("w0"));
        assertEquals(39, keys(ws).size());

        WordSetHT copy = (WordSetHT) ws.clone();
        copy.remove("w1");
        // The clone has its own chains, so a removal from it leaves the original untouched.
        assertTrue(ws.containsKey("w1"));
        assertEquals(38, keys(copy).size());

        Set plain = new Set();
        plain.put("a", null);
        plain.put("b", null);
        Set plainCopy = (Set) plain.clone();
        plain.remove("a");
        // The same holds for a plain Set, whose put takes a key and a value.
        assertEquals(keys(plainCopy), new TreeSet(java.util.Arrays.asList("a", "b")));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(ws);
        WordSetHT back = (WordSetHT) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(keys(ws), keys(back));
        assertEquals(39, back.size());
    }

    @Test
    public void enumerationPastTheEndThrowsThePackageException() {
        Enumeration e = new WordSetHT().elements();
        assertFalse(e.hasMoreElements());
        try {
            e.nextElement();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
