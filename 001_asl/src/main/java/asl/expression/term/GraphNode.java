package asl.expression.term;

import asl.expression.form.sentence.GraphEdge;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import knowledge.ontology.TypeConstant;

import utilities.VUtils;

// this class is for storing the Term objects and their relationships in objects 
// associated with Terms, not with Symbols.
//
public class GraphNode extends SententialTerm {

	// for the time being assuming all the ObjConstants in the GraphEdge are the same as in the
	// subject, these intermediate GraphEdge's wouldn't really be needed unless they contained
	// a different subject reference than the parent...so its a memory/computation tradeoff
	
	// the arity of the graph
	public int arity = 1; 
	
	// the list of edges that have this node as the modifier
	// -- those edges who MUST belong to a separate node to be considered part of the same complex term
	public Vector<GraphEdge> inEdges = null; 
	
	// the list of edges that have this node as the subject
	public Vector<GraphEdge> outEdges = null;
	
	// all Terms in the subgraph rooted at this node, including this.term and all Terms in inEdges, outEdges
	public Vector<Term> allTerms = null;
	
	// including outEdges, and their subgraph edges
	public Vector<GraphEdge> allEdges = null;
	
	
	//
	// constructors
	//
	public GraphNode() {}
	
	/**
	 * Leaves term, edges and term lists null; isComplex is false until edges are set.
	 */
	public GraphNode(TypeConstant type) {
		super(type);
	}
	
	public GraphNode(Term term) {
		super(term.getType());
		
		this.term = term;
		// allTerms always starts with the node's own term.
		this.allTerms = VUtils.listify(term);
	}
	
	public GraphNode(Term term, Vector outEdges) {
		super(term.getType());
		
		this.term = term;
		this.allTerms = VUtils.listify(term);
		
		// set reference of the Term in each node to this one
		outEdges = GraphEdge.referenceToNewSubject(this, outEdges);
		this.outEdges = outEdges;
		
		if(outEdges != null) {
			GraphNode modNode;
			for(Enumeration e = outEdges.elements(); e.hasMoreElements(); ) {
				GraphEdge currentEdge = (GraphEdge) e.nextElement();
				// Each modifier is cast to GraphNode, so a modifier of any other type throws
				// ClassCastException.
				modNode = (GraphNode) currentEdge.getModifier();
				
				// Subgraph terms and edges are merged in; a term shared by two branches appears
				// twice.
				allTerms = VUtils.append(allTerms, modNode.allTerms);
				allEdges = VUtils.add(allEdges, currentEdge);
				allEdges =  VUtils.append(allEdges, modNode.allEdges);
			}
		}
		
		// Arity needs outEdges, so it is computed after they are set; for example, one out edge to
		// a leaf gives 1 + 1 = 2.
		this.calculateArity();
		
		// Sorting by type keeps terms in a fixed order across nodes.
		Collections.sort(allTerms, new TypeConstant.TypeSorter());
	}
	
	// this is used to parse graph node data structures, NOT (necessarily) to
	// construct a complex term from edges and graph nodes
	public GraphNode(GraphEdge edge) {
		super(edge.getSubject().getType());
		
		this.term = ((GraphNode)edge.getSubject()).term;
		
		// this is an EXPENSIVE, ineffecient way of copying data over, should be done better.
		this.outEdges = VUtils.appendNew(((GraphNode)edge.getSubject()).outEdges, VUtils.listify(edge)); // the current edge, and all the other ones already in the subject
		this.allTerms = VUtils.appendNew(((GraphNode)edge.getSubject()).allTerms, ((GraphNode)edge.getModifier()).allTerms); // all the terms from the subject and modifier
		// allEdges starts from a copy of the subject's edges, then takes this edge and the
		// modifier's edges.
		this.allEdges = VUtils.appendNew(((GraphNode)edge.getSubject()).allEdges, VUtils.listify(edge)); // all the edges from the subject and modifier
		this.allEdges =  VUtils.append(allEdges, ((GraphNode)edge.getModifier()).allEdges);
		
		this.calculateArity();
		
		Collections.sort(this.allTerms, new TypeConstant.TypeSorter());
	}
	
