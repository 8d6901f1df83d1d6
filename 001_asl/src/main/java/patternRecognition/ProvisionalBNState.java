/*
 * Represents candidate word states that are attached to a BN node before they become real states.
 * States are built by wrapWords from a word-to-node relevance table, with the relevance as the
 * word probability. They are accepted or rejected, and preSaveProcess turns a still-marked state
 * into a normal node state. The lookup statics search the reference pattern structures' word-state
 * hash and return null when Autoslot has none.
 */
package patternRecognition;

import asl.expression.term.Domain;

import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import utilities.ObjectInfoWrapper;
import utilities.VUtils;

public class ProvisionalBNState extends BNState {

	public boolean accepted=false;
	public boolean rejected=false;

	/**
	 * The name is lowercased and the full name is the node's full name plus ":name", so lookups
	 * must use lowercase words.
	 */
	public ProvisionalBNState(BNNode node, String name, float relevance) {
		super();
		this.node=node;
		this.type=node.getType();
		this.name=name.toLowerCase();
		this.fullName=this.getBNNode().fullName+":"+this.name;
		this.isWord=this.isWord();
		this.setWordStateProbability(relevance);
		this.setMarkedForUpdate(true);
	}
	
	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Accepted and rejected are kept opposite once either is set; both are false before.
	 */
	public void setAccepted() {
		this.accepted=true;
		this.rejected=!this.accepted;
	}

	public boolean isRejected() {
		return rejected;
	}

	public void setRejected() {
		this.rejected=true;
		this.accepted=!this.rejected;
	}

	/**
	 * Commits the state only when it is marked for update and the node has no state of this name.
	 * It is accepted with probability 1, placed one offset past the node's last state, or at 0 for
	 * an empty node, and registered in allStates.
	 */
	public void preSaveProcess() {
		BNNode node=this.getBNNode();
		if (this.isMarkedForUpdate() && BNState.findByName(node, this.name)==null) {
			this.setAccepted();
			this.setWordStateProbability(1f);
			if (node.states.size()>0) {
				BNState laststate=(BNState)node.states.lastElement();
				this.offset=laststate.offset+1;
			} else
				this.offset=0;
			this.allStates.add(this);
			this.doInit(node, this.name, this.name, this.offset, null);
		}
	}
	
	public String toString(){
		String string=this.name;

		// Unaccepted states show their probability after a <P> tag.
		if (!accepted)
			string+="<P>"+"["+this.getWordStateProbability()+"]";

		return string;
	}
	
	public boolean includeInParse(){
		return true;
	}

	//----- STATICS -----//

	public static Vector gatherStates(BNLite net, String name){
		return ProvisionalBNState.gatherStates(net, name, false);
	}
	public static Vector gatherStates(BNLite net, String name, boolean maxOnly){
		if (Autoslot.getReferencePatternStructures()!=null)
			return BNState.gatherStates(net, name, maxOnly, Autoslot.getReferencePatternStructures().wordStateHash);
		else
			return null;
	}

	// return the states whose probability is >= the midpoint between highest and lowest
	public static Vector getUpperHalf(Vector states){
		Vector best=null;

		if (states!=null) {
			Collections.sort(states, new BNState.WordStateProbabilitySorter());
			ProvisionalBNState first=(ProvisionalBNState)states.firstElement();
			ProvisionalBNState last=(ProvisionalBNState)states.lastElement();
			float midvalue=(first.getWordStateProbability()+last.getWordStateProbability())/2f;
			for (Enumeration se=states.elements(); se.hasMoreElements();) {
				ProvisionalBNState state=(ProvisionalBNState)se.nextElement();
				if (state.getWordStateProbability()>=midvalue)
					best=VUtils.add(best, state);
				else
					break;
			}
		}

		return best;
	}

	public static Vector findByName(String name){
		if (Autoslot.getReferencePatternStructures()!=null)
			return (Vector)Autoslot.getReferencePatternStructures().wordStateHash.get(name);
		else
			return null;
	}

	/**
	 * Narrows the name lookup to states whose network equals bnlite; null when none match.
	 */
	public static Vector findByName(BNLite bnlite, String name){
		Vector newwords=ProvisionalBNState.findByName(name);
		Vector states=null;

		if (newwords!=null) {
			for (Enumeration e=newwords.elements(); e.hasMoreElements();) {
				BNState state=(BNState)e.nextElement();
				if (bnlite.equals(state.getBNLite()))
					states=VUtils.add(states, state);
			}
		}

		return states;
	}


	/**
	 * Same filter as above, keeping states that the domain reports as sameDomain.
	 */
	public static Vector findByName(Domain domain, String name){
		Vector v=ProvisionalBNState.findByName(name);
		Vector rv=null;

		if (v!=null) {
			for (Enumeration e=v.elements(); e.hasMoreElements();) {
				BNState state=(BNState)e.nextElement();
				if (domain.sameDomain(state))
					rv=VUtils.add(rv, state);
			}
		}

		return rv;
	}


	// wrap each word that has a node in wordNodeRelevanceHash as a provisional state of that node
	public static Vector wrapWords(Vector words, Hashtable wordNodeRelevanceHash) {
		String word;
		ObjectInfoWrapper wrapper;
		Vector states=null;

		for (Enumeration e=words.elements(); e.hasMoreElements();) {
			word=(String)e.nextElement();
			wrapper=(ObjectInfoWrapper)wordNodeRelevanceHash.get(word);
			if (wrapper!=null) {
				BNNode node=(BNNode)wrapper.object;
				ProvisionalBNState state=new ProvisionalBNState(node, word, wrapper.value);
				states=VUtils.add(states, state);
			}
		}
		
		return states;
	}

	/**
	 * Returns true on the first ProvisionalBNState, and false for null or all-ordinary lists.
	 */
	public static boolean containsProvisionalBNState(Vector states) {
		if (states!=null)
			for (Enumeration e=states.elements(); e.hasMoreElements();) {
				BNState state=(BNState)e.nextElement();
				if (state instanceof ProvisionalBNState)
					return true;
			}
		
		return false;
	}

}
