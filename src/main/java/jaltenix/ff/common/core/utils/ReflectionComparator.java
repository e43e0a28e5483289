/*
 * Orders objects by the value of a named public no-argument getter, found by reflection and
 * compared with that value's compareTo. The Method is looked up from the class of the first object
 * ever compared and cached, and every later comparison calls that same Method on both arguments.
 * So all compared objects must share that getter and it must return a Comparable; otherwise
 * compare throws FlexInternalException.
 */
package jaltenix.ff.common.core.utils;

import jaltenix.ff.common.core.exceptions.FlexInternalException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.lang.reflect.Method;
import java.util.Comparator;

public class ReflectionComparator implements Comparator {
  private static final String CLZ_NAM = ReflectionComparator.class.getName();
  private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);
  private String mGetMethodName;
  private Method mGetMethod;
  
  public ReflectionComparator(String pGetMethodName) {
    mGetMethodName = pGetMethodName;
  }

  /**
   * getMethod finds only public methods, including inherited ones; the lookup runs once, since a
   * successful result is kept in mGetMethod for every later call.
   */
  private Method _getMethod(Object pObject) {
    if ( mGetMethod == null ) {
      try {
        Method method = pObject.getClass().getMethod(mGetMethodName);
        method.setAccessible(true);
        mGetMethod = method;
      } catch ( Exception e ) {
        String msg = "Unable to find " + mGetMethodName + " on " + pObject.getClass();
        throw new FlexInternalException(msg, e);
      }
    }
    return(mGetMethod);
  }

  private Object _getData(Method pGetMethod, Object pObject) {
    Object data = null;
    try {
      data = pGetMethod.invoke(pObject);
    } catch ( Exception e ) {
      String msg = "Exception invokding method - " + pGetMethod + " on " + pObject;
      throw new FlexInternalException(msg, e);
    }
    return(data);
  }
  
  @Override
  public int compare(Object pO1, Object pO2) {
    Method getMethod = _getMethod(pO1);
    Object object1 = _getData(getMethod, pO1);
    Object object2 = _getData(getMethod, pO2);

    // Only the first value is checked; a null return makes the instanceof test false and leads to
    // the exception below.
    if ( object1 instanceof Comparable ) {
      Comparable comparable1 = (Comparable) object1;
      Comparable comparable2 = (Comparable) object2;
      return(comparable1.compareTo(comparable2));
    }
    String msg = "Collection object must implement Comparable for ReflectionComparator.";
    throw new FlexInternalException(msg);
  }
  
  /**
   * Delegates to Object.equals, so two comparators are equal only when they are the same instance.
   */
  @Override
  public boolean equals(Object pObj) {
    return(super.equals(pObj));
  }
}
