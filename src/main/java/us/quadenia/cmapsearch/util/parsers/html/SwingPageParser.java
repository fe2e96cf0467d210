package us.quadenia.cmapsearch.util.parsers.html;

import java.util.StringTokenizer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import us.quadenia.cmapsearch.util.DictioUtil;
import us.quadenia.cmapsearch.util.stopwords.StopWords;

/**
 * Callback that feeds each word of the page into its SwingPageDescriptor, tracking tag nesting and
 * the word and phrase positions.
 */
class SwingPageParser extends HTMLEditorKit.ParserCallback {
    /**
     * These characters, and any other character that is not a letter, a digit or '.', are turned
     * into spaces before splitting.
     */
    public static final String INVALID_CHARS = "#*+-/=@%&?!|\\,;:'\"()[]{}<>\n\r";
    public static final String PHRASE_SEPARATORS = ".";
    
    protected SwingPageDescriptor _pDescriptor = null;
    protected DictioUtil _dictioUtil = null;
    protected int _lastTagCode = SwingPageDescriptor.NORMAL;
    
    private int _currentWordFlag = SwingPageDescriptor.NORMAL;
    private int _currentWordPosition = 0;
    private int _currentPhraseIndex = 0;
    private int _currentParagraphIndex = 0;
    private boolean _lastTagClosed = true;
    
    private boolean _debug = false;
    
    
    public SwingPageParser(DictioUtil dict) {
        _dictioUtil = dict;
        //initialize a page descriptor to be used be this parser
        _pDescriptor = new SwingPageDescriptor(this, dict);
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
        if (_debug) System.out.println("open tag : >> ["+ pos + "]" + tag);

        int curTagCode = SwingPageDescriptor.getTagValue(tag);
        // The mode is a running sum of open tracked tags: opening H1 then B gives 18, and each end
        // tag subtracts its value.
        _currentWordFlag += curTagCode;

        // Only the outermost tracked tag is recorded; tags opened inside it don't replace it until
        // it closes.
        if (_lastTagClosed && curTagCode != SwingPageDescriptor.NORMAL) {
            _lastTagCode = curTagCode;
            _lastTagClosed = false;
        }
    }

    public void handleEndTag(HTML.Tag tag, int pos) {
        int curTagCode = SwingPageDescriptor.getTagValue(tag);
        _currentWordFlag -= curTagCode;

        // The assignment inside the condition marks the tag closed only when the end tag matches
        // the recorded one, then clears the code.
        if (!_lastTagClosed && (_lastTagClosed = (curTagCode == _lastTagCode)))
            _lastTagCode = SwingPageDescriptor.NORMAL;
    }

    public void handleText(char[] data, int pos) {
        //strip unwanted characters from the data
        char workingChar;
        String currentCharStr;

        //cycle through the array and strip off non alphanumeric characters
        for(int i=0; i<data.length; i++) {
            workingChar = data[i];
            currentCharStr = String.valueOf(workingChar);

            //characters that are neither letters, digits nor phrase
            //separators, and those listed as invalid, become spaces
            if ((!Character.isLetterOrDigit(workingChar)
                    && PHRASE_SEPARATORS.indexOf(currentCharStr) < 0)
                    || INVALID_CHARS.indexOf(currentCharStr) >= 0) {
                // The array handed over by the parser is overwritten in place.
                data[i] = ' ';
            }
        }

        //done stripping unwanted characters, create a string and
        //divide it according to the phrase separator delineators
        String strippedStr = new String(data).toLowerCase();
        // Every '.'-separated piece counts as a phrase, and each handleText call starts new ones,
        // so "hello <b>world</b>" puts the two words in different phrases.
        StringTokenizer tokenizer = new StringTokenizer(strippedStr, PHRASE_SEPARATORS);
        String phraseStr;

        //cycle through the phrases and parse/add the words found
        while (tokenizer.hasMoreTokens()) {
            phraseStr = tokenizer.nextToken();
            //add the phrase's words, skipping stopwords
            validateAndAddPhrase(phraseStr);
        }
    }

    protected void validateAndAddPhrase(String phrase) {
        String wordStr;
        StringTokenizer wordTokenizer = new StringTokenizer(phrase, " ");
        
        while (wordTokenizer.hasMoreTokens()) {
            wordStr = wordTokenizer.nextToken();
            //check for stopword
            if (!StopWords.isStopWord(wordStr)) {
                //not a stopword, add it
                _pDescriptor.addWord(wordStr, _currentWordFlag, _currentWordPosition, _currentPhraseIndex, _currentParagraphIndex);
            }
            // Stopwords still advance the position, so indexes match places in the text, with
            // gaps.
            _currentWordPosition++;
        }

        //increment the phrase index
        _currentPhraseIndex++;
    }
    
    public SwingPageDescriptor getPageDescriptor() {
        return _pDescriptor;
    }

    public DictioUtil getDictioUtil() {
        return _dictioUtil;
    }
    
}
