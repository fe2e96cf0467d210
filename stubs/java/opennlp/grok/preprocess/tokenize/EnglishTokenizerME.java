package opennlp.grok.preprocess.tokenize;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

/**
 * Stand-in for the Grok English tokenizer, which no registry serves. The work is done by Apache
 * OpenNLP's TokenizerME with the English token model.
 */
public class EnglishTokenizerME {

    private static TokenizerModel _model;

    private final TokenizerME _tokenizer;

    public EnglishTokenizerME() {
        _tokenizer = new TokenizerME(model());
    }

    public String[] tokenize(String text) {
        return _tokenizer.tokenize(text);
    }

    private static synchronized TokenizerModel model() {
        if (_model == null) {
            try (InputStream in = EnglishTokenizerME.class.getResourceAsStream(
                    "/eu/crydee/uima/opennlp/resources/en-token.bin")) {
                _model = new TokenizerModel(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return _model;
    }
}
