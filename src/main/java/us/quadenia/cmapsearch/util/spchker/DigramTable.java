package us.quadenia.cmapsearch.util.spchker;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * At this moment, will accept digrams with (a) 1 character, and (b) up to 16 characters
 */
public class DigramTable {
  protected String digTableFile; // file containing digram table
  protected short[] alphabet; // alphabet with digrams used
  protected short[] pos_in_alphabet; // mapping between chars and their position in alphabet
  protected String  salphabet; 
  protected short[][] dtable; // whole digram table
  protected int[][] dcount; // number of words holding each digram
  protected String[][] examples; // a first example of the word containing each digram
  protected String dictFName;
  protected Dictio dictionary;
  protected boolean examples_loaded;
  public static boolean LOAD_EXAMPLES = true;
  public static boolean NO_EXAMPLES = false;
  
  // with bit16 we test chars higher than 16
  protected static final short dtbits[] = {0,1,2,4,8,16,32,64,128,256,512,1024,2048,4096,8192,16384,
                                         -32768};
  /**
   * Sign bit of a short (0x8000); couldWordBeInDict tests it for every digram whose second
   * character sits at index 16 or later.
   */
  protected static final short bit16 = dtbits[16];
  
  /**
   * Builds Digram Table from file <b>digTableFile</b>; uses <b>dictionary</b> as base
   *
   * @param digTableFile File containing the Digram Table
   * @param verbose Trace level for reading <b>digTableFile</b> (see Utils.readFile)
   * @param dictionary Dictionary to use as a base to folk candidates
   *
   * @exception Exception Whenever the digram table is corrupted, throws exceptions indicating
   * what is going on
   */
  public DigramTable(String digTableFile,int verbose, Dictio dictionary)
    throws FileNotFoundException, IOException, Exception {
    DigramTableConstr(digTableFile,verbose,dictionary,false);
  }
  
  /**
   * Builds Digram Table from file <b>digTableFile</b>; uses <b>dictionary</b> as base
   *
   * @param digTableFile File containing the Digram Table
   * @param verbose Trace level for reading <b>digTableFile</b> (see Utils.readFile)
   * @param dictionary Dictionary to use as a base to folk candidates
   * @param examples_loaded Whether to load digram examples with the table; set it to
   * DigramTable.LOAD_EXAMPLES or DigramTable.NO_EXAMPLES
   *
   * @exception Exception Whenever the digram table is corrupted, throws exceptions indicating
   * what is going on
   */
  public DigramTable(String digTableFile,int verbose, Dictio dictionary,
                     boolean examples_loaded)
    throws FileNotFoundException, IOException, Exception {
    DigramTableConstr(digTableFile,verbose,dictionary,examples_loaded);
  }
  
