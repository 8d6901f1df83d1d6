package norvavel.netica;

import java.util.Vector;

/**
 * An error or warning reported by Netica.
 */
public class NeticaError {

    /**
     * Out of memory.
     */
    public static final int OUT_OF_MEMORY_CND = 0x08;
    /**
     * The user aborted an operation.
     */
    public static final int USER_ABORTED_CND = 0x20;

    /**
     * An error originating from within the wrapper.
     */
    public static final int FROM_WRAPPER_CND = 0x40;

    /**
     * Has the same bit as FROM_WRAPPER_CND, so isInCategory treats the two the same.
     */
    static final int JAVA_CND = 0x40;

    /**
     * An error reported by the developer.
     */
    public static final int FROM_DEVELOPER_CND = 0x80;
    /**
     * Inconsistent findings.
     */
    public static final int INCONS_FINDING_CND = 0x200;
    private int errorNumber = -1;
    private int errorSeverity = -1;
    private int errorCategory = -1;
    private String msg;
    private long errorReportPtr = 0;
    private long envPtr;

    /**
     * Lowest severity; nothing to report.
     */
    public static final int NOTHING_ERR = 1;
    /**
     * Severities rise from NOTHING_ERR to XXX_ERR. errSeverityStrArray is indexed directly by
     * severity, so its first entry pads index 0.
     */
    public static final int REPORT_ERR = 2;
    public static final int NOTICE_ERR = 3;
    public static final int WARNING_ERR = 4;
    public static final int ERROR_ERR = 5;
    public static final int XXX_ERR = 6;

    static final String[] errSeverityStrArray =
      {"UNDEFINED", "NOTHING_ERR", "REPORT_ERR", "NOTICE_ERR", "WARNING_ERR", "ERROR_ERR", "XXX_ERR"};
    static final String[] errCategoryStrArray =
      {"OUT_OF_MEMORY_CND", "USER_ABORTED_CND", "FROM_WRAPPER_CND",
    "FROM_DEVELOPER_CND", "INCONS_FINDING_CND"};


  
    // Wraps an error report obtained by a call to GetError_ns( ).
    NeticaError(long argEnvPtr, long errReportPtr) {
        if (errReportPtr != 0) {
            this.envPtr = argEnvPtr;
            this.errorReportPtr = errReportPtr;
            this.errorNumber = NETICA.ErrorNumber_ns(errorReportPtr);
            // A report with number 0 is unexpected. Any remaining message is printed for
            // diagnosis, and the object is still filled in.
            if (this.errorNumber == 0) {
                System.err.println("Internal NeticaJ Error: Found 0 Error!! ");
                long tempErrReportPtr = NETICA.GetError_ns(argEnvPtr,
                        NOTHING_ERR, 0);
                if (tempErrReportPtr != 0) {
                  String errmsg = NETICA.ErrorMessage_ns(tempErrReportPtr);
                    System.err.println("Internal NeticaJ Error: " + errmsg);
                }
            }
          
            this.errorSeverity = NETICA.ErrorSeverity_ns(errorReportPtr);
            this.errorCategory = generateErrorCategory();
            this.msg = NETICA.ErrorMessage_ns(errReportPtr);
        }
    }

    /**
     * Builds an error on the Java side with no native report, so nextError and clearError have
     * nothing to act on.
     */
    NeticaError(int num, int severity, int category, String msg) {
        this.errorNumber = num;
        this.errorSeverity = severity;
        this.errorCategory = category;
        this.msg = msg;
    }

    /**
     * Get error number.
     *  Gives the number identifying this error.
     *
     * @return  The number identifying this error
     */
    public int getIdNumber() {
        return errorNumber;
    }

    /**
     * Get error message.
     *  Gives the error message explaining the given error.
     *
     * @return    error message
     */
    public String getMessage() {
        return msg;
    }

    /**
     * Get Severity of Error.
     * Gives the severity of the given error, which is one of
     * NOTHING_ERR, REPORT_ERR, NOTICE_ERR, WARNING_ERR, ERROR_ERR or XXX_ERR.
     *
     * @return    the severity identifier.
     */
    public int getSeverity() {
        return errorSeverity;
    }

 /** Get any errors/warnings from the environ.
 * 
 * @param severity One of NOTHING_ERR, REPORT_ERR, NOTICE_ERR or WARNING_ERR.
 * @return      A Vector of the NeticaError objects found.
 */

