package uima.topaz.utility;

import onyx.document.document.Document;
import onyx.document.document.Sentence;

import java.util.Hashtable;
import java.util.Vector;

import onyx.parser.onyx.Onyx;

import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;

import uima.topaz.document.UTopazSentence;
import uima.topaz.indexfinder.UTopazIndexFinderAnnotation;

import onyx.utilities.VUtils;

/**
 * What the UTopaz annotators share: the Onyx instance, and the CAS seen as an Onyx document.
 */
public class UTopazUtilities {

	/**
	 * The one Onyx instance, created from the startup properties on first use.
	 */
	public static Onyx getOnyx() {
		return Onyx.create(null);
	}

	/**
	 * The document of the CAS text, split into sentences as UTopazDocumentAE splits it; each
	 * sentence's user object is the UTopazSentence of the CAS that begins where it begins.
	 */
	public static Document getDocument(JCas jcas) {
		Document document = new Document(jcas.getDocumentText());
		// Split the same way as the CAS sentences, because the two are matched below only by start
		// offset.
		document.analyzeSentencesNoHeader();
		Hashtable<Integer, UTopazSentence> usentences = new Hashtable<Integer, UTopazSentence>();
		FSIterator it = jcas.getAnnotationIndex(UTopazSentence.type).iterator();
		while (it.hasNext()) {
			UTopazSentence usentence = (UTopazSentence) it.next();
			// Keyed by begin offset; if two CAS sentences share a begin, the last one iterated is
			// kept.
			usentences.put(usentence.getBegin(), usentence);
		}
		// Guarded because getAllSentences may return null.
		if (document.getAllSentences() != null) {
			for (Sentence sentence : document.getAllSentences()) {
				// A sentence with no CAS sentence at its start gets a null user object.
				sentence.setUserObject(usentences.get(sentence.getStart()));
			}
		}
		return document;
	}

	/**
	 * The index finder annotations of the CAS, by their sentence.
	 */
	public static Hashtable<UTopazSentence, Vector<UTopazIndexFinderAnnotation>> getSentenceHash(JCas jcas) {
		Hashtable<UTopazSentence, Vector<UTopazIndexFinderAnnotation>> hash = new Hashtable<UTopazSentence, Vector<UTopazIndexFinderAnnotation>>();
		FSIterator it = jcas.getAnnotationIndex(UTopazIndexFinderAnnotation.type).iterator();
		while (it.hasNext()) {
			UTopazIndexFinderAnnotation ifa = (UTopazIndexFinderAnnotation) it.next();
			VUtils.pushHashVector(hash, ifa.getUTopazSentence(), ifa);
		}
		return hash;
	}
}
