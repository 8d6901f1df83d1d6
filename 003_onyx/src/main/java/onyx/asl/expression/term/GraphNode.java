package onyx.asl.expression.term;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.form.sentence.GraphEdge;
import onyx.asl.ontology.TypeConstant;
import onyx.utilities.VUtils;

/**
 * 
 *  GraphNode.java
 *
 *  This special form of term is used in the creation of graphs.
 *  
 *  It has in and out edges that allow compound terms to be represented
 *  as graphs.
 */
public class GraphNode extends SententialTerm {
	/**
	 * The number of branches rooted from the GraphNode
	 */
	public int arity = 1;
	
	/**
	 * Invert edges pointing in.
	 */
	public Vector<GraphEdge> inEdges = null;
	
	/**
	 * Edges whose modifier nodes hang from this node.
	 */
	public Vector<GraphEdge> outEdges = null;

	/**
	 * This node's term followed by every term reachable through out edges. The constructors sort
	 * it with TypeSorter.
	 */
	public Vector<Term> allTerms = null;
	
	public Vector<GraphEdge> allEdges = null;
	
	/**	
	 * Creates an empty object.
	 */
	public GraphNode() {
		super();
	}
	
	public GraphNode(TypeConstant tc) {
		super(tc);
	}
	
	/**
	 * Constructs empty GraphNode with only the term information.
	 * @param term
	 */
	public GraphNode(Term term) {
		super(term.getType());
		this.term = term;
		this.allTerms = VUtils.listify(term);
	}
	
	/**
	 * Constructs an expression comprised of the Term and sets of
	 * outEdges.
	 * 
	 * @param term
	 * @param exs
	 */
	public GraphNode(Term term, Vector exs) {
		super(term.getType());
		this.term = term;
		this.allTerms = VUtils.listify(term);
		// The edges are first rewritten to take this node as their subject; the result replaces
		// exs.
		exs = GraphEdge.referenceToNewSubject(this,exs);
		this.outEdges = exs;
		if (exs != null) {
			for (Enumeration e = exs.elements();e.hasMoreElements();) {
					GraphEdge ge = (GraphEdge)(e.nextElement());
					GraphNode node = (GraphNode)(ge.getModifier());
					// Each direct edge is added before its modifier's own edges, so allEdges lists
					// the graph depth first.
					this.allTerms = VUtils.append(allTerms,node.allTerms) ;
					this.allEdges = VUtils.add(allEdges, ge);
					this.allEdges = VUtils.append(allEdges, node.allEdges);
			}
		}
		// Must run after outEdges is set. Example: two out edges whose modifiers have arity 1 and
		// 2 give 1+1+2 = 4.
		calculateArity();
		// sort the type constants
		Collections.sort(allTerms,new TypeConstant.TypeSorter());
	}

	/**
	 * Constructs a new GraphNode made up of the edge's subject node extended by the edge.
	 * @param ge
	 */
	public GraphNode(GraphEdge ge) {
		super(ge.getSubject().getType());
		this.term = ((GraphNode)(ge.getSubject())).term;
		this.outEdges = VUtils.appendNew(((GraphNode)(ge.getSubject())).outEdges, VUtils.listify(ge));
		this.allTerms = VUtils.appendNew(((GraphNode)(ge.getSubject())).allTerms, ((GraphNode)(ge.getModifier())).allTerms) ;
		// allEdges holds the subject's earlier edges, then the new edge and the modifier's edges.
		this.allEdges = VUtils.appendNew(((GraphNode)(ge.getSubject())).allEdges, VUtils.listify(ge));
		this.allEdges = VUtils.append(allEdges, ((GraphNode)(ge.getModifier())).allEdges);
		calculateArity();
		// sort the type constants
		Collections.sort(allTerms,new TypeConstant.TypeSorter());
	}
	/** 
	 * Sets the out edges and collects their terms and edges into allTerms and allEdges.
	 * @param oc
	 * @param complexEx
	 */
	public void initialize( ObjConstant oc, Vector complexEx) {
		// allEdges is reset, then arity is recalculated and the terms are sorted.
		this.outEdges = complexEx;
		this.allEdges = null;
		this.allTerms = VUtils.listify(oc);
		if (complexEx != null) {
			for (Enumeration e = complexEx.elements();e.hasMoreElements();) {
					GraphEdge ge = (GraphEdge)(e.nextElement());
					GraphNode node = (GraphNode)(ge.getModifier());
					allTerms = VUtils.append(allTerms,node.allTerms);
					allEdges = VUtils.add(allEdges, ge);
					allEdges = VUtils.append(allEdges, node.allEdges);
				}	
		}
		calculateArity();
		// sort the type constants
		Collections.sort(allTerms,new TypeConstant.TypeSorter());
	}

	
	/**
	 * An empty but non-null edge vector still counts as complex.
	 */
	public boolean isComplex() {
		if ((outEdges == null) && (inEdges == null)) {
		  return (false);
		} else {
		  return (true);
		}
	}
	
