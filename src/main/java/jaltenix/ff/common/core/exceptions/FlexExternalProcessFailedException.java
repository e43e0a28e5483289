/*
 * Unchecked exception whose message joins the return code, passed through FlexCommonUtils.quote,
 * with the command list given to it.
 */
package jaltenix.ff.common.core.exceptions;

import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.util.List;

public class FlexExternalProcessFailedException extends RuntimeException
{
	private static final long serialVersionUID = 950335182098313260L;

	public FlexExternalProcessFailedException(int returnCode, List<String> commands)
	{
		super("External process failed with return code " + FlexCommonUtils.quote("" + returnCode) + ". " + commands);
	}
}
