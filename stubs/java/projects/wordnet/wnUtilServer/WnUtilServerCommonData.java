package projects.wordnet.wnUtilServer;

/**
 * Stand-in for the WordNet server's shared constants, which no registry serves: the separator
 * between the fields of a command.
 */
public class WnUtilServerCommonData {

    public static final String SEP_S = "|";
}
