package jaltenix.ff.common.core.exceptions;

import jaltenix.ff.common.core.logging.FlexLogger;

/**
 * This class can be subclassed and used as a parent for all exceptional classes.
 *
 * It provides several features which standard Java runtime exception lack by default:
 * - Support for error codes: Having a standard format for error codes allows for external localization for instance.
 *
 * The main use case of this exception class is to allow for a consistent framework to deal with runtime exceptions
 * in an application. The error codes can be used to indicate to the end user what specific error occurred and perhaps
 * assist with troubleshooting efforts.
 *
 * The error code syntax is up to the developer and no formal format is enforced by the base class.
 *
 */
public class FlexRuntimeException extends RuntimeException 
{
	private static final long serialVersionUID = -1158721146198500077L;

	public FlexRuntimeException()
	{
		// Every construction logs at severe level unless a subclass overrides logOnInit to return
		// false.
		log();
	}

	public FlexRuntimeException(String pMessage)
	{
		super(pMessage);
		log();
	}

	public FlexRuntimeException(String pCode, String pMessage)
	{
		super(pMessage);
		// Setting the code before log() makes the logged message carry the code prefix.
		setCode(pCode);
		log();
	}

	public FlexRuntimeException(Throwable cause)
	{
		super(cause);
		log();
	}

	public FlexRuntimeException(String pMessage, Throwable pCause)
	{
		super(pMessage, pCause);		
		log();
	}

	public FlexRuntimeException(String pCode, String pMessage, Throwable pCause)
	{
		super(pMessage, pCause);		
		setCode(pCode);
		log();
	}

	protected boolean logOnInit()
	{
		return true;
	}
    
	public void setCode(String pCode){ mCode = pCode; }
	public String getCode() { return mCode; }
	
	/**
	 * Code "E1" with message "bad" gives "E1: bad"; missing parts are dropped, so the result is
	 * never null.
	 */
	public String getMessage()
	{
		String message = super.getMessage();
		String newMessage = "";
		if (getCode() != null) {
			newMessage = getCode() + ": ";
		}
		if (message != null) {
			newMessage = newMessage + message;
		}
		return newMessage;
	}

	/**
	 * Private here, so subclasses can suppress logging only through logOnInit, which is called
	 * while the subclass is still under construction.
	 */
	private void log() {
		if (logOnInit()) {
			FlexLogger logger = FlexLogger.getLogger(this.getClass().getName());
			logger.logSevere("init()", this.getMessage(), this);
		}
	}

	private String mCode = null;
}
