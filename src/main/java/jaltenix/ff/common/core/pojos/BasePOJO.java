package jaltenix.ff.common.core.pojos;

import java.io.Serializable;

/**
 * Parent of all POJOs, so that every one of them is serializable.
 */
public abstract class BasePOJO implements Serializable {

  //==========================================================================
  // CONSTANTS
  //==========================================================================

  private static final long serialVersionUID = 2604618133930465791L;

}
