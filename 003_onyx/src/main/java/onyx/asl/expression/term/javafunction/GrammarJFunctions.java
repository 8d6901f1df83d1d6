/*
 * Static predicates for grammar rules, each taking a Vector whose first element is a Phrase. The
 * first two report a property of that phrase as TRUTH or FALSITY. attach_consistent_with_state
 * instead edits the phrase's interpretation graph as a side effect and always returns TRUTH.
 */
package onyx.asl.expression.term.javafunction;

import java.util.Vector;

import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.function.Function;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.VUtils;

public class GrammarJFunctions extends Function
{

  public static GrammarJFunctions staticObject = new GrammarJFunctions();

  public static Boolean isconjunct(Object o)
    {
      Vector v = (Vector) o;
      Phrase p = (Phrase) v.firstElement();
      if (p.isConjunct())
	{
	  return TRUTH;
	}
      else
	{
	  return FALSITY;
	}
    }

  public static Boolean hasinterpretation(Object o)
    {
      Vector v = (Vector) o;
      Phrase p = (Phrase) v.firstElement();

      if (p.interpretation != null)
	{
	  return TRUTH;
	}
      else
	{
	  return FALSITY;
	}
    }

  /**
   * Copies the head tree's condition_has_state edge onto the tree that its consistent-with edge
   * points to, unless that tree already has one. Nothing changes unless both edges exist.
   */
  public static Boolean attach_consistent_with_state(Object o)
    {
      Vector v = (Vector) o;
      Phrase p = (Phrase) v.firstElement();

      if (p.hasInterpretation())
	{
	  BNTree tree = (BNTree) p.interpretation.trees.firstElement();
	  GraphEdge sedge =
	    (GraphEdge) GraphEdge.findByRelationName("condition_has_state",
						     tree.outEdges);
	  GraphEdge cedge =
	    (GraphEdge) GraphEdge.findByRelationName("consistent-with",
						     tree.outEdges);
	  if (sedge != null && cedge != null)
	    {
	      BNTree modifier = (BNTree) cedge.getModifier();
	      GraphEdge subsedge =
		(GraphEdge) GraphEdge.findByRelationName("condition_has_state",
							 modifier.outEdges);
	      if (subsedge == null)
		{
		  // The new edge reuses the relation of sedge and runs from the consistent-with target to
		  // the same state as the original edge.
		  GraphEdge newsedge =
		    new GraphEdge(sedge.getTypeRelSent(), cedge.getModifier(),
				  sedge.getModifier());
		  modifier.outEdges = VUtils.add(modifier.outEdges, newsedge);
		  // After the edge is added, sentences are requested again with getSentences(true), first
		  // on the modifier and then on the head tree.
		  modifier.getSentences(true);
		  tree.getSentences(true);
		}
	    }
	}
      return TRUTH;
    }
}
