package onyx.parser.parse.report;

import onyx.asl.expression.term.Domain;

import onyx.parser.discourse.dental.DentalReport;

import onyx.document.document.Document;

import java.io.File;
import java.util.Vector;

import onyx.utilities.FUtils;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class Report 
{
	public Document document = null;
	
	Report(Document document)
	{
		this.document=document;
	}
	/**
	 * Takes in a file delimited by sentences, and produces the conditions.
	 *  
	 * @param file - the file to be read in
	 * @param domain - the domain used for the analysis
	 * @return the conditions, one per line, or null
	 */
	public static String parseFileUseDelimitedSentences(File file, Domain domain) {
	String results = null;

	// A null file, or no gathered sentence text, leaves the result null rather than an empty
	// string.
	if (file != null) {
		String text = FUtils.readFile(file.getAbsolutePath());
		// We create a placeholder document for this analysis, with
		// no header information.
		Document doc = new Document("noname", domain, text);
		doc.analyzeSentencesNoHeader();
		Vector sentences = VUtils.gatherFields(doc.getAllSentences(), "text");

		if (sentences != null) {
			// Conditions come back joined by '&'; they are split and rejoined so each condition
			// starts on its own tab-indented line.
			DentalReport dr = new DentalReport(doc, true);
			String conditions = dr.printConditions();

			Vector parts = StrUtils.stringList(conditions, '&');
			results = StrUtils.stringListConcat(parts, "\n\t");
		}
	}
	return results;
	}

}
