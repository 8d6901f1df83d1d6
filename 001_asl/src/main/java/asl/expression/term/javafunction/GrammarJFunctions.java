/*
 * Grammar predicates invoked with one Vector argument whose first element is a Phrase; each reads
 * that phrase and returns TRUTH or FALSITY. attach_consistent_with_state also changes the phrase's
 * interpretation graph: it copies a state edge into the consistent-with modifier tree and then
 * refreshes the sentences of both trees.
 */
package asl.expression.term.javafunction;

import asl.expression.form.sentence.GraphEdge;

import function.Function;
import function.classifier.conceptmodel.BNTree;

import java.util.Vector;

import parse.sentence.Phrase;

import utilities.VUtils;

public class GrammarJFunctions extends Function
{
    public static GrammarJFunctions staticObject = new GrammarJFunctions();
    
   
    public GrammarJFunctions(){}
    
    public static Boolean isconjunct(Object o)
	{
		Vector v = (Vector)o;
		Phrase p = (Phrase)v.firstElement();
		if (p.isConjunct())
			return TRUTH;
		else
			return FALSITY;
	}
	
	public static Boolean hasinterpretation(Object o)
	{
		Vector v = (Vector)o;
		Phrase p = (Phrase)v.firstElement();
		return p.interpretation != null ? TRUTH : FALSITY;
	}
	
	public static Boolean attach_consistent_with_state(Object o)
	{
		Vector v = (Vector)o;
		Phrase p = (Phrase)v.firstElement();
		if (p.hasInterpretation())
		{
			// Only the first tree of the interpretation is examined; any later trees are ignored.
			BNTree tree = (BNTree)p.interpretation.trees.firstElement();
			GraphEdge sedge = (GraphEdge)
							GraphEdge.findByRelationName("condition_has_state",tree.outEdges);
			GraphEdge cedge = (GraphEdge)
							GraphEdge.findByRelationName("consistent-with",tree.outEdges);
			if (sedge != null && cedge != null)
			{
				BNTree modifier = (BNTree)cedge.getModifier();
				GraphEdge subsedge = (GraphEdge)
										GraphEdge.findByRelationName("condition_has_state",
										modifier.outEdges);
				// The edge is copied only when the modifier has no state edge of its own, so
				// repeated calls add no duplicate.
				if (subsedge == null)
				{
					GraphEdge newsedge = new GraphEdge(sedge.getTypeRelSent(),cedge.getModifier(),sedge.getModifier());
					modifier.outEdges = VUtils.add(modifier.outEdges,newsedge);
					// The modifier and then the outer tree are refreshed so that both reflect the
					// added edge.
					modifier.getSentences(true);
					tree.getSentences(true);
				}
			}
		}
		// TRUTH is returned whether or not an edge was added, so the result cannot serve as a
		// test.
		return TRUTH;
	}

}
