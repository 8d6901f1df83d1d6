/*
 * A function term whose head symbol names a JFuncConstant and whose other elements become argument
 * terms. Evaluating it invokes that constant's method on the shared JavaFunctions object.
 */
package onyx.asl.expression.term;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.Signature;
import onyx.asl.expression.term.javafunction.JavaFunctions;
import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;
import onyx.utilities.VUtils;

public class JFuncTerm extends FuncTerm {

        public JFuncConstant fconst = null;

        public JFuncTerm() {
        
        }

        public JFuncTerm(Sexp sexp) {
                super(sexp);
                
                // Map function name
        		terms = new Vector();
        		Enumeration e = sexp.elements();
        		Symbol fsym = (Symbol)(e.nextElement());
        	    // The constant must already be registered under the head symbol's name; otherwise
        	    // fconst stays null, and eval(Object[]) then prints an error and returns null.
        	    fconst = (JFuncConstant)(Signature.get(JFuncConstant.class, fsym.getName()));
        		  
        	    // Generate terms
                while (e.hasMoreElements()) {
                	Object sx = e.nextElement();
                    Object term = KB.getTerm(this, sx);
                    terms.add(term);
                }
                
                // KB stuff
                knowledgeBase = KB.currentKnowledgeBase;
                // Each constructed term is appended to the global function term list.
                KB.functionTermList = VUtils.add(KB.functionTermList, this);
        }
        
        public Object eval() {
        	// Eval terms
        	Vector argv = unpack(terms);
            if (argv != null) {
            	Object[] args = argv.toArray();
            	return eval(args);
            } else {
            	return null;
            }
        }

        public Object eval(Object[] argv) {
        	try {
            	// Any failure, such as arguments that do not match the method, is printed to
            	// standard output and turned into null.
            	Object rv = fconst.method.invoke(JavaFunctions.javaFunctionsObject, argv);
                return rv;
            } catch (Exception e) {
            	System.out.println("JFuncTerm error: "+e);
                return null;
            }
        }
}
