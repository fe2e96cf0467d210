package us.quadenia.cmapsearch.util.spchker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Dictionary;
import java.util.Enumeration;

/**
  * A hash set built as a Dictionary: only keys are stored, values are ignored.
  */
public class Set extends Dictionary implements Cloneable, Serializable {
        /**
         * The hash table data.
         */
        private transient HashtableEntry table[];

        /**
         * The total number of entries in the hash table.
         */
        private transient int count;

        /**
         * Rehashes the table when count exceeds this threshold.
         */
        private int threshold;

        /**
         * The load factor for the hashtable.
         */
        private float loadFactor;

        private static final long serialVersionUID = 1421746759512286392L;

        /**
         * Constructs a new, empty Set with the specified initial
         * capacity and the specified load factor.
         * @param      initialCapacity   the initial capacity of the Set.
         * @param      loadFactor        a number between 0.0 and 1.0.
         * @exception  IllegalArgumentException  if the initial capacity or the
         *             load factor is less than or equal to zero.
         */
        public Set(int initialCapacity, float loadFactor) {
                if ((initialCapacity <= 0) || (loadFactor <= 0.0))
                        throw new IllegalArgumentException();

                this.loadFactor = loadFactor;
                // The bucket count comes from Utils.findLargerPrime, so it can differ from the
                // requested capacity.
                initialCapacity = Utils.findLargerPrime(initialCapacity-1);
                table = new HashtableEntry[initialCapacity];
                // The threshold truncates: 13 buckets at 0.85 give 11, so the 12th distinct key
                // triggers a rehash.
                threshold = (int)(initialCapacity * loadFactor);
        }

        /**
         * Constructs a new, empty Set with the specified initial capacity
         * and default load factor.
         *
         * @param   initialCapacity   the initial capacity of the Set.
         */
        public Set(int initialCapacity) {
                this(initialCapacity, 0.85f );
        }

        /**
         * Constructs a new, empty Set with  default capacity and load
         * factor.
         */
        public Set() {
                this(13, 0.85f);
        }

        /**
         * Returns the number of elements contained in the Set.
         */
        public int size() {
                return count;
        }

        /**
         * Tests if the Set contains no elements.
         */
        public boolean isEmpty() {
                return count == 0;
        }

        /**
         * Returns an enumeration of the Set's keys.
         *
         * @see     Enumeration
         * @see     Set#elements
         */
        public synchronized Enumeration keys() {
                return new HashtableEnumerator(table, true);
        }

        /**
         * Returns an enumeration of the Set's elements.
         *
         * @see     Enumeration
         * @see     Set#keys
         */
        public synchronized Enumeration elements() {
                return new HashtableEnumerator(table, false);
        }

        /**
         * Returns true if this Set contains the specified element.
         */
        public synchronized boolean contains(Object value) {
                // Scans every bucket using equals alone, so the cost grows with capacity as well
                // as size.
                if (value == null) {
                        throw new NullPointerException();
                }

                HashtableEntry tab[] = table;
                for (int i = tab.length ; i-- > 0 ;) {
                        for (HashtableEntry e = tab[i] ; e != null ; e = e.next) {
                                if (e.key.equals(value)) {
                                        return true;
                                }
                        }
                }
                return false;
        }

        /**
         * Tests if the specified object is a key in this hashtable.
         *
         * @see     Set#contains(Object)
         */
        public synchronized boolean containsKey(Object key) {
                HashtableEntry tab[] = table;
                int hash = key.hashCode();
                // Masking the sign bit keeps the index non-negative: a hash of -1 becomes
                // 0x7FFFFFFF before the modulo. A null key throws NullPointerException from
                // hashCode.
                int index = (hash & 0x7FFFFFFF) % tab.length;
                for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
                        if ((e.hash == hash) && e.key.equals(key)) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Returns the stored key equal to the given key, or null.
         */
        public synchronized Object get(Object key) {
                HashtableEntry tab[] = table;
                int hash = key.hashCode();
                int index = (hash & 0x7FFFFFFF) % tab.length;
                for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
                        if ((e.hash == hash) && e.key.equals(key)) {
                                // Returns the stored instance rather than the argument, so callers
                                // can obtain the object already held for an equal key.
                                return e.key;
                        }
                }
                return null;
        }

        /**
         * Rehashes the contents of the hashtable into a hashtable with a
         * larger capacity. This method is called automatically when the
         * number of keys in the hashtable exceeds this hashtable's capacity
         * and load factor.
         */
        protected void rehash() {
                int oldCapacity = table.length;
                HashtableEntry oldTable[] = table;
                int newCapacity =
                        Utils.findLargerPrime(oldCapacity*2);

                HashtableEntry newTable[] = new HashtableEntry[newCapacity];
                threshold = (int)(newCapacity * loadFactor);
                table = newTable;
                for (int i = oldCapacity ; i-- > 0 ;) {
                        for (HashtableEntry old = oldTable[i] ; old != null ; ) {
                                HashtableEntry e = old;
                                old = old.next;

                                // The cached hash is reused, so hashCode is not called again.
                                // Entries are pushed at chain heads, which reverses each chain's
                                // order.
                                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                                e.next = newTable[index];
                                newTable[index] = e;
                        }
                }
        }

