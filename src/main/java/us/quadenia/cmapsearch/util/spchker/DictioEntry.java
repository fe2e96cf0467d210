package us.quadenia.cmapsearch.util.spchker;

/**
* Dictionary Entry class.
* A dictionary entry has two parts: an initial key of variable length, and a second part that includes flags and other letters.
* The entry is stored ZStr-packed (two chars per stored char), the key being the lowercase form of the word.
*
* <br>The second part of an entry follows this format:
* [CASEMASK] [encoded_flags]<br>
*
* The CASEMASK is a special character located immediately after the key, with one of several possible values:
* <br>CASEMASK_ALLLOWER = '_' -- all letters in the word are lowercase
* <br>CASEMASK_PROPER = '*' -- only first letter in the word is uppercase
* <br>CASEMASK_ALLUPPER = '&circ;' -- all letters in the word are uppercase
* <br>CASEMASK_MIXED = '~' -- letters have mixed case, the word with its exact case follows the mask
*
* <br>FLAGS:
* All letters after a case mask, up to the next case mask, are taken as flags.
* The dictionary doesn't have in mind any particular grammar or spelling description language; programs using
* this class perform their own decoding of the flags (see AffixTable).
 */
public class DictioEntry
{
	/**
	 * Each case mask ends the key and starts one case variant. Several variants can follow one
	 * key, each with its own flags.
	 */
	public static final char CHAR_ZERO = ' '      , // end of key marker
							 CASEMASK_ALLLOWER = '_', // all-lowercase word
							 CASEMASK_PROPER = '*', // only first letter uppercase
							 CASEMASK_ALLUPPER = '^', // all-uppercase word
							 CASEMASK_MIXED = '~'; // mixed case, exact word stored after the mask
	private static final char tab = Utils.CHAR_TAB;
	/** format selectors for getWords() */
	public static final char GETWORD_ALL = 'A',
							 GETWORD_ROOTS = 'R',
							 GETWORD_ROOTSWFLAGS = 'F',
							 GETWORD_DERIVATIVE = 'D'; // getWords() returns only the derivatives for the given flag

	/** length of the key */
	private byte _wlen;
	private String _contents;


	/** Constructor gets a word and the flags to append; the key is the lowercase form of the word
	 * @param wcase original word, maybe with mixed case. The case is 	decoded and stored.
	 * @param contents other letters that will be preserved in the entry: mainly dictio formatting tags and affix table flags<br>
	 */
	public DictioEntry(String wcase, String contents)
	{
		String wl = wcase.toLowerCase();
		// The key length is kept in a byte, so keys are expected to be at most 127 chars.
		_wlen = (byte)wl.length();
		char casegroup = determineCaseFlag(wl, wcase);
		// Only the mixed form stores the exact-case word after the mask. The other masks can
		// rebuild it from the lowercase key.
		if (casegroup==CASEMASK_MIXED)
			_contents = new StringBuffer()
					.append(Utils.ZStr(wl))
					.append(Utils.ZStr( new StringBuffer().append(casegroup).append(wcase).append(contents)
							.toString())
					).toString();
		else
			_contents = new StringBuffer()
					.append(Utils.ZStr(wl))
					.append(Utils.ZStr( new StringBuffer().append(casegroup).append(contents)
							.toString())
					).toString();
	}

	public DictioEntry(String kEntry) // non-optimized constructor
	{
		// kEntry is unpacked text. Its key ends at the first case mask or CHAR_ZERO.
		_wlen = getKeyLength(kEntry);
		_contents = Utils.ZStr(kEntry);
	}

	/** get entry key length, just counting entry chars until matching some case mask or key end (CHAR_ZERO).
	 * This is the simpler one, for the ZString version see getZKeyLength<br>
	 */
	public static byte getKeyLength(String s) // non optimized
	{
		int ls=s.length();
		byte l=0;
		char c;
		for (;l<ls;l++)
		{
			c=s.charAt(l);
			if ( c==CHAR_ZERO
				 ||
				 c==CASEMASK_ALLLOWER
				 ||
				 c==CASEMASK_PROPER
				 ||
				 c==CASEMASK_ALLUPPER
				 ||
				 c==CASEMASK_MIXED
				) break;
		}
		// With no marker the whole string counts as key, and its full length is returned.
		if (l>=ls) System.out.println("Warning: entry with no CHAR_ZERO or CASEMASK char: "+s);
		return l;
	}

