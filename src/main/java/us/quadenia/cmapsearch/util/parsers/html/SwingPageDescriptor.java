package us.quadenia.cmapsearch.util.parsers.html;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.html.HTML;

import us.quadenia.cmapsearch.common.NLKVector;
import us.quadenia.cmapsearch.common.StemHashtable;
import us.quadenia.cmapsearch.util.DictioUtil;

/**
 * Per-page index filled by one SwingPageParser: word occurrences by word, by position and by
 * phrase, plus the text found under each tracked tag.
 */
public class SwingPageDescriptor implements Serializable {
    //implies word is standard HTML (unstylized text)
    protected static final transient int NORMAL = 0;
    
    //values used to represent special case html tag
    protected static final transient int IN_TITLE = 1;
    /**
     * Each flag is a distinct bit, so a word's mode is the sum of its enclosing tags, e.g. bold
     * inside H1 gives 2 + 16 = 18.
     */
    protected static final transient int IN_H1 = 2;
    protected static final transient int IN_H2 = 4;
    protected static final transient int IN_H3 = 8;
    protected static final transient int IN_BOLD = 16;
    protected static final transient int IN_ITAL = 32;
    protected static final transient int IN_UNDER = 64;

    //constant array of TAG_VALUES
    protected static final transient int[] _TAG_VALUES = {
	IN_TITLE, IN_H1, IN_H2, IN_H3, IN_BOLD, IN_UNDER
    };
    
    protected static final transient HTML.Tag[] PARAGRAPH_SEPARATOR_TAGS = {
        HTML.Tag.P, HTML.Tag.BR
    };
    
    //hashtable contains a list of Word Descriptor vectors keyed
    //by their dictionary base form
    public StemHashtable _wordsHT = null;
    //a set of vectors corresponding to various HTML tag
    //contents in the page
    public Hashtable _pVectorsHT = null;

    //index of all words in the document in the order they appear
    private NLKVector _wordIndex = null;

    //index of vectors of word descriptors... each vector corresponds to
    //a particular phrase.. that is, text delineated by period marks.
    private NLKVector _phraseIndex = null;

    //total number of words in the document
    protected int _numWords = 0;

    //the SwingPageParser that created this descriptor
    protected transient SwingPageParser _ownerParser = null;
    
    
    //local vars needed for some methods
    private int _lastWordMode = SwingPageDescriptor.NORMAL;
    private boolean _debug = false;

    /**
     * Constructs a new SwingPageDescriptor -- should only be called by its
     * SwingPageParser upon parsing an html document
     */
    protected SwingPageDescriptor(SwingPageParser owner, DictioUtil dictio) {
        _ownerParser = owner;
        _wordsHT = new StemHashtable(dictio);
        _wordIndex = new NLKVector(500, 250);
        _phraseIndex = new NLKVector(100, 30);
        initVectors();
    }

    /**
     * sets up the hashtable that will contain all the word vectors
     */
    private void initVectors() {
        // Keys are the HTML.Tag names, the same strings getVectorElements looks up. The title,
        // H1-H3, bold and underline lists therefore exist even for a page without those tags.
        _pVectorsHT = new Hashtable(_TAG_VALUES.length);
        
        for (int i=0; i<_TAG_VALUES.length; i++) {
            String tagStr = getTagFromValue(_TAG_VALUES[i]).toString();
            _pVectorsHT.put(tagStr, new Vector(2));
        }
    }

    /**
     * adds the word with attributes described in SwingWordDescriptor
     */
    public void addWord(String wordText, int mode, int index, int phraseIndex, int paragraphIndex) {
        String fBaseStr = (String)_wordsHT.convertKey(wordText);

        if (_debug) {
            System.out.println("HTMLPD >> addWord [" +  index + ":" + mode + "] '" + wordText + "'{" + fBaseStr + "}");
        }

        // One descriptor is kept per occurrence, and the vector under the word holds them all, so
        // its size is the occurrence count.
        SwingWordDescriptor wordDesc = new SwingWordDescriptor(wordText, fBaseStr, mode, index, phraseIndex);

        //throw this SwingWordDescriptor into the Stemhashtable structure
        Vector wordVect = (Vector)_wordsHT.get(wordText);
        if (wordVect == null) {
            wordVect = new Vector(5);
            _wordsHT.put(wordText, wordVect);
        }
        wordVect.add(wordDesc);

        //add this word to the proper vector of _pVectorsHT
        addWordInVectors(wordDesc);

        //fill the various word structures with this word
        addWordToIndex(wordDesc);
        // Stopwords never reach here, so this counts indexed words, not every token in the text.
        _numWords++;
    }

    
    public void addWordInVectors(SwingWordDescriptor word) {
        // With no tracked tag open, _lastTagCode is NORMAL and getTagFromValue gives BODY. Plain
        // text therefore goes to a "body" vector created on demand below.
        HTML.Tag lastTag = getTagFromValue(_ownerParser._lastTagCode);
        Vector tagVect = (Vector)_pVectorsHT.get(lastTag.toString());
        String wordText = word.getText();

        //in case the tag vector doesn't exist, create it
        if (tagVect == null) {
            tagVect = new Vector();
            _pVectorsHT.put(lastTag.toString(), tagVect);
        }

        //the vector is empty, just add this word
        if (tagVect.isEmpty())
            tagVect.add(wordText);
        //non empty vector, but most likely the word is either an extension
        //of last word, the same vector had a word before, and the word being
        //added inherits the tag visibility of the last part of the sequence
        else if (_lastWordMode == word.getMode()) {
            // A word with the same mode as the previous word extends the last entry, so "<h1>big
            // news</h1>" yields the single entry "big news". _lastWordMode is shared by all tag
            // vectors.
            tagVect.setElementAt((String)tagVect.lastElement()+" "+wordText, tagVect.size()-1);
        }
        //the word being added inherits the effects of the most outter tag,
        //so add it to the last phrase
        else if (word.containsMode(_ownerParser._lastTagCode)) {
            // When no tracked tag is open, _lastTagCode is 0 and containsMode(0) is always true,
            // so all text outside those tags joins the last body entry.
            tagVect.setElementAt((String)tagVect.lastElement()+" "+wordText, tagVect.size()-1);
        }
        //the word has some new tag attribute (like bold or italic)
        else {
            tagVect.add(wordText);
        }

        _lastWordMode = word.getMode();
    }
    

