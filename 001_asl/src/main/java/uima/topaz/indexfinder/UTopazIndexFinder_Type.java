/*
 * Companion type object for the UTopazIndexFinder annotation class, built per JCas for its CAS
 * type. It covers five features: TokenStart, TokenEnd, string, cui and concept. The constructor
 * registers a generator that wraps heap addresses as UTopazIndexFinder objects and resolves each
 * feature name to a code. The address-based accessors then use those codes to read and write the
 * CAS heap directly, and the feature check guards each one when featOkTst is set.
 */
package uima.topaz.indexfinder;

import org.apache.uima.cas.Feature;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.FeatureImpl;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.tcas.Annotation_Type;

/** Type class for the UTopazIndexFinder annotation. */
public class UTopazIndexFinder_Type extends Annotation_Type {

	/**
	 * Returns the generator that the constructor registers for this CAS type.
	 */
	@Override
	protected FSGenerator getFSGenerator() {
		return fsGenerator;
	}

	/**
	 * Set by a field initializer, which runs before the constructor body hands getFSGenerator() to
	 * the registry.
	 */
	private final FSGenerator fsGenerator = new FSGenerator() {
		@Override
		public FeatureStructure createFS(int addr, CASImpl cas) {
			// With instance reuse on, the first request for an address builds and caches a
			// UTopazIndexFinder, and later requests for the same address return that object. With
			// reuse off, every call returns a new wrapper.
			if (UTopazIndexFinder_Type.this.useExistingInstance) {
				// Return eq fs instance if already created
				final FeatureStructure fs = UTopazIndexFinder_Type.this.jcas.getJfsFromCaddr(addr);
				if (null == fs) {
					final UTopazIndexFinder jclObj = new UTopazIndexFinder(addr, UTopazIndexFinder_Type.this);
					UTopazIndexFinder_Type.this.jcas.putJfsFromCaddr(addr, jclObj);
					return jclObj;
				}
				return fs;
			} else
				return new UTopazIndexFinder(addr, UTopazIndexFinder_Type.this);
		}
	};

	/**
	 * Taken from UTopazIndexFinder so the class and its _Type share one registry index.
	 */
	@SuppressWarnings ("hiding")
	public final static int		typeIndexID				= UTopazIndexFinder.typeIndexID;

	/**
	 * Read once from the registry when the class loads; when it is false, all accessors here skip
	 * the missing-feature check.
	 */
	@SuppressWarnings ("hiding")
	public final static boolean	featOkTst				= JCasRegistry.getFeatOkTst("uima.topaz.indexfinder.UTopazIndexFinder");

	final Feature						casFeat_TokenStart;

	final int							casFeatCode_TokenStart;

	/**
	 * addr must point at a structure of this type; the int slot is read without creating a Java
	 * object.
	 */
	public int getTokenStart(int addr) {
		if (featOkTst && casFeat_TokenStart == null) {
			jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		return ll_cas.ll_getIntValue(addr, casFeatCode_TokenStart);
	}

	/**
	 * Writes straight into the heap slot; no range check is applied to v.
	 */
	public void setTokenStart(int addr, int v) {
		if (featOkTst && casFeat_TokenStart == null) {
			jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		ll_cas.ll_setIntValue(addr, casFeatCode_TokenStart, v);
	}

	final Feature						casFeat_TokenEnd;

	final int							casFeatCode_TokenEnd;

	public int getTokenEnd(int addr) {
		if (featOkTst && casFeat_TokenEnd == null) {
			jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		return ll_cas.ll_getIntValue(addr, casFeatCode_TokenEnd);
	}

	public void setTokenEnd(int addr, int v) {
		if (featOkTst && casFeat_TokenEnd == null) {
			jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		ll_cas.ll_setIntValue(addr, casFeatCode_TokenEnd, v);
	}

	final Feature						casFeat_string;

	final int							casFeatCode_string;

	/**
	 * Returns the stored string as is, with no default substituted when the feature was never set.
	 */
	public String getString(int addr) {
		if (featOkTst && casFeat_string == null) {
			jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		return ll_cas.ll_getStringValue(addr, casFeatCode_string);
	}

	public void setString(int addr, String v) {
		if (featOkTst && casFeat_string == null) {
			jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		ll_cas.ll_setStringValue(addr, casFeatCode_string, v);
	}

	final Feature						casFeat_cui;

	final int							casFeatCode_cui;

	/**
	 * Same pattern as the other string getters, keyed by the cui feature code.
	 */
	public String getCui(int addr) {
		if (featOkTst && casFeat_cui == null) {
			jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		return ll_cas.ll_getStringValue(addr, casFeatCode_cui);
	}

	public void setCui(int addr, String v) {
		if (featOkTst && casFeat_cui == null) {
			jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		ll_cas.ll_setStringValue(addr, casFeatCode_cui, v);
	}

	final Feature						casFeat_concept;

	final int							casFeatCode_concept;

	/**
	 * Same pattern, keyed by the concept feature code.
	 */
	public String getConcept(int addr) {
		if (featOkTst && casFeat_concept == null) {
			jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		return ll_cas.ll_getStringValue(addr, casFeatCode_concept);
	}

	public void setConcept(int addr, String v) {
		if (featOkTst && casFeat_concept == null) {
			jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinder");
		}
		ll_cas.ll_setStringValue(addr, casFeatCode_concept, v);
	}

	/** initialize variables to correspond with Cas Type and Features
	 * 
	 * @param jcas JCas
	 * @param casType Type */
	public UTopazIndexFinder_Type(JCas jcas, Type casType) {
		super(jcas, casType);
		// Registering the generator makes the CAS produce UTopazIndexFinder objects for addresses
		// of this type.
		casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());

		// Each feature lookup checks the name and expected range. A null result becomes
		// INVALID_FEATURE_CODE so the final code field is always assigned, and the accessors rely
		// on the null Feature to detect the missing case.
		casFeat_TokenStart = jcas.getRequiredFeatureDE(casType, "TokenStart", "uima.cas.Integer", featOkTst);
		casFeatCode_TokenStart = (null == casFeat_TokenStart) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_TokenStart).getCode();

		casFeat_TokenEnd = jcas.getRequiredFeatureDE(casType, "TokenEnd", "uima.cas.Integer", featOkTst);
		casFeatCode_TokenEnd = (null == casFeat_TokenEnd) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_TokenEnd).getCode();

		casFeat_string = jcas.getRequiredFeatureDE(casType, "string", "uima.cas.String", featOkTst);
		casFeatCode_string = (null == casFeat_string) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_string).getCode();

		casFeat_cui = jcas.getRequiredFeatureDE(casType, "cui", "uima.cas.String", featOkTst);
		casFeatCode_cui = (null == casFeat_cui) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_cui).getCode();

		// Last of the five lookups. Adding a feature means adding its Feature and code fields, a
		// lookup here and a pair of accessors.
		casFeat_concept = jcas.getRequiredFeatureDE(casType, "concept", "uima.cas.String", featOkTst);
		casFeatCode_concept = (null == casFeat_concept) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_concept).getCode();
	}
}
