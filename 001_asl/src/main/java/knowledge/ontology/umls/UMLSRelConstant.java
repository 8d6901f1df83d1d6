/*
 * Relation constant subclass whose no-argument constructor only delegates to RelConstant.
 */
package knowledge.ontology.umls;

import asl.expression.term.RelConstant;

public class UMLSRelConstant extends RelConstant{

	
	
	public UMLSRelConstant(){
		super();
	}
	
}