    /**
     * returns the total number of unique words in this page
     */
    public int countUniqueWords() {
        return _wordsHT.size();
    }
    
    /**
     * returns the total number of words present in this page,
     * non-unique words included
     */
    public int countWords() {
        return _numWords;
    }

    /**
     * adds the word to the internal data structures
     */
    private void addWordToIndex(SwingWordDescriptor wordDict) {
        // Positions include skipped stopwords, so some slots are never filled; getWordAt and
        // getRawText treat those as null.
        int index = wordDict.getIndex();
        _wordIndex.ensureCapacity(index+1);
        _wordIndex.add(index, wordDict);

        //work on the phrase Index
        int phraseIndex = wordDict.getPhraseIndex();
        _phraseIndex.ensureCapacity(phraseIndex+1);
        // The phrase vector is created on first use and stored again at the same slot after each
        // word.
        Vector wordsInPhrase = (Vector)_phraseIndex.elementAt(phraseIndex);

        //no words recorded for this phrase yet
        if (wordsInPhrase == null)
            wordsInPhrase = new Vector(8,4);

        //add the word to the current phrase
        wordsInPhrase.add(wordDict);
        //reset the entry
        _phraseIndex.add(phraseIndex, wordsInPhrase);
    }
    
    /**
     * returns the word descriptor structure present in the nth spot
     * of the parsed document 
     */
    public SwingWordDescriptor getWordDescriptorAt(int n) {
        return (SwingWordDescriptor)_wordIndex.elementAt(n);
    }
    
    /**
     * returns the dictionary format of the word at nth position in the
     * document
     */
    public String getWordAt(int n) {
        SwingWordDescriptor desc = this.getWordDescriptorAt(n);
        if (desc == null)
            return null;
        return desc.getKey();
    }
    public Vector getNeighborsInPhrase(SwingWordDescriptor wordDesc, boolean retOrig) {
        // Copied so that removing wordDesc leaves the stored phrase intact. For a descriptor from
        // this page the phrase is never null, since addWord stored the word there.
        Vector tmpVect = new Vector(this.getWordsForPhrase(wordDesc.getPhraseIndex()));
        if (!retOrig) {
            tmpVect.remove(wordDesc);
        }
        return tmpVect;
    }
    //same as previous approach except does not return the word itself in
    //the list of neighbors
    public Vector getNeighborsInPhrase(SwingWordDescriptor wordDesc) {
        return this.getNeighborsInPhrase(wordDesc, false);
    }

    /**
     * returns all the words for phraseIndex-th position of the document
     */
    public Vector getWordsForPhrase(int phraseIndex) {
        return (Vector)_phraseIndex.elementAt(phraseIndex);
    }
    
    /**
     * returns the indexed words of the document in order, separated by spaces
     */
    public String getRawText() {
        StringBuffer strBuff = new StringBuffer();
        SwingWordDescriptor workingWord;
        for (int i=0; i<_wordIndex.size(); i++) {
            workingWord = (SwingWordDescriptor)_wordIndex.elementAt(i);
            if (workingWord != null) {
                strBuff.append(workingWord.getText());
                strBuff.append(" ");
            }
        }
            
        return strBuff.toString();
    }
    
    public String[] getList_Title() {
        return getVectorElements(HTML.Tag.TITLE);
    }
    
    public String[] getList_H1() {
        return getVectorElements(HTML.Tag.H1);
    }

    public String[] getList_H2() {
        return getVectorElements(HTML.Tag.H2);
    }

    public String[] getList_H3() {
    	return getVectorElements(HTML.Tag.H3);
    }

    /**
     * STRONG also maps to IN_BOLD, so strong text is listed here with B text.
     */
    public String[] getList_Bold() {
    	return getVectorElements(HTML.Tag.B);
    }
    
