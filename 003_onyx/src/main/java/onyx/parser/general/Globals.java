/*
 * Shared static settings for file locations, database connection pieces and a pair of direction
 * constants. Most path fields are built by joining BASEDIR with a relative directory, and some are
 * then extended from another field, as CASEDOCFILE and HIGHESTCASEIDFILE are from CASEDOCDIR. A
 * few entries are bare file names with no directory at all. All fields are public, static and
 * non-final, so any code can read or reassign them.
 */
package onyx.parser.general;

public class Globals {

    /**
     * Every derived path below is concatenated once, when the class initializes, so assigning
     * BASEDIR afterwards leaves all already computed path fields unchanged.
     */
    public static String BASEDIR = "";

    public static String DICTIONARY_FILE = BASEDIR + "database/lexicon/dictionary";
    public static String GRAMMAR_RULE_FILE = BASEDIR + "database/grammar/grammarRules";
    public static String SIMPLE_GRAMMAR_RULE_FILE = BASEDIR + "database/grammar/simpleGrammarRules";
    public static String SIMPLIFIED_GRAMMAR_RULE_FILE = BASEDIR + "database/grammar/simplifiedGrammarRules";
    public static String SEMANTIC_GRAMMAR_RULE_FILE = BASEDIR + "database/grammar/semanticGrammarRules";
    public static String NETDIR = BASEDIR + "database/networks";
    /**
     * Bare file names such as this one and CASEFILE, NODEFILE, STATEFILE, PARENTFILE and INFOFILE
     * are not prefixed with BASEDIR or any directory here.
     */
    public static String CASE_EDITOR_POSITION_FILE = "positions";
    public static String BACKUPNETDIR = BASEDIR + "database/network backups";
    public static String CASEFILE = "cases";
    public static String CASEDOCDIR = BASEDIR + "database/casedocinfo";
    /**
     * Built from CASEDOCDIR's value at class initialization; reassigning CASEDOCDIR later does not
     * update this field or HIGHESTCASEIDFILE.
     */
    public static String CASEDOCFILE = CASEDOCDIR + "/casedocs";
    public static String HIGHESTCASEIDFILE = CASEDOCDIR + "/highestcaseid";
    public static String NODEFILE = "nodes";
    public static String STATEFILE = "states";
    public static String PARENTFILE = "parents";
    public static String INFOFILE = "info";
    public static String ONTOLOGY_FILE = BASEDIR + "database/ontology/ontology";
    public static String DOCUMENT_PREFIX = "doc";
    public static String DOCUMENT_DIRECTORY = BASEDIR + "database/document";
    public static String TRAINING_DOCUMENT_DIRECTORY = DOCUMENT_DIRECTORY + "/documents";
    public static String DOCUMENT_ANALYSIS_DIRECTORY = DOCUMENT_DIRECTORY + "/analysis";
    public static String PHRASE_DOCUMENT_FILE = "phraseInfo";
    public static String WORD_PHRASE_FILE = "wordPhrase";
    public static String WORD_SIMILARITY_FILE = "wordSimilarity";
    public static String GRAMMAR_RULE_COUNT_FILE = BASEDIR + "database/grammar/rulecounts";

    /**
     * Pieces of a MySQL JDBC connection string: prefix, host, port, database name and user.
     */
    public static String jdbcPrefix = "jdbc:mysql://";
    public static String parkvaleURL = "203.0.113.8";
    public static String portTunnelPortString = "3307";
    public static String	localHostString = "localhost";
    public static String dbNamestring = "alpulmdb";
    public static String userNameString = "root";
    /**
     * A run of driver options, each written as "&key=value".
     */
    public static String dbOptionString = "&ConnectionTimout=10000&SocketTimeout=10000&useUnbufferedInput=true&useReadAheadInput=false&jdbcCompliantTruncation=false&SetBigStringTryClob=true";
    
    /**
     * These values are the reverse of Grammar.LEFT and Grammar.RIGHT, so the two sets of constants
     * are not interchangeable.
     */
    public static int RIGHT = 1, LEFT = 2;  
}
