package us.quadenia.cmapsearch.util.spchker;

import java.util.Enumeration;

/**
 * <br/> <br/>
 *  a hash table with extra methodss for word lists built for the spell checker;
 *  a subclass of Set
 */
public class WordSetHT extends Set
{
  // display options
  static public boolean SHOW_KEYS = true;
  static public boolean USE_TABS = true;
  static public boolean NO_KEYS = false;
  static public boolean NO_TABS = false;

	public WordSetHT () {super();}
	public WordSetHT (int size) {super(size);}
	public WordSetHT (int size,float ldFac) {super(size,ldFac);}

  // puts the key into the WordSet
  public void put (Object key) { put(key,null); }

  public Object clone()
  {
    // Only keys carry over, each put with a null value, into a set of default size.
    WordSetHT ws = new WordSetHT();

    ws.union(this);

    return ws;
  }

  public void union(WordSetHT orig)
  /* put (union) all keys in the original set */
  {
    Enumeration ek = orig.keys();

    while(ek.hasMoreElements()) put(ek.nextElement(),null);
  }

  public Enumeration sortedKeys()
  {
    SortableVector sv = new SortableVector(keys(), size());

    // sorts in place ...
    sv.sort();

    return sv.elements();
  }

  public WordSetSB convertToSB()
  // return an SB containing keys in word order
  {
    // sort the enumeration
    Enumeration ek = sortedKeys();

    // and rebuild another set
    WordSetSB wsb = new WordSetSB();

    String k;

    while (ek.hasMoreElements())
    {
      try
      {
        // A non-String key throws ClassCastException. It is printed and that key is skipped.
        k = (String) ek.nextElement();
        wsb.put(k);
      }
      catch(Exception e) { e.printStackTrace(); }
    }
    return wsb;
  }

  /**
   * Sorts and rebuilds on every call; output is tab-separated keys.
   */
  public String toString() { return convertToSB().toString(); }

  // print keys in sorted order; prepend 'lead' if not null or empty
  public void dumpKeys(String lead)
  {
    if (lead != null && !lead.equals(Utils.tiny)) System.out.print(lead);

    // sort the enumeration
    Enumeration ek = sortedKeys();

    while (ek.hasMoreElements())
    {
      System.out.print((String) ek.nextElement()+" ");
    }
    System.out.println();
  }
}
