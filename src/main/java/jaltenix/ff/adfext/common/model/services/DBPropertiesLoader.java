package jaltenix.ff.adfext.common.model.services;

import jaltenix.ff.common.core.exceptions.FlexRuntimeException;
import jaltenix.ff.common.core.properties.FlexPropertiesLoader;
import jaltenix.ff.common.core.properties.PropertiesDataHolder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads properties from the database table whose name is the loader's name: the first column of
 * each row is the key, the second the value. The connection is opened through DriverManager with
 * the system properties jaltenix.ff.db.url, jaltenix.ff.db.user and jaltenix.ff.db.password.
 */
public class DBPropertiesLoader extends FlexPropertiesLoader {

  /**
   * Public, as the loader is created by class name.
   */
  public DBPropertiesLoader() {
    super();
  }

  /**
   * Reads every row of the table.
   * @return Data Holder
   */
  @Override
  protected PropertiesDataHolder checkAndLoad() {
    // The table name is an identifier, not a value, so it cannot be a statement parameter.
    final String query = "select * from " + getName();
    // The connection, statement and result set close in reverse order when the block ends, also on
    // failure. A system property that is not set is passed to DriverManager as null.
    try (Connection connection = DriverManager.getConnection(System.getProperty("jaltenix.ff.db.url"),
            System.getProperty("jaltenix.ff.db.user"), System.getProperty("jaltenix.ff.db.password"));
         Statement statement = connection.createStatement();
         ResultSet resultSet = statement.executeQuery(query)) {
      // If the table has two rows with the same key, the later row read wins. HashMap keeps a null
      // key or a null value as it is.
      final Map<String, String> data = new HashMap<String, String>();
      while (resultSet.next()) {
        data.put(resultSet.getString(1), resultSet.getString(2));
      }

      final PropertiesDataHolder holder = new PropertiesDataHolder();
      holder.setName(getName());
      holder.setData(data);
      // This is the time of this load, not a change time of the table. Nothing here compares it,
      // so every call reads the whole table again.
      holder.setLastRefreshedOn(System.currentTimeMillis());
      return holder;
    } catch (SQLException e) {
      // The unchecked wrapper carries the table name, and the SQLException is kept as the cause.
      throw new FlexRuntimeException("Unable to load properties from table " + getName(), e);
    }
  }

}
