/*
 * Java view of an annotation feature structure stored in the CAS heap. Each instance wraps a heap
 * address, and each getter or setter goes through the companion _Type object's feature codes to
 * read or write one low-level slot: TokenStart, TokenEnd, string, cui, concept, or a reference to
 * a UTopazSentence. The _Type constructor must resolve those codes before any accessor runs. When
 * feature checking is on and a feature is absent from the type system, the accessors throw instead
 * of touching the heap. Instances are built either by caller code from a JCas or by the _Type's
 * generator from an existing address.
 */
package uima.topaz.indexfinder;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

import uima.topaz.document.UTopazSentence;

/** Index Finder Annotation describes a single concept in the context of a single sentence. */
public class UTopazIndexFinderAnnotation extends Annotation {

	/**
	 * JCasRegistry hands out this slot when the class loads. getTypeIndexID returns it so the JCas
	 * can find the matching _Type object for this class.
	 */
	@SuppressWarnings ("hiding")
	public final static int	typeIndexID				= JCasRegistry.register(UTopazIndexFinderAnnotation.class);

	/**
	 * Same index under the name the JCas conventions expect; it hides the inherited
	 * Annotation.type.
	 */
	@SuppressWarnings ("hiding")
	public final static int	type						= typeIndexID;

	@Override
	public int getTypeIndexID() {
		return typeIndexID;
	}

	/**
	 * Never called. Disable default constructor
	 **/
	protected UTopazIndexFinderAnnotation() {/* intentionally empty block */}

	/**
	 * Internal - constructor used by generator 
	 * 
	 * @param addr low level Feature Structure reference
	 * @param type the type of this Feature Structure 
	 */
	public UTopazIndexFinderAnnotation(int addr, TOP_Type type) {
		// The generator uses this constructor to wrap an address that is already allocated, so no
		// new feature structure is created in the CAS.
		super(addr, type);
		readObject();
	}

	/**
	 * Allocates a new feature structure in the given JCas; begin and end keep their defaults until
	 * set.
	 */
	public UTopazIndexFinderAnnotation(JCas jcas) {
		super(jcas);
		readObject();
	}

	/** @param jcas
	 * @param begin
	 * @param end */
	public UTopazIndexFinderAnnotation(JCas jcas, int begin, int end) {
		// Allocation comes first because setBegin and setEnd write into the new address. Nothing
		// here adds the annotation to an index, so it stays invisible to index iterators until the
		// caller adds it.
		super(jcas);
		setBegin(begin);
		setEnd(end);
		readObject();
	}

	/**
	 * Empty hook run as the last step of each public constructor, after super has bound addr and
	 * jcasType; any per-instance setup placed here can already use both.
	 */
	private void readObject() {/* default - does nothing empty block */}

	// *--------------*
	// * Feature: TokenStart

	public int getTokenStart() {
		// jcasType is declared with the generic type, so it is cast to reach this type's feature
		// handles. featOkTst is a class-wide static, so when it is false the null check is skipped
		// and the read goes straight to the heap.
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_TokenStart == null)
			jcasType.jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		// Reads the int slot at this object's address using the code resolved by the _Type
		// constructor.
		return jcasType.ll_cas.ll_getIntValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_TokenStart);
	}

	public void setTokenStart(int v) {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_TokenStart == null)
			jcasType.jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		jcasType.ll_cas.ll_setIntValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_TokenStart, v);
	}

	// *--------------*
	// * Feature: TokenEnd

	public int getTokenEnd() {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_TokenEnd == null)
			jcasType.jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		return jcasType.ll_cas.ll_getIntValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_TokenEnd);
	}

	public void setTokenEnd(int v) {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_TokenEnd == null)
			jcasType.jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		jcasType.ll_cas.ll_setIntValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_TokenEnd, v);
	}

	// *--------------*
	// * Feature: string

	public String getString() {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_string == null)
			jcasType.jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		// Returns the stored string as is. No default is substituted when the feature was never
		// set.
		return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_string);
	}

	public void setString(String v) {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_string == null)
			jcasType.jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		jcasType.ll_cas.ll_setStringValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_string, v);
	}

	// *--------------*
	// * Feature: cui

	public String getCui() {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_cui == null)
			jcasType.jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_cui);
	}

	public void setCui(String v) {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_cui == null)
			jcasType.jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		jcasType.ll_cas.ll_setStringValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_cui, v);
	}

	// *--------------*
	// * Feature: concept

	public String getConcept() {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_concept == null)
			jcasType.jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_concept);
	}

	public void setConcept(String v) {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_concept == null)
			jcasType.jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		jcasType.ll_cas.ll_setStringValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_concept, v);
	}

	// *--------------*
	// * Feature: UTopazSentence

	public UTopazSentence getUTopazSentence() {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_UTopazSentence == null)
			jcasType.jcas.throwFeatMissing("UTopazSentence", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		// The slot holds a heap address, and ll_getFSForRef turns it back into a Java object
		// through the type's generator. The cast relies on the feature's declared range, which is
		// the sentence type.
		return (UTopazSentence) (jcasType.ll_cas.ll_getFSForRef(jcasType.ll_cas.ll_getRefValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_UTopazSentence)));
	}

	public void setUTopazSentence(UTopazSentence v) {
		if (UTopazIndexFinderAnnotation_Type.featOkTst && ((UTopazIndexFinderAnnotation_Type) jcasType).casFeat_UTopazSentence == null)
			jcasType.jcas.throwFeatMissing("UTopazSentence", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		// Only the sentence's heap address is stored, not the Java object, so a later get may
		// return a different wrapper for the same structure unless the generator reuses instances.
		jcasType.ll_cas.ll_setRefValue(addr, ((UTopazIndexFinderAnnotation_Type) jcasType).casFeatCode_UTopazSentence, jcasType.ll_cas.ll_getFSRef(v));
	}

}
