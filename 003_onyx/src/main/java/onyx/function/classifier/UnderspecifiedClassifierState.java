/*
 * Classifier state that may lack a type. toString shows the type in angle brackets, or a fixed
 * placeholder when the type is null.
 */
package onyx.function.classifier;

import onyx.asl.ontology.TypeConstant;

public class UnderspecifiedClassifierState extends ClassifierState {
	
	public UnderspecifiedClassifierState() {
		super();
	}
	
	public UnderspecifiedClassifierState(TypeConstant atype) {
		super(atype);
	}
	
	public String toString() {
		return getType() != null ? "<" + getType() + ">" : "<UNSPEC_STATE>";
	}

}
