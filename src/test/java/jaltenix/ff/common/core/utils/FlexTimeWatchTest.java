/*
 * Checks that a FlexTimeWatch started and stopped on a FlexLogger writes its elapsed-time line
 * only when the logger is at FINEST, by capturing output through a handler on the JDK logger of
 * the same name.
 */
package jaltenix.ff.common.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.ff.common.core.logging.FlexLogFormatter;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;

class FlexTimeWatchTest {

  @Test
  void stopLogsTheTimeOnlyAtFinest() {
    // Loaded first: FlexLogger's first use reads the configuration, which resets every logger.
    FlexLogger flexLogger = FlexLogger.getLogger("timewatch.test");
    Logger logger = Logger.getLogger("timewatch.test");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamHandler handler = new StreamHandler(out, new FlexLogFormatter());
    handler.setLevel(Level.ALL);
    logger.addHandler(handler);

    // FINEST is the level at which the message must appear.
    logger.setLevel(Level.FINEST);
    FlexTimeWatch watch = new FlexTimeWatch(flexLogger, "load");
    watch.start();
    watch.stop();
    // StreamHandler buffers what it writes, so it must be flushed before the buffer is read.
    handler.flush();
    assertTrue(out.toString().matches("(?s).*Time spent in \\[load\\] is \\[\\d+\\] milliseconds\\..*"), out.toString());

    out.reset();
    // One step above FINEST, so the message is dropped and the buffer, emptied just before, stays
    // empty.
    logger.setLevel(Level.FINER);
    watch = new FlexTimeWatch(flexLogger, "load");
    watch.start();
    watch.stop();
    handler.flush();
    assertEquals("", out.toString());
  }
}
