package opennlp.grok.preprocess.postag;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import opennlp.grok.preprocess.tokenize.EnglishTokenizerME;
import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTagFormat;
import opennlp.tools.postag.POSTaggerME;

/**
 * Stand-in for the Grok English part-of-speech tagger, which no registry serves. The work is
 * done by Apache OpenNLP's POSTaggerME with the English maxent model, giving Penn Treebank tags.
 */
public class EnglishPOSTaggerME {

    private static POSModel _model;

    private final POSTaggerME _tagger;
    private final EnglishTokenizerME _tokenizer;

    public EnglishPOSTaggerME() {
        _tagger = new POSTaggerME(model(), POSTagFormat.PENN);
        _tokenizer = new EnglishTokenizerME();
    }

    /** Tags every token of the text: "word/TAG" separated by spaces. */
    public String tag(String text) {
        String[] tokens = _tokenizer.tokenize(text);
        String[] tags = tag(tokens);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(tokens[i]).append('/').append(tags[i]);
        }
        return sb.toString();
    }

    /** One tag per token. */
    public String[] tag(String[] tokens) {
        return _tagger.tag(tokens);
    }

    private static synchronized POSModel model() {
        if (_model == null) {
            try (InputStream in = EnglishPOSTaggerME.class.getResourceAsStream(
                    "/eu/crydee/uima/opennlp/resources/en-pos-maxent.bin")) {
                _model = new POSModel(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return _model;
    }
}
