/*
 * Turns the phrases of a parse into case patterns and uses them to produce relational sentences. A
 * syntactic pattern is a vector of CasePatternElement built from phrases and symbols. The static
 * syntacticHash maps each syntactic pattern to one CasePattern, which gathers semantic patterns:
 * vectors of RelSent templates whose arguments are pattern elements. create learns from examples
 * of phrases with their sentences. interpret extracts phrases from a parse, finds the exact
 * syntactic match, binds its elements to the phrases, instantiates every semantic pattern and
 * keeps the result with the highest goodness. initialize must run before any method that reads the
 * static tables.
 */
package function.classifier.conceptmodel;

import asl.expression.form.sentence.RelSent;
import asl.expression.term.Term;
import asl.expression.term.Variable;

import function.classifier.ClassifierStateWrapper;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jlisp.Symbol;

import parse.sentence.Parse;
import parse.sentence.Phrase;

import utilities.SetUtils;
import utilities.VUtils;

public class CasePattern extends asl.expression.term.Term
{
    public int id = -1;
    /**
     * Ordered elements, one per extracted phrase or symbol; it is also the key in syntacticHash,
     * so lookups depend on CasePatternElement equality, which compares names.
     */
    public Vector syntacticPattern = null;
    /**
     * Each entry is a vector of RelSent templates whose subject and modifier are
     * CasePatternElements; null until the first template set is added.
     */
    public Vector semanticPatterns = null;

    public static Vector allCasePatterns = null;
    public static Hashtable syntacticSemanticHash = null;
    /**
     * Maps a syntactic pattern vector to its CasePattern; Vector equality is element-wise, so the
     * same element names in the same order reach the same entry.
     */
    public static Hashtable syntacticHash = null;

    //constructor
    public CasePattern(Parse parse)
    {
        // Builds only the syntactic pattern: semantic patterns stay null and the pattern is not
        // registered in syntacticHash.
        Vector phrases = extractPattern(parse);
        syntacticPattern = generateSyntacticPattern(phrases);
    }

    //constructor
    public CasePattern(Vector phrases, Vector sentences)
    {
        // The syntactic pattern must exist first, because generateSemanticPattern binds its
        // elements and storeHash uses it as the key.
        syntacticPattern = generateSyntacticPattern(phrases);
        Vector sempat = generateSemanticPattern(phrases, sentences);
        semanticPatterns = VUtils.add(semanticPatterns, sempat);
        storeHash();
    }

    //factory
    public static CasePattern create(Vector phrases, Vector sentences)
    {
        // The pattern is generated here only to look up an existing CasePattern; when one is
        // found, the new template set is added only if an equal one is not already there, so a
        // repeated example adds nothing.
        Vector synpat = generateSyntacticPattern(phrases);
        CasePattern cp = (CasePattern)syntacticHash.get(synpat);
        if (cp == null)
        {
            cp = new CasePattern(phrases, sentences);
        }
        else
        {
            Vector sempat = cp.generateSemanticPattern(phrases, sentences);
            cp.semanticPatterns = VUtils.addIfNot(cp.semanticPatterns, sempat);
        }

        return cp;

    }

    // binds each syntactic pattern element to the phrase at the same position
    void bindPhrases(Vector phrases)
    {
        // Element i gets phrase i; phrases must be at least as long as the pattern, which holds
        // when the pattern was generated from the same vector.
        for (int i = 0; i < syntacticPattern.size(); i++)
        {
            Phrase phrase = (Phrase)phrases.elementAt(i);
            CasePatternElement cpe = (CasePatternElement)syntacticPattern.elementAt(i);
            cpe.bind(phrase);
        }
    }

    void unbindPhrases()
    {
        for (int i = 0; i < syntacticPattern.size(); i++)
        {
            CasePatternElement cpe = (CasePatternElement)syntacticPattern.elementAt(i);
            cpe.unbind();
        }
    }

