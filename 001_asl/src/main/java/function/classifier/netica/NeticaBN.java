/*
 * Declares a BNLite subclass whose constructor takes an Onyx instance, a type and two paths, and
 * only calls the no-argument superclass constructor.
 */
package function.classifier.netica;

import function.classifier.conceptmodel.BNLite;

import knowledge.ontology.TypeConstant;

import onyx.Onyx;

public class NeticaBN extends BNLite
{
    public NeticaBN(Onyx onyx, TypeConstant type, String dnetPath, String caseFilePath) throws Exception
    {
        super();
    }
}
