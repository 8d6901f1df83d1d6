/*
 * Records one concrete use of a GrammarLink between a left Phrase and a right Phrase. searchLeft
 * and searchRight follow the phrases' stored link instances that belong to the same rule,
 * recursing until they reach a terminated link, and collect every complete chain they find. The
 * static helpers then turn such a chain into the list of phrases it spans, or into Variables that
 * bind component names and roles to those phrases.
 */
package onyx.parser.grammar;

import onyx.asl.expression.term.Variable;

import java.util.Enumeration;
import java.util.Vector;

import onyx.parser.parse.sentence.Phrase;

import onyx.utilities.VUtils;

public class GrammarLinkInstance  {
	public GrammarLink grammarLink = null;
	public Phrase left = null;
    public Phrase right = null;
    public boolean matchestraining = true;

    /**
     * Static counter, incremented by each construction; nothing here resets it.
     */
    public static int grammarLinkInstanceCount = 0;
	
	public GrammarLinkInstance (GrammarLink glink, Phrase left, Phrase right) {
		grammarLink = glink;
		this.left = left;
		this.right = right;
		grammarLinkInstanceCount++;
       }

        /**
         * Returns a list of chains, each a Vector of instances ordered from the leftmost link to
         * this one. If this link is not left-terminated and the left phrase has no matching left
         * links, the result is null. Trace: A (left-terminated), then B, then this gives [[A]] at
         * A, then [[A,B]], then [[A,B,this]].
         */
        public Vector searchLeft () {
            Enumeration e, le;
            Vector rv = null;
            Vector v = null;
            GrammarLinkInstance link;
            if (grammarLink.isLeftTerminated) {
                rv = VUtils.listify(VUtils.listify(this));
            }
            else if (left.leftLinks != null) {
                e = left.leftLinks.elements();
                while (e.hasMoreElements()) {
                    link = (GrammarLinkInstance) e.nextElement();
                    if (link.grammarLink.rule.equals(grammarLink.rule)) {
                        if ((v = link.searchLeft()) != null) {
                            le = v.elements();
                            while (le.hasMoreElements()) {
                                Vector lv = (Vector) le.nextElement();
                                // Appends in place to each chain returned by the recursive call,
                                // so every chain ends with the current instance.
                                lv.add(this);
                                rv = VUtils.add(rv,lv);
                            }
                        }
                    }
                }
                return rv;
            }
            return rv;
        }

        /**
         * Mirror of searchLeft: each chain starts with this instance and runs rightward to a
         * right-terminated link, and the result is null when no such link is reached.
         */
        public Vector searchRight () {
            Enumeration e, le;
            Vector rv = null;
            Vector v = null;
            GrammarLinkInstance link;
            if (grammarLink.isRightTerminated) {
                rv = VUtils.listify(VUtils.listify(this));
            }
            else if (right.rightLinks != null) {
                e = right.rightLinks.elements();
                while (e.hasMoreElements()) {
                    link = (GrammarLinkInstance) e.nextElement();
                    if (link.grammarLink.rule.equals(grammarLink.rule)) {
                        if ((v = link.searchRight()) != null) {
                            le = v.elements();
                            while (le.hasMoreElements()) {
                                Vector lv = (Vector) le.nextElement();
                                // Prepends this instance so each chain stays in left-to-right
                                // order.
                                lv.insertElementAt(this,0);
                                rv = VUtils.add(rv,lv);
                            }
                        }
                    }
                }
                return rv;
            }
            return rv;
        }

	public String toString () {
            return new StringBuilder("<Rule = ").append(grammarLink.rule.ptoken).append(",Left=").append(left).append(", Right=").append(right).append(">").toString();
	}

    /**
     * For a chain of n links, yields variables for n+1 phrase positions: each link's left
     * component name and roles are bound to its left phrase, and only the last link also binds its
     * right component. An empty chain gives an empty vector.
     */
    public static Vector extractPhraseVariablesFromLinks (Vector links) {
        Vector v = new Vector(0);
        GrammarLinkInstance l;
        GrammarRuleComponent leftc, rightc;
        Object c;
        for (Enumeration e = links.elements(); e.hasMoreElements(); ) {
            l = (GrammarLinkInstance) e.nextElement();
            leftc = l.grammarLink.left;
            v.add(new Variable(leftc.name,l.left));
            if (leftc.roles != null) {
                for (Enumeration ce = leftc.roles.elements(); ce.hasMoreElements(); ) {
                    c = ce.nextElement();
                    v.add(new Variable(c,l.left));
                }
            }
            if (! e.hasMoreElements()) {
                rightc = l.grammarLink.right;
                v.add(new Variable(rightc.name,l.right));
                if (rightc.roles != null) {
                    for (Enumeration ce = rightc.roles.elements(); ce.hasMoreElements(); ) {
                        c = ce.nextElement();
                        v.add(new Variable(c,l.right));
                    }
                }
            }
        }
        return v;
    }

    /**
     * For [L1, L2] this yields L1.left, L2.left and L2.right, so only the last link contributes
     * its right phrase.
     */
    public static Vector extractPhrasesFromLinks (Vector links) {
        Vector v = new Vector(0);
        GrammarLinkInstance l;
        for (Enumeration e = links.elements(); e.hasMoreElements(); ) {
            l = (GrammarLinkInstance) e.nextElement();
            v.add(l.left);
            if (! e.hasMoreElements()) v.add(l.right);
        }
        return v;
    }
}
