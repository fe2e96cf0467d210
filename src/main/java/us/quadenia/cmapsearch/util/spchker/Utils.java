package us.quadenia.cmapsearch.util.spchker;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * a class of utility methods
 */

public class Utils
{
  // a "tiny" String ...
  public static final String tiny="";

  public static final  char CHAR_ZERO = ' ';
  public static final  char CHAR_TAB = '\t';
  public static final  char CHAR_CR = '$';

  // routines for word list acquisition ...
  public static final  char CASE_TO_LOWER='_';
  public static final  char CASE_INTACT='~';
  public static final  char CASE_TO_UPPER='^';
  public static final boolean BY_LINES = true;
  public static final boolean BY_WORDS = false;

  // routines for controlling print of diagnostic messages
  public static final int MAX_TRACE=3;
  public static final int MED_TRACE=2;
  public static final int MIN_TRACE=1;
  public static final int NO_TRACE=0;

  // powers of 2 ...
  public static final short [] bit =
  {
           1,   2,   4,   8,   16,   32,   64,   128,
         256, 512,1024,2048, 4096, 8192,16384,(short)32768,
  };

  // some runtime statics ...
  private static Runtime rto = Runtime.getRuntime();

  private static long MemTot=rto.totalMemory(),
                      PrevMemTot,
                      MemFree=rto.freeMemory(),
                      PrevMemFree,
                      MemChg;

  ///////////////////////////////////
  // Word list routines

  protected static String adjustWordCase(String word,int mode)
  /**
   * adjust word case according to the "mode"
   *
   * @param   word    a word
   * @param   mode    CASE_TO_LOWER or CASE_TO_UPPER, otherwise
   *                  neither.
   *
   * @return word[CASE_TO_LOWER]
   *            --or--
   *         word[CASE_TO_UPPER]
   *            --or--
   *         word
   */
  {
    return (mode == CASE_TO_LOWER) ?  word.toLowerCase() :
           (mode == CASE_TO_UPPER) ?  word.toUpperCase() : word;
  }

  public static String [] readFile(String fileName,boolean getLines,char caseMode,int trace)
    throws FileNotFoundException,IOException
  /**
   * reads in a text file and builds a list of its lines or words
   * and returns to you a String array of the output
   *
   * @param fileName  the file to read
   * @param getLines  'true' means read line-by-line, 'false'
   *                  means read word-by-word
   * @param caseMode  CASE_TO_UPPER (ASCII 94), CASE_TO_LOWER (ASCII 95) or CASE_INTACT (the default)
   * @param trace     routine prints tokens it sees to stdout so long as
   *                  trace > MIN_TRACE
   *
   * @return          an array of lines or words as requested
   *
   * @see adjustWordCase
   */
  {
    // Any trace above NO_TRACE announces the file; each token is echoed only above MIN_TRACE.
    if (trace > NO_TRACE) System.out.println("Loading [ "+fileName+" ]");

    FileReader fr = null;
    File f = new File(fileName);

    long flen = f.length();

    fr = new FileReader(f);

    BufferedReader br = new BufferedReader(fr);

    // The reader is closed whether the read ends or fails.
    try
    {
      // Initial capacity guesses one entry per 8 bytes plus 10; a 800-byte file starts at 110 slots.
      // It is only a hint, and the vector grows as needed.
      Vector lit = new Vector((int)(10L + flen / 8L));

      int lineCt = 0;

      if (getLines == false)
      {
        StreamTokenizer st = new StreamTokenizer(br);

        // resetSyntax drops comment, quote and number handling, so digits and punctuation stay
        // inside words and only the whitespace set next splits tokens.
        st.resetSyntax();

        // default CASE is intact
        String adjustedWord;

        // codes 0-255 are word chars, white are blanks, tabs and cr's
        st.wordChars(0,255);
        st.whitespaceChars(32,32);
        // Codes 9 to 13 are tab, line feed, vertical tab, form feed and carriage return.
        st.whitespaceChars(9,13);

        boolean done = false;
        int type;

        while (!done)
        {
          try
          {
            type = st.nextToken();
          }
          // stop reading on an I/O error
          catch (IOException e)
          {
            // Words read before the error are still returned.
            break;
          }

          switch (type)
          {
            case StreamTokenizer.TT_WORD:
               lineCt++;

               // trim strips any leading or trailing control chars 0-8 and 14-31, which are word
               // chars here, so a token made only of them becomes an empty string.
               adjustedWord = st.sval.trim();

               // adjust case according to 3rd arg
               adjustedWord = adjustWordCase(adjustedWord,caseMode);

               if (trace > MIN_TRACE) System.out.println(adjustedWord);

               lit.addElement(adjustedWord);
                    break;

            case StreamTokenizer.TT_EOF:
                    done = true;
                    break;
          }
        }
      }
      else
      {
        String s;
        // readLine drops the line terminator; blank lines are kept as empty strings.
        s = br.readLine();

        while (s != null)
        {
          lineCt++;

          // adjust case according to 3rd arg
          s = adjustWordCase(s,caseMode);

          if (trace > MIN_TRACE) System.out.println(s);

          lit.addElement(s);
          s = br.readLine();
        }
      }

      // lineCt counts words in word mode, so it always equals the vector size.
      String [] sa = new String[lineCt];
      lit.copyInto(sa);

      return sa;
    }
    finally
    {
      br.close();
    }
  }

