package jaltenix.ff.common.core.externalprocess;

/**
 * Waits for a process on its own thread, so that the caller can poll for completion and give up
 * after a timeout. The results are read from the caller's thread, hence volatile.
 */
class ProcessExecuteThread extends Thread
{
	public ProcessExecuteThread(Process pProcess)
	{
		mProcess	= pProcess;
		// As a daemon the thread never holds the JVM open for a process that was given up.
		this.setDaemon(true);
	}

	public void run()
	{
		try {
			// This blocks until the process exits. An interrupt lands in mProcessFailureReason,
			// and the return code stays -1.
			mReturnCode	= mProcess.waitFor();
		} catch (Exception e) {
			mProcessFailureReason	= e;
		} finally {
			// The flag is set in finally, so completion is signalled even on failure. It is
			// written last, so a reader that sees true also sees the code and the reason.
			mProcessCompleted	= true;
		}
	}

	public boolean getProcessCompleted() { return mProcessCompleted; }
	public int getReturnCode() { return mReturnCode; }
	public Exception getProcessFailureReason() { return mProcessFailureReason; }

	private Process mProcess;
	private volatile boolean mProcessCompleted	= false;
	private volatile int mReturnCode	= -1;
	private volatile Exception mProcessFailureReason	= null;
}
