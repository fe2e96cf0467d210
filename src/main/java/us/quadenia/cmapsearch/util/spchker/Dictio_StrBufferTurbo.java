package us.quadenia.cmapsearch.util.spchker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** Dictio with Turbotables (for digram and letter entries), and entries on a StringBuffer
*
*/
public class Dictio_StrBufferTurbo extends Dictio
{
	public static final char tab='\t';

	/**
	 * Entries are packed and each is followed by this separator in one buffer. The turbo tables
	 * hold separator positions that bound each range.
	 */
	private char _entrySeparator = '$';
	private int _lenAlphabet;
	private short _posInAlphabet[];
	/**
	 * Shared lookup buffer, used only under the instance lock. Packed entries must fit in 64
	 * chars.
	 */
	private char _achar[]=new char[64];
	private int _turboDigramStart[][], _turboDigramEnd[][], _turboLetterStart[], _turboLetterEnd[];
	private StringBuffer _words;

	/** Constructor, loads the dictionary file<br>
	 * @param filep dictionary file
	 * @param maxlevel level of words to be loaded
	 * @param verbose trace level; above 0 the files being loaded are printed
	 * @param loadExamples whether the digram table also loads its digram examples
	 */
	public Dictio_StrBufferTurbo(String filep, int maxlevel, int verbose, boolean loadExamples) throws FileNotFoundException, IOException, Exception
	{
		super(filep, "Dictio_StrBufferTurbo", maxlevel, loadExamples, verbose);
		_lenAlphabet = _digramT.getAlphabet().length();
		_posInAlphabet = _digramT.getPosInAlphabet();
		_turboDigramStart = new int[_lenAlphabet][_lenAlphabet];
		_turboDigramEnd = new int[_lenAlphabet][_lenAlphabet];
		_turboLetterStart = new int[_lenAlphabet];
		_turboLetterEnd = new int[_lenAlphabet];
		for (int i=0,j;i<_lenAlphabet;i++)
		{
			 // -1 marks a letter or digram with no entries.
			 _turboLetterStart[i] = _turboLetterEnd[i] = -1;
			 for (j=0;j<_lenAlphabet;j++) _turboDigramStart[i][j] = _turboDigramEnd[i][j] = -1;
		}
		try {
			loadTxtFormat(maxlevel);
		} finally {
			// The file is read once; all lookups then use the in-memory buffer.
			_brin.close();
		}
		_brin = null;
		_fhandle = null;
	}


	private void loadTxtFormat(int dectab) throws FileNotFoundException, IOException, Exception
	{
		int tagpos=0, j;
		String capacityStr="", entriesStr="", buff="";
		boolean tagged = false;

		buff = _brin.readLine();
		if (buff==null) throw new Exception("Empty dictionary");
		tagpos = buff.indexOf(" "+dectab+":");
		try
		{
			// Skips the " N:" marker, which assumes a one-digit level.
			tagpos+=3;
			// The header reads " level:capacity,count<tab>".
			capacityStr = buff.substring (tagpos, (tagpos=buff.indexOf(',',tagpos))); tagpos++;
			entriesStr = buff.substring (tagpos, (tagpos=buff.indexOf(tab,tagpos+1)));

			_numEntries = Integer.parseInt(entriesStr);
			_dscapacity = Integer.parseInt(capacityStr);
			// For example, 5000 becomes 5120.
			if ((j=_dscapacity%1024)>0) // round up to a multiple of 1024
				_dscapacity += 1024 - j;
			buff = _brin.readLine(); // first entry starts on next line
			tagged = true;
		}
		catch (Exception ex)
		{
			// Without a usable header the sizes are estimated. A 129000-byte file gives 10000
			// entries and capacity 109000.
			_dscapacity = (int) _fsize;
			_numEntries = (int) (_dscapacity/12.9); // rough estimate of the entries from the file size
			_dscapacity = _dscapacity - _numEntries*2;
		}
		// the header values are turned into the buffer size for the ZStr-packed entries
		_dscapacity = (int) ((_dscapacity+1)/2.0 + _numEntries*1.55);
		_words = new StringBuffer(_dscapacity);
		// The leading separator gives every entry, the first included, a separator before it. The
		// search scans back to it.
		_words.append(_entrySeparator);
		_numEntries = 0;  // counter reinitialized
		int buflen;
		char c;
		if (tagged) while (buff!=null) // header found: each entry ends with a level tag
		{
			buflen=buff.length();
			if (buflen<4)
			{
				System.out.println("Invalid entry length, entry ignored: "+buff);
				buff = _brin.readLine();
				continue;
			}
			else c = buff.charAt(buflen-1);
			// The last char is a level 0-4. It is stripped, and entries above maxlevel are
			// dropped.
			if (c<'0' || c>'4')
			{
				System.out.println("Invalid tag '"+c+"', entry ignored: "+buff);
				buff = _brin.readLine();
				continue;
			}
			int tag=c-48;
			if (tag<=dectab) addEntry(buff.substring(0,buflen-1)); // if dectab==4, accept always, not necessary to test it
			buff = _brin.readLine();
		}
		else while (buff!=null) { addEntry(buff); buff = _brin.readLine(); }

		_dscapacUsed = _words.length();
		_intendedEntries = _numEntries;
		// -1 marks statistics not computed by this loader.
		_effectiveWords = -1;
		_avgWordSize = _stdevWordSize = -1;
		_intendedWords = -1; _repeatedWords = -1;
		_derivatingRoots = _nonDerivRoots = -1;
		_derivatives = -1;
		_mostCommonCode = "";
	}


