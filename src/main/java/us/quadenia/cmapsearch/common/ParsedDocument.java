package us.quadenia.cmapsearch.common;

/** This class holds information about a parsed document. */

public class ParsedDocument {

    /**
     * Only the URL and raw text are set by the constructor; title and header text stay null until
     * their setters are called.
     */
    private String _sTitle;
    private String _sHeaderText;
    private String _sRawText;
    private String _sURL;
    /**
     * The timestamp, document ID and database index stay 0 until their setters are called; each
     * value is stored as given, with no check.
     */
    private long   _timeStamp;
    private long   _lDocID;
    private int    _dbIdx;

    public ParsedDocument(String sURL, String sRawText){
	_sURL = sURL;
	_sRawText = sRawText;
    }

    /** Returns the body text of the parsed document. */
    public String getText(){
	return _sRawText;
    }

    /** Returns the URL of the parsed document. */
    public String getURL(){
	return _sURL;
    }

    /** Sets the timestamp of the parsed document. */
    public void setTimeStamp(long l){
	_timeStamp = l;
    }

    /** Returns the timestamp of the parsed document. */
    public long getTimeStamp(){
	return _timeStamp;
    }

    /** Sets the title of the parsed document. */
    public void setTitle(String sTitle){
	_sTitle = sTitle;
    }

    /** Returns the title of the parsed document. */
    public String getTitle(){
	return _sTitle;
    }

    /** Sets the header text of the parsed document. */
    public void setHeaderText(String sHeaderText){
	_sHeaderText = sHeaderText;
    }

    /** Returns the header text of the parsed document. */
    public String getHeaderText(){
	return _sHeaderText;
    }

    /** Sets the document ID of the parsed document. */
    public void setDocID(long l){
	_lDocID = l;
    }

    /** Returns the document ID of the parsed document. */
    public long getDocID(){
	return _lDocID;
    }

    /** Sets the index of the database in which the document was stored. */
    public void setDBIndex(int idx){
	_dbIdx = idx;
    }

    /** Returns the index of the database in which the document was stored. */
    public int getDBIndex(){
	return _dbIdx;
    }
}
