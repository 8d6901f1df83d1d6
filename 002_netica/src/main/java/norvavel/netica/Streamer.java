package norvavel.netica;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streamers introduce Netica nets into the application
 * or send Netica nets out to other applications.
 *
 * @see Environ
 */

public class Streamer {

  long streamPtr;  // pointer from Netica NewFileStream(name)
  Environ parentEnv;
  long inStreamStringOpaqueBufferPtr=0;
  OutputStream outputStream=null;
  String streamerFileName=null;

/**
 * This constructor opens a Streamer using the default <code>Environ</code>,
 * and prepares the streamer for access to the streamerFileName.
 *
 * @param streamerFileName String The name of the file to open
 *
 */
  public Streamer(String streamerFileName) throws NeticaException{
        this(streamerFileName, Environ.getDefaultEnviron());
  }

/**
 * This constructor opens a Streamer using the <code>Environ</code>'s env,
 * and prepares the streamer for access to the streamerFileName.
 *
 * @param streamerFileName String The name of the file to open
 * @param env Environ for reporting on a particular set of nets/streams
 *
 */
  public Streamer(String streamerFileName, Environ env) throws NeticaException{
    parentEnv = env;
    streamPtr = NETICA.NewFileStream_ns(streamerFileName, parentEnv.envPtr, null);
    parentEnv.testForError();
    this.streamerFileName = streamerFileName;
    // The error check runs first, so a native error is reported as itself. A 0 pointer without an
    // error becomes CONSTRUCTION_FAILED.
    if (streamPtr==0L) throw new NeticaException(NeticaException.CONSTRUCTION_FAILED_JAVAEXCEPTION,
       "Streamer: Construction failed.");
    // Registered with env only after the native stream exists; finalize removes it again.
    parentEnv.streamersOwned.add(this);
    Util.log("NETICA: created Streamer for file: "+ streamerFileName);
  }


/**
 * This constructor reads all of iStream into a memory Streamer reporting to env,
 * and closes iStream.
 *
 * @param iStream InputStream
 * @param encoding String (not used)
 * @param env Environ
 */
  public Streamer(InputStream iStream, String encoding, Environ env) throws NeticaException{
    parentEnv = env;
    int count = 0;
    byte[] bytes = new byte[10000];
    ByteArrayOutputStream baos = new ByteArrayOutputStream(10000);
    try {
      // Reads in chunks of up to 10000 bytes until end of stream. Any single read may return fewer
      // bytes.
      while ((count = iStream.read(bytes, 0, 10000))!= -1) {
        baos.write(bytes,0, count);
      }
      iStream.close();
      // From here on, bytes holds the whole stream rather than the read buffer.
      bytes = baos.toByteArray();
      baos.close();
    } catch (IOException e) {
      throw new NeticaException("Streamer(InputStream, String, Environ): IOException reading InputStream");
    }
    streamPtr = NETICA.NewMemoryStream_ns("java.io.InputStream_unknown_format", env.envPtr, null);
    parentEnv.testForError();
    // The returned buffer pointer is kept so that DeleteStream_ns can release it in finalize.
    inStreamStringOpaqueBufferPtr = NETICA.SetStreamContents_ns(streamPtr, bytes, true);
    parentEnv.testForError();
    parentEnv.streamersOwned.add(this);
  }


/**
 * This constructor opens a memory Streamer for OutputStream.
 *
 * @param outStream OutputStream
 * @param encoding String name given to the native memory stream
 *
 * @param env Environ
 */
  public Streamer(OutputStream outStream, String encoding, Environ env)  throws NeticaException{
    parentEnv = env;
    outputStream = outStream;
    streamPtr = NETICA.NewMemoryStream_ns(encoding, env.envPtr, null);
    parentEnv.testForError();
    parentEnv.streamersOwned.add(this);
  }

/**
 * Flushes and closes any underlying OutputStream, then releases
 * the native stream.
 *
 * <p>When the stream of the streamer is no longer needed, finalize the streamer.</p>
 */
  public void finalize() throws NeticaException {
    if (streamPtr==0L) return;
    // The OutputStream is flushed and closed before the native stream is deleted. If closing
    // throws, streamPtr stays set and the native stream is not deleted.
    if (outputStream!=null) {
      flush();
      try {
          outputStream.close();
      } catch (IOException e) {
          throw new NeticaException("Streamer.finalize(): IOException closing outputStream");
      }
    }
    NETICA.DeleteStream_ns(streamPtr, inStreamStringOpaqueBufferPtr);
    parentEnv.testForError();
    parentEnv.streamersOwned.remove(this);
    // With a 0 pointer, later calls to close, flush and setPassword do nothing.
    streamPtr = 0L;
  }

/**
 * Flush any buffered characters from the stream's underlying OutputStream
 */
  public void flush() throws NeticaException{
    if (streamPtr==0L) return;
    if (outputStream!=null) {
      try {
          outputStream.flush();
      } catch (IOException e) {
          throw new NeticaException("Streamer.flush(): IOException flushing stream.");
      }
    }
  }

/**
 * This Streamer's env.
 */
  public Environ getEnviron() throws NeticaException {
      return parentEnv;
  }

/**
 * Get the name of the file managed by this streamer.
 * @return String The file name given at construction, or null if this is not a file streamer.
 */
  public String getFileName() throws NeticaException {
      return streamerFileName;
  }

/**
 * Set password for the stream.
 */
  public void setPassword(String password) throws NeticaException {
      if (streamPtr==0L) return;
      NETICA.SetStreamPassword_ns(streamPtr, password);
      parentEnv.testForError();
  }

/**
 * Alias for finalize()
 * @see #finalize
 */
  public void close() throws NeticaException {
      finalize();
  }

}
