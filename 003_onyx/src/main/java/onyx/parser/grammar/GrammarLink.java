/*
 * A binding between two adjacent components of one grammar rule, with flags marking whether the
 * link ends a chain on its left or right side. The constructor registers the link with its rule
 * and indexes it in the owning grammar's signature table under every "left:right" pair of
 * component strings.
 */
package onyx.parser.grammar;

import java.util.Enumeration;
import java.util.Vector;

import onyx.utilities.VUtils;

public class GrammarLink {
	public GrammarRule rule = null;
	public GrammarRuleComponent left = null;
	public GrammarRuleComponent right = null;
    public boolean isRightTerminated = false;
    public boolean isLeftTerminated = false;
	
        /**
         * The rule's grammar must be set before construction, because the signature table is
         * reached through rule.grammar. String components contribute each of their strings, and
         * other components contribute their ptype, which must then be a String. For example, left
         * strings {"a","the"} with a right ptype of noun produce the keys "a:noun" and "the:noun".
         */
        GrammarLink (GrammarRule rule, GrammarRuleComponent left,
                     GrammarRuleComponent right,
                     boolean isleftterm, boolean isrightterm) {
        this.rule = rule;
		this.left = left;
		this.right = right;
        this.isLeftTerminated = isleftterm;
        this.isRightTerminated = isrightterm;
		this.rule.grammarLinks = VUtils.add(this.rule.grammarLinks,this);
		Vector lstrings = null;
		Vector rstrings = null;
		if (left.isString()) lstrings = left.strings;
		else lstrings = VUtils.listify(left.ptype);
		if (right.isString()) rstrings = right.strings;
		else rstrings = VUtils.listify(right.ptype);
		Enumeration le = lstrings.elements();
		while (le.hasMoreElements()) {
			String lstr = (String) le.nextElement();
			Enumeration re = rstrings.elements();
			while (re.hasMoreElements()) {
				String rstr = (String) re.nextElement();
				String sig = lstr+":"+rstr;
				VUtils.pushHashVector(rule.grammar.signatureLinkHash,sig,this);
			}			
		}
	}

    public String toString () {
        return new StringBuilder("<GL:").append(rule.ptoken).append(":").append(((GrammarRuleComponent)left).id).append(":").append(((GrammarRuleComponent)right).id).append(">").toString();
    }
}
