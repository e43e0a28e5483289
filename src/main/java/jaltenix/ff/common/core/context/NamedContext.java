package jaltenix.ff.common.core.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One level of a thread's context tree: named attributes and named sub contexts.
 * Each thread has its own tree, so plain maps are used.
 */
public class NamedContext
{
	/**
	 * The parent stays null unless createSubContext sets it, so a context built here is a root and
	 * its full name is "".
	 */
	public NamedContext(String pName)
	{
		mName	= pName;
	}

	/**
	 * Returns the direct sub context of that name, or null.
	 */
	public NamedContext getSubContext(String pName)
	{
		return mSubContexts.get(pName);
	}

	/**
	 * Creates a sub context under this one and returns it.
	 */
	public NamedContext createSubContext(String pName)
	{
		// A sub context of the same name is replaced in the map. The replaced one still points to
		// this context as its parent.
		NamedContext subContext	= new NamedContext(pName);
		subContext.mParent	= this;
		mSubContexts.put(pName, subContext);
		return subContext;
	}

	/**
	 * The names from the level under the root down to this one, joined by dots: "" for the root,
	 * "a.b.c" for c under b under a.
	 */
	public String getFullName()
	{
		if (mParent == null) {
			return "";
		}
		// The root's name is left out, so a direct child of the root gives just its own name, e.g.
		// "a" rather than "root.a".
		if (mParent.mParent == null) {
			return mName;
		}
		return mParent.getFullName() + "." + mName;
	}

	public void putObject(String pKey, Object pValue)
	{
		mAttributes.put(pKey, pValue);
	}

	public Object getObject(String pKey)
	{
		return mAttributes.get(pKey);
	}

	public String getString(String pKey)
	{
		Object value	= getObject(pKey);
		// A missing or null attribute gives null, not the string "null".
		return value == null ? null : value.toString();
	}

	/**
	 * Drops every attribute and sub context, and detaches this context from its parent.
	 */
	public void removeMe()
	{
		// The sub contexts leave the map, but their own parent links are not cleared here.
		mAttributes.clear();
		mSubContexts.clear();
		if (mParent != null) {
			// The two-argument remove takes the entry out only while it still maps to this
			// context. A newer context that took the same name stays.
			mParent.mSubContexts.remove(mName, this);
			mParent	= null;
		}
	}

	/**
	 * Replace current context attributes with all this passed in context attributes.
	 * Sub contexts are copied level by level, so no context is shared with the other tree; the
	 * attribute values themselves are shared.
	 */
	public void applyContext(NamedContext pOtherContext)
	{
		// Taken before anything is replaced, so applying a context to itself keeps its content.
		Map<String, Object> attributes	= new HashMap<String, Object>(pOtherContext.mAttributes);
		// The children are copied to a list before mSubContexts is replaced, so applying a context
		// to itself still walks its old children.
		List<NamedContext> otherSubContexts	= new ArrayList<NamedContext>(pOtherContext.mSubContexts.values());
		mAttributes		= attributes;
		mSubContexts	= new HashMap<String, NamedContext>();
		for (NamedContext otherSubContext : otherSubContexts) {
			// The recursion goes as deep as the other tree.
			createSubContext(otherSubContext.mName).applyContext(otherSubContext);
		}
	}

	private String mName;
	private NamedContext mParent	= null;
	private Map<String, Object> mAttributes	= new HashMap<String, Object>();
	private Map<String, NamedContext> mSubContexts	= new HashMap<String, NamedContext>();
}
