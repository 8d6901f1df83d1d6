package function.classifier.conceptmodel;

import function.classifier.Classifier;

/** classifier implementation of a bayesian network. */
public class BNClassifier extends Classifier {

}