    public StemHashtable getWordsHT() {
        return _wordsHT;
    }

    public Vector getVectorForWord(String word) {
        return (Vector) _wordsHT.get(word);
    }    

    public boolean containsWord(String word) {
        return _wordsHT.containsKey(word);
    }

    /**
     * prepares the page descriptor by forcing the trimm'ing
     * to save some vm room.  This enabler method should only
     * be called by the SwingHTMLParser after creating the page
     * descriptor.
     */
    protected void trimVectors() {
        _wordIndex.trimToSize();
        _phraseIndex.trimToSize();

        Vector tmpVect;
        for (int i=0; i<_phraseIndex.size(); i++) {
            tmpVect = (Vector)_phraseIndex.elementAt(i);
            if (tmpVect != null)
                tmpVect.trimToSize();
        }
    }

    /***
     *
     * Used for Testing Code
     *
     ***/

    public void printWordInfo(String aWord) {
        Vector vect = (Vector) _wordsHT.get(aWord);

        if (vect == null)
            return;

        for (int i=0; i<vect.size(); i++) {
            SwingWordDescriptor desc = (SwingWordDescriptor)vect.elementAt(i);
	   
            System.out.println("[" + desc.getText()
                + "] >> occurs [" + vect.size() + "] times"
                + " -- pos: " + "[" + desc.getIndex() + "] "
                + "mode = {" + desc.getMode() +"}");
        }
    }
    
    public void printTable() {
        Vector phraseVect;
        int[] totalArr = new int[2];

        for (int i=0; i < _phraseIndex.size(); i++) {
            phraseVect = (Vector) _phraseIndex.elementAt(i);

            String numWords = "<null>";
            if (phraseVect != null)
                numWords = ""+phraseVect.size();

            System.out.println("Phrase # ["
                    + i + "] contains [" + numWords +"] words");
            System.out.print(">>>>\t");
            totalArr[0]++;

            if (phraseVect == null)
                continue;
            
            for (int j=0; j < phraseVect.size(); j++) {
                SwingWordDescriptor desc = (SwingWordDescriptor)phraseVect.elementAt(j);
                totalArr[1]++;
                System.out.print(desc.getText()+", ");
            }
        }
 
        // Integer division, e.g. 7 words over 2 phrases shows 3. With no phrases it shows 0 rather
        // than dividing by zero.
        System.out.println("\n*******\nTotal Phrases: [" + totalArr[0]
                + "]  Total Words: [" + totalArr[1]
                + "]  Average Words/Phrase: ["
                + (totalArr[0] == 0 ? 0 : totalArr[1]/totalArr[0])
                + "]\n*******");
    }
    
    /**
     * a helper method for the getList_X methods,
     * returns contents of the vector mapped to the parameter htmlTag
     */
    protected String[] getVectorElements(HTML.Tag htmlTag) {
        Vector vect = (Vector)_pVectorsHT.get(htmlTag.toString());
        String[] strArr = null;
        
        if (vect != null) {
            strArr = new String[vect.size()];
            for (int i=0; i < strArr.length; i++)
                strArr[i] = (String)vect.elementAt(i);
        }

        // Null when the tag has no vector. Tags from initVectors, and any tag that received text,
        // always have one.
        return strArr;
    }
    
    //returns the corresponding constant value for an HTML.Tag token
    public static int getTagValue(HTML.Tag tag) {
        // Untracked tags give 0, so they leave the running mode sum unchanged. STRONG shares the
        // bold flag with B.
        if (tag.equals(HTML.Tag.TITLE))     return IN_TITLE;
        else if (tag.equals(HTML.Tag.H1))   return IN_H1;
        else if (tag.equals(HTML.Tag.H2))   return IN_H2;
        else if (tag.equals(HTML.Tag.H3))   return IN_H3;
        else if (tag.equals(HTML.Tag.U))    return IN_UNDER;
        else if (tag.equals(HTML.Tag.I))    return IN_ITAL;
        else if (tag.equals(HTML.Tag.B) || tag.equals(HTML.Tag.STRONG))  return IN_BOLD;

        return NORMAL;
    }
    
    /**
     * Only single flags map to a tag; 0 and combined modes such as 18 fall through to BODY.
     */
    public static HTML.Tag getTagFromValue(int val) {
        switch (val) {
            case IN_TITLE : return HTML.Tag.TITLE;
            case IN_H1: return HTML.Tag.H1;
            case IN_H2: return HTML.Tag.H2;
            case IN_H3: return HTML.Tag.H3;
            case IN_UNDER: return HTML.Tag.U;
            case IN_ITAL: return HTML.Tag.I;
            case IN_BOLD: return HTML.Tag.B;
        }

        return HTML.Tag.BODY;
    }

    /**
     * Only P and BR count as paragraph separators.
     */
    public static boolean isParagraphSeparator(HTML.Tag tag) {
        int i=0;
        boolean found = false;

        while ((i<PARAGRAPH_SEPARATOR_TAGS.length) && !found) {
            found = PARAGRAPH_SEPARATOR_TAGS[i].equals(tag);
            i++;
        }

        return found;
    }
}
