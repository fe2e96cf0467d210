package us.quadenia.cmapsearch.util.spchker;

/**
 * One entry of a Set bucket chain: the cached hash, the key and the next entry.
 */
class HashtableEntry implements Cloneable {
        int hash;
        Object key;
        HashtableEntry next;

        /**
         * Copies this entry and the rest of its chain; the keys themselves are shared.
         */
        protected Object clone() {
                HashtableEntry entry = new HashtableEntry();
                entry.hash = hash;
                entry.key = key;
                entry.next = (next != null) ? (HashtableEntry) next.clone() : null;
                return entry;
        }
}
