/*
 * Runs real shell commands through ExternalProcess to check output capture, exit codes, masking of
 * secure environment values and timeouts. The commands assume a Unix-like system with echo, seq,
 * sh and sleep on the path.
 */
package jaltenix.ff.common.core.externalprocess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.ff.common.core.exceptions.FlexExternalProcessFailedException;
import jaltenix.ff.common.core.exceptions.FlexExternalProcessTimedoutException;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExternalProcessTest {

  private static ExternalProcess process(String... pCommands) {
    ExternalProcess process = new ExternalProcess();
    process.setCommands(Arrays.asList(pCommands));
    return process;
  }

  @Test
  void runsACommandAndCapturesItsOutput() {
    ExternalProcess process = process("echo", "hello", "world");
    process.execute();
    assertEquals(List.of("hello world"), process.getProcessOutput());
    assertEquals(0, process.getReturnCode());
  }

  @Test
  void capturesOutputWrittenJustBeforeTheProcessEnds() {
    // Twenty thousand lines leave much output to drain when the process exits, and every line must
    // still be captured.
    ExternalProcess process = process("seq", "1", "20000");
    process.execute();
    assertEquals(20000, process.getProcessOutput().size());
  }

  @Test
  void nonZeroExitFailsUnlessToldNotTo() {
    FlexExternalProcessFailedException e = assertThrows(FlexExternalProcessFailedException.class,
        () -> process("sh", "-c", "exit 3").execute());
    // The failure message carries the exit code in quotes.
    assertTrue(e.getMessage().contains("\"3\""), e.getMessage());

    ExternalProcess process = process("sh", "-c", "exit 3");
    process.setThrowExceptionOnProcessFailure(false);
    process.execute();
    assertEquals(3, process.getReturnCode());
  }

  @Test
  void secureEnvironmentValuesAreMasked() {
    ExternalProcess process = process("login", "--password=s3cret", "--user=bob");
    // The value of a secure variable is replaced by five asterisks wherever it appears in the
    // printed commands, while a value added as not secure stays visible.
    process.addEnvironment("PASSWORD", "s3cret", true);
    process.addEnvironment("USER", "bob", false);
    assertEquals(List.of("login", "--password=*****", "--user=bob"), process.getPrintableCommands());
  }

  @Test
  void timeoutDestroysTheProcess() {
    ExternalProcess process = process("sleep", "10");
    process.setTimeout(1500L);
    long start = System.currentTimeMillis();
    // The timeout of 1.5 seconds is set against a 10-second sleep. The elapsed time under 5
    // seconds shows that execute gave up instead of waiting, and getProcess is null afterwards.
    assertThrows(FlexExternalProcessTimedoutException.class, process::execute);
    assertTrue(System.currentTimeMillis() - start < 5000);
    assertNull(process.getProcess());
  }

  @Test
  void processUnderATimeoutReturnsItsCode() {
    ExternalProcess process = process("sh", "-c", "exit 2");
    process.setTimeout(5000L);
    process.setThrowExceptionOnProcessFailure(false);
    process.execute();
    assertEquals(2, process.getReturnCode());
  }
}
