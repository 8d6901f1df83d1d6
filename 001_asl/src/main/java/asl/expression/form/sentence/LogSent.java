/*
 * Dispatches a parsed form to the first logical sentence type whose create accepts it, trying and,
 * or, not, implication, rule, sequence and optional in that order, and returns null if none match.
 */
package asl.expression.form.sentence;

import asl.expression.Expression;

import jlisp.Sexp;

public class LogSent extends Sentence {

   public static Expression create(Sexp s) {
      Sentence sent = null;
      Sentence rv = null;

      if (((sent = (Sentence) AndSent.create(s)) != null)
           || ((sent = (Sentence) OrSent.create(s)) != null)
           || ((sent = (Sentence) NotSent.create(s)) != null)
           || ((sent = (Sentence) ImplSent.create(s)) != null)
           || ((sent = (Sentence) RuleSent.create(s)) != null)
           || ((sent = (Sentence) SeqSent.create(s)) != null)
           || ((sent = (Sentence) OptionalSent.create(s)) != null)
          )
         rv = sent;
      return rv;
   }
  

} // end class LogSent
