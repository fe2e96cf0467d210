/*
 * Turns a URL, a file path or a raw HTML string into a SwingPageDescriptor. Every source ends up
 * in parsePage(Reader), which runs the Swing HTML parser with a SwingPageParser callback. The
 * callback fills the descriptor as tags and text arrive, and then the descriptor's vectors are
 * trimmed. Failures give null, or a descriptor holding whatever was added before the error.
 */
package us.quadenia.cmapsearch.util.parsers.html;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.text.html.HTMLEditorKit;

import us.quadenia.cmapsearch.util.DictioUtil;

public class SwingHTMLParser {
    protected DictioUtil _dictioUtil = null;
    
    public SwingHTMLParser() {
        _dictioUtil = new DictioUtil();
    }
    
    public SwingPageDescriptor parsePage(URL url) {
        try {
            return parsePage(new InputStreamReader(url.openStream()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public SwingPageDescriptor parsePage(String arg) {
        SwingPageDescriptor pdesc = null;
        // Any argument starting with "http" is treated as a URL. Otherwise it is read as an
        // existing file, and failing that the argument itself is parsed as HTML text.
        if (arg.startsWith("http")) {
            try {
                pdesc = parsePage(new URL(arg));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            File htmlFile = new File(arg);
            if (htmlFile.exists()) {
		pdesc = parsePage(htmlFile);
            }
            else {
                try {
                    // An exception here is swallowed, so the method returns null.
                    pdesc = parseHTMLString(arg);
                }
                catch (Exception ex) {
                }
            }
        }
        return pdesc;
    }
    
    public SwingPageDescriptor parseHTMLString(String html) {
        return parsePage(new StringReader(html));
    }
    
    public SwingPageDescriptor parsePage(File htmlFile) {
        try {
            return parsePage(new FileReader(htmlFile));
        } catch (Exception ex) {
            return null;
        }
    }

    public SwingPageDescriptor parsePage(Reader reader) {
        ParserGetter kit = new ParserGetter();
        HTMLEditorKit.Parser parser = kit.getParser(); 
        HTMLEditorKit.ParserCallback callback = null;
        SwingPageDescriptor pdesc = null;

        try {
            SwingPageParser docParser = new SwingPageParser(_dictioUtil);
            callback = docParser;
            // The descriptor is fetched before parsing, so a parse error still returns the words
            // added up to that point.
            pdesc = docParser.getPageDescriptor();
            // The third argument tells the parser to ignore charset directives found in the
            // document.
            parser.parse(reader, callback, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The reader is closed on success and on failure, and a close error is ignored.
                reader.close();
            } catch (Exception ex) {
            }
        }

        if (pdesc != null)
            pdesc.trimVectors();
        
        return pdesc;
    }
    
    public static void main(String args[]) {
        SwingHTMLParser parser = new SwingHTMLParser();
        parser.parsePage("http://www.news-site.example/general17/philadelphiaexp.htm");
    }
    
    /**
     * getParser is protected in HTMLEditorKit, and this subclass makes it callable from parsePage.
     */
    static class ParserGetter extends HTMLEditorKit {
        protected HTMLEditorKit.Parser getParser() {
            return super.getParser();
        }
    }
}