    //mark - INTERPRETATION
    public static Vector interpret(Parse parse)
    {
        // Returns null when no stored pattern matches exactly or when no semantic pattern
        // instantiates with goodness above zero.
        Vector phrases = extractPattern(parse);
        Vector synpat = generateSyntacticPattern(phrases);
        CasePattern cp = findExactMatch(synpat);
        Vector bestsents = null;
        float highest = 0;
        if (cp != null)
        {
            cp.bindPhrases(phrases);
            Enumeration e = cp.semanticPatterns.elements();
            while (e.hasMoreElements())
            {
                Vector psents = (Vector)e.nextElement();
                Vector isents = instantiate(cp.syntacticPattern,
                    psents);
                if (isents != null)
                {
                    float goodness = RelSent.calculateGoodness(isents);
                    // The strict comparison keeps the earliest template set when goodness ties,
                    // and it rejects any result whose goodness is zero or less, since highest
                    // starts at 0.
                    if (goodness > highest)
                    {
                        highest = goodness;
                        bestsents = isents;
                    }
                }
            }
        }

        return bestsents;
    }

    //mark - instantiation
    public static Vector instantiate(Vector vars, Vector pattern)
    {
        // Each template's subject and modifier variables are looked up by name in vars to find the
        // bound phrases. When both are found, every pair of their interpretation trees yields one
        // sentence of the template's relation type; for example, 2 subject trees and 3 modifier
        // trees give up to 6 sentences. Otherwise the single bound phrase anchors
        // constructRelations.
        Vector sentences = null;

        for (int i = 0; i < pattern.size(); i++)
        {
            RelSent rs = (RelSent)pattern.elementAt(i);
            Variable svar = (Variable)rs.getSubject();
            Variable mvar = (Variable)rs.getModifier();
            Phrase sphrase = (Phrase)Variable.findValue(vars, svar.name);
            Phrase mphrase = (Phrase)Variable.findValue(vars, mvar.name);
            Vector newsents = null;

            if ((sphrase != null) && (mphrase != null))
            {
                for (int j = 0; j < sphrase.interpretation.trees.size(); j++)
                {
                    BNTree stree = (BNTree)sphrase.interpretation.trees.elementAt(j);

                    for (int k = 0; k < mphrase.interpretation.trees.size(); k++)
                    {
                        BNTree mtree = (BNTree)mphrase.interpretation.trees.elementAt(k);
                        RelSent sent = (RelSent)RelSent.create(rs.getTypeRelSent(), stree.term, mtree.term);
                        newsents = VUtils.addIfNot(newsents, sent);
                    }
                }
            }
            else
            {
               //get the anchor
               Phrase anchor = (sphrase != null) ? sphrase: mphrase;
               // If neither variable is bound, the anchor is null and constructRelations returns
               // null, so this template adds nothing.
               newsents = constructRelations(vars, rs, anchor);
            }
            sentences = VUtils.append(sentences, newsents);
        }

        // The result vector is pruned in place, so the vector returned is the filtered one.
        filterSentences(sentences, pattern);

        return sentences;
    }
    
/**
 * Collects every other interpreted phrase bound in vars and gathers their classifier trees. Each
 * anchor tree is paired with each other tree through a cartesian product, and each pair is
 * unified. Sentences in the unified trees that have the same type as rs are kept once each.
 * Returns null when the anchor is null or when no other interpreted phrase exists.
 */
static Vector constructRelations(Vector vars, RelSent rs, Phrase anchor)
{
    Vector phrases = null;
    Vector sentences = null;

    if (anchor != null)
    {
        for (int i = 0; i < vars.size(); i++)
        {
            Variable var = (Variable)vars.elementAt(i);
            Phrase phrase = (Phrase)var.value;
            // Every variable's value is cast to Phrase, so vars must hold bound phrases; the
            // anchor itself is left out.
            if (phrase.hasInterpretation() && !phrase.equals(anchor))
            {
                phrases = VUtils.add(phrases, phrase);
            }
        }

        Vector anchortrees = BNTree.getAllClassifierTrees(anchor.interpretation.trees);
        if (phrases != null)
        {

            Vector othertrees = null;
            Enumeration e = phrases.elements();

            while (e.hasMoreElements())
            {
                Phrase phrase = (Phrase)e.nextElement();
                if (phrase.hasInterpretation())
                {
                    othertrees = VUtils.append(othertrees,
                            BNTree.getAllClassifierTrees(phrase.interpretation.trees));
                }
            }

             // create vectors for product
            Vector v = new Vector(0);
            v.add(anchortrees);
            v.add(othertrees);
            // Each product element is a two-element vector: an anchor tree first, then a tree from
            // the other phrases.
            Vector cp = SetUtils.cartesianProduct(v);

            Enumeration pairEnum = cp.elements();
            while (pairEnum.hasMoreElements())
            {
                Vector pair = (Vector)pairEnum.nextElement();
                BNTree tree1 = (BNTree)pair.elementAt(0);
                BNTree tree2 = (BNTree)pair.elementAt(1);
                Vector newtrees = tree1.unifyTrees(tree1, tree2);
                if (newtrees != null)
                {
                    Enumeration te = newtrees.elements();
                    while (te.hasMoreElements())
                    {
                        BNTree newtree = (BNTree)te.nextElement();
                        if (newtree.getSentences() != null)
                        {
                            Enumeration se = newtree.getSentences().elements();
                            while (se.hasMoreElements())
                            {
                                RelSent newrs = (RelSent)se.nextElement();
                                if (newrs.sameType(rs))
                                {
                                    sentences = VUtils.addIfNot(sentences, newrs);
                                }
                            }
                        }
                    }   //end elem of trees
                }//endif newtrees != null
            }       //end pairs
            return sentences;
        }
    }
    return sentences;
}

/**
 * Gathers the other phrases the same way, then stops at the first phrase that yields connecting
 * sentences; only that phrase's sentences are returned, or null if none yields any.
 */
static Vector findRelation(Vector vars, RelSent rs, Phrase anchor)
{
    Vector phrases = null;
    Vector sentences = null;

    if (anchor != null)
    {
        for (int i = 0; i < vars.size(); i++)
        {
            Variable var = (Variable)vars.elementAt(i);
            Phrase phrase = (Phrase)var.value;
            if (phrase.hasInterpretation() && !phrase.equals(anchor))
            {
                phrases = VUtils.add(phrases, phrase);
            }
        }

        if (phrases != null)
        {
            Enumeration e = phrases.elements();

            while (e.hasMoreElements())
            {
                Phrase phrase = (Phrase)e.nextElement();
                sentences = getConnectingSentences(rs, anchor, phrase);
                if (sentences != null) break;
            }
        }
    }
    return sentences;
}

///////////////////////////////////////////////////////////////////////////
//
//           getConnectingSentences
//
///////////////////////////////////////////////////////////////////////////
//
static Vector getConnectingSentences(RelSent rs, Phrase p1, Phrase p2)
{
    // Pairs every tree of p1 with every tree of p2, unifies each pair and keeps sentences whose
    // types unify with rs. VUtils.add is used here, so a sentence reached through several pairs
    // appears more than once.
    Vector sentences = null;

    Vector v = new Vector(0);
    v.add(p1.interpretation.trees);
    v.add(p2.interpretation.trees);
    Vector cp = SetUtils.cartesianProduct(v);

    Enumeration e = cp.elements();
    while (e.hasMoreElements())
    {
        Vector ctv = (Vector)e.nextElement();
        BNTree tree1 = (BNTree)ctv.firstElement();
        Vector newtrees = tree1.unifyTrees(ctv);

        if (newtrees != null)
        {
        Enumeration nte = newtrees.elements();
            while (nte.hasMoreElements())
            {
                BNTree tree = (BNTree)nte.nextElement();
                if (tree.getSentences() != null)
                {
                    Enumeration se = tree.getSentences().elements();
                    while (se.hasMoreElements())
                    {
                        RelSent sent = (RelSent)se.nextElement();
                        if (rs.typesAreUnifiable(sent))
                        {
                            sentences = VUtils.add(sentences, sent);
                        }
                    }
                }   // end sentences
            }   //end trees
        }   //end newtrees
    }   //end cp
    return sentences;
}

///////////////////////////////////////////////////////////////////////////
//
//           filterSentences
//
///////////////////////////////////////////////////////////////////////////
//
static void filterSentences(Vector sentences, Vector pattern)
{
    // Walks every ordered pair of a snapshot copy and removes entries from the original sentences
    // vector, so removals do not disturb the enumeration. The relations named in the pattern
    // protect sentences from the same-arguments rule.
    if ((sentences == null) || (pattern == null)) return;
    Vector relations = VUtils.gatherFields(pattern, "relation");
    Vector v = new Vector(sentences);
    Enumeration outerEnum = v.elements();
    while (outerEnum.hasMoreElements())
    {
        RelSent rs1 = (RelSent)outerEnum.nextElement();
        Enumeration innerEnum = v.elements();
        while (innerEnum.hasMoreElements())
        {
            RelSent rs2 = (RelSent)innerEnum.nextElement();
            if (rs1 != rs2)
            {
                // if conflicting, delete the least good
                if (rs1.isConflicting(rs2))
                {
                    rs1.calculateGoodness();
                    rs2.calculateGoodness();
                    // On a goodness tie, removal happens only while rs1 is still present, and then
                    // rs2 goes. For example, with both at 0.5, rs2 is removed; when the pair comes
                    // round reversed, the survivor is no longer beside a present partner, so one
                    // of the two is kept.
                    if ((rs1.goodness != rs2.goodness) || sentences.contains(rs1))
                    {
                        sentences.remove((rs1.goodness < rs2.goodness) ? rs1: rs2);
                    }
                }
                // subsumed by: delete the first
                else if (rs2.isSubsumedBy(rs1))
                {
                    sentences.remove(rs1);
                }
                // same arguments, different relation: delete the first unless its relation is in the pattern
                else if (rs1.sameArgumentsDifferentRelation(rs2))
                {
                    // A sentence whose relation appears in a pattern template is kept even when
                    // another sentence shares its arguments.
                    if (!relations.contains(rs1.getRelation()))
                    {
                        sentences.remove(rs1);
                    }
                }
            }
        }
    }
}

//end filterSentences

