package jaltenix.ff.common.core.properties;

import jaltenix.ff.common.core.exceptions.FlexRuntimeException;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the java.util.Properties file whose path is the loader's name.
 */
public class FlexPropertiesFileLoader extends FlexPropertiesLoader {

  /**
   * Public, as the loader is created by class name.
   */
  public FlexPropertiesFileLoader() {
    super();
  }

  /**
   * Reads the file again only when it changed after the last load; a missing or unreadable file
   * throws.
   * @return Data Holder
   */
  @Override
  protected PropertiesDataHolder checkAndLoad() {
    // A relative name is resolved against the working directory.
    final File file = new File(getName());
    FileInputStream fis = null;
    try {
      // Unlike File.lastModified, this throws for a missing file instead of giving 0.
      final long lastModified = Files.getLastModifiedTime(file.toPath()).toMillis();
      PropertiesDataHolder holder = getPropertiesDataHolder();
      // lastRefreshedOn holds the file's modification time here, so ">=" means unchanged since the
      // last load. A file replaced with an older timestamp is not read again.
      if (holder != null && holder.getLastRefreshedOn() >= lastModified) {
        return holder;
      }

      final Properties properties = new Properties();
      fis = new FileInputStream(file);
      properties.load(fis);
      final Map<String, String> data = new HashMap<String, String>();
      // stringPropertyNames takes only entries whose key and value are both strings.
      for (final String key : properties.stringPropertyNames()) {
        data.put(key, properties.getProperty(key));
      }

      holder = new PropertiesDataHolder();
      holder.setName(getName());
      holder.setData(data);
      // The file time is stored, not the clock, so the check above compares like with like.
      holder.setLastRefreshedOn(lastModified);
      return holder;
    } catch (IOException e) {
      throw new FlexRuntimeException("Unable to read properties file " + FlexCommonUtils.quote(getName()), e);
    } finally {
      // This runs on the early return too; fis is still null then, and close skips null.
      FlexCommonUtils.closeInputStream(fis);
    }
  }

}