        /**
         * Adds the specified <code>key</code> to this Set; the
         * <code>value</code> is ignored. The key cannot be <code>null</code>.
         * Always returns <code>null</code>.
         */
        public synchronized Object put(Object key, Object value) {
                // Makes sure the key is not already in the hashtable.
                HashtableEntry tab[] = table;
                int hash = key.hashCode();
                int index = (hash & 0x7FFFFFFF) % tab.length;
                for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
                        if ((e.hash == hash) && e.key.equals(key)) {
                                // An equal key replaces the stored object without changing count.
                                e.key = key;
                                return null;
                        }
                }

                // tab and index belong to the current table, so after a rehash the insert starts
                // over rather than continuing here.
                if (count >= threshold) {
                        // Rehash the table if the threshold is exceeded
                        rehash();
                        return put(key, value);
                }

                // Creates the new entry.
                HashtableEntry e = new HashtableEntry();
                e.hash = hash;
                e.key = key;
                e.next = tab[index];
                tab[index] = e;
                count++;
                return null;
        }

        /**
         * Removes the key from this Set. This method does nothing if the
         * key is not in the Set. Always returns <code>null</code>.
         */
        public synchronized Object remove(Object key) {
                HashtableEntry tab[] = table;
                int hash = key.hashCode();
                int index = (hash & 0x7FFFFFFF) % tab.length;
                // A key that is not present leaves the set unchanged.
                for (HashtableEntry e = tab[index], prev = null ; e != null ; prev = e, e = e.next) {
                        if ((e.hash == hash) && e.key.equals(key)) {
                                if (prev != null) {
                                        prev.next = e.next;
                                } else {
                                        tab[index] = e.next;
                                }
                                count--;
                        }
                }
                return null;
        }

        /**
         * Clears this hashtable so that it contains no keys.
         */
        public synchronized void clear() {
                HashtableEntry tab[] = table;
                // Capacity and threshold are kept; only the chains are dropped.
                for (int index = tab.length; --index >= 0; )
                        tab[index] = null;
                count = 0;
        }

        /**
         * Creates a shallow copy of this Set. The Set
         * itself is cloned, but its contents are  not.
         */
        public synchronized Object clone() {
                try {
                        Set t = (Set) super.clone();
                        t.table = new HashtableEntry[table.length];
                        for (int i = table.length ; i-- > 0 ; ) {
                                t.table[i] = (table[i] != null)
                                        ? (HashtableEntry) table[i].clone() : null;
                        }
                        return t;
                } catch (CloneNotSupportedException e) {
                        // This will never happen because we implement Cloneable ...
                        throw new InternalError();
                }
        }

        /**
         * Returns a string representation of this Set object
         * in the form of a set of entries, as in {a, b, c}.
         *
         * @return  a string representation of this Set object.
         */
        public synchronized String toString() {
                // Relies on count matching the number of enumerated keys. An empty set prints
                // "{}".
                int max = size() - 1;
                StringBuffer buf = new StringBuffer();
                Enumeration k = keys();
                buf.append("{");

                for (int i = 0; i <= max; i++) {
                        buf.append(k.nextElement().toString());
                        if (i < max) {
                                buf.append(", ");
                        }
                }
                buf.append("}");
                return buf.toString();
        }

        // Writes out the number of buckets, the element count and all of the keys
    private synchronized void writeObject(ObjectOutputStream s)
        throws IOException
    {
    // defaultWriteObject covers only threshold and loadFactor, since table and count are
    // transient. The bucket count, element count and keys follow in the order readObject reads
    // them.
    s.defaultWriteObject();

    // Write out how many buckets we used;
    // we'll use it on readObject
    s.writeInt(table.length);

    // Write out element count
    s.writeInt(count);


    // We are synchronized;therefore...
    for (int i = table.length-1; i >=0; i--) {
        HashtableEntry entry = table[i];

        while( null!=entry ) {
            s.writeObject(entry.key);
            entry=entry.next;
        }
    }

    }

    private synchronized void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
    s.defaultReadObject();

    // Get back number of buckets to size
    int nBuckets=s.readInt();


    // Get back how many keys to read in
    int count=s.readInt();

    // Example: 100 keys at 0.85 give 85+5+3 = 93 buckets. An even result larger than count is
    // lowered by one to make it odd.
    int tableSize=
      (int)(count*loadFactor)+
      count/20+3;
    if( tableSize>count && 0==tableSize%2 ) --tableSize; // try to make odd

    // Decide which bigger--expected buckets or # of elements
    if( nBuckets>0 && tableSize>nBuckets ) tableSize=nBuckets;
    // The size is capped at the written bucket count when that count is positive, so the smaller
    // of the two is used.
    table = new HashtableEntry[tableSize];

    // The local count shadows the field. The field restarts at 0 and put rebuilds it, rehashing
    // against the deserialized threshold when needed.
    this.count=0;

    // Read the keys back in; only keys were written
    for (; count>0; count--) {
        Object key = s.readObject();

        this.put(key,null);
    }
    }
}
