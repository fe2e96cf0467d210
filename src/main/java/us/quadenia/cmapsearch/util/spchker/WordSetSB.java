package us.quadenia.cmapsearch.util.spchker;

/**
 * a string buffer with extra methods for word lists built for the spell checker
 *
 * used in lieu of a HashTable when size of the list is not a consideration;
 */

public class WordSetSB
{
  // options to dumpKeys()
  static public boolean SHOW_KEYS = true;
  static public boolean USE_TABS = true;
  static public boolean NO_KEYS = false;
  static public boolean NO_TABS = false;

  // built-in tab character
  static final char tab = '\t';

  /**
   * Each key is followed by a tab, e.g. "cat\tdog\t". size counts puts, and duplicates are neither
   * checked nor merged.
   */
  StringBuffer sbuf;
  int size;

  // -----------------------------------------
  public WordSetSB()
  {
    sbuf = new StringBuffer();
    size=0;
  }

  public WordSetSB(String firstKey)
  {
    sbuf = new StringBuffer(firstKey+tab);
    size=1;
  }

  // -----------------------------------------
  public void put(String key)
  {
    sbuf.append(key+tab);
    size++;
  }

  // this # words not chars ...
  public int size() { return size; }

  public void dumpKeys(String lead,boolean useTabs)
  // NB: this case always keeps the tabs ...
  {
    // lead must not be null here.
    if (!lead.equals(Utils.tiny)) System.out.print(lead);

    System.out.println(sbuf.toString());
  }

  public void dumpKeys(String lead) { dumpKeys(lead,true); }

  public String toString() { return sbuf.toString(); }

  public StringBuffer getSBOContents() { return sbuf; }

  public boolean containsKey(String key)
  // NB: this case always keeps the tabs ...
  {
    String cons = sbuf.toString();

    int p = -1;

    while (true)
    {
      // Matching key plus tab, at the start or right after a tab, keeps "at" from matching inside
      // "cat\t".
      p = cons.indexOf(key+tab,p+1);

      if (p < 0) return false;

      // found at beginnng
      if (p == 0) break;

      // or found at the head of another key
      if (cons.charAt(p-1) == tab) break;
    }
    return true;
  }
}
