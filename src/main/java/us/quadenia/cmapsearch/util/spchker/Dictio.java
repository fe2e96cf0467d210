/*
 * Dictio is the abstract base of a spell-checking dictionary built from a word file, with a digram
 * table and an affix table loaded beside it. Subclasses store the entries and supply
 * getEntry_lcaseArg, which every lookup here relies on. A lookup lowercases the word and runs
 * addValidCases: first the word as a root, then as a suffix derivative, then as a prefix
 * derivative, each stage adding to the same WordSetHT. addWord puts in new words only when the
 * digram table accepts them.
 */
package us.quadenia.cmapsearch.util.spchker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;

// Abstract class Dictio handles subsequent partitioning

public abstract class Dictio {

	/**
	 * Searches over a set's text form look for the word followed by this tab, so a longer word
	 * that merely starts with it does not count as a match.
	 */
	protected static final char tab = Utils.CHAR_TAB;

	protected File _fhandle;
	protected BufferedReader _brin;
	/**
	 * Index 0 to 4 into the size suffixes used to pick a digram file; other values fall back to
	 * the plain .dta name.
	 */
	protected int _sizeToRead;

	protected long _fsize;
	protected String _dictFName;
	protected String _dictType;

	protected int _dscapacity;       // capacity of dictionary structure
	protected int _dscapacUsed;      // how much of that capacity was used to store dictio-entries
	protected int _intendedEntries;  // # of lines in file used for WordSet
	protected int _numEntries;       // # of entries in WordSet

	// * descriptors of DicFile data 
	protected int _intendedWords;   // # of total words listable within dictio-entries in WordSet (surplus words counted)
	protected int _effectiveWords;  // # of words actually recorded
	protected int _repeatedWords;   // # of surplus words
	protected int _nonDerivRoots;  // # of non-derivative roots (~ _numEntries )
	protected int _derivatingRoots; // # of derivative roots
	protected int _derivatives;     // # of derivative words

	protected float _avgWordSize, _stdevWordSize;
	protected String _longestWord, _mostCommonCode;

	// *data full of weights
	protected DigramTable _digramT;
	/**
	 * Affix table read from affix_table.txt in the dictionary's directory; the _ATA fields below
	 * are copies of its values taken once in the constructor.
	 */
	protected AffixTable _vATA;

	// *A-table data
	protected boolean _ATALoaded;
	protected String _allFlags;
	protected int _nTotalFlags; // length of _allFlags

	protected String _ATARemvblChrs; // <-- chars removed by truncating affixes
	protected int _nATARemvbls;

	/**
	 * Bounds how far from the end of a word the suffix search starts.
	 */
	protected int _ATALenLongestSuffix;
	protected int _ATALenLongestPrefix;
	/**
	 * Stays 9999 when the affix table holds no prefix entries.
	 */
	protected int _ATALenShortestPrefix;

	// storage of added words:
	protected Set _addedWords;

