package jaltenix.ff.common.core.properties;

/**
 * Where a FlexProperties takes its values from.
 */
public enum PropertiesLoaderType {

  /**
   * A java.util.Properties file.
   */
  FILE,

  /**
   * A database table of keys and values.
   */
  DATABASE
}
