package onyx.asl.expression.term;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.ontology.TypeConstant;
import onyx.utilities.VUtils;

/**
 * An object known only by its type, standing in where a relation needs a term of that type and
 * none was found. There is one per type.
 */
public class UnderspecObjConstant extends ObjConstant {

	public UnderspecObjConstant(TypeConstant type) {
		super(type);
		// Named after its type, so it prints as the type name.
		this.name = type.name;
	}

	/** The underspecified object of the type, created and registered on first use. */
	public static Expression create(TypeConstant type) {
		UnderspecObjConstant uoc = (UnderspecObjConstant)
			Signature.get(UnderspecObjConstant.class, VUtils.listify(new Integer(type.termID)));
		if (uoc == null) {
			uoc = new UnderspecObjConstant(type);
			uoc.getSignature();
		}
		return uoc;
	}

	/** Nothing but its type: unified with a term of that type, it gives that term. */
	public boolean isEmpty() {
		return true;
	}
}