	// +input = full DicFile name
	public Dictio(String dictioPath,
			String dictioType,
			int sizeToRead,  // <-- used only if dictioPath contains .txt
			boolean loadExamples,
			int verbose) throws FileNotFoundException,IOException,
	Exception{

		if (verbose>0)
			System.out.println("Loading Dictionary [ "+dictioPath+" ] into "+dictioType);

		_fhandle = new File(dictioPath);
		_sizeToRead = sizeToRead;
		_fsize = _fhandle.length();
		_dictFName = dictioPath;
		_dictType = dictioType;

		_dscapacity = 0; _dscapacUsed = 0;
		_intendedEntries = 0;
		_numEntries = 0;

		_intendedWords = 0;   // # of total words listable within dictio-entries in WordSet (surplus words counted)
		_effectiveWords = 0;  // # of words actually recorded
		_repeatedWords = 0;   // # of surplus words
		_nonDerivRoots = 0;  // # of non-derivative roots (~ _numEntries )
		_derivatingRoots = 0; // # of derivative roots
		_derivatives = 0;     // # of derivative words

		_avgWordSize = 0; _stdevWordSize = 0;
		_longestWord = ""; _mostCommonCode = "";
		// **********************
		String[] sizes={"xs","s","m","l","xl"}; // for x_small, small, medium, large, x-large
		// dictioPath must contain a dot, or substring is given -1 and throws.
		String pathWODots = dictioPath.substring(0,dictioPath.lastIndexOf('.'));
		// Example: "en.txt" with sizeToRead 2 first tries "en_m.dta". A path that starts with
		// ".txt" does not count, since indexOf must be above 0.
		if (_sizeToRead>=0 && _sizeToRead<=4 && dictioPath.indexOf(".txt")>0){
			String s = pathWODots+"_"+sizes[_sizeToRead]+".dta";
			try{
				System.out.println("Trying to load digram table: "+s);  // <-- DEBUG
				_digramT = new DigramTable(s,verbose,this,loadExamples);
			}
			catch (FileNotFoundException e){
				// Only a missing sized file falls back to "en.dta"; other IO errors propagate to
				// the caller.
				s = pathWODots+".dta";
				_digramT = new DigramTable(s,verbose,this,loadExamples);
			}
		}
		else{
			String s = pathWODots+".dta";
			_digramT = new DigramTable(s,verbose,this,loadExamples);
		}
		_addedWords = new Set();

		String dictioDir = _fhandle.getCanonicalPath();   // <-- starts at drive name (!)
		// Cutting the file name off the canonical path leaves the directory with its trailing
		// separator, e.g. "/data/en.txt" gives "/data/".
		dictioDir = dictioDir.substring(0,dictioDir.lastIndexOf(_fhandle.getName()));

		_vATA = new AffixTable(dictioDir+"affix_table.txt",verbose);
		_ATALoaded = _vATA.loaded();
		_allFlags = _vATA.getAllFlags();
		_nTotalFlags = _allFlags.length();
		_ATARemvblChrs = _vATA.removableChars();
		_nATARemvbls = _ATARemvblChrs.length();
		_ATALenLongestSuffix = _vATA.getLenLongestSuffix();
		_ATALenLongestPrefix = _vATA.getLenLongestPrefix();
		_ATALenShortestPrefix = _vATA.getLenShortestPrefix();
		// Opened last, so a table that fails to load leaves no reader open.
		_brin = new BufferedReader(new FileReader(_fhandle));

	}

	// ********************************************************
	public AffixTable getAffixTable(){ return _vATA; }

	// ********************************************************
	public String fileName() { return _dictFName; }
	public long   fileSize() { return _fsize; }
	public String dictionaryType(){ return _dictType; }
	public int dictionaryCapacity(){ return _dscapacity; }
	public int capacityUsed(){ return _dscapacUsed; }
	public int numIntendedEntries(){ return _intendedEntries; }
	public int numEntries(){ return _numEntries; }
	public int numIntendedWords(){ return _intendedWords; }
	public int numEffectiveWords(){ return _effectiveWords; }
	public int numRepeatedWords(){ return _repeatedWords; }
	public int numNonDerivRoots(){ return _nonDerivRoots; }
	public int numDerivRoots(){ return _derivatingRoots; }
	public int numDerivatives(){ return _derivatives; }
	public float avgWordSize(){ return _avgWordSize; }
	public float stdevWordSize(){ return _stdevWordSize; }
	public String longestWord(){ return _longestWord; }
	public String mostCommonCode(){ return _mostCommonCode; }

	public DigramTable getDigramTable() { return _digramT; }

	// ********************************************************
	public String getAlphabet() { return _digramT.getAlphabet(); }

	/**
	 * Every char, used as an index, must have a non-negative alphabet position; the loop stops at
	 * the first failure, and an empty string passes.
	 */
	public boolean charsInAlphabet(String s) {
		int len = s.length();
		boolean passed = true;
		char ch;
		for (int i=0;passed && i<len;i++){
			ch = s.charAt(i);
			if (_digramT.pos_in_alphabet[ch]<0) passed = false;
		}
		return passed;
	}

