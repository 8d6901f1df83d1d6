/*
 * Object constant typed by a TypeConstant, with nothing added to ObjConstant.
 */
package asl.expression.term;

import knowledge.ontology.TypeConstant;

public class FunctionInput extends ObjConstant
{
    public FunctionInput() { }

    public FunctionInput(TypeConstant type) {
	super(type); // ObjConstant
    }

}
