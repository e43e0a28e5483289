package jaltenix.ff.common.core.exceptions;

import jaltenix.ff.common.core.utils.FlexCommonUtils;

/**
 * Thrown when an argument is given a value that the method cannot take.
 */
public class FlexInvalidArgumentException extends FlexRuntimeException
{
	private static final long serialVersionUID = 3316024786510735652L;

	public FlexInvalidArgumentException(String pArgumentName, Object pValue)
	{
		// "" + pValue turns null into "null", so the message reads: Invalid value "null" for
		// argument "x".
		super("Invalid value " + FlexCommonUtils.quote("" + pValue) + " for argument " + FlexCommonUtils.quote(pArgumentName) + ".");
	}
}