  /** report total memory and how it changes (free and total) across two successive method calls
  */
  public static void memSnapshot(String msg)
  {
    PrevMemTot=MemTot;
    PrevMemFree=MemFree;

    MemTot=rto.totalMemory();
    MemFree=rto.freeMemory();

    // Positive when used memory (total minus free) has shrunk: 50 MB used before and 40 MB now
    // gives +10 MB.
    MemChg=(PrevMemTot-PrevMemFree) - (MemTot-MemFree);

    System.out.println("Mem: "+MemToStr(MemFree,'m')+"/"+MemToStr(MemTot,'m')+"\t"+
                       "Chg: "+MemToStr(MemChg,'k')+"\t| "+msg);
  }

  /** convert bytes to K or Megs
  */
  public static String MemToStr(float memSz,char units)
  {
    // Divisors are decimal: 'm' divides by 1,000,000 and 'k' by 1000. Any other unit leaves bytes.
    // The suffix gets a leading space, e.g. " mb".
    return units
        (
          memSz,(units == 'm')?1000000:
                (units== 'k')?1000:1,
                " "+units+'b'
        );
  }

  /** converts to bytes, K or Megs
  */
  public static String MemToStr(float memSz,String units)
  {
    // Units are matched by containment, with "m" tested before "k". No space is added before the
    // suffix.
    return units
        (
          memSz,units.indexOf("m")>=0?1000000:
                units.indexOf("k")>=0?1000:1,
                units+"b"
        );
  }

  public static String units(double amt,double f,String units)
  {
    // Adding 0.0005 rounds to 3 decimals before truncation: 1.23456 becomes 1.23506 and prints as
    // "1.235". A divisor of 0 is treated as 1.
    String s = Double.toString(amt/((f!=0)?f:1.0)+0.0005), s2;

    int i = s.indexOf('.');

    // Only non-finite results such as "NaN" or "Infinity" have no '.'.
    if (i<0)
    {
      s2 = s+units;
      return s2;
    }

    int ePos = s.indexOf('E');

    // include ALL of the digits
    if (ePos>0)
    {
      // Scientific notation is kept whole, since cutting it would drop the exponent.
      int len = s.length();

      s2=s.substring(0,len);
    }
    // keep 3 places
    else
      s2=s.substring(0,Math.min(i+4,s.length()));

    return s2+units;
  }


  ///////////////////////////////////
  // routines for word lists

  /**
  * Uses an iterative binary search algorithm to find the offset
  * at which the key should be inserted among the (HashTable) keys in v.
  *
  * @param   v       where new key is to be inserted; entries
  *                  are sorted in ascending alphabetical order.
  * @param   key     String to be inserted
  *
  * @return  hole    the offset which v[hole-1].compareTo(key)
  *                  would return -1 or 0 and v[hole+1] would return
  *                  +1 or 0 (-1 for accessing beyond head and/or
  *                  end).
  *
  * @see     WordSetHT
  */

  public static int binSearch (Object[] v,String key)
  {
    // low and hole start one past each end as sentinels, so mid never indexes them. Everything at
    // or below low is smaller than key, and everything at hole or above is not. The result is the
    // first index whose element is >= key, from 0 to v.length. Duplicates yield the first equal
    // entry, and an empty array yields 0.
    int mid,hole=v.length;
    int low=-1;

    // find hole
    while ((hole-low) > 1)
    {
      mid=(low+hole) / 2;

      if (key.compareTo(v[mid].toString()) <= 0) hole = mid;
      else                                       low  = mid;
    }

    return hole;
  }

  /**
  * Uses an iterative binary search algorithm to find the offset
  * at which the key should be inserted among the (HashTable) keys in v.
  *
  * @param   v       where new key is to be inserted; entries
  *                  are sorted in ascending alphabetical order.
  * @param   key     String to be inserted
  *
  * @return  hole    the offset which v[hole-1].compareTo(key)
  *                  would return -1 or 0 (-1 if accessing before beginning)
  *                  and v[hole+1] would return
  *                  +1 or 0 (-1 if accessing beyond end).
  */

  public static int binSearch (Vector v,String key)
  {
    // point to 1 beyond end of vector
    int low=0,mid,hole=v.size();
    // Same bounds as the array version; low is not used by the search.
    int lowest = -1;

    // find hole
    while ((hole-lowest) > 1)
    {
      mid=(lowest+hole) / 2;

      if (key.compareTo(v.elementAt(mid).toString()) <= 0) hole = mid;
      else                                                 lowest = mid;
    }

    return hole;
  }

