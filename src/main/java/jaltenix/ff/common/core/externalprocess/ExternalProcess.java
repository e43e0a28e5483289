/*
 * Launches an external command through Runtime.exec, optionally with a working directory and an
 * explicit environment, and copies its stdout and stderr to System.out and System.err through two
 * ProcessStreamGobbler threads. When log capture is on, each stream is also teed into an in-memory
 * buffer that execute splits into lines after the wait. Callers configure an instance with the
 * setters and addEnvironment, then call execute once, since a second call on the same instance
 * throws. Waiting is either unbounded or polled against mTimeout, and a non-zero return code is
 * raised as FlexExternalProcessFailedException unless that is switched off. Secure environment
 * values are masked wherever commands are logged or reported.
 */
package jaltenix.ff.common.core.externalprocess;

import jaltenix.ff.common.core.exceptions.FlexExternalProcessFailedException;
import jaltenix.ff.common.core.exceptions.FlexExternalProcessTimedoutException;
import jaltenix.ff.common.core.exceptions.FlexInternalException;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;
import jaltenix.ff.common.core.utils.FlexFileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.output.TeeOutputStream;

/**
 * This class provides ability to spawn external processes or commands,automatically collect
 * logs and takes care of other tedious jobs like setting environment variables etc.
 *
 * In most cases, public API should be comprehensive enough to meet the needs.
 */
public class ExternalProcess
{
	private static final String CLZ_NAM = ExternalProcess.class.getName();
	private static final FlexLogger LOG	= FlexLogger.getLogger(CLZ_NAM);

	private static final CharSequence MASK		= "*****";

	/**
	 * True when any of the three FlexCommonUtils server checks holds; only then are the 100 ms
	 * pauses after the process ends skipped.
	 */
	private static final Boolean RUNNING_ON_SERVER = FlexCommonUtils.isWebLogic() || FlexCommonUtils.isGlassfish() || FlexCommonUtils.isTomcat();
	
	/**
	 * Default Constructor. Working directory is not set
	 */
	public ExternalProcess() {
		this (null);
	}
	
	/**
	 * Constructor with workdir
	 *
	 * @param pWorkDir
	 */
	public ExternalProcess(File pWorkDir) {
		mWorkDir		= pWorkDir;
	}
	
	/**
	 * Constructor with workdir and command to execute
	 *
	 * @param pWorkDir
	 */
	public ExternalProcess(File pWorkDir, String command) {
		mWorkDir		= pWorkDir;
		mCommands.add(command);
	}
	
	public void setThrowExceptionOnProcessFailure(boolean pThrowExceptionOnProcessFailure)
	{
		mThrowExceptionOnProcessFailure = pThrowExceptionOnProcessFailure;
	}
	
	/**
	 * The timeout is in milliseconds, as waitForProcessWithTimeout sleeps it off in slices; null
	 * means waiting without limit.
	 */
	public void setTimeout(Long pTimeout)
	{
		mTimeout = pTimeout;
	}

	public Long getTimeout()
	{
		return mTimeout;
	}

	public File getWorkDir()
	{
		return mWorkDir;
	}

	public void setWorkDir(File workDir)
	{
		mWorkDir = workDir;
	}

	/**
	 * Returns the live list, so entries added through it are launched too; setCommands instead
	 * copies its argument.
	 */
	public List<String> getCommands()
	{
		return mCommands;
	}

	public void setCommands(List<String> commands)
	{
		mCommands	= new ArrayList<String>();
		mCommands.addAll(commands);
	}

	public void setWaitForProcess(boolean pWaitForProcess)
	{
		mWaitForProcess = pWaitForProcess;
	}
	
	public void setCaptureLogs(boolean pCaptureLogs)
	{
		mCaptureLogs	= pCaptureLogs;
	}

	public Process getProcess()
	{
		return mProcess;
	}

	public int getReturnCode()
	{
		return mReturnCode;
	}

