/*
 * Dispatches a parsed s-expression to each kind of form in a fixed order and keeps the expression
 * built by the first kind that recognizes it.
 */
package onyx.asl.expression.form;

import onyx.asl.expression.Expression;
import onyx.asl.expression.form.definition.Definition;
import onyx.asl.expression.form.operation.Assertion;
import onyx.asl.expression.form.operation.LoadFile;
import onyx.asl.expression.form.operation.LoadStaticMethods;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.ontology.TypeConstant;
import onyx.jlisp.Sexp;

public class Form extends Expression
{

	public Form() { super(); }

	public Form(TypeConstant type)
	{
		super(type);
	}

	public Form(Sexp sexp)
	{
		super(sexp);
	}

	// Returns the first kind of form that accepts the sexp, or null if none does
	public static Expression create(Sexp sexp) 
	{
		Expression expr = null; Expression rv = null;
		// Short-circuit evaluation stops at the first non-null result, so the order sets priority:
		// definitions first, then assert, loadfile, load-static-methods, query, and Sentence last
		// as the general case.
		if(((expr = Definition.create(sexp))!=null) ||
			((expr = Assertion.create(sexp))!=null) ||
			((expr = LoadFile.create(sexp))!=null) ||
			((expr = LoadStaticMethods.create(sexp))!=null) ||
			((expr = Query.create(sexp))!=null) ||
			((expr = Sentence.create(sexp))!=null))
		{
			rv = expr;
		}
		return rv;
	}
}