	/** Same as getKeyLength(s), but for a ZString. The second param selects whether the result is
	 * counted in ZChars (true), or in chars, two per ZChar (false).<br>
	 */
	public static byte getZKeyLength(String zkey, boolean zlen)
	{
		int z, ls=zkey.length();
		char c;
		for (z=0;z<ls;z++)
		{
			c = zkey.charAt(z);
			// The high byte holds the first char of each packed pair. For key "ca" then '_', ZChar
			// 1's high byte is the mask: 1 ZChar or 2 chars. For "cat" then '_', ZChar 1's low
			// byte is the mask: 2 ZChars or 3 chars.
			if (((char)(c>>8)==CHAR_ZERO)
				 ||
				 ((char)(c>>8)==CASEMASK_ALLLOWER)
				 ||
				 ((char)(c>>8)==CASEMASK_PROPER)
				 ||
				 ((char)(c>>8)==CASEMASK_ALLUPPER)
				 ||
				 ((char)(c>>8)==CASEMASK_MIXED)
				) return (byte) (zlen ?z:(z<<1));
			c &= 0xff;
			if (c==CHAR_ZERO
				 ||
				 c==CASEMASK_ALLLOWER
				 ||
				 c==CASEMASK_PROPER
				 ||
				 c==CASEMASK_ALLUPPER
				 ||
				 c==CASEMASK_MIXED
				) return (byte) (zlen?z+1:(1+(z<<1)));
		}
		System.out.println("Warning from DictioEntry.getKeyLengthFromZ():\n" +
						   "\tIncorrect entry format, no CASEMASK or ZERO char found: [" + Utils.unZStr(zkey) + "]\n" +
						   "\tZKeyLength == " + ls + ",  zlen==" + zlen );
		// On a malformed entry this returns the packed length whatever zlen asks for.
		return (byte)ls;
	}

	/** constructor for already ZStr-encoded contents with a known key length
	 */
	public DictioEntry(String zcontents, int keylen)
	{
		_wlen = (byte)keylen;
		_contents = zcontents;
	}

	/** updateEntry(word, otherLetters) Add a word to an existing entry */
	public void updateEntry(String wcase, String tail)
	{
		// The new mask and tail go after the whole existing entry, so one key accumulates case
		// variants. getWords walks them all.
		String w=Utils.unZStr(_contents),
			  wl=w.substring(0,_wlen);
		char cflag = determineCaseFlag(wl, wcase);
		if (cflag==CASEMASK_MIXED)
			_contents = Utils.ZStr(new StringBuffer().append(w).append(cflag).append(wcase).append(tail)
								   .toString());
		else
			_contents = Utils.ZStr(new StringBuffer().append(w).append(cflag).append(tail)
								   .toString());
	}

	/** determines the case flag using the case group.<br>
	 * returned cases: CASEMASK_ALLLOWER, CASEMASK_ALLUPPER, CASEMASK_PROPER, CASEMASK_MIXED
	 */
	public static char determineCaseFlag(String wl, String wcase)
	{
		// The order matters. A word with no letters equals its lowercase and counts as all-lower.
		// A single capital such as "A" matches onlyFirstIsUpper, so it is proper, not all-upper.
		if (wcase.equals(wl)) return CASEMASK_ALLLOWER;
		if (onlyFirstIsUpper(wcase)) return CASEMASK_PROPER;
		if (wcase.equals(wcase.toUpperCase())) return CASEMASK_ALLUPPER;
		return CASEMASK_MIXED;
	}

	/**
	 * Only ASCII A-Z counts as uppercase here.
	 */
	public static boolean onlyFirstIsUpper(String wcase)
	{
		int l = wcase.length();
		if (l==0) return false;
		char c;
		c=wcase.charAt(0);
		if (!(c>='A'&&c<='Z')) return false;
		for (int i=1;i<l;i++)
		{
			c=wcase.charAt(i);
			if (c>='A'&&c<='Z') return false;
		}
		return true;
	}

	/* gets the proper word counterpart for a given (lowercase) word.<br>
	 * This method is here to centralize proper naming rules so it is easier to switch them if needed.<br>
	 * The naming convention is making the first letter upper case, and the rest lower.<br>
	 * Words like YugoSlavia, with two uppers, don't follow this rule.<br>
	 */
	public static String getProper(String w)
	{
		// An empty or one-char word is just uppercased.
		if (w.length()<=1) return w.toUpperCase();
		return new StringBuffer().append(w.substring(0,1).toUpperCase()).append(w.substring(1).toLowerCase())
			.toString();
	}

	/** getWords() returns words found in this entry. Multiple, roots, roots with caseFlag, all */
	public WordSetHT getWords(char format, char mainT, char alphabetSpell, AffixTable vATA)
	{
		return getWords(format, mainT, alphabetSpell, vATA, new WordSetHT());
	}

