/*
 * Holds one environment variable for ExternalProcess with a secure flag; toString renders
 * key=value, or key=***** when secure, which is the form ExternalProcess logs.
 */
package jaltenix.ff.common.core.externalprocess;

public class EnvironmentKeyValue 
{
	public EnvironmentKeyValue(String pKey, String pValue, boolean pSecure)
	{
		mKey		= pKey;
		mValue		= pValue;
		mSecure		= pSecure;
	}
	
	private String mKey;
	private String mValue;
	private boolean mSecure	= true;
	public String getKey() { return mKey; }
	public String getValue(){ return mValue; }
	public boolean isSecure() { return mSecure; }
	public String toString()
	{
		StringBuilder sb	= new StringBuilder("");
		sb.append(mKey);
		sb.append("=");
		if (mSecure) {
			sb.append("*****");
		} else {
			sb.append(mValue);
		}
		return sb.toString();
	}
}
