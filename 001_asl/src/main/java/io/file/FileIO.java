/*
 * Reads and writes a directory of knowledge-base files stored as Lisp s-expressions, with one
 * fixed file name for each kind of data. Loaders join the directory name to a file-name field,
 * parse the file with the shared JLisp interpreter and walk its top-level list, printing any error
 * instead of throwing it. Writers gather objects from static collections and from the global Onyx
 * knowledge base, render each with toLispString, wrap the results in a list and write the text
 * with FUtils. writeAllKBFiles and writeConceptModelFiles first check that the directory exists
 * and show a dialog if it does not.
 */
package io.file;

import asl.expression.term.Domain;

import document.Annotator;
import document.Document;

import function.classifier.conceptmodel.BNCase;
import function.classifier.conceptmodel.BNCaseGroup;
import function.classifier.conceptmodel.BNLite;
import function.classifier.conceptmodel.BNNode;
import function.classifier.conceptmodel.BNState;
import function.classifier.umls.CUIStructure;
import function.classifier.umls.UMLSStructures;

import java.io.File;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jlisp.JLisp;
import jlisp.JLispException;
import jlisp.Sexp;

import knowledge.ontology.Ontology;

import lexicon.Lexicon;

import onyx.Onyx;

import utilities.FUtils;

public class FileIO {
	
	/**
	 * File names are relative to the knowledge-base directory, and every loader and writer joins
	 * one to the directory name with "/".
	 */
	static String annotatorFile = "annotators";
	static String caseGroupFile = "casegroups";
	static String cuiPhraseFile = "cuiphrases";
	static String dictionaryFile = "dictionary"; 
	static String documentsFile = "documents";
	static String domainFile = "domains";
	static String grammarFile = "grammar";
	static String ontologyFile = "ontology";
	//Files for Bayesian Network/Concept Model
	static String caseFile = "cases";
	static String conceptModelFile = "conceptmodels";
	static String cmNodeFile = "conceptmodelnodes";
	static String cmStateFile = "conceptmodelstates";
	