  /**
   * Constructor method for both public calls
   */  
  private void DigramTableConstr(String digTableFile,int verbose, Dictio dictionary,
                                 boolean examples_loaded)
    throws FileNotFoundException, IOException, Exception {
    this.digTableFile = digTableFile; // name of the digram table file
    // The table file is handled as a flat array of words; every index below is a word index into
    // it.
    String[] ssalphabet = Utils.readFile(digTableFile,false,'~',verbose);

    // The length test must come first so the short-circuit keeps indices 2 and 4 in bounds.
    // Header: word 0 "__DICTIONARY", word 2 "__ALPHABET_SIZE", word 3 the size, word 4
    // "__ALPHABET".
    if ( (ssalphabet.length < 5) || (!ssalphabet[0].startsWith("__DICTIONARY")) ||
         (!ssalphabet[2].startsWith("__ALPHABET_SIZE")) || (!ssalphabet[4].startsWith("__ALPHABET")) ) {
      throw new Exception("Invalid contents in Digram Table "+digTableFile);
    }
    int alPtr;
    try {
      alPtr = Integer.parseInt(ssalphabet[3]);
      // The size is bounded by 256 because characters are looked up by their low byte in the
      // 256-entry pos_in_alphabet.
      if ((alPtr < 1)||(alPtr>256)) {
        // out-of-range size is reported through the same NumberFormatException path
        Integer.parseInt("garbage");
      }
    }
    catch (NumberFormatException e) {
      throw new Exception("Invalid dictionary -> Alphabet size "+ssalphabet[3]+
                          " in Digram Table "+digTableFile);
    }
      
    // header words, 3 words for each alphabet character, the "__DIGRAM_TABLE" word,
    // plus 4 words for each of the alPtr*alPtr records in the digram table
    int expCount = 5+(alPtr*3)+1+(alPtr*alPtr*4);
    // A count that is off in either direction is rejected, which keeps every later word index in
    // range. Example: alPtr 26 expects 5+78+1+2704 = 2788 words.
    if (ssalphabet.length != expCount) {
      throw new Exception("Digram Table "+digTableFile+" corrupted; contains "+ssalphabet.length+
                          " words; "+expCount+" were expected");
    }
    {
      dictFName = ssalphabet[1];
      this.dictionary = dictionary;
      alphabet = new short[alPtr];
      // Indexed by the low byte of a char, hence 256 entries whatever the alphabet size.
      pos_in_alphabet = new short[256];
      dtable = new short[alPtr][alPtr];
      dcount = new int[alPtr][alPtr];
      if (examples_loaded)
        examples = new String[alPtr][alPtr];
      else
        examples = null;

      this.examples_loaded = examples_loaded;
      short c;
      for(c=0;c<256;c++) pos_in_alphabet[c] = -1; // not recognised symbol
      StringBuffer salbuf = new StringBuffer(alphabet.length);
      // Character k is the middle word of the group at words 5+3k..7+3k, so it sits at 6+3k. After
      // the loop, ssptr-1 = 5+3*alPtr is the "__DIGRAM_TABLE" marker.
      int ssptr = 5+1; // first alphabet character
      for(c=0;c<alphabet.length;c++) {
        salbuf.append((char)(ssalphabet[ssptr].charAt(0) & 0xff)); // as kept in alphabet[c]
        // Only the low byte of the first character is kept. A character repeated in the alphabet
        // leaves pos_in_alphabet pointing at its last position.
        alphabet[c] = (short)(ssalphabet[ssptr].charAt(0) & 0xff); 
        pos_in_alphabet[alphabet[c]] = c; 
        ssptr += 3; // every character involves 3 words
      }
      salphabet = salbuf.toString();
      if (!ssalphabet[ssptr-1].startsWith("__DIGRAM_TABLE")) {
        throw new Exception("Unexpected text '"+ssalphabet[ssptr-1]+"' reading Digram Table "+
                            digTableFile);
      }
      short c2 = 0;
      // Records start right after the marker, at word 6+3*alPtr, in row-major order: first
      // character c, then second character c2.
      ssptr++;
      
      try {
        for(c=0;c<alphabet.length;c++)
          for(c2=0;c2<alphabet.length;c2++) {
            // Values are truncated to 16 bits, so a mask may be written as 0..65535; 32768 becomes
            // -32768, which is bit16.
            dtable[c][c2] = (short)Integer.parseInt(ssalphabet[ssptr]);
            dcount[c][c2] =       Integer.parseInt(ssalphabet[ssptr+1]);
            // The third word of a record is the comma-separated example list read by
            // getExampleOfDigramAt.
            if (examples_loaded) examples[c][c2] = ssalphabet[ssptr+2];
            ssptr+=4;  // every record takes 4 words, whether examples are loaded or not
          }
      }
      catch (NumberFormatException e) {
        throw new Exception("Could not parse Integer '"+ssalphabet[ssptr]+"' (word "+
                            ssptr+") in Digram Table "+digTableFile);
      }
    }
    
  }
  