	/**
	 * Null until execute has waited for the process with capture on; throws when capture is off.
	 */
	public List<String> getProcessOutput()
	{
		if(mCaptureLogs) {
			return mProcessOutput;
		}
		else {
			throw new RuntimeException("Not setup to capture logs.");
		}
	}

	public List<String> getProcessError()
	{
		if(mCaptureLogs) {
			return mProcessError;
		}
		else {
			throw new RuntimeException("Not setup to capture logs.");
		}
	}

	public void addEnvironment(List<EnvironmentKeyValue> environmentList)
	{
		mEnvironment.addAll(environmentList);
	}
	
	public void addEnvironment(String key, String value, boolean secure)
	{
		mEnvironment.add(new EnvironmentKeyValue(key, value, secure));
	}
	
	/**
	 * Masks every secure environment value wherever it appears in each command, e.g. with secure
	 * PW=s3cret the command --pw=s3cret prints as --pw=*****. If masking throws, for example for a
	 * null secure value, that command shows as ????.
	 */
	public List<String> getPrintableCommands()
	{
		List<String> printableCommands	= new ArrayList<String>();
		for (String cmd : mCommands) {
			try {
				if (mEnvironment.size() > 0) {
					Iterator<EnvironmentKeyValue> envKeyValues = mEnvironment.iterator();
					while (envKeyValues.hasNext()) {
						EnvironmentKeyValue envKeyValue	= envKeyValues.next();
						if(envKeyValue.isSecure()) {
							cmd	= cmd.replace(envKeyValue.getValue(),MASK);
						}
					}
				}
				printableCommands.add(cmd);
			} catch (Exception e) {
				printableCommands.add("????");
			}
		}

		return printableCommands;
	}