	/**
	 * Calculates the arity of the GraphNode.
	 */
	protected void calculateArity() {
		// Starts from 1 for this node, then adds the arity of the modifier on every in and out
		// edge.
		arity = 1;
		if (this.inEdges != null) {
			for (Enumeration e = inEdges.elements();e.hasMoreElements();){
				GraphEdge ge = (GraphEdge)(e.nextElement());
				GraphNode node = (GraphNode)(ge.getModifier());
				arity = arity + node.arity;
			}
		}
		if (this.outEdges != null) {
			for (Enumeration e = outEdges.elements();e.hasMoreElements();){
				GraphEdge ge = (GraphEdge)(e.nextElement());
				GraphNode node = (GraphNode)(ge.getModifier());
				arity = arity + node.arity;
			}
		}
	}
	
	/**
	 * Goes through inEdges and outEdges and resets the visited flag to false.
	 *
	 */
	public void resetVisited() {
		// Only this node's direct edges are reset, not edges further down the graph.
		if (this.inEdges != null) { 
		  for (GraphEdge ge : this.inEdges) {
			ge.setVisited(false);
		  }
		}
		if (this.outEdges != null) {
		  for (GraphEdge ge : this.outEdges) {
				ge.setVisited(false);
			}  
		}
	}
	
	public String toString() {
		return "[GraphNode="+this.term+"]";
	}
	
	public static Vector getAllTerms(Vector nodes) {
		// An empty nodes vector returns null, not an empty vector.
		Vector terms = null;
		   for (Enumeration e = nodes.elements();e.hasMoreElements();) {
		      GraphNode node = (GraphNode)(e.nextElement());
		      terms = VUtils.appendIfNot(terms, node.allTerms);
		    }
		   return terms;
	}
	
	public static Vector getAllEdges(Vector nodes) {
		Vector edges = null;
		   for (Enumeration e = nodes.elements();e.hasMoreElements();) {
		      GraphNode node = (GraphNode)(e.nextElement());
		      edges = VUtils.append(edges, node.allEdges);
		   }
		   return edges;
	}

	/**
	 * @return the arity
	 */
	public int getArity() {
		return arity;
	}

	/**
	 * @param arity the arity to set
	 */
	public void setArity(int arity) {
		this.arity = arity;
	}

	/**
	 * @return the inEdges
	 */
	public Vector<GraphEdge> getInEdges() {
		return inEdges;
	}

	/**
	 * @param inEdges the inEdges to set
	 */
	public void setInEdges(Vector<GraphEdge> inEdges) {
		this.inEdges = inEdges;
	}

	/**
	 * @return the outEdges
	 */
	public Vector<GraphEdge> getOutEdges() {
		return outEdges;
	}

	/**
	 * @param outEdges the outEdges to set
	 */
	public void setOutEdges(Vector<GraphEdge> outEdges) {
		this.outEdges = outEdges;
	}

	/**
	 * @return the allTerms
	 */
	public Vector<Term> getAllTerms() {
		return allTerms;
	}

	/**
	 * @param allTerms the allTerms to set
	 */
	public void setAllTerms(Vector<Term> allTerms) {
		this.allTerms = allTerms;
	}

	/**
	 * @return the allEdges
	 */
	public Vector<GraphEdge> getAllEdges() {
		return allEdges;
	}

	/**
	 * @param allEdges the allEdges to set
	 */
	public void setAllEdges(Vector<GraphEdge> allEdges) {
		this.allEdges = allEdges;
	}

		
}
