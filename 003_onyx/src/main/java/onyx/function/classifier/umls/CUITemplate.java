/*
 * Builds UMLS concept templates from CUI structures and the CUI states found on a structure's
 * tokens, and scores, compares, merges and converts them. The static create method walks each
 * structure wrapper and keeps the first CUI state of each token's word as the template's input.
 * The main constructor fills input from the given states, or from the structure's own input
 * states, or from a single unspecified state. It then wraps the structure's summary state and
 * computes goodness from how many of the structure's words are covered. unify, calculateSimilarity
 * and copyToBNTemplate work on these inputs once the template is built.
 */
package onyx.function.classifier.umls;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.ontology.TypeConstant;
import onyx.document.lexicon.Word;
import onyx.function.classifier.Classifier;
import onyx.function.classifier.ClassifierState;
import onyx.function.classifier.ClassifierStateInstance;
import onyx.function.classifier.ClassifierTemplate;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

public class CUITemplate extends ClassifierTemplate {

    /**
     * Source of the type, summary state, input states, word list and CUI used by this template's
     * goodness, toString and relevant types.
     */
    public CUIStructure cuiStructure = null;

    public CUITemplate(CUIStructure structure, Vector input) {
        super(structure.getType());
        this.cuiStructure = structure; 

        // With no states given, all the structure's input states are taken. This makes both sizes
        // equal, so such a template is never marked incomplete below.
        if (input == null) {
            if (cuiStructure.inputStates != null) {
                this.input = new Vector(cuiStructure.inputStates);
            } else {
                this.input = VUtils.listify(CUIState.unspecifiedCUIState);
            }
        } else {
            this.input = new Vector(input);
        }
        // For example, a structure with 3 input states but only 2 given states gives an incomplete
        // template, shown as "-INC-" by toString.
        if (structure.inputStates != null && this.input.size() < structure.inputStates.size()) {
            setIsComplete(false);
        }
        // Each template gets its own instance around the structure's summary state, so setting its
        // probability in create touches only this template.
        summaryState = new ClassifierStateInstance(structure.summaryState);
        // Must run after input and cuiStructure are set, since goodness reads both.
        calculateGoodness();
    }

    /**
     * Builds a template from one CUI state, taking all of its structure's input states as input, or a
     * single unspecified CUI state when the structure lists none.
     */
    public CUITemplate(CUIState cstate) {
        super(cstate.getRelevantType());
        this.input = cstate.cuiStructure.inputStates != null ? new Vector(cstate.cuiStructure.inputStates) : VUtils.listify(CUIState.unspecifiedCUIState);
        this.summaryState = new ClassifierStateInstance(cstate.cuiStructure.summaryState);
        cuiStructure = cstate.cuiStructure;
        wrapup();
    }

    /**
     * Returns null when wrappers is null or empty, otherwise one template per wrapper in wrapper
     * order.
     */
    public static Vector<CUITemplate> create(Vector<CUIStructureWrapper> wrappers) {
        Vector<CUITemplate> templates = null;
        if (wrappers != null) {
            CUIStructureWrapper cw;
            for (Enumeration e = wrappers.elements(); e.hasMoreElements();) {
                cw = (CUIStructureWrapper) e.nextElement();
                Vector words = VUtils.gatherFields(cw.tokens, "word");
                Vector cuiStates = null;
                Word word;
                for (Enumeration f = words.elements(); f.hasMoreElements();) {
                    word = (Word) f.nextElement();
                    if (word.getStates() != null) {
                        boolean added = false;
                        for (Enumeration g = word.getStates().elements(); g.hasMoreElements();) {
                            ClassifierState state = (ClassifierState) g.nextElement();
                            // The added flag keeps at most one CUI state per word, the first in
                            // its state list. A word with no CUI state adds nothing, and if no
                            // word has one, cuiStates stays null and the constructor uses the
                            // structure's input states.
                            if (state instanceof CUIState && !added) {
                                cuiStates = VUtils.add(cuiStates, state);
                                added = true;
                            }
                        }
                    }
                }
                CUITemplate template = new CUITemplate(cw.getCuiStructure(), cuiStates);
                // Templates built from found tokens start with full summary probability.
                template.getSummaryState().setProbability(1.0f);
                templates = VUtils.add(templates, template);
            }
            return templates;
        }
        else {
            return templates;
        }
    }

