/*
 * Term paired with a list of relation sentences. The list starts null, is created on the first add
 * and returns to null when its last sentence is removed.
 */
package onyx.asl.expression.term;

import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.form.sentence.Sentence;

import java.util.Vector;

import onyx.jlisp.Sexp;
import onyx.jlisp.Symbol;

import onyx.asl.ontology.TypeConstant;

import onyx.utilities.VUtils;

public class SententialTerm extends Term {

	public Term term = null;
	public Vector<RelSent> sentences = null;
	
	public SententialTerm() {
	}
	
	public SententialTerm(Sexp sexp) {
		super(sexp);
	}
	
	public SententialTerm(Symbol sym) {
		name = sym.getName().toLowerCase();
	}
	
	public SententialTerm(TypeConstant type) {
		super(type);
	}
	
	public Term getTerm() {
		return term;
	}

	public void setTerm(Term term) {
		this.term = term;
	}

	public Vector<RelSent> getSentences() {
		return sentences;
	}

	public void setSentences(Vector<RelSent> sentences) {
		this.sentences = sentences;
	}
	
	public void addSentence(Sentence sentence) {
		sentences = VUtils.add(sentences, sentence);
	}
	
	/**
	 * Unlike addSentence, this leaves the list unchanged when the sentence is already present.
	 */
	public void addIfNotSentence(Sentence sentence) {
		sentences = VUtils.addIfNot(sentences, sentence);
	}
	
	public void removeSentence(Sentence sentence) {
		if(sentences != null) {
			sentences.remove(sentence);
			// Resetting an emptied list to null keeps one empty state, so callers test for null
			// rather than isEmpty.
			if(sentences.isEmpty()) {
				sentences = null;
			}
		}
	}
}