		/**
			updates digram table with occurrence of <b>word</b>
			@param word A word to be registered in the digram table
      @return true if successful, false is char not in alphabet (highly improbable)
		*/
  public boolean update(String word) {
    // The digram ending at index c is marked with Utils.bit[c-1]. From index 16 on, every digram
    // shares Utils.bit[15].
    int wlen = word.length();
    // Empty and one-character words hold no digram and count as success.
    if (wlen < 2) return true;
    short p2, p1 = pos_in_alphabet[word.charAt(0) & 0xff];
    if (p1 < 0) return false;
    int bpos = 0; // position of bits (powers of 2) to be used
    for (int c=1;c<wlen;c++,bpos=(bpos==15?15:bpos+1)) {
      char c2 = word.charAt(c);
      p2 = pos_in_alphabet[c2 & 0xff];
      // Digrams before the unknown character stay marked; nothing is rolled back.
      if (p2 < 0) return false;
      dtable[p1][p2] |= Utils.bit[bpos];
      p1 = p2;
    }
    return true;    
  }
  
  /**
   * Tells whether digram <b>c1</b> + <b>c2</b> is present in the current digram table
   *
   * @param c1 First character of digram
   * @param c2 Second character of digram
   *
   */
  public boolean isDigramInDict(char c1, char c2) {
    short p1 = pos_in_alphabet[c1 & 0xff];
    short p2 = pos_in_alphabet[c2 & 0xff];
    if (p1 < 0 || p2 < 0) return false;
    return (dtable[p1][p2] != 0);
  }

  /**
   * Tells whether digram <b>c1</b> + <b>c2</b> is present in the dict at position <b>posInWord</b>
   *
   * @param c1 First character of digram
   * @param c2 Second character of digram
   * @param posInWord Position inside a word; this parameter is actually the last char position
   * on the digram
   *
   */
  public boolean isDigramInDictAt(char c1, char c2, int posInWord) {
    short p1 = pos_in_alphabet[c1 & 0xff];
    short p2 = pos_in_alphabet[c2 & 0xff];
    if (p1 < 0 || p2 < 0 || posInWord < 0) return false;
    // Positions past 15 share the last bit, matching how update caps its bit index.
    if (posInWord > 15) posInWord = 15;
    return ((dtable[p1][p2] & Utils.bit[posInWord]) != 0);
  }

  /**
   * Returns the digram example corresponding to a digram and a position on a word<br>
   * <b>posInWord</b><br>
   * Examples are stored comma-separated, one for each position; positions above 15 share the
   * example of position 15. It returns "&lt;digram_examples_not_loaded&gt;" if the digram example
   * table is not loaded, and "" if a char is not in the alphabet or the position is negative
   *
   */
  public String getExampleOfDigramAt(char c1, char c2, int posInWord) {
    String exapos;
    short p1, p2;
    int exaposl;
    if (!examples_loaded) {
      return "<digram_examples_not_loaded>";
    }
    p1 = pos_in_alphabet[c1 & 0xff];
    p2 = pos_in_alphabet[c2 & 0xff];
    if (p1 < 0 || p2 < 0 || posInWord < 0) return "";
    exapos = examples[p1][p2];
    // skip examples on previous positions
    exaposl = 0;
    // Each example must be followed by a comma. With "ab,cab,xab," and posInWord 1, one comma is
    // skipped and "cab" is returned. Without a terminating comma, indexOf gives -1 and substring
    // throws.
    int maxpos = (posInWord > 15 ? 15 : posInWord);
    for (int a=0;a<maxpos;a++) {
      exaposl = exapos.indexOf((int)',',exaposl) + 1;
    }
    return (exapos.substring(exaposl,exapos.indexOf((int)',',exaposl)));
  }
  
