/*
 * Term pairing a Frame with its vector of terms; fields only.
 */
package onyx.asl.expression.form.frame;

import java.util.Vector;

import onyx.asl.expression.term.Term;

public class FrameInstance extends Term
{
	Frame frame = null;
	Vector<Term> terms = null;
}
