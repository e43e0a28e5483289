/*
 * Captures what FlexLogger writes by adding a StreamHandler with FlexLogFormatter to the
 * underlying java.util.logging logger. logged() then reads the buffer and clears it. After each
 * test the handler, the level set on the logger and the thread's context are removed, so one
 * test's state does not carry into the next.
 */
package jaltenix.ff.common.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.ff.common.core.context.FlexContext;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FlexLoggerTest {
  private static final String NAME = "flexlogger.test";
  // Loaded first: FlexLogger's first use reads the configuration, which resets every logger.
  private static final FlexLogger LOG = FlexLogger.getLogger(NAME);
  private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
  private final StreamHandler mHandler = new StreamHandler(mOut, new FlexLogFormatter());
  private final Logger mLogger = Logger.getLogger(NAME);

  @BeforeEach
  void capture() {
    mHandler.setLevel(Level.ALL);
    mLogger.addHandler(mHandler);
  }

  @AfterEach
  void release() {
    mLogger.removeHandler(mHandler);
    mLogger.setLevel(null);
    FlexContext.singleton().removeRootContext();
  }

  private String logged() {
    // StreamHandler buffers its output, so it must be flushed before the bytes are read.
    mHandler.flush();
    String text = mOut.toString();
    mOut.reset();
    return text;
  }

  @Test
  void recordsCarryTheThreadsContext() {
    // flexlogging.properties was read: the console handler formats with FlexLogFormatter.
    assertTrue(Logger.getLogger("").getHandlers()[0].getFormatter() instanceof FlexLogFormatter);

    // The user ID is set as Alice but expected as alice in the line, and the call context id is
    // read from the foundation context. Once the root context is removed, the user no longer
    // appears.
    FlexContext.singleton().getUserProfile().setUserID("Alice");
    FlexContext.singleton().getFlexFoundationContext().putObject("callContextId", "call-7");
    LOG.logInfo("doWork", "Loaded {0}", "orders");
    String line = logged();
    for (String part : new String[] {"INFO", "doWork", "Loaded [orders]", "alice", "call-7"}) {
      assertTrue(line.contains(part), line);
    }

    FlexContext.singleton().removeRootContext();
    LOG.logInfo("doWork", "Loaded {0}", "orders");
    assertFalse(logged().contains("alice"));
  }

  @Test
  void finerEnteringListsTheParameters() {
    mLogger.setLevel(Level.FINER);
    // Each parameter is shown in brackets, and the parameters are joined by a comma and a space.
    LOG.logFinerEntering("doWork", "x", "y");
    assertTrue(logged().contains("Entering [x], [y]"));
  }

  @Test
  void oraclePackagesAreNotLogged() {
    Logger oracle = Logger.getLogger("oracle.test");
    oracle.addHandler(mHandler);
    // Nothing reaches the handler, even at SEVERE, so the oracle.test logger is silenced.
    FlexLogger.getLogger("oracle.test").logSevere("doWork", "Lost {0}", "x");
    oracle.removeHandler(mHandler);
    assertEquals("", logged());
  }
}