  /**
   * Checks whether a word can be in the dictionary, according to the Digram Table registered
   *
   * @param word The word to be checked
   *
   * @return Whether a word can be present on the dictionary
   *
   */
  public boolean couldWordBeInDict(String word) {
    // The digram whose second character is at index c needs dtbits[c] set. For "cat", "ca" needs
    // value 1 and "at" needs value 2.
    int wlen = word.length();
    if (wlen == 0) return (false);
    short p1 = pos_in_alphabet[word.charAt(0) & 0xff];
    // A one-character word has no digram to test, so it passes whenever its character is in the
    // alphabet.
    if (wlen==1) return (p1!=-1); // not recognized char -> pos = -1
    if (p1==-1) return(false);
    int wlenm1 = wlen-1, c;
    if (wlenm1 <= 16) {
      for (c=1;c<=wlenm1;c++) {
        short p2 = pos_in_alphabet[word.charAt(c) & 0xff];
        if ( (p2==-1) || ((dtable[p1][p2] & dtbits[c]) == 0)) return false;
        p1 = p2;
      }
    }
    else {
      for (c=1;c<=16;c++) {
        short p2 = pos_in_alphabet[word.charAt(c) & 0xff];
        if ( (p2==-1) || ((dtable[p1][p2] & dtbits[c]) == 0)) return false;
        p1 = p2;
      }
      // Every digram past index 16 is tested only against bit16, so the tail of a long word is
      // checked less strictly than its first 17 characters.
      for (;c<=wlenm1;c++) {
        short p2 = pos_in_alphabet[word.charAt(c) & 0xff];
        if ( (p2==-1) || ((dtable[p1][p2] & bit16)==0)) return (false);
        p1 = p2;
      }
    }
    return true;
  }
    
    /**
      * Returns the alphabet used in the dictionary to generate the digram table
      *
      * @return A string containing the whole alphabet
      */
	public String getAlphabet() {
    return salphabet;
	}
    
  /**
   * Returns a array indicating in which position of the alphabet array is a certain character,
   * being the char the index and its position the array content
   * 
   * @return An array containing the position in the alphabet of each char
   *
   */
  public short[] getPosInAlphabet() {
    // Returns the live array, so writes by a caller change every later lookup in this table.
    return pos_in_alphabet;
  }
    
  /**
   * Generates all candidates by transposing two adjacent characters of the word; returns
   * a set containing all possible candidates
   *
   * @param word Word to be transposed in the dictionary
   * @param kind The kind of case desired on the result
   *
   * @return All the valid cases for the current word
   */
  public WordSetHT genCandidates_2Transposed(String word, char kind) {
    return genCandidates_2Transposed(word,kind,null);
  }
    
  /**
   * Generates all candidates by transposing two adjacent characters of the word; returns
   * a set containing all possible candidates
   *
   * @param word Word to be transposed in the dictionary
   * @param kind The kind of case desired on the result
   * @param vc Set containg the candidates
   *
   * @return All the valid cases for the current word
   */
  public WordSetHT genCandidates_2Transposed(String word, char kind, WordSetHT vc) {
    if (vc == null) vc = new WordSetHT();
    int wlen = word.length();
    int wlenm1 = wlen - 1;
    // Fewer than two characters leave nothing to transpose, and vc is returned unchanged.
    if (wlenm1 < 1) return vc;
    StringBuffer wbuf = new StringBuffer(word);

    // transpose each char c1 with the following one, c2
    char c1,c2;
    c1 = wbuf.charAt(0);
    // a2 is always a+1. c1 holds the original character at a, so nothing is re-read after the swap
    // is undone.
    for (int a=0,a2=0;a<wlenm1;a=a2) {
      c2 = wbuf.charAt(++a2);
      if (c1 != c2) { // user would not be interested in a test transposing equal chars!
        wbuf.setCharAt(a2,c1);
        wbuf.setCharAt(a,c2);
        String ws = wbuf.toString();
        if (couldWordBeInDict(ws)) {
          vc = dictionary.addValidCases(ws,vc,kind,false);
        }
        // The swap is undone before moving on, so each candidate differs from word by exactly one
        // transposition.
        wbuf.setCharAt(a,c1);
        wbuf.setCharAt(a2,c2);
      }
      c1=c2;
    }
    return vc;
  }
    
