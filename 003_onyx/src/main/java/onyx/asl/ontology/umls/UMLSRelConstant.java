package onyx.asl.ontology.umls;

import onyx.asl.expression.term.RelConstant;

/**
 * A constant that stores a UMLS relation
 */

public class UMLSRelConstant extends RelConstant {
}
