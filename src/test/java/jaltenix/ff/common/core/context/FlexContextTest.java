/*
 * Exercises FlexContext's per-thread tree of NamedContexts: path creation, removal, the user
 * profile and copying a tree from one thread to another. The singleton is shared by every test, so
 * each test ends by removing the root context. onOtherThread runs a task on a new thread and waits
 * for its result.
 */
package jaltenix.ff.common.core.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FlexContextTest {
  private final FlexContext mContext = FlexContext.singleton();

  @AfterEach
  void clean() {
    mContext.removeRootContext();
  }

  private static <T> T onOtherThread(Callable<T> pTask) throws Exception {
    FutureTask<T> task = new FutureTask<T>(pTask);
    new Thread(task).start();
    return task.get();
  }

  @Test
  void pathsAreCreatedAndSeenByTheirThreadOnly() throws Exception {
    // Both dot and slash separate levels here, and getContext creates the missing levels a, b and
    // c.
    mContext.getContext("a.b/c").putObject("k", "v");
    assertEquals("v", mContext.getContext("a.b.c").getObject("k"));
    assertTrue(mContext.contextExists("a.b.c"));
    assertFalse(mContext.contextExists("x"));
    // A new thread starts with an empty tree, so even the first level is absent there.
    assertFalse(onOtherThread(() -> mContext.contextExists("a")));
  }

  @Test
  void removeContextDropsTheSubTreeOnly() {
    mContext.getContext("a.b.c");
    mContext.removeContext("a.b");
    assertFalse(mContext.contextExists("a.b"));
    assertTrue(mContext.contextExists("a"));
  }

  @Test
  void userProfileIsKeptWithALowerCaseId() {
    FlexUserProfile profile = mContext.getUserProfile();
    profile.setUserID("Bob");
    assertSame(profile, mContext.getUserProfile());
    assertEquals("bob", mContext.getUserProfile().getUserID());
  }

  @Test
  void applyContextCopiesAnotherThreadsContext() throws Exception {
    NamedContext source = mContext.getContext("a");
    source.putObject("k", "v");
    source.createSubContext("s").putObject("n", "1");

    // The copy is made on another thread. Changing its sub context must leave the source alone,
    // and changing the source afterwards must leave the copy alone.
    NamedContext copy = onOtherThread(() -> {
      mContext.applyContext(source);
      NamedContext applied = mContext.getContext("a");
      applied.getSubContext("s").putObject("n", "2");
      return applied;
    });
    source.putObject("k", "w");

    assertEquals("v", copy.getObject("k"));
    assertEquals("2", copy.getSubContext("s").getObject("n"));
    assertEquals("1", source.getSubContext("s").getObject("n"));
  }
}
