/*
 * Carries a concept's text with two counts, occurrences and documents containing it, where -1
 * means unknown. The constructors start both counts at -1 and take only non-negative arguments;
 * the setters also accept -1.
 */
package us.quadenia.cmapsearch.common;

import java.io.Serializable;

/** This class encapsulates the information that is sent back
 *  from the server concerning a particular concept.
 */

public class SuggestedConceptInfo implements Serializable {

    protected String _conceptText;
    protected int _numOccurrences;
    protected int _numDocsPresent;

    public SuggestedConceptInfo(String sConceptText){
	_numOccurrences = -1;
	_numDocsPresent = -1;
	_conceptText = sConceptText;
    }

    public SuggestedConceptInfo(String sConceptText, int numOccurrences, int numDocsPresent){
	_numOccurrences = -1;
	_numDocsPresent = -1;
	_conceptText = sConceptText;

	// A negative argument such as -5 leaves the count at -1.
	if(numOccurrences > -1)
	    _numOccurrences = numOccurrences;

	if(numDocsPresent > -1)
	    _numDocsPresent = numDocsPresent;
    }
    
    public void setConceptText(String sConceptText){
	_conceptText = sConceptText;
    }

    public String getConceptText(){
	return _conceptText;
    }

    public void setNumOccurrences(int numOccurrences){
	// Values below -1 are ignored and the previous count is kept.
	if(numOccurrences >= -1)
	    _numOccurrences = numOccurrences;
    }

    public int getNumOccurrences(){
	return _numOccurrences;
    }

    public void setNumDocsPresent(int numDocsPresent){
	if(numDocsPresent >= -1)
	    _numDocsPresent = numDocsPresent;
    }

    public int getNumDocsPresent(){
	return _numDocsPresent;
    }
}
