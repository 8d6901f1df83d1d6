package onyx.asl.expression.term;

import onyx.asl.ontology.TypeConstant;

/**
 * This is a FunctionInput term, an ObjConstant whose value
 * may be input to a function.
 */
public class FunctionInput extends ObjConstant {
	public FunctionInput() {
    }
    /**
     * The type comes from the given TypeConstant through the ObjConstant constructor.
     */
    public FunctionInput(TypeConstant ct) {
        super(ct);
    }
}
