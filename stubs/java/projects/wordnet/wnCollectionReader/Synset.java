package projects.wordnet.wnCollectionReader;

import java.io.Serializable;

/**
 * Stand-in for the WordNet server's shared Synset class, which no registry serves: the synset's
 * id (its offset in the WordNet data), the one member WnAccess reads.
 */
public class Synset implements Serializable {

    private static final long serialVersionUID = 1L;

    private int _id;

    public Synset(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }
}
