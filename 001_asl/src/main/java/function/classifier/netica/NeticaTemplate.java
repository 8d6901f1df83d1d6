/*
 * Declares a BNTemplate subclass in the netica package that adds no members.
 */
package function.classifier.netica;

import function.classifier.conceptmodel.BNTemplate;

public class NeticaTemplate extends BNTemplate
{
}
