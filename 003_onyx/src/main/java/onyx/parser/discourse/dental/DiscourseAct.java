package onyx.parser.discourse.dental;

import java.util.Enumeration;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.function.classifier.conceptmodel.BNTree;

public class DiscourseAct extends DentalObject {

	DiscourseAct(DentalReport parent, String sentence, BNTree bntree, RelSent sent, int textStart, int textEnd) {
		super(parent,sentence,bntree,sent,textStart,textEnd);
	}
	
	void attachModifiers() {
		if (modifiers != null) {
			Enumeration e = modifiers.elements();
			while (e.hasMoreElements()) {
				DentalObject dobj = (DentalObject) e.nextElement();
				// the last modifier becomes this discourse act's reference
				reference = dobj;
			}
		}
	}

}