    public TypeConstant getRelevantType() {
        return cuiStructure.getRelevantType();
    }

    public Vector getRelevantTypes() {
            return cuiStructure.getRelevantTypes();
    }

    public Expression unify(Expression e1, Expression e2) {
        CUITemplate template = null;
        if (e1 instanceof CUITemplate && e2 instanceof CUITemplate) {
            CUITemplate t1, t2;
            t1 = (CUITemplate) e1;
            t2 = (CUITemplate) e2;
            // The inputs of both templates are combined with VUtils.appendNew and looked up as one
            // group of states. The result is null if either expression is not a CUITemplate, if no
            // common structure is found, or if t1 has no classifier.
            Vector allWords = VUtils.appendNew(t1.input, t2.input);
            CUIStructure cp = UMLSStructures.getUMLSStructures().getMostCompleteCommonCUIStructure(allWords);
            if (cp != null) {
                Classifier c = Classifier.getClassifier(t1);
                if (c != null) {
                    // The cast requires the classifier to return a CUITemplate for a CUI
                    // structure.
                    template = (CUITemplate) c.createTemplate(cp, allWords);
                }
            }
        }
        return template;
    }

    public String toString() {
        CUIState summary = (CUIState) getSummaryState().getState();
        // Gives the form "<summary[CUI]=type>", with "-INC-" after the CUI when the template is
        // incomplete.
        return "<" + summary + "[" + cuiStructure.CUI + (isComplete() ? "" : "-INC-") + "]" + "=" + getType() + ">";
    }

    public void calculateGoodness() {
        // Goodness is the share of the structure's words covered by input. For example, 2 input
        // states against a structure of 4 words gives 0.5.
        float completenessFactor = new Float(input.size()) / new Float(cuiStructure.words.size());
        goodness = completenessFactor;
    }

    // Averages a shared-state factor and a length-difference factor, each capped at 5.
    public float calculateSimilarity(ClassifierTemplate template2) {
        float similarity = 0;
        // Similarity stays 0 when the types cannot be unified or either input is null. Every input
        // element must be a CUIState for the casts below.
        if (typesAreUnifiable(template2) && input != null && template2.input != null) {
            if (SetUtils.same(input, template2.input)) {
                similarity = 1;
            }
            else {
                int length1 = input.size();
                int length2 = template2.input.size();
                float diff = Math.abs(length1 - length2);
                diff = diff > 5 ? 5 : diff;
                float lengthDiffFactor = (5 - diff) / 5;

                float equalsCount = 0;
                CUIState state1, state2;
                // Every equal pair is counted, so repeated states count more than once. For
                // example, lengths 3 and 1 give diff 2 and a length factor of 0.6, and one equal
                // pair gives 0.2, so similarity is 0.4.
                for (int i = 0; i < length1; i++) {
                    state1 = (CUIState) input.elementAt(i);
                    for (int j = 0; j < length2; j++) {
                        state2 = (CUIState) template2.input.elementAt(j);
                        if (state1.equals(state2)) {
                            equalsCount++;
                        }
                    }
                }
                equalsCount = equalsCount > 5 ? 5 : equalsCount;
                float equalsFactor = equalsCount / 5;
                similarity = 0.5f * equalsFactor + 0.5f * lengthDiffFactor;
            }
        }
        return similarity;
    }

    /**
     * The new Bayesian-network template gets this template's type, summary state and input.
     */
    public BNTemplate copyToBNTemplate() {
        BNTemplate template = new BNTemplate(getType());
        template.setSummaryState(getSummaryState());
        template.setInput(getInput());
        return template;
    }
}