	// * The following methods need to be overriden or else to throw UnsupportedOperationException:
	public abstract Enumeration getEntryKeys();
	public abstract WordSetHT   getPartFromZKey(String key);
	public abstract DictioEntry getEntry(String key);
	public        String    partitionKey(String w){ return w.toLowerCase(); }
	/**
	 * Unlike getPartFromWord, the key is passed to ZStr without partitionKey, so its case is kept.
	 */
	public        WordSetHT   getPartFromWKey(String key) { return getPartFromZKey(Utils.ZStr(key)); }
	public        WordSetHT   getPartFromWord(String word){ return getPartFromZKey(Utils.ZStr(partitionKey(word) )); }
	public        WordSetHT   getPartCandidatesFromWord(String word){ return getValidCases(word); }
	//
	public        boolean containsKey(String key) { return checkExistence(getValidCases(key),key); }
	/**
	 * Being static and synchronized, this locks on the Dictio class rather than on an instance.
	 */
	public synchronized static boolean checkExistence(WordSetHT partition, String word){ return checkExistence(partition,word,true); }
	public static boolean checkExistence(WordSetHT partition,String word,boolean searchRoots){
		// An exact match wins. Otherwise, with searchRoots, only a word whose case flag is '*' or
		// '^' may match through its lowercase or proper form; without it, the set's text is
		// searched case-insensitively.
		if (partition.get(word)!=null) return true;
		else{
			String lc_word = word.toLowerCase();
			if (searchRoots){
				char flag = DictioEntry.determineCaseFlag(lc_word,word);
				return 
				(flag=='*' || flag=='^') && 
				( partition.get(lc_word)!=null ||
						partition.get(DictioEntry.getProper(lc_word))!=null
						);
			} 
			else return partition.toString().toLowerCase().indexOf(lc_word+tab)>=0; 
		}
	}

	public synchronized WordSetHT getWordRoots(String word){
		// Case flag ' ' and checkRoot true make each stage put lowercase root keys into the set
		// instead of the word forms.
		return addValidCases(word,new WordSetHT(),' ',true); // checks for suffix derivatives, prefix derivs., and possible roots
	}
	public synchronized WordSetHT getValidCases(String word){
		String lc_word = word.toLowerCase();
		char case_flag = DictioEntry.determineCaseFlag(lc_word,word);    
		// The case flag comes from the original spelling, so each stage can shape the words it
		// returns to match it.
		return addValidCases(lc_word,new WordSetHT(),case_flag,false); // no roots this time 
	}
	public synchronized String getOneValidCase(
			String lc_word,char case_flag,WordSetHT part
	){
		// An exact lowercase key returns at once. Otherwise the first key with flag '_' is
		// reshaped to case_flag and returned. Failing that, the last '*' key seen is preferred,
		// then '^', then '~'. With none of these the result is null.
		if (part.get(lc_word)!=null) return lc_word;
		Enumeration enm = part.keys();
		String ret_word = null;

		String proper = null;
		String allCaps = null;
		String lc = null;
		while (enm.hasMoreElements()){
			String key = (String)enm.nextElement();
			char kf = DictioEntry.determineCaseFlag(key.toLowerCase(),key);
			if (kf=='_'){
				if (case_flag=='*') ret_word = DictioEntry.getProper(key);
				else if (case_flag=='^') ret_word = key.toUpperCase();
				else ret_word = key;
				return ret_word;
			}
			else{
				// For an all-caps request the proper key is upper-cased, e.g. "Paris" becomes
				// "PARIS".
				if (kf=='*')         proper = (case_flag!='^'? key : key.toUpperCase());
				if (kf=='^')         allCaps = key;   
				if (kf=='~')         lc = key;
			}
		}
		if (ret_word==null && proper!=null) ret_word = proper;
		if (ret_word==null && allCaps!=null) ret_word = allCaps;
		if (ret_word==null && lc!=null) ret_word = lc;
		return ret_word;
	}

	public        WordSetHT addValidCases(String word, WordSetHT partition, char case_flag,boolean checkRoot){
		String lc_word = word.toLowerCase();
		// The root stage runs first and its set is passed into the suffix stage, whose result goes
		// to the prefix stage. The prefix stage may return the set from getWords rather than the
		// one it was given.
		return 
		// 3. look for possible prefix-derivative
		addValidCasesIfPrefixDeriv(lc_word,case_flag,
				// 2. look for possible suffix-derivative
				addValidCasesIfSuffixDeriv(lc_word,case_flag,
						// 1. look for root
						addValidCasesIfRoot(lc_word,case_flag,partition,checkRoot), // <-- if checkRoot==true, then search for existence of root
						checkRoot										 
				),
				checkRoot					  
		);
	}

