package jaltenix.ff.common.core.context;

import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * FlexContext/context is a thread specific attribute storage.  It is equivalent of "Session" in case of web apps.
 *
 *
 *
 * If one has to look inside the context, a fragment in the hierarchy is represented in dot nation<br>
 * e.g.<br>
 * root.first.second.third represents a third level container inside the context.<br>
 *
 * 
 */
public class FlexContext
{
	//	Singleton instance 
	private static final FlexContext sSingleton = new FlexContext();

	//	Thread local variable to store the context meant for this thread
	private ThreadLocal<NamedContext> mContextData = new ThreadLocal<NamedContext>()
			{
		@Override
		protected NamedContext initialValue()
		{
			// Each thread gets its own empty-named root on first access, so attributes stored by
			// one thread are never visible to another.
			return new NamedContext("");
		}
			};


			//	Private constructor
			private FlexContext()
			{

			}

			/**
			 * Returns the singleton instance.
			 *
			 * @return
			 */
			public static FlexContext singleton()
			{
				return sSingleton;
			}

			/**
			 * Returns the named context. Obtains the root context, looks up the context
			 * with same name as passed in, if the context is not found, it is created.
			 *
			 * @param pName
			 * @return
			 */
			public NamedContext getContext(String pName)
			{
				return lookup(pName, true);
			}

			/**
			 *	Similar to Map.get in behavior. Returns a context if found, else creates it
			 *	when pCreate is set, otherwise returns null.
			 *
			 *
			 * @param pName
			 * @return
			 */
			private NamedContext lookup(String pName, boolean pCreate)
			{

				//	Dot and or the slash notation are permissible to indicate multiple levels of context like
				//	c1.c2.c3 or c1/c2/c3 or c1.c2/c3 or c1/c2.c3.
				//	All these dots and slashes are hierarchy level indicators

				pName = pName.trim();
				NamedContext nc	= getRoot();
				//	If the context name is empty then return the default 		
				//	context
				if(pName.equals("")) {
					return nc;
				}

				NamedContext subC	= null;

				//	The purpose is to split the name by dots and slashes exactly
				//	one level deep.
				//	Need to split by dot first and then split the split by slash
				List<String> contextNames	= new ArrayList<String>();
				// "a.b/c" splits into "a", "b/c" and then into "a", "b", "c"; empty segments such
				// as those from "a..b" or "a//b" are kept and become sub contexts with empty
				// names.
				String [] splitWithDot	= pName.split("\\.");
				for (String s : splitWithDot) {
					String [] splitWithSlash	= s.split("/");
					for (String s2 : splitWithSlash) {
						contextNames.add(s2);
					}
				}

				for (String contextName : contextNames) {
					subC	= nc.getSubContext(contextName);
					if(subC==null) {
						if(pCreate) {
							// Each missing level is created on the way down, so "a.b.c" on an
							// empty root creates three nested contexts.
							subC	= nc.createSubContext(contextName);
							nc		= subC;
						}
						else {
							// With pCreate false nothing is created; a missing level anywhere in
							// the path gives null.
							return null;
						}
					}
					else {
						nc			= subC;
					}
				}
				return nc;
			}

			/**
			 * Completely removes the context including all the contained attributes
			 * if the context does not exist, it is ignored.
			 */
			public void removeRootContext()
			{
				removeContext("");
			}
			
			/**
			 * Completely removes the context including all the contained attributes
			 * if the context does not exist, it is ignored.
			 * 
			 * @param pName
			 */
			public void removeContext(String pName)
			{
				if (pName.trim().equals("")) {
					// The root is removed directly instead of going through lookup, which would
					// return it for an empty name anyway.
					getRoot().removeMe();
				} else {
					NamedContext nc = lookup(pName, false);
					if (nc != null) {
						nc.removeMe();
					}
				}
			}


			/**
			 *	Obtains the default root context.
			 *
			 * @return
			 */
			private NamedContext getRoot()
			{
				return mContextData.get();
			}

			public NamedContext getFlexFoundationContext()
			{
				return getContext(FF_ROOT_CONTEXT_NAME);
			}

			public static final String FF_ROOT_CONTEXT_NAME = "jaltenix.ff";

			public FlexUserProfile getUserProfile()
			{
				NamedContext ffContext = getFlexFoundationContext();

				// The profile is created lazily and stored, so later calls on the same thread
				// return the same instance.
				FlexUserProfile userProfile = (FlexUserProfile) ffContext.getObject("userProfile");

				if (userProfile == null) {
					userProfile = new FlexUserProfile();
					ffContext.putObject("userProfile", userProfile);
				}

				return userProfile;
			}

			/**
			 * This method returns true if the context exists else false
			 *
			 * @param pName
			 * @return
			 */
			public boolean contextExists(String pName)
			{
				NamedContext context = lookup(pName, false);
				return context != null;
			}

			/**
			 *	Replace current context attributes with all this passed in context attributes.
			 *
			 */
			public void applyContext(NamedContext pOtherContext)
			{
				if (pOtherContext != null) {
					String fullName = pOtherContext.getFullName();
					// The target is found by the other context's full name, so the copy lands at
					// the same path in this thread's tree, creating it if needed.
					NamedContext ctxForCurrThread = lookup(fullName, true);
					ctxForCurrThread.applyContext(pOtherContext);
				}
			}
}
