/*
 * Measures how long one named operation takes and logs the result at finest level. Timing is
 * active only if the logger was at finest when the watch was built; otherwise start, stop and
 * reset do nothing. Call start, then stop; reset restarts the clock just as start does.
 */
package jaltenix.ff.common.core.utils;

import jaltenix.ff.common.core.logging.FlexLogger;

public class FlexTimeWatch {
  private FlexLogger mLogger;
  private boolean mIsON;
  private String mOperationName;
  private long mStart;
  private long mEnd;
  
  public FlexTimeWatch(FlexLogger pLogger, String pOperationName) {
    mLogger = pLogger;
    // Sampled once, so later changes to the logger's level do not turn timing on or off for this
    // watch.
    mIsON = mLogger.isFinest();
    mOperationName = pOperationName;
  }
  
  public void start() {
    if ( mIsON ) {
      mStart = System.currentTimeMillis();
      mEnd = 0;
    }
  }
  
  public void stop() {
    if ( mIsON ) {
      mEnd = System.currentTimeMillis();
      // The elapsed time is stop minus the latest start or reset, in wall-clock milliseconds.
      mLogger.logFinest(mOperationName , "Time spent in {0} is {1} milliseconds.", mOperationName, (mEnd - mStart) + "");
    }
  }
  
  public void reset() {
    if ( mIsON ) {
      mStart = System.currentTimeMillis();
      mEnd = 0;
    }
  }

}
