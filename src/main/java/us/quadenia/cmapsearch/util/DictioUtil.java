package us.quadenia.cmapsearch.util;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;

import us.quadenia.cmapsearch.util.spchker.AffixTable;
import us.quadenia.cmapsearch.util.spchker.Dictio;
import us.quadenia.cmapsearch.util.spchker.Dictio_StrBufferTurbo;
import us.quadenia.cmapsearch.util.spchker.DigramTable;
import us.quadenia.cmapsearch.util.spchker.WordSetHT;

/**
 * Dictionary utilities: word validation, word roots and spelling suggestions.
 */
public class DictioUtil implements Serializable {
    
    /**
     * Static, so all instances share one dictionary; transient keeps it out of the serialized
     * form.
     */
    static transient Dictio _dictio = null;
    public static transient String _dictioFileName = "ihmc_dictio.txt";
    private transient boolean _debug = true;

    /**
     * PUBLIC INTERFACE
     * 
     */
    public DictioUtil() {
        loadDictio();
    }
    
    
    /**
     * Code for the Dictio manager object.
     */
    protected void loadDictio() {
        // _dictio is static, so the class lock guards it for every instance.
        synchronized (DictioUtil.class) {
        
            // The dictionary is loaded only once per class. If loading failed, _dictio is still
            // null and the next call tries again.
            if (_dictio != null) {
                return;
            }
        
            // Overwrites the public static name with the resolved path.
            _dictioFileName = findDictioPath();
        
            try {
                _dictio = new Dictio_StrBufferTurbo(_dictioFileName,
                                                    4, 1, false);
            } catch (Exception e) {
                System.out.println("DictioUtil : Error >> Could not load the dictionary.");
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Tries to find the dictio file
     */
    protected String findDictioPath () {
        // Candidates are tried in order: the resource next to this class (only when it is a plain
        // file, not inside a jar), then user.dir/../lib/dict, then user.dir/dict. A missing
        // resource makes url null, which is caught below.
        String dictioFile="";
        try {
            URL url = DictioUtil.class.getResource("dict/ihmc_dictio.txt");
            if (url.getProtocol().equals("file")) {
                dictioFile = url.getFile();
            }
        } catch (Exception e) {
            System.out.println("DictioUtil :: findDictioPath >> error finding "+
                               "the dictio file through the Class.getResource method.");
        }
        if (!(new File(dictioFile).exists())) {
            //// try another directory
            String userDir = System.getProperty("user.dir");
            dictioFile = new File(userDir+"/../lib/dict/ihmc_dictio.txt").getAbsolutePath();
            System.out.println("DictioUtil:: looking for the dictio files in ["+dictioFile+"]");
        }
        if (!(new File(dictioFile).exists())) {
            //// try another directory
            String userDir = System.getProperty("user.dir");
            // The last candidate is returned even if it does not exist.
            dictioFile = new File(userDir+"/dict/ihmc_dictio.txt").getAbsolutePath();
            System.out.println("DictioUtil:: looking for the dictio files in ["+dictioFile+"]");
        }
        if (_debug) {
            System.out.println("---------------------");
            System.out.println("DictioUtil :: findDictioPath >> path = ["+dictioFile+"].");
            System.out.println("---------------------");
        }
        return dictioFile;
    }
    
    /**
     * Determines if a given word belongs to the some collection of words
     */
    public boolean isValidWord(String word) {
        ////TODO: add additional data structure to allow fast access with case insensitivity
        return _dictio.containsKey(word);
    }
    
    /**
     * Applies naive algorithm that just strips any suffixes attached to 
     * the word.
     */
    public String[] getWordRoots(String word) {
        String[] ret;
        
        // Array order follows the key enumeration of WordSetHT, not any ranking.
        WordSetHT roots = _dictio.getWordRoots(word);
        ret = new String[roots.size()];
        int i=0;
        for (Enumeration e = roots.keys();e.hasMoreElements();i++) {
            String key = (String) e.nextElement();
            ret[i] = key;
        }
        return ret;
    }
    
    /**
     * Applies naive algorithm that just strips any suffixes attached to 
     * the word. Returns only a single value
     */
    public String getMainRoot(String word) {
        String[] roots = getWordRoots(word);
        
        // With no roots the word itself is returned. Otherwise the shortest root wins, and ties
        // keep the earliest one.
        String ret = word;
        if (roots != null && roots.length > 0) {
            int min = roots[0].length();
            int pos = 0;
            for (int i=1;i<roots.length;i++) {
                int len = roots[i].length();
                if (len<min) {
                    pos = i;
                    min = len;
                }
            }
            ret = roots[pos];
        }
        return ret;
    }
    
    /**
     * Compare the incoming word with known words and suggest a plausible
     * common word that's possible the user wants to use.
     */
    public String checkWordAndSuggest(String word) {
        String ret = word;
        if(!isValidWord(word)) {
            
            // Only unknown words get candidates, and all four generators fill the same candidate
            // collection.
            DigramTable dg = _dictio.getDigramTable();
            WordSetHT candidates = new WordSetHT();
            dg.genCandidates_1Extra(word,'_',candidates);
            dg.genCandidates_1Missing(word,'_',candidates);
            dg.genCandidates_1Wrong(word,'_',candidates);
            dg.genCandidates_2Transposed(word,'_',candidates);
            
            //------- Check candidate list and select best matching word
            //1. compare each word with original
            //2. select word with smallest compareto distance
            //3. return word
            ret = selectBestMatchingWord(word,candidates);
            
            if (_debug && word != null && !word.equals(ret) ) {
                System.out.println("DictioUtil :: word replaced >> [ '"+word+"' -> '"+ret+"' ]");
            }
        }
        return ret;
    }
    
    /**
     * Select word with smallest distance to word
     */
    public String selectBestMatchingWord(String word,WordSetHT candidates) {
        String ret = word;
        
        // The distance is the size of compareTo's lexicographic difference, e.g. "cat" and "cut"
        // are |'a' - 'u'| = 20 apart, and the lowest value wins. Any real result is below 100000;
        // with no candidates the word is returned unchanged.
        int min = 100000;
        
        for (Enumeration e = candidates.keys();e.hasMoreElements();) {
            String key = (String) e.nextElement();
            //==== Replace the best matching word by the one with the lowest distance
            int dist = Math.abs(word.compareTo(key));
            if (dist<min) {
                min = dist;
                ret = key;
            }
        }
        return ret;
    }
    
    
    /**
     * Gives all words that can be composed from this word using the known
     * prefixes and suffixes.
     */
    public String[] getWordSuggestions(String word) {
        String[] ret;
        
        String[] roots = getWordRoots(word);
        
        WordSetHT wordSet = new WordSetHT();
        AffixTable afTable = _dictio.getAffixTable();
        // Expands every root through the affix table into one shared result set.
        for (int i = 0;i < roots.length; i++) {
            _dictio.getEntry(roots[i]).getWords('A',' ',' ',afTable,wordSet);
        }
        
        //===== Transform set to array
        ret = new String[wordSet.size()];
        int i=0;
        for (Enumeration e = wordSet.keys();e.hasMoreElements();i++) {
            String key = (String) e.nextElement();
            ret[i] = key;
        }
        return ret;
    }
    
    
    /**
     * Search and returns the position of a word in a word list.
     * returns the first word that is a match
     * @return int index of the word
     */
    public static int getWordIndex(String word, String[] wordList) {
        // Returns -1 for a null list or no match. Elements must be non-null, and the scan stops at
        // the first match.
        int pos = -1;
        boolean found = false;
        if (wordList == null) {
            return pos;
        }
        for (int i=0;!found && i<wordList.length; i++) {
            found = (wordList[i].equals(word));
            if (found) {
                pos = i;
            }
        }
        return pos;
    }
    
    
    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException
    {
        // Field initializers don't run on deserialization, so _debug comes back false. loadDictio
        // restores the shared dictionary if this JVM has not loaded it yet.
        in.defaultReadObject();
        loadDictio();
    }
    
}
