/*
 * Records one word occurrence: its text, its key form, its position in the document, its phrase
 * index and a mode bitmask. The mask is the sum of the SwingPageDescriptor tag flags open when the
 * word was read. The object also serves as its own Enumeration over the flags set in that mask.
 * getModes loads a cursor with the mask, and each nextElement call removes one flag from the
 * cursor and returns its tag.
 */
package us.quadenia.cmapsearch.util.parsers.html;

import java.io.Serializable;
import java.util.Enumeration;

public class SwingWordDescriptor implements Enumeration, Serializable {
    private int _modeForEnumeration;    
    protected int _indexInDoc = -1;
    protected int _phraseIndex = -1;
    protected int _mode;

    protected String _wordText;
    protected String _key;
    
    /**
     * Constructs a new SwingWordDescriptor with its Mode, Index,
     * and its word lexicon
     */
    public SwingWordDescriptor(String text, String key, int mode, int index, int phraseIndex) {
        _mode = mode;
        _indexInDoc = index;
        _wordText = text;
        _key = key;
        _phraseIndex = phraseIndex;
    }    
    
    public boolean isInTitle() {
        return this.containsMode(SwingPageDescriptor.IN_TITLE);
    }
    
    public boolean isInH1() {
        return this.containsMode(SwingPageDescriptor.IN_H1);
    }

    public boolean isInH2() {
        return this.containsMode(SwingPageDescriptor.IN_H2);
    }

    public boolean isInH3() {
        return this.containsMode(SwingPageDescriptor.IN_H3);
    }
    
    public int getIndex() {
        return _indexInDoc;
    }
    
    public int getMode() {
        return _mode;
    }

    public int getPhraseIndex() {
        return _phraseIndex;
    }
    
    public String getText() {
        return _wordText;
    }
    
    public String getKey() {
        return _key;
    }
    
    public Enumeration getModes() {
        // This resets the cursor and returns this same object, so every enumeration taken from one
        // descriptor shares a single cursor.
        _modeForEnumeration = _mode;
        return this;
    }
    
    public Object nextElement() {
        int[] wflags = SwingPageDescriptor._TAG_VALUES;
        int currentFlag;
        int foundFlag = 0;

        // The scan follows the order of _TAG_VALUES. For mode 18 (H1 2 + bold 16), the first call
        // returns H1 and leaves 16, and the next call returns B and leaves 0.
        for (int i=0; i<wflags.length; i++) {
            currentFlag = wflags[i];
            if ((_modeForEnumeration & currentFlag) == currentFlag) {
                //flag present
                foundFlag = currentFlag;
                _modeForEnumeration -= currentFlag;
		break;
            }
        }
        // If no listed flag matched, foundFlag is still 0, and getTagFromValue maps it to BODY.
        return SwingPageDescriptor.getTagFromValue(foundFlag);
    }

    public boolean hasMoreElements() {
        return _modeForEnumeration != 0;
    }

    /**
     * This is true only when every bit of modeFlag is set. For mode 18, containsMode(2) is true
     * and containsMode(6) is false. A modeFlag of 0 is always true.
     */
    public boolean containsMode(int modeFlag) {
        return (modeFlag & _mode) == modeFlag;
    }
}
