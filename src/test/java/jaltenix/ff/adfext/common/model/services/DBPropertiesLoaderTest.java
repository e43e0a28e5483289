/*
 * Checks that a DATABASE FlexProperties reads keys and values from a table in an in-memory H2
 * database, reached through the same system properties that DBPropertiesLoader reads.
 */
package jaltenix.ff.adfext.common.model.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jaltenix.ff.common.core.properties.FlexProperties;
import jaltenix.ff.common.core.properties.PropertiesLoaderType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

class DBPropertiesLoaderTest {
  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so the
   * loader's own connection later still finds the table.
   */
  private static final String URL = "jdbc:h2:mem:properties;DB_CLOSE_DELAY=-1";

  @Test
  void readsKeysAndValuesFromATable() throws Exception {
    System.setProperty("jaltenix.ff.db.url", URL);
    System.setProperty("jaltenix.ff.db.user", "sa");
    System.setProperty("jaltenix.ff.db.password", "");
    try (Connection connection = DriverManager.getConnection(URL, "sa", "")) {
      connection.createStatement().execute("create table app_properties (prop_key varchar(100), prop_value varchar(100))");
      try (PreparedStatement insert = connection.prepareStatement("insert into app_properties values (?, ?)")) {
        for (String[] row : new String[][] {{"host", "example.org"}, {"port", "5432"}}) {
          insert.setString(1, row[0]);
          insert.setString(2, row[1]);
          insert.executeUpdate();
        }
      }
    }

    // The table name is the properties name that DBPropertiesLoader selects from.
    FlexProperties props = new FlexProperties("app_properties", PropertiesLoaderType.DATABASE);
    assertEquals("example.org", props.getString("host"));
    // The value is stored as the text 5432 in a varchar column, and getInteger gives it back as a
    // number.
    assertEquals(5432, props.getInteger("port"));
    assertEquals("none", props.getString("missing", "none"));
    // A table that cannot be read leaves only the defaults.
    assertEquals("none", new FlexProperties("no_such_table", PropertiesLoaderType.DATABASE).getString("host", "none"));
  }
}