	private void addEntry(String buff)
	{
		if (DictioEntry.getKeyLength(buff)<1)
		{
			System.out.println("Invalid key in entry '"+buff+"'");
			return;
		}
		int c0=buff.charAt(0);
		short c0i, c1i;
		// Indexed by the raw char; a char above 255 lies outside _posInAlphabet.
		if (c0>255 || (c0i=_posInAlphabet[c0])<0)
		{
			System.out.println("Invalid 1st char in entry '"+buff+"'");
			return;
		}
		int savpos = _words.length()-1; // position of the separator preceding this entry
		_words.append(new StringBuffer().append(Utils.ZStr(buff)).append(_entrySeparator)
					  .toString());
		_numEntries++;
		// Only the first entry per letter is recorded. In sorted input that is the one-letter
		// word, which is all single-char lookups search.
		if (_turboLetterStart[c0i]<0)
		{
			_turboLetterStart[c0i] = savpos;
			_turboLetterEnd[c0i] = _words.length()-1;
		}
		// When the second char is outside the alphabet, the entry is reachable only through the
		// letter table.
		if (buff.charAt(1)>255 || (c1i=_posInAlphabet[buff.charAt(1)])<0) return;
		// Start is set once and end moves forward. Entries sharing a digram must be contiguous and
		// sorted for the binary search.
		if (_turboDigramStart[c0i][c1i]<0)  _turboDigramStart[c0i][c1i] = savpos;
		_turboDigramEnd[c0i][c1i] = _words.length()-1;
	}


	public synchronized Enumeration getEntryKeys()
	{
		char xchar[] = new char[64],
			 c;
		Vector vhelp = new Vector(_numEntries+1);
		int start, end, len = _words.length();
		for (start=1;start<len;start++)
		{
			for (end=start;(c=_words.charAt(end))!=_entrySeparator;end++);
			_words.getChars(start, end, xchar, 0);
			String zkey = new String(xchar,0,(end-start));
			byte zl = DictioEntry.getZKeyLength(zkey,false); // key length in chars, not in the number of ZChar
			// Each element holds the whole packed entry, not just the key. Entries come in storage
			// order.
			vhelp.addElement(new DictioEntry(zkey, zl)); // so they can be used where a DictioEntry is expected
			start = end; // the loop increment then moves past the separator
		}
		return vhelp.elements();
	}

	/** getPartFromZKey() decodes the words of the entry for an already ZStr-encoded key.
	 */
	public synchronized WordSetHT getPartFromZKey(String zkey)
	{
		DictioEntry e;
		// Added words take precedence over loaded ones.
		if ((e=(DictioEntry) _addedWords.get(zkey))!=null)
			return e.getWords('A',' ', ' ', _vATA);
		if ((e=turboLookUp(Utils.unZStr(zkey), zkey))==null) return null;
		return e.getWords('A',' ', ' ', _vATA);
	}

	/** Looks up the entry for a word, ignoring its case.
	 */
	public synchronized DictioEntry getEntry(String s)
	{
		// Keys are lowercase, so the lookup ignores case; the masks restore the case.
		String l = s.toLowerCase(), zkey = Utils.ZStr(l);
		DictioEntry e;
		if ((e=(DictioEntry) _addedWords.get(zkey))!=null) return e;
		return turboLookUp(l, zkey);
	}

	public String toString()
	{
		return _words.toString();
	}

	protected synchronized DictioEntry getEntry_lcaseArg(String s)
	{
		// The caller must pass a lowercase word.
		String zkey = Utils.ZStr(s);
		DictioEntry e;
		if ((e=(DictioEntry) _addedWords.get(zkey))!=null) return e;
		return turboLookUp(s, zkey);
	}

	private DictioEntry turboLookUp(String s, String zkey)
	{
		int slen = s.length();
		int savindex, savend, c0i, c1i;
		if (slen>=2)
		{
			int c0 = s.charAt(0), c1 = s.charAt(1);
			if (c0>255 || c1>255) return null; // _posInAlphabet only covers chars up to 255
			if ((((c0i = _posInAlphabet[c0])<0))) return null;
			if ((((c1i = _posInAlphabet[c1])<0))) return null;
			if ((savindex = _turboDigramStart[c0i][c1i])<0) return null;
			savend = _turboDigramEnd[c0i][c1i];
		}
		else if (slen==0) return null;
		else
		{
			int c0 = s.charAt(0);
			if (c0>255) return null; // _posInAlphabet only covers chars up to 255
			if ((((c0i = _posInAlphabet[c0])<0))) return null;
			if ((savindex = _turboLetterStart[c0i])<0) return null;
			savend = _turboLetterEnd[c0i];
		}
		int start, end, middle,
			 i, j, cmp;

		start=savindex;
		end = savend;
		// binary search between the separators of the digram (or letter) range
		while (end>start)
		{
			middle = (start+end)/2;
			// middle may fall inside an entry, so scan back and forward to the surrounding
			// separators.
			for (i=middle;_words.charAt(i)!=_entrySeparator;i--);
			for (j=(i+1);_words.charAt(j)!=_entrySeparator;j++);
			_words.getChars(i+1,j,_achar,0);
			String entry = new String(_achar,0,(j-i-1));
			// Compares packed chars against the entry's packed key only, ignoring the mask and
			// flags.
			cmp = zkey.compareTo(entry.substring(0,DictioEntry.getZKeyLength(entry,true)));
			// start and end are always separator positions. The loop stops when the range holds no
			// entry.
			if (cmp>0) start=j;
			else if (cmp<0) end=i;
			else return new DictioEntry(entry, slen);
		}
		return null;
	}
}
