/*
 * Date template whose summary state is the root node's most probable state, falling back to a
 * certainty-1.0 state named *date when none exists; it also records the topic head node's most
 * probable state.
 */
package knowledge.temporality;

import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNodeInstance;
import function.classifier.conceptmodel.BNState;
import function.classifier.conceptmodel.BNStateInstance;
import function.classifier.conceptmodel.BNTemplate;

import java.util.Vector;

public class DateTemplate extends BNTemplate {

	public DateTemplate(BNLite bnlite, Vector input) {
		super(bnlite, input);
	}

    public void assignSummaryState () {
    	BNNodeInstance root = event.firstElement();
    	summaryState = root.mostProbableState();
    	// The topic head node is located in event by its node index.
    	BNNodeInstance topicHeadNode = event.elementAt(bnlite.getTopicHeadNode().getIndex());
		topicHeadState = topicHeadNode.mostProbableState();
		
    	// lets force a summary state for a date to be *date
    	if (summaryState == null) {
    		BNState dateSummaryState = BNState.findFirstStateByName("*date");
    		summaryState = new BNStateInstance (dateSummaryState, 1.0f);
    	}
	}

}