	public void execute()
	{
		// Each instance launches at most one process, since mProcess is set by the exec call
		// below.
		if(mProcess!=null) {
			throw new FlexInternalException("Invalid operation - " +
					"Cannot reuse ExternalProcess instance.");
		}

		ProcessStreamGobbler outStreamGobbler = null;
		ProcessStreamGobbler errStreamGobbler = null;

		OutputStream out			= System.out;
		OutputStream err			= System.err;
		ByteArrayOutputStream boutStream	= null;
		ByteArrayOutputStream berrStream	= null;

		// With capture on, each stream goes both to the console and to a byte buffer that the
		// finally block parses into lines.
		if (mCaptureLogs) {
			boutStream	= new ByteArrayOutputStream();
			berrStream	= new ByteArrayOutputStream();
			out			= new TeeOutputStream(out,	boutStream);
			err			= new TeeOutputStream(err,	berrStream);
		}
		try {
			// The default working directory is stored back into mWorkDir, so getWorkDir reports it
			// afterwards.
			if (mWorkDir == null) {
				mWorkDir	= new File(System.getProperty("user.dir"));
			}
			LOG.logInfo("execute", "Using Working Directory - " + mWorkDir);

			FlexFileUtils.ensureDirectory(mWorkDir);
			
			String [] command = mCommands.toArray(new String[mCommands.size()]);
			
			if (mPrintCommand) {
				LOG.logInfo("execute", "Launching process using commands - \n" + getPrintableCommands());
			}
			
			// Keys in mDoNotPrintKeys are hidden only from this log; they are still passed to the
			// process.
			if (mPrintEnvVariables) {
				if (mEnvironment != null && !mEnvironment.isEmpty()) {
					StringBuilder sb = new StringBuilder("\n");
					for (EnvironmentKeyValue kv : mEnvironment) {
						if (!mDoNotPrintKeys.contains(kv.getKey())) {
							sb.append(kv);
							sb.append("\n");
						}
					}
					LOG.logInfo("execute", "Printing environment variables {0}", sb.toString());
				} else {
					LOG.logInfo("execute", "Environment variables not specified.");
				}
			}
			// A null env makes the child inherit this JVM's environment; a non-empty list replaces
			// it entirely, so variables such as PATH must be added explicitly as soon as any are
			// set.
			String [] env	= null;
			if(mEnvironment.size()>0) {
				env	= new String[mEnvironment.size()];
				int envCounter = 0;
				Iterator<EnvironmentKeyValue> envKeyValues = mEnvironment.iterator();
				while (envKeyValues.hasNext()) {
					EnvironmentKeyValue envKeyValue	= envKeyValues.next();
					env[envCounter++]	= envKeyValue.getKey() + "=" + envKeyValue.getValue();
				}
			}

			// The gobblers start in their own constructors and must drain the pipes right away,
			// since a child can block once an unread pipe buffer fills.
			mProcess = Runtime.getRuntime().exec(command, env, mWorkDir);
			outStreamGobbler = new ProcessStreamGobbler(mProcess.getInputStream(), out);
			errStreamGobbler = new ProcessStreamGobbler(mProcess.getErrorStream(), err);

			if (mWaitForProcess) {
				if (mTimeout != null) {
					LOG.logInfo("execute", "Waiting for process with timeout {0}\n", mTimeout);
					waitForProcessWithTimeout();
					LOG.logInfo("execute", "Process Return Code - {0}", mReturnCode);
				} else {
					LOG.logInfo("execute", "Waiting for process indefinitely.\n");
					// waitFor blocks until the child exits; outside a server a 100 ms pause
					// follows before the return code is logged.
					mReturnCode = mProcess.waitFor();
					if(!RUNNING_ON_SERVER) {
						FlexCommonUtils.sleep(100);
					}
					System.out.println("");
					LOG.logInfo("execute", "Process Return Code - {0}", mReturnCode);
				}
				// The process has ended; the gobblers end once they have copied the rest of its output.
				outStreamGobbler.join();
				errStreamGobbler.join();
			} else {
				LOG.logInfo("execute", "Not waiting for launched process to complete.");
			}
		} catch (FlexExternalProcessTimedoutException te) {
			throw te;
		} catch (Exception ie) {
			throw new FlexRuntimeException("Exception while process launch", ie);
		} finally {
			if (mWaitForProcess && mCaptureLogs) {
				// The gobblers are joined only when the process ended normally; after a timeout or a
				// failure this fixed pause lets them copy what output is left.
				FlexCommonUtils.sleep(100);
				String outData = boutStream.toString();
				if (outData != null) {
					mProcessOutput = parseStreamData(outData);
				}
				String errData = berrStream.toString();
				if (errData != null) {
					mProcessError = parseStreamData(errData);
				}
			}
		}
		
		// Reached only when no exception escaped; the reported commands are masked by
		// getPrintableCommands.
		if (mWaitForProcess && mReturnCode != 0 && mThrowExceptionOnProcessFailure) {
			throw new FlexExternalProcessFailedException(mReturnCode, getPrintableCommands());
		}
	}

	
	/**
	 * Polls ProcessExecuteThread once per second until mTimeout runs out, e.g. 2500 ms gives
	 * sleeps of 1000, 1000 and 500 ms with a completion check after each, so a finished process is
	 * noticed up to a second late. On expiry the process is destroyed, mReturnCode stays -1 and
	 * FlexExternalProcessTimedoutException is thrown.
	 */
	private void waitForProcessWithTimeout() throws InterruptedException
	{
		String methodName	= "waitForProcessWithTimeout";
		long waitTime	= mTimeout;
		
		ProcessExecuteThread execThread	= new ProcessExecuteThread(mProcess);
		execThread.start();

		while (waitTime > 0) {
			long sleepTime	= 1 * 1000;
			//	If we have less time to sleep than the default sleep time then 
			//	we'll sleep the remaining.
			if(sleepTime > waitTime) { 
				sleepTime	= waitTime;
			}
			
			sleep(sleepTime);
			waitTime	= waitTime - sleepTime;
			if(execThread.getProcessCompleted()) {
				// A failure recorded by the watcher thread surfaces as FlexRuntimeException, which
				// execute wraps once more.
				if (execThread.getProcessFailureReason() != null) {
					throw new FlexRuntimeException("\n\nProcess execution failed.", execThread.getProcessFailureReason());
				}
				mReturnCode	= execThread.getReturnCode();
				if(!RUNNING_ON_SERVER) {
					FlexCommonUtils.sleep(100);
				}
				System.out.println("\n");
				LOG.logInfo(methodName, "Returning from wait.");
				return;
			}
		}
		if(!RUNNING_ON_SERVER) {
			FlexCommonUtils.sleep(100);
		}
		System.out.println("\n");
		LOG.logWarning(methodName, "Process timed out, so destroying process");
		destroyProcess();
		LOG.logWarning(methodName, "Process timed out, so throwing exception");
		throw new FlexExternalProcessTimedoutException(getPrintableCommands());
	}