	/**
	 * Reads only the annotators file of the given directory.
	 */
	public static void loadAllKBFiles(String dbname) {
		loadAnnotators(dbname);
  	}
	/**
	 * Each entry is expected to be a list whose first element is a Float and whose second element
	 * is rendered as lowercase text. A first element of any other type throws a
	 * ClassCastException, which the catch below handles.
	 */
	static public void loadAnnotators (String dname) {
 		String fname = dname+"/"+annotatorFile;
		try {
			Sexp sexp = (Sexp) JLisp.getJLisp().loadFile(fname);
			// A null result from loadFile skips the walk entirely.
			if (sexp != null) { 
				// Entries are parsed but not kept
				for (Enumeration e = sexp.elements(); e.hasMoreElements(); ) {
					Sexp subsexp = (Sexp) e.nextElement();
					Float id = (Float) subsexp.getFirst();
					String button = subsexp.getSecond().toString().toLowerCase();
				} 
			}
		} catch (Exception e) {
			// Any exception, including a missing file or a bad cast, is printed and the method
			// returns normally.
			e.printStackTrace();
    }
    }
	static public void loadDomains (String dname) {
		String fname = dname+"/"+domainFile;
			try {
				Sexp sexp = (Sexp) JLisp.getJLisp().loadFile(fname);
				if (sexp != null) { 
					// Entries are parsed but not kept
					for (Enumeration e = sexp.elements(); e.hasMoreElements(); ) {
						Sexp subsexp = (Sexp) e.nextElement();
						Float id = (Float) subsexp.getFirst();
						String button = subsexp.getSecond().toString().toLowerCase();
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
	    } 
    }
	/**
	 * Reads the whole ontology file as text and parses it with Ontology.create. On a
	 * JLispException the trace is printed and null is returned, so callers must handle a null
	 * ontology.
	 */
	static public Ontology loadOntology(String dname) {
    	Ontology ontology = null;
		String fname = dname+"/"+ontologyFile;
		String ostr = FUtils.readFile(fname);
		try {
			ontology = Ontology.create(ostr);
		} catch (JLispException e) {
			e.printStackTrace();
		};
		return ontology;
    } 
	static public void loadLexicon (String dname) {
    	String fname = dname+"/"+dictionaryFile;
		try {
			Sexp sexp = (Sexp) JLisp.getJLisp().loadFile(fname);
			if (sexp != null) { 
				// Entries are parsed but not kept
				for (Enumeration e = sexp.elements(); e.hasMoreElements(); ) {
					// Each dictionary entry needs at least three elements: a word and two keys,
					// all lowercased.
					Sexp subsexp = (Sexp) e.nextElement();
					String word = subsexp.getFirst().toString().toLowerCase();
					String bigkey = subsexp.getSecond().toString().toLowerCase();
					String key = subsexp.getThird().toString().toLowerCase();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
    } 
    }
	/**
	 * The directory must already exist, otherwise a message dialog appears and nothing is written.
	 * After the check, nine writers run in turn, and each one overwrites its own file.
	 */
	static public void writeAllKBFiles(String dname) {
		File f = new File (dname);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(new JFrame(),
			dname + ": No such directory");
			return;
		}
		writeAnnotatorFile(dname);
		writeCaseGroupFile(dname);
		writeCUIFile(dname);
		writeDictionaryFile(dname);
		writeDocumentsFile(dname);
		writeDomainFile(dname);
		writeGrammarFile(dname);
		writeOntologyFile(dname);
		writeNetworkFiles(dname);
   }
	/**
	 * Writes only the case groups and the four network files, after the same directory check.
	 */
	static public void writeConceptModelFiles (String dname) {
		File f = new File (dname);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(new JFrame(),
			dname + ": No such directory");
			return;
		}
		writeCaseGroupFile(dname);
		writeNetworkFiles(dname);
	}
	/**
	 * Walks every BNLite once and fills four buffers in parallel, with one line per network, per
	 * node, per node state and per case. For example, one network with two nodes of three states
	 * each gives 1 network line, 2 node lines and 6 state lines, plus its case lines.
	 */
	static public void writeNetworkFiles(String dname) {
		StringBuffer cmsb = new StringBuffer();
		StringBuffer nodesb = new StringBuffer();
		StringBuffer statesb = new StringBuffer();
		StringBuffer casesb = new StringBuffer();
		String netfilename = dname+"/"+conceptModelFile;
		String nodefilename = dname+"/"+cmNodeFile;
		String statefilename = dname+"/"+cmStateFile;
		String casefilename = dname+"/"+caseFile;
		// The leading quote makes each file a quoted list literal.
		cmsb.append("'(\n");
		nodesb.append("'(\n");
		statesb.append("'(\n");
		casesb.append("'(\n");
		for (BNLite bnlite : BNLite.allBNLites) {
			cmsb.append(bnlite.toLispString()+"\n");
			for (BNNode node: bnlite.getNodes()) {
				nodesb.append(node.toLispString()+"\n");
				for (BNState state: node.getStates()) {
					statesb.append(state.toLispString()+"\n");
				}
			}
			for (BNCase bncase : bnlite.getCases()) {
				casesb.append(bncase.toLispString()+"\n");
			}
		}
		cmsb.append(")\n");
		nodesb.append(")\n");
		statesb.append(")\n");
		casesb.append(")\n");
		// The four files are written one after another, each from its own completed buffer.
		FUtils.writeFile(netfilename,cmsb.toString());
		FUtils.writeFile(nodefilename,nodesb.toString());
		FUtils.writeFile(statefilename,statesb.toString());
		FUtils.writeFile(casefilename,casesb.toString());
	}
	static public void writeOntologyFile(String dname) {
    	String fname = dname+"/"+ontologyFile;
		// The text comes from the ontology held by the global Onyx knowledge base, not from an
		// argument.
		String ontologyText = Onyx.ONYX.kb.getOntology().toLispString();
		FUtils.writeFile(fname,ontologyText);
    }
	static public void writeGrammarFile(String dname) {
    	String fname = dname+"/"+grammarFile;
		String grammarText = Onyx.ONYX.kb.getGrammar().toLispString();
		FUtils.writeFile(fname,grammarText);
    }
	static public void writeDocumentsFile(String dname) {
		StringBuffer sb = new StringBuffer();
		sb.append("'(\n");
		String fname = dname+"/"+documentsFile;
		// Each document gets one line inside the quoted list, in the order returned by
		// getAllDocuments.
		for (Document document : Document.getAllDocuments()) {
			sb.append(document.toLispString()+"\n");
		}
		sb.append(")\n");
		FUtils.writeFile(fname,sb.toString());
    }
	static public void writeDictionaryFile(String dname) {
    	String fname = dname+"/"+dictionaryFile;
		String dictionaryText = Lexicon.currentLexicon.toLispString();
		FUtils.writeFile(fname,dictionaryText);
    }
	static public void writeDomainFile(String dname) {
		StringBuffer sb = new StringBuffer();
		sb.append("'(\n");
		String fname = dname+"/"+domainFile;
		for (Domain domain : Domain.allDomains) {
			sb.append(domain.toLispString()+"\n");
		}
		sb.append(")\n");
		FUtils.writeFile(fname,sb.toString());
    }
	static public void writeCUIFile (String dname) {
		StringBuffer sb = new StringBuffer();
		// This list and the case-group list open with a bare "(" and no quote.
		sb.append("(\n");
		String fname = dname+"/"+cuiPhraseFile;
		UMLSStructures us = UMLSStructures.getUMLSStructures();
		// One line per key, in the order in which the hash enumerates its keys.
		for (Enumeration<String> e = us.cuiStructureHash.keys(); e.hasMoreElements(); ) {
			String cui = e.nextElement();
			CUIStructure cs = us.cuiStructureHash.get(cui);
			sb.append(cs.toLispString()+"\n");
		}	
		sb.append(")\n");
		FUtils.writeFile(fname,sb.toString());
	}
	static public void writeAnnotatorFile (String dname) {
		StringBuffer sb = new StringBuffer();
		sb.append("'(\n");
		String fname = dname+"/"+annotatorFile;
		for (Annotator annotator : Annotator.allAnnotators) {
			sb.append(annotator.toLispString()+"\n");
		}
		sb.append(")\n");
		FUtils.writeFile(fname,sb.toString());
	}
	static public void writeCaseGroupFile (String dname) {
		String fname = dname+"/"+caseGroupFile;
		StringBuffer sb = new StringBuffer();
		sb.append("(\n");
		// Case groups are gathered from every document, in document order and then in each
		// document's own group order.
		for (Document document : Document.getAllDocuments()) {
			for (BNCaseGroup cg : document.getCaseGroups()) {
				sb.append(cg.toLispString()+"\n");
			}	
		}
		// The closing parenthesis follows a newline, so this file has no trailing newline.
		sb.append("\n)");
		FUtils.writeFile(fname,sb.toString());
	}
}
