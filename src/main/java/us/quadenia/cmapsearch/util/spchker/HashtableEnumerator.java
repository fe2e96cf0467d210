package us.quadenia.cmapsearch.util.spchker;

import java.util.Enumeration;

/**
 * Enumerates every entry of a Set table. A Set stores keys only, so the keys and the elements
 * enumerations both give the keys, whatever the keys argument says.
 */
class HashtableEnumerator implements Enumeration {
        int index;
        HashtableEntry table[];
        HashtableEntry entry;

        HashtableEnumerator(HashtableEntry table[], boolean keys) {
                this.table = table;
                this.index = table.length;
        }

        public boolean hasMoreElements() {
                if (entry != null) {
                        return true;
                }
                while (index-- > 0) {
                        if ((entry = table[index]) != null) {
                                return true;
                        }
                }
                return false;
        }

        public Object nextElement() {
                if (entry == null && !hasMoreElements()) {
                        throw new NoSuchElementException("HashtableEnumerator");
                }
                HashtableEntry e = entry;
                entry = e.next;
                return e.key;
        }
}