    /**
      * Generates all possible candidates by extracting 1 character of the word
      *
      * @param word Word to be transposed in the dictionary
      * @param kind The kind of case desired on the result
      *
      * @return All the valid cases for the current word
      */
  public WordSetHT genCandidates_1Extra(String word, char kind) {
    return genCandidates_1Extra(word,kind,null);
  }
  
  /**
    * Generates all possible candidates by extracting 1 character of the word
    *
    * @param word Word to be transposed in the dictionary
    * @param kind The kind of case desired on the result
    * @param vc Set containing candidates
    *
    * @return All the valid cases for the current word
    */
  public WordSetHT genCandidates_1Extra(String word, char kind, WordSetHT vc) {
    if (vc == null) vc = new WordSetHT();
    // A one-character word is never reduced to the empty string.
    if (word.length() < 2) return vc;
    // The buffer starts as word without its first character. Each step writes word.charAt(c) back
    // at c, which drops character c+1 instead. "abcd" yields "bcd", "acd", "abd", "abc", stopping
    // when c reaches length-1.
    StringBuffer wbuf = new StringBuffer(word.substring(1,word.length()));
    for (int c=0,wl=word.length()-1;;c++) {
      String ws = wbuf.toString();
      if (couldWordBeInDict(ws))
        vc = dictionary.addValidCases(ws,vc,kind,false);
      if (c == wl) break;
      wbuf.setCharAt(c,word.charAt(c));
    }
    return vc;
  }
    
  /**
    * Generates all possible candidates by adding one possible character in the word and tries
    * to identify a word in the dictionary by using all the cases for the <b>kind</b>; returns
    * a set with all word candidates found
    *
    * @param word Word to be transposed in the dictionary
    * @param kind The kind of case desired on the result
    *
    * @return All the valid cases for the current word
    */
  public WordSetHT genCandidates_1Missing(String word, char kind) {
    return genCandidates_1Missing(word, kind, null);
  }
  
  /**
    * Generates all possible candidates by adding one possible character in the word and tries
    * to identify a word in the dictionary by using all the cases for the <b>kind</b>; returns
    * a set with all word candidates found
    *
    * @param word Word to be transposed in the dictionary
    * @param kind The kind of case desired on the result
    * @param vc Set containing candidates
    *
    * @return All the valid cases for the current word
    */
  public WordSetHT genCandidates_1Missing(String word, char kind, WordSetHT vc) {
    if (vc == null) vc = new WordSetHT();
    StringBuffer wbuf = new StringBuffer("*"+word);
    // the '*' placeholder walks through every position of the word
    for (int c=0,wlenm1 = wbuf.length()-1;;) {
      // genCandidates_1WrongAt puts '*' back before returning, and the shift below depends on
      // that. "ab" gives "*ab", "a*b", "ab*", i.e. length+1 insertion points; an empty word still
      // gets one.
      genCandidates_1WrongAt(c,wbuf,kind,vc);
      if (c == wlenm1) break;
      c++;
      wbuf.setCharAt(c-1,wbuf.charAt(c));
      wbuf.setCharAt(c,'*');
    }
    return vc;
  }
  
    /**
      * Generates all possible candidates by replacing one character by each possible alphabet
      * character; returns a set with all word candidates found
      *
      * @param word Word to be transposed in the dictionary
      * @param kind The kind of case desired on the result
      *
      * @return All the valid cases for the current word
      */
  public WordSetHT genCandidates_1Wrong(String word, char kind) {
    return genCandidates_1Wrong(word,kind, null);
  }
  
