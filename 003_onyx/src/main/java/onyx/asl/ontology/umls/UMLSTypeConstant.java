package onyx.asl.ontology.umls;

import onyx.asl.expression.term.JFuncConstant;
import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.umls.CUIClassifier;

/**
 * A UMLS semantic type, named by its TUI (e.g. t047). Besides its place in the ontology, its TUI
 * tells whether it is a condition (a disorder) or a location (an anatomical or spatial type).
 */
public class UMLSTypeConstant extends TypeConstant {

	static String[] conditionTUIs = {"t019", "t020", "t033", "t037", "t046", "t047", "t048", "t049",
		"t184", "t190", "t191"};
	static String[] locationTUIs = {"t017", "t022", "t023", "t024", "t029", "t030", "t082"};

	public UMLSTypeConstant(Object name) {
		super(name);
	}

	public static boolean isCondition(TypeConstant tc) {
		return tc.isCondition();
	}

	public boolean isCondition() {
		return isTUI(conditionTUIs) || super.isCondition();
	}

	public boolean isLocation() {
		return isTUI(locationTUIs) || super.isLocation();
	}

	/**
	 * Only UMLS conditions and locations are relevant.
	 */
	public boolean isRelevant() {
		return isCondition() || isLocation();
	}

	/**
	 * A UMLS type is instantiated by its own CUIClassifier, made when first asked for.
	 */
	public JFuncConstant getFunction() {
		if (jFuncConstant == null) {
			jFuncConstant = new CUIClassifier(this);
		}
		return jFuncConstant;
	}

	boolean isTUI(String[] tuis) {
		for (int i = 0; i < tuis.length; i++) {
			if (tuis[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