    //mark - search methods
    public static CasePattern findExactMatch(Vector pattern)
    {
        // Only an identical sequence of element names matches; there is no partial or fuzzy
        // lookup.
        return (CasePattern)syntacticHash.get(pattern);
    }

    //mark - pattern generation
    static Vector generateSyntacticPattern(Vector phrases)
    {
        // The offset counter advances only for phrases, so symbols get no offset; for example,
        // [phrase, symbol, phrase] gives offsets 0 and 1 to the two phrases.
        Vector synpat = new Vector(0);

        int i = 0;
        Enumeration e = phrases.elements();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            CasePatternElement element =(o instanceof Phrase)?
                new CasePatternElement((Phrase)o, i++):
                new CasePatternElement((Symbol)o);
            synpat = VUtils.add(synpat, element);
        }
        return synpat;
    }

    // mark - generateSemanticPattern
    Vector generateSemanticPattern(Vector phrases, Vector sentences)
    {
        // Binds the phrases so Variable.findByValue can map each phrase back to its element. Each
        // sentence argument is matched to the first phrase whose tree inputs overlap the
        // argument's input. Bindings are cleared before returning.
        Vector sempat = null;

        bindPhrases(phrases);

        Enumeration e = sentences.elements();
        while (e.hasMoreElements())
        {
            RelSent rs = (RelSent)e.nextElement();
            Phrase sphrase = findSameContentPhrase(phrases, rs.getSubject());
            Phrase mphrase = findSameContentPhrase(phrases, rs.getModifier());

            CasePatternElement sele = (CasePatternElement)Variable.findByValue(syntacticPattern, sphrase);
            CasePatternElement mele = (CasePatternElement)Variable.findByValue(syntacticPattern, mphrase);

            // no matching phrase: use an element for the argument's type
            if (sele == null)
            {
                // An argument with no matching phrase is generalised to a type-only element such
                // as <type>.
                sele = new CasePatternElement(rs.getSubjectType());
            }
            if (mele == null)
            {
                  mele = new CasePatternElement(rs.getModifierType());
            }

            // The template keeps the sentence's relation type with elements in place of terms; an
            // equal template already in the set is skipped.
            RelSent prs = (RelSent)RelSent.create(rs.getTypeRelSent(), sele, mele);
            sempat = VUtils.addIfNot(sempat, prs);
        }
        unbindPhrases();
        return sempat;
    }   //end generateSemantic Pattern




