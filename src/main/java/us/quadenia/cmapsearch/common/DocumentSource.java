/*
 * Records where a document came from as a bit set of source flags, together with an optional URL
 * and a word count that starts at -1. Flags are combined with addSourceType and checked with
 * testSource.
 */
package us.quadenia.cmapsearch.common;

import java.io.Serializable;
import java.net.URL;

public class DocumentSource implements Serializable {

    /**
     * Each constant is a distinct single bit, so several sources can be ORed into one value, e.g.
     * SOURCE_METASEARCHER | SOURCE_CRAWLER gives 5.
     */
    public static final transient int SOURCE_METASEARCHER = (1 << 0);
    public static final transient int SOURCE_INDEXER =      (1 << 1);
    public static final transient int SOURCE_CRAWLER =     (1 << 2);

    protected URL _url;

    protected int _sourceType = 0x00;

    protected int _wordCount = -1;

    public DocumentSource(){

    }

    public DocumentSource(int sourceType){
	this(sourceType, null);
    }

    public DocumentSource(int sourceType, URL url){
	_sourceType = sourceType;
	_url = url;
    }

    public void setWordCount(int wordCount){
	// Values below -1 are ignored and the previous count is kept; -1 itself is accepted.
	if(wordCount >= -1)
	    _wordCount = wordCount;
    }

    public int getWordCount(){
	return _wordCount;
    }

    public URL getURL(){
	return _url;
    }

    public void setURL(URL url){
	_url = url;
    }

    public int getSourceType(){
	return _sourceType;
    }

    public void setSourceType(int sourceType){
	_sourceType = sourceType;
    }

    public void addSourceType(int sourceType){
	_sourceType |= sourceType;
    }

    /**
     * True only when every bit of the argument is set: with _sourceType 5, testing 1 gives true
     * but testing 3 gives false, since bit value 2 is missing; testing 0 is always true.
     */
    public boolean testSource(int sourceType){
	return (_sourceType & sourceType) == sourceType;
    }
}
