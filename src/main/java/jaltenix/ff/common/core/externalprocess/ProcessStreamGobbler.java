package jaltenix.ff.common.core.externalprocess;

import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides utility or job of reading process streams continuously.
 * Otherwise important data from the process streams gets lost.
 */
class ProcessStreamGobbler extends Thread
{
	private static final String CLZ_NAM	= ProcessStreamGobbler.class.getName();
	private static final FlexLogger LOG	= FlexLogger.getLogger(CLZ_NAM);

	public ProcessStreamGobbler(InputStream processStream, OutputStream writeToStream)
	{
		mProcessStream	= processStream;
		mWriteToStream	= writeToStream;
		// As a daemon the gobbler never holds the JVM open, so output still unread at exit is
		// lost.
		this.setDaemon(true);
		start();
	}
	
	public void run()
	{
		String methodName	= "run";
		try {
			// Copies byte by byte until end of stream, which comes when the process closes its
			// output.
			int i = mProcessStream.read();
			while(i!=-1) {
				mWriteToStream.write(i);
				i = mProcessStream.read();
			}
		} catch (IOException ioe) {
			LOG.logWarning(methodName, "Unexpected exception",ioe);
		}
	}

	private InputStream mProcessStream;
	private OutputStream mWriteToStream;
}