	public WordSetHT getWords(char format, char pref, char alphabetSpell, AffixTable vATA, WordSetHT wordset) // set appended and returned
	{
		boolean wordyEntry = "ARF".indexOf(format)>=0, // only in this case words from the entry are included in the WordSet
			 bFlags  = format==GETWORD_ROOTSWFLAGS,
			 bDeriv4mEntry = "AD".indexOf(format)>=0 && vATA!=null, // if derivative flag is in, the derivated words of the entry are also included
			 bDerivWFixed = format==GETWORD_DERIVATIVE;

		// alphabetSpell can only raise the case. Proper lifts lowercase variants; all-upper lifts
		// lowercase and proper ones.
		boolean bProper = alphabetSpell==CASEMASK_PROPER,
			 bUpper  = alphabetSpell==CASEMASK_ALLUPPER;

		String contents = Utils.unZStr(_contents),
			  word;
		String Root = contents.substring(0,_wlen);
		int indexc = Root.length(), rlen = contents.length();
		char c, auxc, pval;
		String affix;

		for (int i=indexc;i<rlen;)
		{
			if ((c=contents.charAt(i))==CASEMASK_ALLLOWER)
			{
				if (bProper)
				{
					auxc=Root.charAt(0);
					// Capitalizes by ASCII offset, so the key's first char is expected to be in
					// a-z.
					word=new StringBuffer().append((char)('A'+(auxc-'a'))).append(Root.substring(1))
						.toString();
					pval = CASEMASK_PROPER;
				}
				else if (bUpper)
				{
					word=Root.toUpperCase();
					c=pval = CASEMASK_ALLUPPER;
				}
				else
				{
					word=Root; // the root is unchanged
					c=pval = CASEMASK_ALLLOWER;
				}
				i++;
			}
			else if (c==CASEMASK_PROPER)
			{
				if (bUpper)
				{
					word=Root.toUpperCase();
					c=pval = CASEMASK_ALLUPPER;
				}
				else
				{
					auxc=Root.charAt(0);
					word=new StringBuffer().append((char)('A'+(auxc-'a'))).append(Root.substring(1))
						.toString();
					pval = CASEMASK_PROPER; // original case
				}
				i++;
			}
			else if (c==CASEMASK_ALLUPPER)
			{
				word=Root.toUpperCase();
				pval = CASEMASK_ALLUPPER;
				i++;
			}
			else if (c==CASEMASK_MIXED)
			{
				i++;
				// The mixed form stores exactly _wlen chars of exact-case word after the mask.
				int j=i+_wlen;
				word=contents.substring(i,j);
				i=j;
				pval = CASEMASK_MIXED;
			}
			else if (c==CHAR_ZERO) { i++; continue; } // ignore it and continue
			else break;
			affix="";
			// Flags run up to the next case mask; CHAR_ZERO is skipped.
			for (;i<rlen;i++)
				if ((c=contents.charAt(i))==CASEMASK_ALLLOWER
					 ||
					 c==CASEMASK_PROPER
					 ||
					 c==CASEMASK_ALLUPPER
					 ||
					 c==CASEMASK_MIXED
					) break;
				else if (c!=CHAR_ZERO) affix=new StringBuffer().append(affix).append(c)
										  .toString();
			// In 'F' format "/flags" is added only when the variant has flags.
			if (wordyEntry)  wordset.put(word+(bFlags&&!affix.equals("")?("/"+affix):""));
			if (bDeriv4mEntry)
			{
				if (bDerivWFixed)
				{
					// This continue resumes the outer loop, with i already at the next mask.
					// Variants lacking pref add nothing.
					if (affix.indexOf(pref)<0) continue;
					wordset.put(vATA.getDerivative(word, pref,pval));
					continue;
				}
				for (int z=0,zl=affix.length();z<zl;z++)
					wordset.put(vATA.getDerivative(word, affix.charAt(z), pval));
			}
		}
		return wordset;
	}

	public String toString()
	{
		// For an odd _wlen the last ZChar also holds the following char. For example, _wlen 3
		// gives 2 ZChars and 4 chars.
		return Utils.unZStr(_contents.substring(0,(_wlen+1)/2)); // return only the word, not flags
	}

	public String dumpEntry()
	{
		return Utils.unZStr(_contents);
	}

	public String getKey()
	{
		return Utils.unZStr(_contents.substring(0,(_wlen+1)/2));
	}

	public String getZKey()
	{
		return _contents.substring(0,(_wlen+1)/2);
	}

	public int hashCode()
	{
		// Hashes the same packed key prefix that equals compares.
		return _contents.substring(0,(_wlen+1)/2).hashCode();
	}

	public boolean equals(Object o)
	{
		// Accepts a packed key String or another DictioEntry. Any other type, null included,
		// yields false.
		try
		{
			return ((String)o).equals(getZKey());
		}
		catch (Exception e)
		{
			try
			{
				return ((DictioEntry)o).getZKey().equals(getZKey());
			}
			catch (Exception er)
			{
				return false;
			}
		}
	} // equals() method
} // class
