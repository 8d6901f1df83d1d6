/*
 * Date-specific template that takes its summary and topic head states from the most probable
 * states of their node instances, falling back to a fixed date state.
 */
package onyx.asl.temporality;

import java.util.Vector;

import onyx.function.classifier.conceptmodel.BNLite;
import onyx.function.classifier.conceptmodel.BNNodeInstance;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNStateInstance;
import onyx.function.classifier.conceptmodel.BNTemplate;

public class DateTemplate extends BNTemplate {

  public DateTemplate(BNLite bnlite, Vector input) {
    super(bnlite,input);
  }

  /**
   * The root is the first element of event, and the topic head node is found by its index in the
   * network. If the root has no most probable state, the state named "*date" is used with
   * probability 1.0.
   */
  public void assignSummaryState() {
    BNNodeInstance root = (BNNodeInstance) event.firstElement();
    summaryState = root.mostProbableState();
    BNNodeInstance topicHeadNode = (BNNodeInstance) event.elementAt(bnlite.getTopicHeadNode().getIndex());
    topicHeadState = topicHeadNode.mostProbableState();
    if (summaryState == null) {
      BNState dateSummaryState = BNState.findFirstStateByName("*date");
      summaryState = new BNStateInstance(dateSummaryState,1.0f);
    }
  }
}
