/*
 * Static helpers for the package: an on/off timestamped log written to a replaceable PrintStream,
 * a character-range check, float/double array conversion and tolerance comparisons. Logging stays
 * silent until enableLogging(true) is called.
 */
package norvavel.netica;

import java.io.PrintStream;
import java.util.Date;

/**
 *  Utility methods for the Java/Netica implementation.
 *
 */

public class Util {

   /**
    * log() reads this flag on each call, so messages sent while it is false are dropped, not
    * buffered.
    */
   static boolean logging = false;
   static boolean devel   = false;
   static PrintStream logStream = System.out;

   Util() {};

   static synchronized void enableLogging(boolean isOn) {
        logging = isOn;
        logStream.println("Logging is now "+ (isOn? "enabled." : "disabled."));
   }

public static boolean isAscii(String s) {
   for (int i=0; i<s.length(); i++) {
       char c = s.charAt(i);
       if (c<'\0' || c>'\u00ff') {
           return false;
       }
   }
   return true;
}

/** Send log message to logStream
 */
   static void log(String message) {
     if (logging) {
       StringBuffer mess = new StringBuffer(new Date().toString());
       mess.append(" : ");
       mess.append(message);
       logStream.println(mess);
     }
   }

/** Send log messages to newLogStream (default: System.out.)
 */
   static synchronized void setLoggingDest(PrintStream newLogStream) {
     // The notice goes to the old stream before the swap, so the previous destination records
     // where logging went.
     logStream.println("Logging being reassigned to "+newLogStream);
     logStream = newLogStream;
   }

/**
 * Converts floats to doubles, truncated
 * to 8 decimal places.
 * @param source float[]
 */
 public static double[] toDoubles(float[] source) {
    if (source==null) return null;
    double[] dest = new double[source.length];
    for (int i=0; i<dest.length; i++) {
       // The long cast drops digits past the eighth decimal, rounding toward zero for negatives
       // too.
       dest[i] = (((long) ((double) source[i] * 100000000L))/100000000.0);
     }
    return dest;
 }

/**
 * Converts doubles to floats.
 * @param source double[]
 */
 public static float[] toFloats(double[] source) {
    if (source==null) return null;
    float[] dest = new float[source.length];
    for (int i=0; i<dest.length; i++) {
       dest[i] = ((float) source[i]);
    }
    return dest;
 }

   static boolean approxEquals(double single, double pair) {
     // The bound is inclusive, so 0.5 and 0.5000001 compare equal.
     return Math.abs(single-pair) <=1.0E-7;
   }
   static boolean approxEquals(double single, double pair, double epsilon) {
     return Math.abs(single-pair) <= epsilon;
   }

   static void test_mr()  {
       NETICA.test_mr();
   }
}