  public static String getUserInput(String query) throws IOException
  /** <br/> <br/>
   *  prompts user for input
   *
   * @param query    the query to print at the command line
   * @return         input from user, trimmed of leading/trailing spaces
   * @throws IOException
   */
	{
	  BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));

	  System.out.println(query);

	  String line = stdin.readLine();
	  if (line == null) throw new EOFException("No input left");
	  return line.trim();
	}


	/**
	 * size below 1 gives 1. Otherwise the result is strictly greater, e.g. 10 gives 11, 11 gives
	 * 13 and 2 gives 3.
	 */
	public static int findLargerPrime(int size)
  // finds a prime greater than 'size' - ie, the next largest prime
	{
		int x;

		if (size<1) return 1;
		else if (size % 2 == 0) x = size+1;
		else                    x = size+2;

		while (!isPrime(x)) x+=2;

		return x;
	}

	/**
	 * Only odd candidates are tried, so 2 is never returned: 10 gives 7 (9 fails), and 2 or 3 give
	 * 1.
	 */
	public static int findSmallerPrime(int size)
  // finds a prime less than 'size' - ie, the next smallest prime
	{
		int x;

		if (size<2) return 1;
		else if (size % 2 == 0) x = size-1;
		else                    x = size-2;

		while (!isPrime(x)) x-=2;

		return x;
	}

	public static boolean isPrime(int x)
  // returns true iff 'x' is odd and has no odd divisor >= 3 up to its square root
	{
		int t=3;

		if (x%2 == 0 || x < 1) return false;

		// Odd trial divisors run up to the square root: 25 fails at t=5. For 1 the loop never
		// runs.
		while (t*t <= x)
		{
			if (x % t == 0) return false;
			else t+=2;
		}
		return true;
	}

  ///////////////////////////////////
  // ZStr stuff ...

  public static String ZStr(String s)
  //
  // 'zip' function --
  // packs each pair of chars of s into one char
  // (first char in the high byte, second in the low byte);
  // an odd trailing char is padded with a space (32) in the low byte
  //
  {
    int len = s.length();
    int i;

    StringBuffer sb;

    // Each output char holds two input chars, so inputs must stay within 0-255 to unpack: "AB"
    // packs to 0x4142, and "ABC" to 0x4142 then 0x4320.
    sb = new StringBuffer(len/2 + 1);

    int j=0;

    for (i=0;i<len/2;i++)
    {
      int ch1,ch2;

      ch1 = s.charAt(j);

      ch1 <<= 8;
      j++;

      ch2 = s.charAt(j);
      j++;

      sb.append((char)(ch1+ch2));
    }
    // last char if length is odd ...
    if ((len % 2) != 0)
    {
      char e = s.charAt(j);

      int last=( ((int)e <<8 ) | 32 );

      sb.append((char)last);
    }

    return sb.toString();
  }

  public static String unZStr(String z)
  //
  // regenerates a string set in ZStr() above:
  //
  //   -each char yields its high byte (if non-zero) and its low byte
  //
  //   -the very last char always yields its high byte, and its low
  //    byte only if that is not a space (32)
  //
  {
    int len = z.length();

    // Needed because the last-char step below reads the final char.
    if (len==0) return "";

    StringBuffer sb = new StringBuffer(2*len);

    int i;

    for (i=0;i<len-1;i++)
    {
      char code = z.charAt(i);

      if (code>>8 != 0) sb.append((char)(code>>8));

      code = (char)(((char)code&255));

      sb.append(code);
    }

    // take care with the very last char
    char ec = z.charAt(i);

    char lastChar = (char)(ec>>8);

    sb.append(lastChar);

    lastChar = (char)(((char)ec & 255));

    if (lastChar != (char) 32) sb.append(lastChar);

    return sb.toString();
  }

  /**
   * find (all occurrences of) String 's' in a buffer, then
   * replace them with String 'r'
   *
   * @param src   the buffer to search
   * @param  s    search for 's' in 'src'
   * @param  r    the string to use as a replacement for "s"
   * @return      the modified String
   */
	public static String replace(String src,String s,String r)
  {
    StringBuffer sb = new StringBuffer(1+(src.length() + r.length())*2);
    int j = 0, i;
    int ls = s.length();

    i = src.indexOf(s);

    // for each occurence of s in src ...
    while (i>=0)
    {
      // copy it to sb up to i
      sb.append(src.substring(j,i));
      sb.append(r);
      // Scanning resumes after the inserted match, so matches never overlap: replacing "aa" with
      // "b" in "aaa" gives "ba".
      j = i+ls;
      i = src.indexOf(s,j);
    }
    // copy src to end
    sb.append(src.substring(j));

    return sb.toString();
  }
}
