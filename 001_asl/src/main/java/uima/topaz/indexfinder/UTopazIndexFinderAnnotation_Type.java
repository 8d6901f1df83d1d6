/*
 * Companion type object for UTopazIndexFinderAnnotation, created per JCas for the matching CAS
 * type. Its constructor registers a generator that turns heap addresses into Java objects, and it
 * resolves each of the six features to a numeric code. The address-based getters and setters then
 * read or write the CAS heap directly with those codes, without needing a Java wrapper. The
 * annotation class reaches the same fields through its jcasType, so both access paths share one
 * set of codes.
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

/** Type class for the Index Finder Annotation, which describes a single concept in the context of a single sentence. */
public class UTopazIndexFinderAnnotation_Type extends Annotation_Type {

	/**
	 * Returns the generator that the constructor registers for this CAS type.
	 */
	@Override
	protected FSGenerator getFSGenerator() {
		return fsGenerator;
	}

	/**
	 * Field initializers run before the rest of the constructor body, so this is already set when
	 * the constructor passes getFSGenerator() to the registry.
	 */
	private final FSGenerator fsGenerator = new FSGenerator() {
		@Override
		public FeatureStructure createFS(int addr, CASImpl cas) {
			// With reuse on, the JCas keeps one Java object per address: the first request builds
			// and caches it, and later requests for the same addr return that object, so identity
			// comparison works. With reuse off, every call yields a fresh wrapper.
			if (UTopazIndexFinderAnnotation_Type.this.useExistingInstance) {
				// Return eq fs instance if already created
				final FeatureStructure fs = UTopazIndexFinderAnnotation_Type.this.jcas.getJfsFromCaddr(addr);
				if (null == fs) {
					final UTopazIndexFinderAnnotation jclObj = new UTopazIndexFinderAnnotation(addr, UTopazIndexFinderAnnotation_Type.this);
					UTopazIndexFinderAnnotation_Type.this.jcas.putJfsFromCaddr(addr, jclObj);
					return jclObj;
				}
				return fs;
			} else
				return new UTopazIndexFinderAnnotation(addr, UTopazIndexFinderAnnotation_Type.this);
		}
	};

	/**
	 * Shares the annotation class's registry index, so both classes map to the same slot.
	 */
	@SuppressWarnings ("hiding")
	public final static int		typeIndexID				= UTopazIndexFinderAnnotation.typeIndexID;

	/**
	 * Read from the registry once, when the class loads. When it is false, every accessor skips
	 * the missing-feature check.
	 */
	@SuppressWarnings ("hiding")
	public final static boolean	featOkTst				= JCasRegistry.getFeatOkTst("uima.topaz.indexfinder.UTopazIndexFinderAnnotation");

	/**
	 * Null only when the lookup in the constructor did not find the feature in the type system.
	 */
	final Feature						casFeat_TokenStart;

	/**
	 * Numeric code passed to the ll_ calls; it is INVALID_FEATURE_CODE when the matching Feature
	 * is null.
	 */
	final int							casFeatCode_TokenStart;