  public static synchronized Vector getWarnings(
						int severity, Environ env )
    throws NeticaException {

    env.testForError();  // make sure there are no outstanding errors associated with the environ.

    // Only severities up to WARNING_ERR are collected. ERROR_ERR and higher come out through
    // testForError, which runs first.
    if (NOTHING_ERR <= severity && severity <= WARNING_ERR) {
      // Collect all the messages into a vector for output.
      Vector vecNetica_err = new Vector();
      long err_rep_ptr = NETICA.GetError_ns(env.envPtr, severity, 0);
      if (err_rep_ptr != 0) {
        NeticaError netica_err = new NeticaError(env.envPtr, err_rep_ptr);
        vecNetica_err.add(netica_err);
	      while (true) {
		      long next_ptr = NETICA.GetError_ns(env.envPtr, severity, netica_err.errorReportPtr);
		      if (next_ptr == 0) break;
		      netica_err = new NeticaError(env.envPtr, next_ptr);
	      	vecNetica_err.add(netica_err);
	      }
        // Clear the whole set at one time.
        NETICA.ClearErrors_ns(env.envPtr, WARNING_ERR);
      }

      return vecNetica_err;
    }
    else 
      throw new NeticaException(
				"Illegal warning severity.  Must be one of: "
				+"NOTHING_ERR, REPORT_ERR, NOTICE_ERR, or WARNING_ERR."
				);
  }

    /**
     * Check for errors of a certain category.
     *  Returns true if the
     *  error matches one of those given in 'category_mask', which is a mask of categories
     *  <P>
     *  Flags: OUT_OF_MEMORY_CND, ...
     *
     * @param  category_mask  bitwise-ored together
     * @return          true if this error is in that category
     */

    public boolean isInCategory(int category_mask) {

        // True when any bit of the mask matches. For example, mask 0x28 matches an out-of-memory
        // error or a user-aborted one.
        return ((errorCategory & category_mask) > 0);

    }

    /**
     * Get string representation of this error.
     *  Useful for printing or debugging.
     *
     * @return    string representation of this error.
     */

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("** ErrorNumber   = ");
        s.append(errorNumber);
        s.append("\n");
        if (errorSeverity >= 0) {
            s.append("** ErrorSeverity = ");
            // A severity of -1 means no native report, and the line is skipped. Native severities
            // must be between 0 and 6 to index this array.
            s.append(errSeverityStrArray[errorSeverity]);
            s.append("\n");
        }
        String str;
        if (errorCategory >= 0) {
            s.append("** ErrorCategory = ");
            int category_mask = errorCategory;
            if ((category_mask & OUT_OF_MEMORY_CND) > 0)
                s.append(errCategoryStrArray[0]+"  ");

            if ((category_mask & USER_ABORTED_CND) > 0) {
                str = errCategoryStrArray[1];
                s.append(str+"  ");
            }
            if ((category_mask & FROM_WRAPPER_CND) > 0) {
                str = errCategoryStrArray[2];
                s.append(str+"  ");
            }
            if ((category_mask & FROM_DEVELOPER_CND) > 0) {
                str = errCategoryStrArray[3];
                s.append(str + "  ");
            }
            if ((category_mask & INCONS_FINDING_CND) > 0) {
                str = errCategoryStrArray[4];
                s.append(str + "  ");
            }
            s.append("\n");
        }
        s.append("** ErrorMessage  = ");
        s.append(msg);

        return s.toString();
    }

    // Returns the error following this one, or null if there is none.
    NeticaError nextError() {
        // Passing this report as the starting point walks forward through the environ's reports up
        // to ERROR_ERR severity, ending when 0 comes back.
        long err_rep_ptr =
            NETICA.GetError_ns(envPtr, ERROR_ERR, errorReportPtr);
        if (err_rep_ptr == 0)
             return null;
        else 
          return new NeticaError(this.envPtr,err_rep_ptr);
    }

    /**
     * Release the error object associated with this object
     *
     */
    private void clearError()
    	throws NeticaException {
	    if (errorReportPtr != 0)  {  // Don't delete it twice, please!!
      	NETICA.ClearError_ns(errorReportPtr);
        errorReportPtr = 0;
	    }
    }

    private int generateErrorCategory() {
	    int category = 0;
	    if (NETICA.ErrorCategory_ns(OUT_OF_MEMORY_CND, errorReportPtr))
	      category += OUT_OF_MEMORY_CND;
	    if (NETICA.ErrorCategory_ns(USER_ABORTED_CND, errorReportPtr))
	      category += USER_ABORTED_CND;
	    // Developer, inconsistent-finding and wrapper categories are taken as exclusive here: only
	    // the first one that matches is added. Out-of-memory and user-aborted are added on their
	    // own.
	    if (NETICA.ErrorCategory_ns(FROM_DEVELOPER_CND, errorReportPtr))
	      category += FROM_DEVELOPER_CND;
	    else if (NETICA.ErrorCategory_ns(INCONS_FINDING_CND, errorReportPtr))
	      category += INCONS_FINDING_CND;
      else if (NETICA.ErrorCategory_ns(JAVA_CND, errorReportPtr))
	      category += JAVA_CND;
      return category;
  }
}
