package onyx.asl;

/**
 * Only state is the shared functionsObj created when the class loads.
 */
public class Functions {

	// Shared instance of this class.
	public static Functions functionsObj = new Functions();

	public Functions() {
	}
	

}
