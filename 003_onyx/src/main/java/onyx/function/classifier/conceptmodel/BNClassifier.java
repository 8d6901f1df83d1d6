package onyx.function.classifier.conceptmodel;

import onyx.function.classifier.Classifier;

/** classifier implementation of a bayesian network. */
public class BNClassifier extends Classifier {

}