	  /**
	    * Generates all possible candidates by replacing one character by each possible alphabet
	    * character; returns a set with all word candidates found
	    *
	    * @param word Word to be transposed in the dictionary
	    * @param kind The kind of case desired on the result
	    * @param vc Placeholder for the candidate words
	    *
	    * @return All the valid cases for the current word
	    */
  public WordSetHT genCandidates_1Wrong(String word, char kind, WordSetHT vc) {
    if (vc == null) vc = new WordSetHT();
    StringBuffer wbuf = new StringBuffer(word);
    for(int c=0, l=word.length();c<l;c++) 
      genCandidates_1WrongAt(c,wbuf,kind,vc);
    return vc;
  }

    /**
      * Generates all possible candidates by replacing one character in a certain position
      * by each possible alphabet character
      *
      * @param wbuf StringBuffer containing the word
      * @param kind The kind of case desired on the result
      * @param vc Set containing the candidates
      * @param pos Position of the <b>wbuf</b> character to be replaced
      *
      */  
  protected void genCandidates_1WrongAt(int pos,StringBuffer wbuf, char kind, WordSetHT vc) {
    char c2;
    int alsize = alphabet.length;
    char c = wbuf.charAt(pos);
    // Every alphabet character other than the current one is tried at pos. The buffer is restored
    // on exit, so callers can reuse it across positions.
    for(int c_al2=0;c_al2<alsize;c_al2++) {
      if ((c2=(char)alphabet[c_al2]) != c) {
        wbuf.setCharAt(pos,c2);
        String ws = wbuf.toString();
        if (couldWordBeInDict(ws))
          vc = dictionary.addValidCases(ws,vc,kind,false);
      }
    }
    wbuf.setCharAt(pos,c); /* put it back */
  }
    
    /**
      * Generates all possible candidates by splitting the word into two parts, checking whether
      * they are both present in the dictionary and yielding every possible way to do that
      *
      * @param word Word to be split in the dictionary
      * @param kind The kind of case desired on the result
      *
      * @return All the valid cases for the current word
      */
  public WordSetHT genCandidates_Split(String word , char kind) {
    return genCandidates_Split(word,kind,null);
  }
  
    /**
      * Generates all possible candidates by splitting the word into two parts, checking whether
      * they are both present in the dictionary and yielding every possible way to do that
      *
      * @param word Word to be split in the dictionary
      * @param kind The kind of case desired on the result
      * @param vc Set with the candidates found
      *
      * @return All the valid cases for the current word
      */
  public WordSetHT genCandidates_Split(String word , char kind, WordSetHT vc) {
    if (vc == null) vc = new WordSetHT();
    int wlen = word.length();
    // Both parts keep at least two characters, so words shorter than 4 cannot be split. "abcdef"
    // tries "ab cdef", "abc def" and "abcd ef".
    if (wlen < 4) return vc;
    WordSetHT auxvc = new WordSetHT();
    for (int c=2,wl=wlen-1;c<wl;c++){
      String ws1 = word.substring(0,c);
      String ws2 = word.substring(c);
      // a longer first part cannot be in the dictionary either
      if (!couldWordBeInDict(ws1)) return vc;
      if (!couldWordBeInDict(ws2)) continue;
      ws1 = word.substring(0,c);
      auxvc.clear();
      dictionary.addValidCases(ws1,auxvc,kind,false);
      // A split is kept only when both parts have a valid case; the pair is stored as one string
      // joined by a space.
      if (auxvc.size() != 0) {
        ws1=dictionary.getOneValidCase(ws1,kind,auxvc);
        ws2 = word.substring(c);
        int auxvckind = (kind == '^' ? '^' : '_');
        auxvc.clear();
        dictionary.addValidCases(ws2,auxvc,(char)auxvckind,false);
        if (auxvc.size() != 0) {
          ws2 = dictionary.getOneValidCase(ws2,kind,auxvc);
          vc.put(ws1+" "+ws2);
        }
      }
    }
    return vc;
  }
    
  public String fileName() { return (digTableFile); }
}
