package onyx.function.classifier.conceptmodel;

import onyx.asl.expression.form.sentence.RelSent;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.ontology.TypePath;
import onyx.asl.ontology.TypeRelSent;

/** a cache of the fact that a specific instance of sort is an instance a particular path */
public class BNCaseRelationPath {

  protected Vector<BNCaseRelation> sentences = null;

  /** the constructor */
  public BNCaseRelationPath(TypePath path, Vector terms) {

    // set the sentences
    sentences = new Vector<BNCaseRelation>(0);

    // One case relation is created per sentence of the path, in the path's order, each
    // instantiated against the same terms.
    Enumeration e = path.sentences.elements();
    while (e.hasMoreElements()) {
      TypeRelSent trs = (TypeRelSent) e.nextElement();
      RelSent rs = trs.instantiate(terms);
      BNCaseRelation cr = (BNCaseRelation) BNCaseRelation.create(trs, rs.getSubject(), rs.getModifier());
      // Each relation keeps a back link to this path, so the path can be reached from any of its
      // relations.
      cr.setInstantiatedTypePath(this);
      sentences.add(cr);
    }
  }

  // -----------------------------------------------------------
  //  Functions 
  // -----------------------------------------------------------

  public Vector<BNCaseRelation> getSentences() {
    return this.sentences;
  }

  /**
   * The vector is stored as given, not copied, and the relations' back links are not updated.
   */
  public void setSentences(Vector<BNCaseRelation> value) {
    this.sentences = value;
  }
}
