/*
 * Holds what is shown about one Web page: URL, rank, title, summary, raw text, retrieval date and
 * an optional parsed page descriptor whose presence sets isParsed. A new instance has an empty
 * title and summary, rank 0 and its creation time as retrieval date. copy merges another instance
 * into this one, and removePageDescriptor drops the parsed data together with the raw text.
 */
package us.quadenia.cmapsearch.common;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

import us.quadenia.cmapsearch.util.parsers.html.SwingPageDescriptor;

/** This class encapsulates all the information that is generally
 *  displayed by the CMapSearch client about a Web page.
 */

public class WebPageInfo implements Serializable
{
    protected URL _URL;
    protected float _rank;
    protected String _sTitle;
    protected String _sSummary;
    protected String _rawText;
    protected Date _retrievalDate;
    protected SwingPageDescriptor _pageDescriptor;
    /**
     * Kept in step by setPageDescriptor, so it is true only while a descriptor is set.
     */
    protected boolean _isParsed;

    public WebPageInfo(){
        _isParsed = false;

        // Title and summary start as empty strings rather than null.
        reset();

        _retrievalDate = new Date();
    }

    public void setURL(URL url){
        _URL = url;
    }

    public URL getURL(){
        return _URL;
    }

    public void setTitle(String sTitle){
        _sTitle = sTitle;
    }

    public String getTitle(){
        return _sTitle;
    }

    public void setSummary(String sSummary){
        _sSummary = sSummary;
    }

    public String getSummary(){
        return _sSummary;
    }

    public void setRawText(String rawText){
        _rawText = rawText;
    }

    public String getRawText(){
        return _rawText;
    }

    public void setRank(float rank){
        _rank = rank;
    }

    public float getRank(){
        return _rank;
    }

    public void setRetrievalDate(Date d){
        _retrievalDate = d;
    }

    public Date getRetrievalDate(){
        return _retrievalDate;
    }

    /**
     * Descriptor, rank, raw text, URL and date are copied even when null; summary and title are
     * copied only when not blank, so a source title of "  " leaves this object's title unchanged.
     */
    public void copy(WebPageInfo wpi){
        // Going through the setter makes isParsed follow the source's descriptor.
        setPageDescriptor(wpi.getPageDescriptor());
        setRank(wpi.getRank());
        setRawText(wpi.getRawText());

        setURL(wpi.getURL());

        setRetrievalDate(wpi.getRetrievalDate());

        String tmpString = wpi.getSummary();
        if(!testEmpty(tmpString))
        setSummary(tmpString);

        tmpString = wpi.getTitle();
        if(!testEmpty(tmpString))
        setTitle(tmpString);
    }

    private boolean testEmpty(String str){
        if(str == null)
            return true;

        // A string of only whitespace counts as empty.
        return str.trim().equals("");
    }

    public void setPageDescriptor(SwingPageDescriptor pageDescriptor){
        _isParsed = pageDescriptor != null;
        _pageDescriptor = pageDescriptor;
    }

    public SwingPageDescriptor getPageDescriptor(){
        return _pageDescriptor;
    }

    public void removePageDescriptor(){
        // Afterwards isParsed is false and the raw text is null.
        setPageDescriptor(null);
        setRawText(null);
    }

    public boolean isParsed(){
        return _isParsed;
    }

    private void reset(){
        _URL = null;
        _rank = 0.0f;
        _sTitle = "";
        _sSummary = "";
        _pageDescriptor = null;
    }
}