	protected   WordSetHT addValidCasesIfRoot(String lc_word,char case_flag,WordSetHT partition,boolean searchRoots){
		DictioEntry de = getEntry_lcaseArg(lc_word);
		if (de!=null){
			if (searchRoots) {
				// Root mode records only the entry key; otherwise getWords with 'R' expands the
				// entry's words into partition.
				partition.put(de.getKey()); // lowercase-root
				return partition;
			}
			else return de.getWords( 'R',' ',case_flag,null,partition);
		}
		else return partition; // defaultly
	}

	protected abstract DictioEntry getEntry_lcaseArg(String lc_word);

	// partition = partition to which add found valid roots
	protected   WordSetHT addValidCasesIfSuffixDeriv(String lc_word,char case_flag,WordSetHT partition,boolean searchRoot){

		String suffix,derivative;
		int ll = lc_word.length();

		// k starts at least at 1, so the root keeps one char and no suffix is longer than the
		// longest known one. Example: "boxes" with longest suffix 3 tries "xes", "es", then "s".
		int k = Math.max(1,ll-_ATALenLongestSuffix);
		while (k<ll){
			suffix = lc_word.substring(k,ll);
			AffixTable.affixEntry aE = _vATA.getAffixEntry(suffix); 
			if (aE!=null && aE.isSuffix()){
				char ch = aE.getLetter();
				// For a truncating suffix this lists the chars it may have removed. The root is
				// tried as is, then with each char appended, e.g. cr "ey" tries root, root+"e" and
				// root+"y".
				String cr = _vATA.getCharsRemovedBy(suffix);  
				int lcr = cr.length(); int j=0;
				String root = lc_word.substring(0,k);
				derivative = root;
				while ( true ){ // <-- do once and for each "cancelable" char.
					DictioEntry d = getEntry_lcaseArg(derivative);
					if (d!=null){
						WordSetHT deriv = d.getWords('D',ch,case_flag,_vATA);
						// *Forwards partition only if proper derivative is found
						if (deriv.toString().toLowerCase().indexOf(lc_word+tab)>=0){
							if (searchRoot) partition.put(derivative);
							else            partition.union(deriv);
						}
					}
					if (j>=lcr) break;
					else derivative = root+cr.charAt(j++);
				}
			}
			k++;
		}
		return partition;
	}

	protected WordSetHT addValidCasesIfPrefixDeriv(String lc_word,char case_flag, WordSetHT partition,boolean searchRoot){
		String prefix,derivative;
		int k=1, ll = lc_word.length();
		// k stops at ll-1, so at least one char remains for the root.
		while (k<=Math.min(ll-1,_ATALenLongestPrefix)){
			prefix = lc_word.substring(0,k);
			AffixTable.affixEntry aE = _vATA.getAffixEntry(prefix);
			k++;
			if (aE==null || aE.isSuffix()) continue;
			else{
				// k was already incremented, so k-1 is the prefix length, e.g. "undo" with prefix
				// "un" leaves "do".
				derivative = lc_word.substring(k-1);
				DictioEntry d = getEntry_lcaseArg(derivative); // remaining root
				if (d!=null){
					char ch = aE.getLetter();
					if (searchRoot) partition.put(derivative);
					else
						partition = d.getWords('D',ch,case_flag,_vATA,partition);
				}
			}
		}
		return partition; 
	}

	// ********************************************************
	public boolean addWord(String word){
		
		// A new lowercase word becomes an entry only if the digram table's update returns true. An
		// existing entry is updated only when this exact spelling is not yet among its words. Both
		// cases record the entry in _addedWords and return true.
		boolean added = false;
		String lc_word = word.toLowerCase();
		DictioEntry de = getEntry_lcaseArg(lc_word);

		if (de==null){
			if (_digramT.update(lc_word)){
				de = new DictioEntry(word,"");
				_addedWords.put(de,"");
				added = true;
			}            
		}
		else{
			WordSetHT partition = de.getWords('A',' ',' ',_vATA);
			if (!(partition.containsKey(word))){
				de.updateEntry(word,"");
				_addedWords.put(de,"");
				added = true;
			}
		}
		return added;
	}

}
