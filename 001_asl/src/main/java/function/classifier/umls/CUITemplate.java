/*
 * A classifier template built on one CUIStructure, whose input is a copy of the given states or of
 * the structure's inputStates and whose summary wraps the structure's summary state. Relevant
 * types are read from the structure, goodness is the ratio of input states to structure words, and
 * unification merges two templates' inputs and asks the owning classifier for a template on the
 * common structure found for them. Similarity mixes counts of matching states with closeness of
 * input lengths.
 */
package function.classifier.umls;

import asl.expression.Expression;

import function.classifier.Classifier;
import function.classifier.ClassifierStateInstance;
import function.classifier.ClassifierTemplate;

import java.util.Vector;

import knowledge.ontology.TypeConstant;

import utilities.SetUtils;
import utilities.VUtils;

public class CUITemplate extends ClassifierTemplate {
    public CUIStructure cuiStructure = null;

     public CUITemplate(CUIStructure cuiStructure_,Vector input_) {
         super(cuiStructure_.getRelevantType());
         cuiStructure = cuiStructure_;
         // Copying the input Vector keeps later changes to it or to the structure's inputStates
         // out of this template.
         if (input_ == null) input = new Vector(this.cuiStructure.inputStates);
         else input = new Vector(input_);
         // Input shorter than the structure's inputStates marks the template incomplete: one input
         // state against two gives isComplete false.
         if (cuiStructure_.inputStates != null && input.size() < cuiStructure_.inputStates.size()) {
             setIsComplete(false);
         }
        summaryState = new ClassifierStateInstance(cuiStructure_.summaryState);
        calculateGoodness();
    }

     /**
      * This constructor calls wrapup() instead of calculateGoodness() and skips the completeness
      * check.
      */
     public CUITemplate(CUIState cstate) {
        super(cstate.getRelevantType());
        input = new Vector(cstate.cuiStructure.inputStates);
        summaryState = new ClassifierStateInstance(cstate.cuiStructure.summaryState);
        cuiStructure = cstate.cuiStructure;
        wrapup();
    }

     @Override
     public TypeConstant getRelevantType() {
       	return cuiStructure.getRelevantType();
     }

     @Override
     public Vector getRelevantTypes() {
        return cuiStructure.getRelevantTypes();
    }

    @Override
    public Expression unify(Expression e1, Expression e2) {
        CUITemplate template = null;
        if (e1 instanceof CUITemplate && e2 instanceof CUITemplate) {
            CUITemplate t1 = (CUITemplate)e1;
            CUITemplate t2 = (CUITemplate)e2;
            // Null is returned when either argument is not a CUITemplate or no common structure is
            // found for the merged inputs.
            Vector allWords = VUtils.appendNew(t1.input,t2.input);
            CUIStructure cp = UMLSStructures.getUMLSStructures().getMostCompleteCommonCUIStructure(allWords);
            if (cp != null) {
                Classifier c = Classifier.getClassifier(t1);
                template = (CUITemplate)c.createTemplate(cp, allWords);
            }
        }
        return template;
    }

    @Override
    public String toString() {
        CUIState summary = (CUIState)getSummaryState().getState();
        String str = "<"+summary+"["+cuiStructure.CUI+(isComplete() ? "" : "-INC-")+"]="+getType()+">";
        return str;
    }

   @Override
   public void calculateGoodness() {
        // goodness is the share of the structure's words covered by the input
        float completenessFactor = new Float(input.size())/new Float(cuiStructure.words.size());
        goodness = completenessFactor;
    }

    @Override
    public float calculateSimilarity(ClassifierTemplate template2) {
        // Returns 0 when the types do not unify or either input is null, 1 when both inputs hold
        // the same set, and otherwise half of a match factor plus half of a length factor.
        float similarity = 0;
        if (typesAreUnifiable(template2))
        {
            if (input == null || template2.input == null) return 0;
            if (SetUtils.same(input,template2.input))
            {
                return 1;
            }
            float length1 = input.size();
            float length2 = template2.input.size();
            float diff = Math.abs(length1-length2);
            // The difference is capped at 5, so inputs five or more states apart add nothing:
            // lengths 3 and 5 give (5 - 2) / 5 = 0.4.
            diff = diff > 5 ? 5 : diff;
            float lengthDiffFactor = (5-diff)/5;
            float equalsCount = 0;
            for (int i=0; i<length1; i++)
            {
                CUIState state1 = (CUIState)input.elementAt(i);
                for (int j=0; j<length2; j++)
                {
                    CUIState state2 = (CUIState)template2.input.elementAt(j);
                    // Every matching pair counts, so repeated states can count more than once;
                    // with 2 matches and lengths 3 and 5, similarity is .5 * 0.4 + .5 * 0.4 = 0.4.
                    if (state1.equals(state2)) equalsCount++;
                }
            }
            equalsCount = equalsCount > 5 ? 5 : equalsCount;
            float equalsFactor = equalsCount/5;
            similarity = .5F * equalsFactor + .5F * lengthDiffFactor;
        }
        return similarity;
    }
}
