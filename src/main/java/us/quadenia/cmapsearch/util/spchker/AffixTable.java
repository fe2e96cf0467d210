package us.quadenia.cmapsearch.util.spchker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public class AffixTable {

	private affixEntry[] dataATA = new affixEntry[26]; // <-- doesn't allow for possible future
	// inclusion of lowercase flags 

	private Hashtable affixes;  
	private Hashtable removingAffixes;
	private boolean loaded;

	private String removableChars; // <-- chars that appear in "remove" sections of aff strings

	private int lenShortstPrefix, lenLongestPrefix, lenLongestSuffix;

	public AffixTable(String fnameATA,int verbose)throws FileNotFoundException,IOException{

		for(int i=0;i<26;i++)
			dataATA[i] = null;
		loaded = false;
		// 9999 stays as the shortest prefix length when no prefix entry is loaded.
		lenShortstPrefix = 9999; lenLongestPrefix = lenLongestSuffix = 0;
		removableChars = "";

		removingAffixes = new Hashtable(31);
		affixes = new Hashtable(73);
		// An empty name leaves loaded false and affixes empty, so getDerivative always returns "".
		if (fnameATA.equals("")) return;

		String []auxArray = Utils.readFile(fnameATA,false,'~',verbose);
		affixEntry ndE;

		// each entry spans 7 array slots: flag, lastCh, lastCh2, trunc, affix, ...
		int asciiA = (int)'A', numE = 0, fIdx, stopIdx = auxArray.length;
		for(int i=0;i<stopIdx;i++){
			fIdx = (int)auxArray[i].charAt(0)-asciiA;
			if (fIdx>=0 && fIdx<=25){
				try{
					String str = auxArray[i+4];
					// The new entry goes on the front of its flag's list, so the last record read
					// for a flag is the first one getDerivative tries.
					ndE = new affixEntry(fIdx,
							auxArray[i+1],auxArray[i+2],
							Integer.decode(auxArray[i+3]).intValue(),
							str,dataATA[fIdx]);
					dataATA[fIdx] = ndE;
					// Only entries that remove exactly one char are recorded, keyed by affix text.
					// For example, lastCh "y" with affix "ies" adds 'y' to the chars removed by
					// "ies".
					if (ndE.truncates()){
						char ch = auxArray[i+1].charAt(0);
						String s = (String)removingAffixes.get(str);
						s = (s==null? "" : s) + ch;
						removingAffixes.put(str,s);
						if (removableChars.indexOf(ch)<0) removableChars += ch;
					}
				}
				catch (NumberFormatException e) {}
			}
			// A record spans 7 slots (the 6 skipped here plus the loop's own step), so a slot not
			// starting with 'A'..'Z' drops its whole record. Slots i+5 and i+6 are never read.
			i += 6;
			numE++;
		}
		loaded = true;
	}

	// mode: '^' = all caps, '*' = proper case, '~' = keep as is, otherwise lowercase
	public String getDerivative(String lc_word,char affRule,char mode){
		String derivative;
		int f = affRule-((int)'A'), len = lc_word.length();
		if (f<0 || f>25 || len==0 || !(loaded)) return "";
		else{
			// A one-char word gets '\0' as its previous char, which in practice only a '*' in
			// lastCh2 matches.
			char lstCh = lc_word.charAt(len-1), prvLstCh = (len<2? '\0' : lc_word.charAt(len-2) );
			if (lstCh>='A' && lstCh<='Z') lstCh = (char)(((int)('a'))+((int)lstCh)-((int)('A')));
			if (prvLstCh>='A' && prvLstCh<='Z') prvLstCh = (char)(((int)('a'))+((int)prvLstCh)-((int)('A')));
			affixEntry aE = dataATA[f];		    
			// Takes the first entry in the flag's list whose lastCh and lastCh2 both match; '*' in
			// the first position matches any char.
			while (aE!=null && !(
					(aE.lastCh.charAt(0)==lstCh || aE.lastCh.charAt(0)=='*' || aE.lastCh.indexOf(lstCh)>=0)
					&&
					(aE.lastCh2.charAt(0)=='*' || aE.lastCh2.indexOf(prvLstCh)>=0)	
			)) aE = aE.nxtEntry;
			if (aE==null) return "";
			else{
				// For example, trunc 1 with "city" and "ies" gives "cities"; trunc 0 with "walk"
				// and "ed" gives "walked"; a negative trunc prepends, so "un" with "do" gives
				// "undo".
				if (aE.trunc>0) derivative = lc_word.substring(0,len-aE.trunc)+aE.affix;
				else if (aE.trunc==0) derivative = lc_word+aE.affix;
				else              derivative = aE.affix+lc_word;
				if (mode=='^'){
					// Flag 'M' is exempt from all-caps mode.
					if (affRule!='M') derivative = derivative.toUpperCase();
				}
				else if (mode=='*')         derivative = DictioEntry.getProper(derivative);
				else if (mode!='~') derivative = derivative.toLowerCase();
			}			    
			return derivative;
		}
	}

	public boolean loaded(){
		return loaded;
	}

	// key = affix ; doesn't check case
	public affixEntry getAffixEntry(String key){
		return (affixEntry)(affixes.get(key)); // <-- exact match for lowercase
	}

	public int getLenShortestPrefix(){ return lenShortstPrefix; }

	public int getLenLongestPrefix(){ return lenLongestPrefix; }

	public int getLenLongestSuffix(){ return lenLongestSuffix; }

	public String getAllFlags(){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<26;i++)
			if (dataATA[i]!=null) sb.append( (char)(((int)'A')+i) );
		return sb.toString();
	}    

	public String removableChars(){ return removableChars; }

	// searches for exact match of affix: must be lowercase
	public String getCharsRemovedBy(String affix){
		String ret = (String)removingAffixes.get(affix);
		return (ret==null? "" : ret);
	}

	// ****************************************************
	public class affixEntry {

		// (*) lastCh = chars (or the meta-char "*") matching the last char of a word
		// (*) lastCh2= chars (or the meta-char "*") matching the 2nd-to-last char of a word
		// (*) trunc = int: >0 -> # of characters to remove from the right before appending the suffix;
		//             0 -> suffix appended without removal; <0 -> prefix
		// (*) affix = string for concatenation
		// affixes.get(affix) returns the affixEntry itself

		private char letter;

		private String lastCh, lastCh2;
		private int trunc;
		private String affix;

		private affixEntry nxtEntry, nxtWithSameAffix;

		public affixEntry(int Fidx,
				String lc_last, String lc_last2,
				int trunc, String affix,
				affixEntry nxtEntry
		){
			// letter holds the index 0..25, not the char; getLetter converts it back.
			this.letter = (char)Fidx;
			this.lastCh = lc_last; this.lastCh2 = lc_last2;
			this.affix = affix;
			this.trunc = trunc;
			if (trunc>=0){
				if (affix.length()>lenLongestSuffix) lenLongestSuffix = affix.length();
			}
			else{
				if (affix.length()>lenLongestPrefix ) lenLongestPrefix = affix.length();
				if (affix.length()<lenShortstPrefix ) lenShortstPrefix = affix.length();
			}
			this.nxtEntry = nxtEntry;
			// Later entries with the same affix text replace earlier ones here, while staying in
			// their flag's list.
			affixes.put(this.affix,this); // <-- !!! [affix->thisEntry]
		}

		public char getLetter(){ return (char)(((int)'A')+letter); }

		public boolean isSuffix(){ return trunc>=0; }

		public boolean truncates(){ return ( trunc==1 ); }

	}

}
