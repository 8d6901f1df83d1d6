/*
 * Defines a type from a form of the shape (keyword name domain [parents]): the constructor builds
 * the TypeConstant, links parents already known to Signature and stores it through insertMySQL,
 * and eval then prepares unification.
 */
package onyx.asl.expression.form.definition;

import java.util.Enumeration;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.Domain;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.parser.onyx.Onyx;

public class DefType extends Definition
{
	TypeConstant target = null;
	TypeConstant parents = null;
	Sentence definition = null;

	public DefType() { super(); }

	public DefType(Sexp sexp)
	{
		super(sexp);
		target = new TypeConstant(sexp.getSecond());
		Symbol dsym = (Symbol) sexp.getThird();
		// The third element must be a Symbol naming a domain; Domain.findByName resolves it.
		target.domain = Domain.findByName(dsym.toString());
		// The parent list is optional; with only three elements the type has no parents.
		if(sexp.getLength() > 3)
		{
			Sexp psexp = (Sexp) sexp.getFourth();
			Enumeration e = psexp.elements();
			while(e.hasMoreElements())
			{
				Symbol sym = (Symbol) e.nextElement();
				TypeConstant parent = (TypeConstant) Signature.get(TypeConstant.class, sym.getName());
				// Parents not yet in Signature are skipped without notice, so a parent type has to
				// be defined before its children.
				if(parent != null)
					target.addParentType(parent);
			}
		}
		// Storage failures are printed and swallowed, so the definition still goes ahead without
		// the stored row.
		try {
			target.insertMySQL(Onyx.ONYX);
			} catch(Exception e) { e.printStackTrace(); }
	}

	public Object eval()
	{
		// Only sets up unifiability; the type is already built, so the result is always null.
		target.setupUnifiability();
		return null;
	}

	public static Expression create(Sexp sexp)
	{
		Expression e = null; Expression rv = null;
		// DefLType is tried before DefJType; each checks a different head, so at most one matches.
		if(((e = DefLType.create(sexp))!=null) ||
			((e = DefJType.create(sexp))!=null))
		{
			rv = e;
		}
		return rv;
	}
}
