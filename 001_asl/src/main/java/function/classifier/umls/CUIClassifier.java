/*
 * Classifies words and phrases against UMLS concept structures: it builds CUITemplate objects from
 * a state vector, a CUIStructure or an existing template, and wraps a word's CUI states for
 * parsing. Templates are first looked up through Signature by a key made of the classifier type
 * and input states, and are built fresh only when that lookup returns nothing. Every instance
 * shares the static CUITree and reads its ontology from UMLSStructures.getUMLSStructures().
 */
package function.classifier.umls;

import asl.expression.Signature;
import asl.expression.term.Domain;

import function.classifier.Classifier;
import function.classifier.ClassifierState;
import function.classifier.ClassifierStateWrapper;
import function.classifier.ClassifierTemplate;
import function.classifier.ClassifierTree;

import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.umls.UMLSTypeConstant;

import lexicon.Lexicon;
import lexicon.Word;

import utilities.VUtils;

public class CUIClassifier extends Classifier
{
	/**
	 * Both constructors assign this tree, so every CUIClassifier instance works on the same tree
	 * object.
	 */
	public static CUITree staticCUITree = new CUITree();
	public static CUIClassifier staticCUIClassifier = new CUIClassifier();

	public CUIClassifier() {
		classifierTree = staticCUITree;
		ontology = UMLSStructures.getUMLSStructures().ontology;
	}

	public CUIClassifier(UMLSTypeConstant type) {
		super(type);
		classifierTree = staticCUITree;
		ontology = UMLSStructures.getUMLSStructures().ontology;
	}

	/**
	 * The shared tree and classifier are rebuilt only when the static classifier has been set to
	 * null; otherwise the instance created at class load is returned.
	 */
	public static CUIClassifier getStaticCUIClassifier() {
		if (staticCUIClassifier == null) {
			staticCUITree = new CUITree();
			staticCUIClassifier = new CUIClassifier();
		}
		return staticCUIClassifier;
	}

	@Override
	public ClassifierTemplate createTemplate(Object key, Vector states) {
		ClassifierTemplate template = null;
		if (key instanceof Vector) {
			template = createTemplate((Vector)key);
		} else if (key instanceof CUIStructure) {
			template = createTemplate((CUIStructure)key, states);
		} else if (key instanceof CUITemplate) {
			template = (ClassifierTemplate)key;
		}
		return template;
	}

	/**
	 * On a cache miss the template is built from the structure returned by
	 * getMostCompleteCommonCUIStructure for these states; if that is null, null is returned.
	 */
	private ClassifierTemplate createTemplate(Vector states) {
		Vector key = null;
		key = ClassifierTemplate.getFullKey(this.getType(), states);
		CUITemplate template = (CUITemplate)Signature.get(ClassifierTemplate.class, key);
		if (template == null) {
			CUIStructure cp = UMLSStructures.getUMLSStructures().getMostCompleteCommonCUIStructure(states);
			if (cp != null) template = new CUITemplate(cp,states);
		}
		return template;
	}

	/**
	 * The cache key uses the structure's own inputStates rather than states, so a cached template
	 * can be returned whose input differs from the states passed in.
	 */
	public ClassifierTemplate createTemplate(CUIStructure cs, Vector states) {
		Vector key = ClassifierTemplate.getFullKey(getType(), cs.inputStates);
		CUITemplate template = (CUITemplate)Signature.get(ClassifierTemplate.class, key);
		if (template == null) template = new CUITemplate(cs,states);
		return template;
	}

	@Override
	public ClassifierTree createNewTree(ClassifierTemplate template) {
		return new CUITree((CUITemplate)template);
	}

	/**
	 * Returns a vector of ClassifierStateWrappers
	 */
	@Override
	public Vector getPhraseWrappedStates(Domain domain, String str, int start, int end) {
		// Only CUIStates with non-null relevantTypes become wrappers, each holding that one state
		// and spanning start to end; domain is not consulted. The result is null when the word is
		// unknown or no state qualifies.
		Vector wrappers = null;
		Word word = Lexicon.currentLexicon.getWord(str);
		if (word != null) {
			Vector states = word.states;
			// A word with no states of its own falls back to its base form's states.
			if (states == null && word.base != null) states = word.base.states;
			if (states != null) {
				Enumeration e = states.elements();
				while (e.hasMoreElements()) {
					ClassifierState state = (ClassifierState)e.nextElement();
					if (state instanceof CUIState && ((CUIState)state).relevantTypes != null)
					{
						ClassifierStateWrapper wrapper =
							new ClassifierStateWrapper(VUtils.listify(state),start,end);
						wrappers = VUtils.add(wrappers,wrapper);
					}
				}
			}
		}
		return wrappers;
	}

	@Override
	public String toString() {
		return "<CUIClassifier: "+getType()+">";
	}

}
