/*
 * Frame form holding a list of type constants plus description and constraint sentences; only
 * fields are declared.
 */
package onyx.asl.expression.form.frame;

import java.util.Vector;

import onyx.asl.expression.form.Form;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.ontology.TypeConstant;

public class Frame extends Form
{
	Vector<TypeConstant> types = null;
	Vector<Sentence> description = null, constraints = null;
}
