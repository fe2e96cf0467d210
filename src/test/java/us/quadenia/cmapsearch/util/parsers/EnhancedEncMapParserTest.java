/*
 * Parses a concept map from its bracketed text encoding: sections such as #Concepts[...] hold
 * semicolon lists, and #Relations gives, per concept, its upstream and downstream concept,phrase
 * pairs on either side of |index|. The tests read concepts, phrases and roots, follow relations
 * and shortest paths, rank concepts by their number of links, and write the older colon-separated
 * encoding.
 */
package us.quadenia.cmapsearch.util.parsers;

import static org.junit.Assert.*;

import org.junit.Test;

public class EnhancedEncMapParserTest {

    /** The sample map of WnAccess.main. */
    private static final String MAP = "#MapName[SeasonsCopy]#Concepts"
            + "[Length of Day;23.5 Degree Tilt of Axis;Amount of Sunlight;Seasons;Winter;Sun;"
            + "Position in Orbit;Height of Sun Above Horizon;Summer;R. Doe 4/27/95;Negligible Effect;"
            + "Temperature Variations]#LinkingPhrases[determined by;causes;shorter in;longer in;lower in;"
            + "is;In June  North Points Toward;determined by;are determined by;Slightly Further in June to;"
            + "higher in]#RootConcepts[3,9]#Relations[2,7|0|1,0^6,0^8,3^4,2;7,0^0,0|1|5,6;3,8|2|0,7^7,7^11,1;|3|2,8;"
            + "0,2^7,4|4|;6,9^1,6|5|;7,0^0,0|6|10,5^5,9;2,7|7|1,0^6,0^4,4^8,10;0,3^7,10|8|;|9|;"
            + "6,5|10|;2,1|11|]#ShortestPaths[0,2,3;1,7,2,3|1,0,2,3;2,3;3;4,0,2,3|4,7,2,3;"
            + "5,6,7,2,3|5,6,0,2,3|5,1,7,2,3|5,1,0,2,3;6,7,2,3|6,0,2,3;7,2,3;"
            + "8,0,2,3|8,7,2,3;9;10,6,7,2,3|10,6,0,2,3;11,2,3]#SelectedConcepts[]#Version[1.1]";

    private final EnhancedEncMapParser _map = new EnhancedEncMapParser(MAP);

    @Test
    public void readsConceptsPhrasesAndRoots() {
        assertEquals(12, _map.getConcepts().length);
        assertEquals("Sun", _map.getConcept(5));
        // An index past the last concept gives null, and name lookups are case-sensitive.
        assertNull(_map.getConcept(12));
        assertEquals(5, _map.getConceptIndex("Sun"));
        assertEquals(-1, _map.getConceptIndex("sun"));
        assertEquals(11, _map.getLinkingPhrases().length);
        assertEquals("causes", _map.getLinkingPhrase(1));
        assertEquals("Seasons", _map.getRootConcept());
        // RootConcepts[3,9] names concepts 3 and 9, and getRootConcept gives the first of them.
        assertArrayEquals(new String[] {"Seasons", "R. Doe 4/27/95"}, _map.getRootConcepts());
        assertEquals(0, _map.getHighlightedConcepts().length);
    }

    @Test
    public void followsRelationsAndPaths() {
        // Winter's entry 0,2^7,4|4| lists concepts 0 and 7 on its upstream side.
        assertArrayEquals(new String[] {"Length of Day", "Height of Sun Above Horizon"}, _map.getUpstreamConcepts(4));
        // The entry 2,7|7|1,0^6,0^4,4^8,10 gives downstream concepts 1, 6, 4 and 8, in that order.
        assertArrayEquals(new String[] {"23.5 Degree Tilt of Axis", "Position in Orbit", "Winter", "Summer"},
                _map.getDownstreamConcepts(7));
        // Winter has nothing downstream, so the result is null rather than an empty array.
        assertNull(_map.getDownstreamConcepts(4));
        assertNull(_map.getUpstreamConceptsIndexes(12));
        // Concept 5 has four alternative paths split by |; the first, 5,6,7,2,3, is returned by
        // name.
        assertArrayEquals(new String[] {"Sun", "Position in Orbit", "Height of Sun Above Horizon", "Amount of Sunlight", "Seasons"},
                _map.getShortestPathToRoot(5));
        assertEquals(4, _map.getShortestPathsToRoot(5).size());
        assertNull(_map.getShortestPathsToRoot(-1));
        EnhancedEncMapParser noPaths = new EnhancedEncMapParser("#Concepts[Seasons;Sun]#RootConcepts[0]#Relations[|0|1,0;0,0|1|]#Version[1.1]");
        // A map without a ShortestPaths section has no path to give.
        assertNull(noPaths.getShortestPathToRoot(1));
    }

    @Test
    public void ranksConceptsByConnections() {
        // roots 3 (Seasons, 1 downstream) and 9 are left out of the downstream ranking
        assertArrayEquals(new int[] {7, 0}, _map.getConceptsWithMoreDownstreamConceptsIndexes());
        // The argument counts levels of link count: concepts 7 and 0 have 4 downstream links and
        // concept 2 has 3, so the default gives 7 and 0 and a second level adds 2; ties come
        // highest index first.
        assertArrayEquals(new int[] {7, 0, 2}, _map.getConceptsWithMoreDownstreamConceptsIndexes(2));
        // Upstream, concepts 8, 6, 5, 4 and 1 have two links each; the second level adds those
        // with one, again highest index first.
        assertArrayEquals(new int[] {8, 6, 5, 4, 1}, _map.getConceptsWithMoreUpstreamConceptsIndexes());
        assertArrayEquals(new int[] {8, 6, 5, 4, 1, 11, 10, 7, 2, 0}, _map.getConceptsWithMoreUpstreamConceptsIndexes(2));
        assertArrayEquals(new String[] {"Height of Sun Above Horizon", "Length of Day"}, _map.getConceptsWithMoreDownstreamConcepts());
        // Zero levels give an empty array.
        assertEquals(0, _map.getConceptsWithMoreDownstreamConceptsIndexes(0).length);
    }

    @Test
    public void writesTheOldEncoding() {
        // The old form lists the concept names, then, for each concept, upstream:index:downstream
        // with the phrases dropped, so 2,7|0|1,0^6,0^8,3^4,2 becomes 2:0:1,6,8,4.
        assertEquals("Length of Day;23.5 Degree Tilt of Axis;Amount of Sunlight;Seasons;Winter;Sun;Position in Orbit;"
                + "Height of Sun Above Horizon;Summer;R. Doe 4/27/95;Negligible Effect;Temperature Variations#"
                + "2:0:1,6,8,4;7,0:1:5;3:2:0,7,11;:3:2;0,7:4:;6,1:5:;7,0:6:10,5;2:7:1,6,4,8;0,7:8:;:9:;6:10:;2:11:#",
                _map.getOldEncodedVersion());
        EnhancedEncMapParser noConcepts = new EnhancedEncMapParser("#MapName[empty]#Version[1.1]");
        // A map with no Concepts section yields null throughout.
        assertNull(noConcepts.getOldEncodedVersion());
        assertNull(noConcepts.getConcepts());
        assertNull(noConcepts.getRootConcept());
    }
}
