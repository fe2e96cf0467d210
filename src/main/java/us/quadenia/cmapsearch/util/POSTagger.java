/*
 * Wraps the OpenNLP Grok English tagger so callers can tag a whole text or an array of terms, and
 * turns text into chunker input lines. The public methods are synchronized, so one instance serves
 * a single thread at a time.
 */
package us.quadenia.cmapsearch.util;

import java.util.ArrayList;

import opennlp.grok.preprocess.chunk.EnglishChunkerME;
import opennlp.grok.preprocess.postag.EnglishPOSTaggerME;
import opennlp.grok.preprocess.tokenize.EnglishTokenizerME;

/**
 * Wrapper for the OpenNLP Grok POS tagger and chunker
 */
public class POSTagger {
    
    private EnglishTokenizerME _etoken; 
    private EnglishPOSTaggerME _epos;

    public POSTagger() {
        _etoken = new EnglishTokenizerME();
        _epos = new EnglishPOSTaggerME();
    }

    public synchronized String getPOSTags(String doc) {
        String taggedtxt = _epos.tag(doc);
        // The length of the tagged text is printed to standard output on every call.
        System.out.println(taggedtxt.length()); 
        return taggedtxt;
    }

    
    public synchronized String[] getPOSTags(String[] terms) {
        return _epos.tag(terms);
    }
    
    public synchronized String[] getChunks(String doc) {
        // Each list element is cast to String when copied into the returned array.
        ArrayList sent = EnglishChunkerME.convertInputLine(doc);
        String[] out = new String[sent.size()];
        for (int i = 0; i < sent.size(); i++) {
            out[i] = (String) sent.get(i);
        }
        return out;
    }


}
