/*
 * Holds a set of grammar rules together with lookup tables that index them by phrase type, token
 * and component types, and exposes link lookups by direction. The constructor evaluates a Lisp
 * form whose elements are rule lists, hands each one to GrammarRule.processGrammarRule, and then
 * loads phrase statistics. A static count table shared by every Grammar records how often each
 * rule key occurs and how often each parent:child pair occurs. It is filled either from parse
 * trees through setRuleCounts(Phrase) or from "key=count" text through setRuleCounts(String), and
 * getPhraseProbability turns those counts into a score for a phrase tree.
 */
package onyx.parser.grammar;

import onyx.parser.general.Globals;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;

import onyx.parser.knowledge.KnowledgeBase;

import onyx.parser.onyx.Onyx;

import onyx.parser.parse.sentence.Phrase;

import onyx.utilities.FUtils;
import onyx.utilities.HUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class Grammar {
	public Vector<GrammarRule> rules = new Vector<GrammarRule>(0);   // Vector of all grammarRules.
	public Vector types = new Vector(0);
	public Hashtable typeRuleHash = new Hashtable();            // Hashtable from rule types to rules.
	public Hashtable tokenRuleHash = new Hashtable();           // Hashtable from tokens to rules.
	public Hashtable signatureLinkHash = new Hashtable();       // Hashtable from "left:right" component signatures to links.
	public Hashtable rightLeftLinkTypesHash = new Hashtable();
	public Hashtable leftRightLinkTypesHash = new Hashtable();
	/**
	 * getLinks reads leftRightLinkHash when the direction is LEFT and this table for every other
	 * direction.
	 */
	public Hashtable rightLeftLinkHash = new Hashtable();
	public Hashtable leftRightLinkHash = new Hashtable();
	public Hashtable singleComponentHash = new Hashtable();
	public Hashtable stringComponentHash = new Hashtable();
	/**
	 * Static and shared by all Grammar instances. It holds both single-phrase keys
	 * ("ptoken"+stype) and pair keys ("parentKey:childKey") in the same table, so clearRuleCounts
	 * empties both kinds at once.
	 */
	public static Hashtable ruleOccurrenceCountHash = new Hashtable();
        /**
         * Static, so rules from every Grammar accumulate here. Each key is a Vector of component
         * ptypes, which hashes and compares by content.
         */
        public static Hashtable componentTypeHash = new Hashtable();

        public static int SYNTACTIC = 1;
        public static int SEMANTIC = 2;
        public static int LEFT = 1;
        public static int RIGHT = 2;

        public static Object[] WORD_LEVEL_PHRASE_TYPES = {"noun","adj","adv","verb",
            "prep","det","aux"};
        public static Object[] VALID_LINEAR_PHRASE_TYPES = {"noun","adj","adv"};
	public static Object[] LINEAR_NOUN_PHRASE_TYPES = {"noun","adj","prep","det"};
        public static Object[] LINEAR_ADJECTIVE_PHRASE_TYPES = {"adj","adv"};
	public static Vector GUESSED_TYPES                = VUtils.arrayToVector(new Object[]{"noun","adj"});
	public static Vector CLOSED_SET_TYPES             = VUtils.arrayToVector(new Object[]{"verb","prep","aux","conj"});	
        public static Vector INFLECTION_TYPES             = VUtils.arrayToVector(new Object[]{"willaux","haveaux","beaux","notaux"});
        public static Vector HAVE_WORDS = VUtils.arrayToVector(new String[]{"have","has","had"});	
        public static Vector BE_WORDS = VUtils.arrayToVector(new String[]{"is","was","were","be","been",
                                                                          "are","isn't","wasn't","weren't","appear","appeared","appears",
                                                                          "remain","remains","remained","appear to be","appears to be", "appears to have been",
                                                                          "represent","represents","represented","reflect", "reflected",
                                                                          "appears to represent", "apparently represents", "is seen to", "is seen to be",
                                                                          "is also", "probably is", "possibly is", "probably are", "possibly are"});
        public static Vector WILL_WORDS = VUtils.arrayToVector(new String[]{"will","would","can't","cannot","may", "might", "do", "did","does", "doesn't","don't",
                                                                      "should", "shoudn't"});
        public static Vector NOT_WORDS = VUtils.arrayToVector(new String[]{"not"});
        /**
         * The HAVE, BE, WILL and NOT word lists flattened into one Vector.
         */
        public static Vector INFLECTION_WORDS = VUtils.flatten(VUtils.arrayToVector(new Vector[]{HAVE_WORDS,BE_WORDS,WILL_WORDS,NOT_WORDS}));

        public Grammar() {
        }

        /**
         * A null grammarstr makes the constructor read the default rule file. If the evaluated
         * result is not a Sexp, the grammar is left with no rules and readPhraseStats is not
         * called.
         */
        public Grammar(String grammarstr) throws JLispException {
            JLisp jLisp = JLisp.getJLisp();
            if (grammarstr == null) {
                grammarstr = FUtils.readFile(Globals.GRAMMAR_RULE_FILE);
            }
            Object result = jLisp.evalString(grammarstr);
            if (result instanceof Sexp) {
                Vector items = JLUtils.convertSexpToJVector((Sexp) result);
                Enumeration e = items.elements();
                while (e.hasMoreElements()) {
                    Vector v = (Vector) e.nextElement();
                    GrammarRule.processGrammarRule(this, v);
                }
                readPhraseStats();
            }
        }

	/**
	 * Indexes the rule under its ptype and, if present, its stype. In tokenRuleHash a later rule
	 * with the same token replaces the earlier one, while typeRuleHash keeps every rule in a list.
	 */
	public void addRule (GrammarRule rule) {
		rule.grammar = this;
		rules.add(rule);
		VUtils.pushHashVector(typeRuleHash,rule.ptype,rule);
		if (rule.stype != null)		VUtils.pushHashVector(typeRuleHash,rule.stype,rule);		
		tokenRuleHash.put(rule.ptoken,rule);
		if (rule.sourcePtoken != null) tokenRuleHash.put(rule.sourcePtoken,rule);
                Vector ctypes = VUtils.gatherFields(rule.components,"ptype");
                VUtils.pushHashVector(componentTypeHash,ctypes,rule);
		rule.storeHashLinks();
	}

	/**
	 * Builds a fresh Grammar and installs it in KnowledgeBase.KB. This instance is not modified,
	 * but the static count table is reloaded by the new grammar's constructor.
	 */
	public void reloadGrammar(String grammarstr) throws JLispException {
		KnowledgeBase.KB.grammar = new Grammar(grammarstr);
	}

	public Vector getStringRuleComponents (String str) {
		return (Vector) stringComponentHash.get(str);
	}

	public Vector getSingleComponents (Object type) {
		return (Vector) singleComponentHash.get(type);
	}

	public Vector getTypeRules (Object type) {
		return (Vector) typeRuleHash.get(type);
	}

	public Vector getLinks (Object type, int direction) {
		// Any direction value other than LEFT, including values taken from Globals, selects
		// rightLeftLinkHash.
		Hashtable hash = (direction == LEFT) ? leftRightLinkHash : rightLeftLinkHash;
		return (Vector) hash.get(type);
	}
      
        public String toString () {
            return toLispString();
        }

	public String toLispString () {
		// Produces a quoted Lisp list with one rule per line.
		StringBuffer sb = new StringBuffer("'(");
		if (this.rules != null) {
			Enumeration e = this.rules.elements();
			while (e.hasMoreElements()) {
				GrammarRule rule = (GrammarRule) e.nextElement();
                                sb.append(rule.toLispString());
				sb.append("\n");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Copies each named rule found in other by cloning it; names with no matching rule are
	 * skipped. Unlike addRule, it does not add the copies to typeRuleHash or componentTypeHash.
	 */
	public void importRulesFrom (Grammar other, String[] ruleNames) {
		for (int i = 0; i < ruleNames.length; i++) {
			GrammarRule rule = (GrammarRule) other.tokenRuleHash.get(ruleNames[i]);
			if (rule != null) {
				GrammarRule newrule = (GrammarRule) rule.clone();
				newrule.grammar = this;
				this.rules.add(newrule);
				this.tokenRuleHash.put(newrule.ptoken,newrule);
				if (newrule.sourcePtoken != null) this.tokenRuleHash.put(newrule.sourcePtoken,newrule);
				newrule.storeHashLinks();				
			}
		}
	}

    public static boolean hasWordPhraseType (Phrase p) {
        return VUtils.containedIn(p.ptype,WORD_LEVEL_PHRASE_TYPES);
    }

    /* Probability of a phrase structure is the product of the conditional
       probabilities of the rule associated with the root node times the child phrase probabilities.
    */
    public static float getPhraseProbability (Phrase phrase) {
        // Trace: pcount=4 and two children with co-counts 2 and 0 and child probabilities 1 and
        // 0.5 give (2/4*1)*(0.1/4*0.5)=0.00625. A phrase whose key was never counted scores 0.1
        // whatever its children, and a counted phrase with no children scores 1.
        float prob = 1;
        int pcount = getRuleOccurrenceCount(phrase);
        if (pcount == 0) prob = (float) 0.1;
        else if (phrase.children != null) {
            float fpcount = new Float(pcount).floatValue();
            Enumeration e = phrase.children.elements();
            while (e.hasMoreElements()) {
                Phrase cphrase = (Phrase) e.nextElement();
                int ccount = getRuleCooccurrenceCount(phrase,cphrase);
                float fccount = new Float(ccount).floatValue();
                if (fccount == 0) fccount = (float) 0.1;
                float cprob = fccount / fpcount;
                // Uses each child's stored probability rather than recomputing it, so children
                // must be scored before their parent.
                prob = prob * cprob * cphrase.probability;
            }
            return prob;
        }
        return prob;
    }

    /**
     * Walks the tree depth-first, adding one to each phrase's own key and one to each parent:child
     * pair key. A root with two leaf children therefore adds five increments.
     */
    public static void setRuleCounts (Phrase phrase) {
        setRuleOccurrenceCount(phrase);
        if (phrase.children != null) {
          Enumeration e = phrase.children.elements();
          while (e.hasMoreElements()) {
            Phrase cphrase = (Phrase) e.nextElement();
            setRuleCooccurrenceCount(phrase, cphrase);
            setRuleCounts(cphrase);
          }
        }
    }

    public static void setRuleCooccurrenceCount (Phrase pphrase, Phrase cphrase) {
        String key = getKey(pphrase, cphrase);
        HUtils.incrementCount(ruleOccurrenceCountHash,key);
    }

    public static int getRuleCooccurrenceCount (Phrase pphrase, Phrase cphrase) {
        String key = getKey(pphrase, cphrase);
        return HUtils.getCount(ruleOccurrenceCountHash,key);
    }

    static String getKey (Phrase phrase) {
        StringBuffer sb = new StringBuffer();
        sb.append(phrase.ptoken);
        // The stype text is appended directly after ptoken with no separator.
        if (phrase.stype != null) sb.append(phrase.stype.toReadableString());
        return sb.toString();
    }

    static String getKey (Phrase pphrase, Phrase cphrase) {
        StringBuffer sb = new StringBuffer();
        sb.append(getKey(pphrase));
        sb.append(":");
        sb.append(getKey(cphrase));
        return sb.toString();
    }

    public static void setRuleOccurrenceCount (Phrase phrase) {
        HUtils.incrementCount(ruleOccurrenceCountHash,getKey(phrase));

    }

    public static int getRuleOccurrenceCount (Phrase phrase) {
        return HUtils.getCount(ruleOccurrenceCountHash,getKey(phrase));
    }

    static void setRuleCounts (String cstr) {
        // Replaces the table's contents rather than adding to them. Each line must have the form
        // key=count: a line without '=' or with a non-integer count throws. A key containing '='
        // or a newline cannot be read back from the text that createRuleCountString writes.
        clearRuleCounts();
        Vector strs = StrUtils.stringList(cstr,'\n');
        Enumeration e = strs.elements();
        while (e.hasMoreElements()) {
            String str = (String) e.nextElement();
            Vector comps = StrUtils.stringList(str,'=');
            String key = (String) comps.elementAt(0);
            int count = new Integer((String) comps.elementAt(1)).intValue();
            HUtils.setCount(ruleOccurrenceCountHash,key,count);
        }
    }

    /**
     * Writes one "key=count" line per entry, in Hashtable enumeration order, which is the format
     * setRuleCounts(String) reads.
     */
    public static String createRuleCountString () {
        StringBuffer sb = new StringBuffer();
        Enumeration e = ruleOccurrenceCountHash.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            int count = HUtils.getCount(ruleOccurrenceCountHash, key);
            sb.append(key);
            sb.append('=');
            sb.append(count);
            sb.append('\n');
        }
        return sb.toString();
    }

    public static void readPhraseStats () {
        try {
            // A null form leaves the counts unchanged, and an exception is printed and swallowed,
            // which also leaves the table as it was.
            String psstr = KnowledgeBase.readForm(Onyx.ONYX,"phrasestats");
            if (psstr != null) setRuleCounts(psstr);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void storePhraseStats (Onyx onyx) {
        try {
            String sql = "update FORMS set content = ? where type = 'phrasestats'";
            sql = sql.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearRuleCounts () {
        ruleOccurrenceCountHash.clear();
    }

    /**
     * @return the rules
     */
    public Vector<GrammarRule> getRules() {
        return rules;
    }

    /**
     * @param rules the rules to set
     */
    public void setRules(Vector<GrammarRule> rules) {
        // Only replaces the vector. The lookup tables that addRule fills are not rebuilt.
        this.rules = rules;
    }
}