//mark - phrase lookup methods
    Phrase findPhraseWithSummary(Vector phrases, BNState summary)
    {
        // Only the first interpretation tree of each phrase is compared with the summary.
        if (summary != null)
        {
            Enumeration e = phrases.elements();
            while (e.hasMoreElements())
            {
                Phrase phrase = (Phrase)e.nextElement();
                if (phrase.interpretation != null)
                {
                    BNTree tree = (BNTree)phrase.interpretation.trees.firstElement();
                    if (summary.equals(tree.getSummary())) return phrase;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first phrase, in vector order, that has any tree whose input intersects the
     * term's input; null for a null term or no overlap.
     */
    Phrase findSameContentPhrase(Vector phrases, Term term)
    {
        if (term != null)
        {
            Enumeration e = phrases.elements();
            while (e.hasMoreElements())
            {
                Phrase phrase = (Phrase)e.nextElement();
                if (phrase.interpretation != null)
                {
                    Enumeration te = phrase.interpretation.trees.elements();
                    while (te.hasMoreElements())
                    {
                        BNTree tree = (BNTree)te.nextElement();
                        if (SetUtils.intersection(tree.getInput(), term.getInput()) != null)
                        {
                            return phrase;
                        }
                    }
                }
            }
        }
        return null;
    }


    //mark - Storage methods
    void storeHash()
    {
        // An existing entry with an equal syntactic pattern is replaced by this one.
        syntacticHash.put(syntacticPattern, this);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        Enumeration e = syntacticPattern.elements();
        while (e.hasMoreElements())
        {
            CasePatternElement cpe = (CasePatternElement)e.nextElement();
            sb.append(cpe.toString());
            if (e.hasMoreElements()) sb.append(" ");
        }
        sb.append(" [");
        // Counts zero if no semantic pattern has been added, since semanticPatterns starts null.
        sb.append(" [Patterns = " + ((semanticPatterns == null) ? 0 : semanticPatterns.size()) + "]");
        return sb.toString();
    }

    //mark - Support methods
    public static void initialize()
    {
        // Resets all three static tables, discarding every learned pattern.
        allCasePatterns = new Vector(0);
        syntacticSemanticHash = new Hashtable();
        syntacticHash = new Hashtable();
    }

    //mark - Static methods
    public static Vector extractPattern(Parse parse)
    {
        // Sorting by goodness makes the first qualifying phrase at each start position the best
        // one. The scan is greedy from left to right: after a phrase is taken, i jumps to its end,
        // so the loop resumes just past it. For example, a phrase spanning 2 to 4 makes the next
        // search start at 5, so the chosen phrases never overlap.
        parse.chart.doGoodnessSort();
        Vector phrases = new Vector(0);

        for (int i = 0; i < parse.length; i++)
        {
            boolean found = false;
            if (!found)
            {
                Vector v = (Vector)parse.chart.getStartChart().elementAt(i);
                for (int j = 0; !found && (j < v.size()); j++)
                {
                    Phrase phrase = (Phrase)v.elementAt(j);
                    // interpreted phrases that are not VP, S or pieced
                    if (phrase.hasInterpretation() &&
                        !phrase.isVP() &&
                        !phrase.isS() &&
                        !phrase.isPieced())
                    {
                        phrases.add(phrase);
                        i = phrase.end;
                        found = true;
                    }
                }
            }
        }

        // Multi-word phrases are added first, then word phrases for gaps, and the final sort
        // restores start order.
        addMultiWordStatePhrases(parse, phrases);
        addWordPhrases(parse, phrases);
        //sort phrase vector in ascending order by start position:
        Collections.sort(
            phrases,
            new Phrase.StartPositionSorter());
        return phrases;
    }
    
    public static Vector extractPatternNEW(Parse parse)
    {
        // The parse chooses the best interpreted phrases of the allowed phrase and word types;
        // null from the parse is returned unchanged.
        Vector allowableNonTerminalTypes = VUtils.arrayToVector(new Object[]{"np","ap","pp","advp"});
        Vector allowableTerminalTypes = VUtils.arrayToVector(new Object[]{"noun","adj","infl","number"});
        Vector pattern = parse.gatherBestInterpretedPhrases(allowableNonTerminalTypes, allowableTerminalTypes);
        if(pattern != null)
        {
            addMultiWordStatePhrases(parse, pattern);
            addWordPhrases(parse, pattern);

            Collections.sort(
            pattern,
            new Phrase.StartPositionSorter());
        }
        return pattern;
    }


    //mark - addWordPhrases
    //used in extractPattern
    static void addWordPhrases(Parse parse, Vector phrases)
    {
        // Sorts the phrases and looks at the gap between each consecutive pair. Only gaps with at
        // least two uncovered positions are scanned. For example, p1 ending at 3 and p2 starting
        // at 6 gives 3 < 4, so positions 4 and 5 are searched; if p2 starts at 5, then 3 < 3 is
        // false and position 4 is skipped.
        Vector wordphrases = null;

        if (phrases != null)
        {
            //sort phrase vector in ascending order by start position:
            Collections.sort( phrases, new Phrase.StartPositionSorter());
            for (int i = 0; i < phrases.size()-1; i++)
            {
                Phrase p1 = (Phrase)phrases.elementAt(i);
                Phrase p2 = (Phrase)phrases.elementAt(i+1);
                if (p1.end < p2.start - 2)
                {
                    for (int j = p1.end + 1; j < p2.start; j++)
                    {
                        Vector v = (Vector)parse.chart.getStartChart().elementAt(j);
                        Enumeration e = v.elements();
                        while (e.hasMoreElements())
                        {
                            Phrase phrase = (Phrase)e.nextElement();
                            //uninterpreted word phrases lying in the gap between p1 and p2
                            if (!phrase.hasInterpretation() &&
                                    phrase.end < p2.start &&
                                CasePatternElement.isValidWordPattern(phrase))
                                
                            {
                                wordphrases = VUtils.add(wordphrases, phrase);
                                // At most one word phrase is taken per start position: the first
                                // qualifying one in chart order.
                                break;
                            }
                        }
                    }
                }
            }
            phrases = VUtils.append(phrases, wordphrases);

        }
    }


    //mark - addMultiWordStatePhrases
    //used in extractPattern
    static void addMultiWordStatePhrases(Parse parse, Vector phrases)
    {
        // For each multi-word state wrapper, checks whether some phrase already carries it, and
        // records the phrases the wrapper's span covers along the way. If none carries it, builds
        // an "mw" lexical phrase interpreted from the wrapper's first state over the wrapper's
        // span, and removes the covered phrases.
        Vector mwphrases = null;
        if (parse.getMultiWordStates() != null)
        {
            Enumeration e = parse.getMultiWordStates().elements();
            while (e.hasMoreElements())
            {
                ClassifierStateWrapper wrapper = (ClassifierStateWrapper)e.nextElement();
                boolean found = false;
                Vector covered = new Vector(0);
                if (phrases != null)
                {
                    Enumeration pe = phrases.elements();
                    while (!found && pe.hasMoreElements())
                    {
                        Phrase phrase = (Phrase)pe.nextElement();
                        if (phrase.hasMultiWordStates &&
                            phrase.wrappedStates.contains(wrapper))
                        {
                            found = true;
                        }
                        else if ((wrapper.start <= phrase.start) &&
                            (wrapper.end >= phrase.end))
                        {
                            covered.add(phrase);
                        }
                    }
                }
                if (!found)
                {
                    BNState state = (BNState)wrapper.states.firstElement();
                    Phrase mwphrase = new Phrase();
                    mwphrase.ptype = "mw";
                    mwphrase.ptoken = "lex";
                    mwphrase.stype = wrapper.getType();
                    mwphrase.string = state.name;
                    mwphrase.interpretation =
                        ParseInterpretation.create((BNState)wrapper.states.firstElement());
                    mwphrase.start = wrapper.start;
                    mwphrase.end = wrapper.end;
                    mwphrases = VUtils.add(mwphrases, mwphrase);
                    phrases.removeAll(covered);
                }
            }
        }
        phrases = VUtils.append(phrases, mwphrases);
    }
}