	/**
	 * Swallows interrupts, so the timeout loop keeps counting down even when the waiting thread is
	 * interrupted.
	 */
	private void sleep(long millis)
	{
		String methodName	= "sleep";
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			LOG.logFine(methodName, "Ignoring interrupted exception in sleep");
		}
	}

	/**
	 * Re-encodes the captured text with the default charset and splits it into lines on \n, \r or
	 * \r\n; empty data yields an empty list.
	 */
	private List<String> parseStreamData(String data)
	{
		List<String> streamData = new ArrayList<String>();
		byte[] b = data.getBytes();
		if (b != null && b.length > 0) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(b)));
				String line = br.readLine();
				while (line != null) {
					streamData.add(line);
					line = br.readLine();
				}
			} catch (IOException ie) {
				throw new FlexRuntimeException("Exception reading process stream",ie);
			} finally {
				FlexCommonUtils.close(br);
			}
		}
		return streamData;
	}

	/**
	 * Clearing mProcess makes getProcess return null after a destroy.
	 */
	public void destroyProcess()
	{
		if (mProcess != null) {
			mProcess.destroy();
			mProcess	= null;
		}
	}
	
	public void setPrintEnvVariables(boolean pPrintEnvVariables)
	{
		mPrintEnvVariables	= pPrintEnvVariables;
	}
	
	public boolean isPrintEnvVariables()
	{
		return mPrintEnvVariables;
	}

	public void setPrintCommand(boolean pPrintCommand)
	{
		mPrintCommand	= pPrintCommand;
	}
	
	public boolean isPrintCommand()
	{
		return mPrintCommand;
	}
	
	
	/**
	 * Runs its arguments as one command with all defaults, printing any failure instead of letting
	 * it propagate.
	 */
	public static void main(String[] args) throws Exception
	{
		ExternalProcess p	= new ExternalProcess();
		if (args != null && args.length > 0) {
			try {
				List<String> commands = new ArrayList<String>();
				for (String a : args) {
					commands.add(a);
				}
				p.setCommands(commands);
				p.execute();
			} catch (Exception e) {
				System.out.println("ERROR : Process execution failed...");
				e.printStackTrace();
			}
		} else {
			System.out.println("Provide commands to run...");
		}
		Thread.sleep(2000);
	}
	
	/**
	 * Package-visible configuration, set before execute; setCommands and addEnvironment replace or
	 * extend these lists.
	 */
	List<String> 		mCommands 		= new ArrayList<String>();
	List<EnvironmentKeyValue>	mEnvironment		= new ArrayList<EnvironmentKeyValue>();
	File						mWorkDir		= null;
	private boolean				mCaptureLogs	= true;
	private boolean				mWaitForProcess	= true;
	private boolean				mPrintCommand	= true;
	private boolean				mPrintEnvVariables			= true;
	private List<String>		mDoNotPrintKeys				= new ArrayList<String>();
	private boolean				mThrowExceptionOnProcessFailure	= true;
	private Long mTimeout;
	
	/**
	 * mReturnCode remains -1 until a wait finishes, and mProcessOutput and mProcessError stay null
	 * unless execute waited with capture on.
	 */
	Process mProcess	= null;
	int mReturnCode		= -1;
	
	List<String> mProcessOutput	= null;
	List<String> mProcessError	= null;

	public void addToDoNotPrintKeys(String pKey)
	{
		mDoNotPrintKeys.add(pKey);
	}
}
