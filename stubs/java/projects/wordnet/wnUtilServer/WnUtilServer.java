package projects.wordnet.wnUtilServer;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

import projects.wordnet.wnCollectionReader.Synset;

/**
 * Stand-in for the WordNet server that WnAccess talks to, which cannot be had here. It answers
 * WnAccess's commands (stringSynonyms, synsets, synsetContext, stem) over object streams, handing
 * the work to extjwnl with the WordNet 3.1 data.
 * Usage: WnUtilServer [port] (port 5001 by default).
 */
public class WnUtilServer {

    private final Dictionary _dictionary;

    public WnUtilServer() throws Exception {
        _dictionary = Dictionary.getDefaultResourceInstance();
    }

    public void serve(ServerSocket serverSocket) throws Exception {
        while (true) {
            Socket socket = serverSocket.accept();
            new Thread(() -> handle(socket)).start();
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            // The header goes out first: WnAccess waits for it after opening its own stream.
            ObjectOutputStream oos = new ObjectOutputStream(s.getOutputStream());
            oos.flush();
            ObjectInputStream ois = new ObjectInputStream(s.getInputStream());
            while (true) {
                String[] cmd = ((String) ois.readObject()).split(Pattern.quote(WnUtilServerCommonData.SEP_S), -1);
                oos.writeObject(answer(cmd));
                oos.flush();
                oos.reset();
            }
        } catch (EOFException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized Object answer(String[] cmd) throws Exception {
        if (cmd[0].equals("stringSynonyms")) {
            Set<String> lemmas = new LinkedHashSet<>();
            for (net.sf.extjwnl.data.Synset synset : senses(cmd[1])) {
                for (Word w : synset.getWords()) {
                    if (!w.getLemma().equalsIgnoreCase(cmd[1])) {
                        lemmas.add(w.getLemma());
                    }
                }
            }
            return lemmas.toArray(new String[0]);
        } else if (cmd[0].equals("synsets")) {
            return toSynsets(senses(cmd[1]));
        } else if (cmd[0].equals("synsetContext")) {
            return toSynsets(sortByContext(senses(cmd[2]), cmd[1]));
        } else if (cmd[0].equals("stem")) {
            String stem = null;
            for (POS pos : POS.getAllPOS()) {
                for (String base : _dictionary.getMorphologicalProcessor().lookupAllBaseForms(pos, cmd[1])) {
                    if (stem == null || base.length() < stem.length()) {
                        stem = base;
                    }
                }
            }
            return stem == null ? cmd[1] : stem;
        }
        return null;
    }

    /** The word's synsets, nouns first, each part of speech in WordNet's sense order. */
    private List<net.sf.extjwnl.data.Synset> senses(String word) throws Exception {
        List<net.sf.extjwnl.data.Synset> senses = new ArrayList<>();
        for (POS pos : POS.getAllPOS()) {
            IndexWord iw = _dictionary.lookupIndexWord(pos, word);
            if (iw != null) {
                senses.addAll(iw.getSenses());
            }
        }
        return senses;
    }

    /**
     * Orders the synsets by how many words of the map's concepts (before the first '#', split by
     * ';') their gloss and lemmas share, most first; the sort is stable, so ties keep their order.
     */
    private List<net.sf.extjwnl.data.Synset> sortByContext(List<net.sf.extjwnl.data.Synset> senses, String map) {
        int end = map.indexOf('#');
        Set<String> mapWords = words(end < 0 ? map : map.substring(0, end));
        List<net.sf.extjwnl.data.Synset> sorted = new ArrayList<>(senses);
        sorted.sort((a, b) -> shared(b, mapWords) - shared(a, mapWords));
        return sorted;
    }

    private static int shared(net.sf.extjwnl.data.Synset synset, Set<String> mapWords) {
        StringBuilder text = new StringBuilder(synset.getGloss());
        for (Word w : synset.getWords()) {
            text.append(' ').append(w.getLemma());
        }
        Set<String> words = words(text.toString());
        words.retainAll(mapWords);
        return words.size();
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static Synset[] toSynsets(List<net.sf.extjwnl.data.Synset> senses) {
        Synset[] synsets = new Synset[senses.size()];
        for (int i = 0; i < synsets.length; i++) {
            synsets[i] = new Synset((int) senses.get(i).getOffset());
        }
        return synsets;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5001;
        WnUtilServer server = new WnUtilServer();
        ServerSocket serverSocket = new ServerSocket(port);
        System.out.println("WordNet server stand-in listening on port " + port);
        server.serve(serverSocket);
    }
}
