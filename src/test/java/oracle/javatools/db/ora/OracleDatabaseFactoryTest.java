package oracle.javatools.db.ora;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The Oracle factory through DBCoreImpl's registrations. No Oracle server runs here, so each
 * connection is a stand-in answering only what DatabaseFactory, the registered matchers and the
 * Oracle factory ask: product and driver name, product version (the server banner), major and
 * minor version, user name; and for 12.2 and later the cloud service query, answered with the
 * given service or refused. The database constructors query nothing (their session set-up only
 * runs on a real oracle.jdbc.OracleConnection). Any other call fails.
 */
public class OracleDatabaseFactoryTest
{
  @BeforeClass
  public static void register()
  {
    DBCoreImpl.initFactories();
  }

  private static Connection connection(String product, int major, int minor, String banner, String cloudService)
  {
    DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(OracleDatabaseFactoryTest.class.getClassLoader(),
      new Class<?>[] { DatabaseMetaData.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getDatabaseProductName": return product;
          case "getDriverName": return "test JDBC driver";
          case "getDatabaseProductVersion": return banner;
          case "getDatabaseMajorVersion": return major;
          case "getDatabaseMinorVersion": return minor;
          case "getUserName": return "HR";
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    ResultSet rs = (ResultSet) Proxy.newProxyInstance(OracleDatabaseFactoryTest.class.getClassLoader(),
      new Class<?>[] { ResultSet.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "next": return true;
          case "getString": return cloudService;
          case "close": return null;
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(OracleDatabaseFactoryTest.class.getClassLoader(),
      new Class<?>[] { PreparedStatement.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "executeQuery": return rs;
          case "close": return null;
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    return (Connection) Proxy.newProxyInstance(OracleDatabaseFactoryTest.class.getClassLoader(),
      new Class<?>[] { Connection.class }, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getMetaData": return md;
          case "prepareStatement":
            if (cloudService == null)
            {
              throw new SQLException("ORA-02003: invalid USERENV parameter");
            }
            return ps;
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  private static void check(Class<?> expected, int version, String product, int major, int minor, String banner,
                            String cloudService) throws Exception
  {
    Database db = DatabaseFactory.createDatabase("conn", connection(product, major, minor, banner, cloudService));
    assertSame(banner, expected, db.getClass());
    assertEquals(banner, version, db.getDatabaseVersion());
  }

  /**
   * Each version's class and number from the metadata: XE and the 12.1 patch level from the
   * banner, DWCS from the session's cloud service, later releases on the 12.2 class, Lite by
   * product name; a server before Oracle8 is left to the generic JDBC database.
   */
  @Test
  public void versionFromMetadata() throws Exception
  {
    check(Oracle8.class, 81, "Oracle", 8, 0, "Oracle8 Release 8.0.6.0.0", null);
    check(Oracle8i.class, 82, "Oracle", 8, 1, "Oracle8i Release 8.1.7.0.0", null);
    check(Oracle9i.class, 91, "Oracle", 9, 0, "Oracle9i Release 9.0.1.0.0", null);
    check(Oracle9iR2.class, 92, "Oracle", 9, 2, "Oracle9i Release 9.2.0.1.0", null);
    check(Oracle10g.class, 100, "Oracle", 10, 1, "Oracle Database 10g Release 10.1.0.2.0", null);
    check(Oracle10gR2.class, 102, "Oracle", 10, 2, "Oracle Database 10g Enterprise Edition Release 10.2.0.1.0", null);
    check(Oracle10gR2XE.class, 101, "Oracle", 10, 2, "Oracle Database 10g Express Edition Release 10.2.0.1.0", null);
    check(Oracle11g.class, 110, "Oracle", 11, 1, "Oracle Database 11g Enterprise Edition Release 11.1.0.6.0", null);
    check(Oracle11gR2.class, 112, "Oracle", 11, 2, "Oracle Database 11g Enterprise Edition Release 11.2.0.4.0", null);
    check(Oracle11gR2XE.class, 111, "Oracle", 11, 2, "Oracle Database 11g Express Edition Release 11.2.0.2.0", null);
    check(Oracle12c.class, 120, "Oracle", 12, 1, "Oracle Database 12c Enterprise Edition Release 12.1.0.1.0", null);
    check(Oracle12c.class, 1210, "Oracle", 12, 1, "Oracle Database 12c Enterprise Edition Release 12.1.0.2.0", null);
    check(Oracle12cR2.class, 1220, "Oracle", 12, 2, "Oracle Database 12c Enterprise Edition Release 12.2.0.1.0", null);
    check(Oracle12cR2.class, 1900, "Oracle", 19, 0, "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0", "OLTP");
    check(Oracle12cDWCS.class, 1221, "Oracle", 19, 0, "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0", "DWCS");
    check(OracleLite.class, 101, "Oracle Lite", 10, 0, "10.0.0.0.0", null);
    check(OracleLite10gR3.class, 103, "Oracle Lite", 10, 3, "10.3.0.2.0", null);
    check(JdbcDDLDatabase.class, 0, "Oracle", 7, 3, "Oracle7 Server Release 7.3.4.0.0", null);
  }

  /**
   * A database made for a version between or after the registered ones is described at its own
   * version, with the descriptor of its class: names grow to 128 characters from 12.2.
   */
  @Test
  public void descriptorFollowsTheDatabase() throws Exception
  {
    Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", 12, 1,
      "Oracle Database 12c Enterprise Edition Release 12.1.0.2.0", null));
    OracleDatabaseDescriptor desc = (OracleDatabaseDescriptor) db.getDescriptor();
    assertEquals(1210, desc.getDatabaseVersion());
    assertSame(Oracle12c.class, desc.getDatabaseClass());
    assertEquals(30, desc.getMaxNameLength("TABLE"));

    db = DatabaseFactory.createDatabase("conn", connection("Oracle", 19, 0,
      "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0", null));
    desc = (OracleDatabaseDescriptor) db.getDescriptor();
    assertSame(Oracle122DatabaseDescriptor.class, desc.getClass());
    assertEquals(1900, desc.getDatabaseVersion());
    assertEquals(128, desc.getMaxNameLength("TABLE"));
    assertEquals(30, desc.getMaxNameLength("TABLESPACE"));
  }
}
