package jaltenix.ff.common.core.exceptions;

/**
 * Thrown on an internal error: a misuse of a class, or a failure that the caller cannot mend.
 */
public class FlexInternalException extends FlexRuntimeException
{
	private static final long serialVersionUID = -2286151592366409518L;

	public FlexInternalException(String pMessage)
	{
		super(pMessage);
	}

	/**
	 * The cause is kept, so the stack trace also shows the failure underneath.
	 */
	public FlexInternalException(String pMessage, Throwable pCause)
	{
		super(pMessage, pCause);
	}
}
