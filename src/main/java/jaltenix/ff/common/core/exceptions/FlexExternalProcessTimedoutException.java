/*
 * Unchecked exception for an external process that ran past its timeout; its message ends with the
 * command list.
 */
package jaltenix.ff.common.core.exceptions;

import java.util.List;

public class FlexExternalProcessTimedoutException extends RuntimeException
{
	private static final long serialVersionUID = -4830921705546367912L;

	public FlexExternalProcessTimedoutException(List<String> commands)
	{
		super("External process timed out. " + commands);
	}
}
