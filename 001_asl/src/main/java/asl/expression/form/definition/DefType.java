package asl.expression.form.definition;

import asl.expression.Expression;
import asl.expression.Signature;
import asl.expression.form.sentence.Sentence;
import asl.expression.term.Domain;

import java.util.Enumeration;

import jlisp.Sexp;
import jlisp.Symbol;

import knowledge.ontology.TypeConstant;

import onyx.Onyx;

/**
 * A type definition of the form
 * <pre>
 * (&lt;keyword&gt; &lt;name&gt; &lt;domain&gt; [(&lt;parent&gt; ...)])
 * </pre>
 * Creates the type constant, sets its domain, links the known parent
 * types and stores the type.
 */
public class DefType extends Definition
{
  TypeConstant target= null;
  TypeConstant parents = null;
  Sentence definition = null;

  public DefType() { }

  /**
   * The type is built and stored at construction, before eval runs.
   */
  public DefType(Sexp sexp)
  {
    super(sexp);

    // define type
    target = new TypeConstant(sexp.getSecond());
    Symbol dsym = (Symbol)sexp.getThird();
    target.domain = Domain.findByName(dsym.toString());
    // The parent list is optional; a form with only three elements has no parents.
    if( sexp.getLength() > 3 ) {
      Sexp psexp = (Sexp) sexp.getFourth();
      
      // add parents (if any)
      Symbol sym;
      Enumeration e = psexp.elements();
      while (e.hasMoreElements()) {
	sym = (Symbol)e.nextElement();
        TypeConstant parent = (TypeConstant) Signature.get(TypeConstant.class, sym.getName());
        // Parents not yet in the signature are skipped, so they must be defined first to be
        // linked.
        if (parent != null)
          target.addParentType(parent);
      }
    }

    // persistence
    try {
      target.insertMySQL(Onyx.ONYX);
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
  }

  public Object eval()
  {
    // Unifiability is set up at eval time, after all parents are linked in the constructor.
    target.setupUnifiability();    
    return null;
  }

  public static Expression create(Sexp sexp) 
  {
    Expression e=null;
    Expression rv = null;

    if ((e=DefLType.create(sexp)  )!= null) { rv = e; }
    else if ((e=DefJType.create(sexp)  )!= null) { rv = e; }
    return rv;
  }

}
