package opennlp.grok.preprocess.chunk;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import opennlp.grok.preprocess.postag.EnglishPOSTaggerME;
import opennlp.grok.preprocess.tokenize.EnglishTokenizerME;
import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.Span;

/**
 * Stand-in for the Grok English chunker, which no registry serves. The work is done by Apache
 * OpenNLP's ChunkerME with the English chunker model, over the tokenizer and tagger stand-ins.
 */
public class EnglishChunkerME {

    private static ChunkerModel _model;

    /** Splits a line into its chunks, each the chunk's words separated by spaces. */
    public static ArrayList convertInputLine(String line) {
        String[] tokens = new EnglishTokenizerME().tokenize(line);
        String[] tags = new EnglishPOSTaggerME().tag(tokens);
        Span[] spans = new ChunkerME(model()).chunkAsSpans(tokens, tags);
        ArrayList chunks = new ArrayList();
        for (int i = 0; i < spans.length; i++) {
            chunks.add(String.join(" ",
                    Arrays.copyOfRange(tokens, spans[i].getStart(), spans[i].getEnd())));
        }
        return chunks;
    }

    private static synchronized ChunkerModel model() {
        if (_model == null) {
            try (InputStream in = EnglishChunkerME.class.getResourceAsStream(
                    "/eu/crydee/uima/opennlp/resources/en-chunker.bin")) {
                _model = new ChunkerModel(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return _model;
    }
}