	// for intializing a GraphNode with ObjConstant subject
	public void initialize(ObjConstant subject, Vector outEdges) {
		// Sets neither term nor arity; calculateArity has to be called separately if it is needed.
		this.outEdges = outEdges;
		this.allTerms = VUtils.listify(subject);
		
		if(outEdges != null) {
			GraphNode modNode;
			for(Enumeration e = outEdges.elements(); e.hasMoreElements(); ) {
				GraphEdge currentEdge = (GraphEdge) e.nextElement();
				modNode = (GraphNode) currentEdge.getModifier();
				
				this.allTerms = VUtils.append(allTerms, modNode.allTerms);
				this.allEdges = VUtils.add(allEdges, currentEdge);
				this.allEdges =  VUtils.append(allEdges, modNode.allEdges);
			}
		}
	}
	
	/**
	 * A node counts as complex once it has edges in either direction.
	 */
	public boolean isComplex() {
		if(outEdges == null && inEdges == null) {
			return false;
		}else {
			return true;
		}
	}
	
	// set the arity to the total arity of the graph
	protected void calculateArity() {
		
		// Reset to 1 first so that repeated calls do not add up; the count covers only direct
		// modifiers' stored arities, which are not recomputed.
		this.arity = 1;
		if(inEdges != null) {
			GraphNode inSubNode;
			for(Enumeration e = inEdges.elements(); e.hasMoreElements(); ) {
				GraphEdge inSubEdge = (GraphEdge) e.nextElement();
				inSubNode = (GraphNode) inSubEdge.getModifier(); // this is the modifier of the InEdge
				this.arity = this.arity + inSubNode.arity;
			}
		}
		
		if(outEdges != null) {
		GraphNode outSubNode;
		for(Enumeration e = outEdges.elements(); e.hasMoreElements(); ) {
			GraphEdge outSubEdge = (GraphEdge) e.nextElement();
			outSubNode = (GraphNode) outSubEdge.getModifier(); // this is the modifier of the OutEdge
			this.arity = this.arity + outSubNode.arity;
		}
		}
	}
	
	/**
	 * Resets the visited cache starting with this node
	 */
	public void resetVisited(){
		// Clears only this node's direct edges, not those deeper in the subgraph.
		if (inEdges!=null) {
			for(GraphEdge ge:inEdges)
				ge.setVisited(false);
		}
		if (outEdges!=null) {
			for(GraphEdge ge:outEdges)
				ge.setVisited(false);
		}
	}

	
	@Override
	public String toString() {
		return "[GraphNode="+term+"]";
	}
	
	public static Vector getAllTerms(Vector nodes) {
		Vector terms = null;
		for(Enumeration e = nodes.elements(); e.hasMoreElements(); ) {
			GraphNode node = (GraphNode) e.nextElement();
			// appendIfNot skips terms already collected when nodes overlap.
			terms = VUtils.appendIfNot(terms, node.allTerms);
		}
		return terms;
	}
	
	public static Vector getAllEdges(Vector nodes) {
		Vector edges = null;
		for(Enumeration e = nodes.elements(); e.hasMoreElements(); ) {
			GraphNode node = (GraphNode) e.nextElement();
			// Plain append, so edges shared by several nodes are repeated.
			edges = VUtils.append(edges, node.allEdges);
		}
		return edges;
	}

	//--------------------------------------------------------------------
	//GETTERS and SETTERS
	//--------------------------------------------------------------------
	public int getArity() {
		return arity;
	}

	public void setArity(int arity) {
		this.arity = arity;
	}

	public Vector<GraphEdge> getInEdges() {
		return inEdges;
	}

	public void setInEdges(Vector<GraphEdge> inEdges) {
		this.inEdges = inEdges;
	}

	public Vector<GraphEdge> getOutEdges() {
		return outEdges;
	}

	public void setOutEdges(Vector<GraphEdge> outEdges) {
		this.outEdges = outEdges;
	}

	public Vector<Term> getAllTerms() {
		return allTerms;
	}

	public void setAllTerms(Vector<Term> allTerms) {
		this.allTerms = allTerms;
	}

	public Vector<GraphEdge> getAllEdges() {
		return allEdges;
	}

	public void setAllEdges(Vector<GraphEdge> allEdges) {
		this.allEdges = allEdges;
	}
}