	/**
	 * addr must be the heap address of a structure of this type. No Java object is created, which
	 * is the point of the address-based form.
	 */
	public int getTokenStart(int addr) {
		if (featOkTst && casFeat_TokenStart == null) {
			jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		return ll_cas.ll_getIntValue(addr, casFeatCode_TokenStart);
	}

	public void setTokenStart(int addr, int v) {
		if (featOkTst && casFeat_TokenStart == null) {
			jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		ll_cas.ll_setIntValue(addr, casFeatCode_TokenStart, v);
	}

	final Feature						casFeat_TokenEnd;

	final int							casFeatCode_TokenEnd;

	public int getTokenEnd(int addr) {
		if (featOkTst && casFeat_TokenEnd == null) {
			jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		return ll_cas.ll_getIntValue(addr, casFeatCode_TokenEnd);
	}

	public void setTokenEnd(int addr, int v) {
		if (featOkTst && casFeat_TokenEnd == null) {
			jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		ll_cas.ll_setIntValue(addr, casFeatCode_TokenEnd, v);
	}

	final Feature						casFeat_string;

	final int							casFeatCode_string;

	public String getString(int addr) {
		if (featOkTst && casFeat_string == null) {
			jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		return ll_cas.ll_getStringValue(addr, casFeatCode_string);
	}

	public void setString(int addr, String v) {
		if (featOkTst && casFeat_string == null) {
			jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		ll_cas.ll_setStringValue(addr, casFeatCode_string, v);
	}

	final Feature						casFeat_cui;

	final int							casFeatCode_cui;

	public String getCui(int addr) {
		if (featOkTst && casFeat_cui == null) {
			jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		return ll_cas.ll_getStringValue(addr, casFeatCode_cui);
	}

	public void setCui(int addr, String v) {
		if (featOkTst && casFeat_cui == null) {
			jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		ll_cas.ll_setStringValue(addr, casFeatCode_cui, v);
	}

	final Feature						casFeat_concept;

	final int							casFeatCode_concept;

	public String getConcept(int addr) {
		if (featOkTst && casFeat_concept == null) {
			jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		return ll_cas.ll_getStringValue(addr, casFeatCode_concept);
	}

	public void setConcept(int addr, String v) {
		if (featOkTst && casFeat_concept == null) {
			jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		ll_cas.ll_setStringValue(addr, casFeatCode_concept, v);
	}

	final Feature						casFeat_UTopazSentence;

	final int							casFeatCode_UTopazSentence;

	/**
	 * Returns the referenced sentence's raw heap address, not an object; pass it to ll_getFSForRef
	 * to get a UTopazSentence.
	 */
	public int getUTopazSentence(int addr) {
		if (featOkTst && casFeat_UTopazSentence == null) {
			jcas.throwFeatMissing("UTopazSentence", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		return ll_cas.ll_getRefValue(addr, casFeatCode_UTopazSentence);
	}

	/**
	 * v is a heap address, as returned by ll_getFSRef, not a Java object.
	 */
	public void setUTopazSentence(int addr, int v) {
		if (featOkTst && casFeat_UTopazSentence == null) {
			jcas.throwFeatMissing("UTopazSentence", "uima.topaz.indexfinder.UTopazIndexFinderAnnotation");
		}
		ll_cas.ll_setRefValue(addr, casFeatCode_UTopazSentence, v);
	}

	/** initialize variables to correspond with Cas Type and Features
	 * 
	 * @param jcas JCas
	 * @param casType Type */
	public UTopazIndexFinderAnnotation_Type(JCas jcas, Type casType) {
		super(jcas, casType);
		// Registering this generator makes the CAS build UTopazIndexFinderAnnotation objects,
		// rather than plain Annotation ones, for addresses of this type.
		casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());

		// getRequiredFeatureDE looks up the feature by name and expected range. A null result is
		// mapped to INVALID_FEATURE_CODE so the final field is still assigned. For example, if
		// TokenStart were missing with checks on, getTokenStart would call throwFeatMissing before
		// using the code.
		casFeat_TokenStart = jcas.getRequiredFeatureDE(casType, "TokenStart", "uima.cas.Integer", featOkTst);
		casFeatCode_TokenStart = (null == casFeat_TokenStart) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_TokenStart).getCode();

		casFeat_TokenEnd = jcas.getRequiredFeatureDE(casType, "TokenEnd", "uima.cas.Integer", featOkTst);
		casFeatCode_TokenEnd = (null == casFeat_TokenEnd) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_TokenEnd).getCode();

		casFeat_string = jcas.getRequiredFeatureDE(casType, "string", "uima.cas.String", featOkTst);
		casFeatCode_string = (null == casFeat_string) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_string).getCode();

		casFeat_cui = jcas.getRequiredFeatureDE(casType, "cui", "uima.cas.String", featOkTst);
		casFeatCode_cui = (null == casFeat_cui) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_cui).getCode();

		casFeat_concept = jcas.getRequiredFeatureDE(casType, "concept", "uima.cas.String", featOkTst);
		casFeatCode_concept = (null == casFeat_concept) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_concept).getCode();

		// The declared range is the sentence type, which is what the annotation's reference getter
		// relies on when it casts.
		casFeat_UTopazSentence = jcas.getRequiredFeatureDE(casType, "UTopazSentence", "uima.topaz.document.UTopazSentence", featOkTst);
		casFeatCode_UTopazSentence = (null == casFeat_UTopazSentence) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl) casFeat_UTopazSentence).getCode();

	}
}
