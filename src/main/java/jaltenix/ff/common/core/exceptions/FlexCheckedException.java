package jaltenix.ff.common.core.exceptions;

import jaltenix.ff.common.core.logging.FlexLogger;

/**
 * This class can be subclassed and used as a parent for all checked exception classes.
 *
 * It provides several features which standard checked exceptions lack by default:
 * - Support for error codes: Having a standard format for error codes allows for external localization for instance.
 *
 * The main use case of this exception class is to allow for a consistent framework to deal with exceptional scenarios
 * in an application. The error codes can be used to indicate to the end user what specific error occurred and perhaps
 * assist with troubleshooting efforts.
 *
 * The error code syntax is up to the developer and no formal format is enforced by the base class.
 *
 */
public class FlexCheckedException extends Exception
{
    private static final long serialVersionUID = 5440751657706467424L;

	/**
	 * Default instance initializer.
	 */
	public FlexCheckedException()
	{
		// Logging runs inside the constructor, before a subclass constructor body has run, so an
		// overridden logOnInit or getMessage sees uninitialised subclass fields.
		log();
	}
	protected void log() {
		if (logOnInit()) {
			FlexLogger logger = FlexLogger.getLogger(this.getClass().getName());
			logger.logSevere("init()", this.getMessage(), this);
		}
	}

	protected boolean logOnInit()
	{
		return mLogOnInit;
	}

	/* Capture if flexception needs to be logged
	 */
	private boolean mLogOnInit	= true;

	public FlexCheckedException(String pMessage, boolean pLogOnInit)
	{
		super(pMessage);
		mLogOnInit	= pLogOnInit;
		log();
	}

	public FlexCheckedException(String pMessage)
	{
		super(pMessage);
		log();
	}

	public FlexCheckedException(String pCode, String pMessage)
	{
		super(pMessage);
		// The code is set before log() so the logged message includes the code prefix.
		setCode(pCode);
		log();
	}

	public FlexCheckedException(Throwable pThrowable)
	{
		super(pThrowable);
		log();
	}

	public FlexCheckedException(String pMessage, Throwable pThrowable)
	{
		super(pMessage, pThrowable);
		log();
	}

	public FlexCheckedException(String pCode, String pMessage, Throwable pThrowable)
	{
		super(pMessage, pThrowable);
		setCode(pCode);
		log();
	}

	public void setCode(String pCode){ mCode = pCode; }

	public String getCode() { return mCode; }

	/**
	 * With a code of "E1" and message "bad" this returns "E1: bad"; with neither set it returns ""
	 * rather than null.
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
     * Returns the message without the code prefix, which may be null.
     */
    public String getPlainMessage()
    {
        return super.getMessage();
    }

	private String mCode = null;
}
