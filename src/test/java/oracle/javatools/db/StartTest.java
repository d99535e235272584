/*
 * Checks the start-up wiring against real JDBC connections. DBCoreImpl.initFactories must fill the
 * DatabaseRegistry, the data type registry and the DBCore factory maps. Factory maps load classes
 * only when first used, through ClassThunk. DatabaseFactory asks the registered creators whose
 * ConnectionMatcher accepts a connection. A PostgreSQL connection is opened once before the tests
 * and closed after them; the creator tests register extra database types in the shared registry,
 * and each test creator records its calls in ASKED, which a test clears before the call it checks.
 */
package oracle.javatools.db;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.extension.ConnectionMatcher;
import oracle.javatools.db.internal.ClassThunk;
import oracle.javatools.db.internal.DBCore;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.marshal.DBObjectHandler;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.PlSqlUtilCore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start: DBCoreImpl's registrations, the registry's descriptors, and DatabaseFactory choosing a
 * creator for a real connection by its ConnectionMatcher.
 */
public class StartTest {
  /** What the test creators were asked to make, as "creator:connection". */
  static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

  /**
   * Opened once for the whole class, so every test shares one session; the server must be
   * reachable for the class to run.
   */
  private static Connection s_pg;

  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  @BeforeClass
  public static void connect() throws Exception {
    s_pg = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
  }

  @AfterClass
  public static void disconnect() throws Exception {
    s_pg.close();
  }

  /** A database class registered as a version; only its class is used. */
  public abstract static class StartDb implements Database {
  }

  /** Makes a Database for any connection it is asked for, and describes StartDb. */
  public static class StartCreator extends BaseDatabaseCreator {
    @Override
    protected Database createDatabaseImpl(final String name, final String user, final Connection conn) {
      // Records the call before building, so ASKED shows every test creator the factory tried,
      // including those that return null.
      ASKED.add(getClass().getSimpleName() + ":" + name);
      // The database type is the creator's simple class name, which lets a test tell which
      // subclass built the database.
      final String type = getClass().getSimpleName();
      // The proxy answers only type, name, user and connection; any other Database call throws
      // UnsupportedOperationException.
      return (Database) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Database.class },
        (proxy, m, args) -> {
          switch (m.getName()) {
            case "getDatabaseType": return type;
            case "getConnectionName": return name;
            case "getUserName": return user;
            case "getConnection": return conn;
            default: throw new UnsupportedOperationException(m.getName());
          }
        });
    }

    @Override
    protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> cls) {
      // Only StartDb and its subclasses get a descriptor; for any other class this returns null.
      return StartDb.class.isAssignableFrom(cls) ? new JdbcDatabaseDescriptor(cls) : null;
    }
  }

  /** Declines every connection, so the next accepting creator is asked. */
  public static class DecliningCreator extends StartCreator {
    @Override
    protected Database createDatabaseImpl(String name, String user, Connection conn) {
      // Returning null declines the connection, and the factory moves on to the next creator that
      // matches.
      ASKED.add("DecliningCreator:" + name);
      return null;
    }
  }

  /**
   * Adds nothing to StartCreator; its own class name makes its calls and its databases
   * distinguishable in ASKED and getDatabaseType.
   */
  public static class DriverCreator extends StartCreator {
  }

  @Test
  public void initFactoriesRegistersDatabasesHandlersAndPlSqlUtil() throws Exception {
    // s_instance is cleared first, so the final assertion shows that initFactories itself installs
    // PlSqlUtil rather than an earlier test.
    Field util = PlSqlUtilCore.class.getDeclaredField("s_instance");
    util.setAccessible(true);
    util.set(null, null);
    DBCoreImpl.initFactories();

    DatabaseRegistry reg = DatabaseRegistry.getInstance();
    assertTrue(reg.getDatabaseTypes().containsAll(Arrays.asList("Generic JDBC", "Derby", "MySQL", "SQLServer",
      "SybaseAnywhere", "Sybase", "DB2", "Informix", "SQLite", "Hive", "Redshift", "Oracle Database")));
    List<DatabaseVersion> mysql = reg.getDatabaseVersions("MySQL");
    // MySQL versions are expected with 40 first and 50 second, with 50 mapped to the MySQL5 class.
    assertEquals(40, mysql.get(0).getVersion());
    assertEquals(50, mysql.get(1).getVersion());
    assertEquals("oracle.javatools.db.mysql.MySQL5", mysql.get(1).getClassName());
    assertEquals(12, reg.getDatabaseVersions("Oracle Database").size());
    assertEquals("oracle.javatools.db.jdbc.JdbcDDLDatabase", DataTypeRegistry.getGenericJdbcClass());

    // getFactoryClass hands back the thunk without loading its class, so isLoaded is still false
    // after registration.
    ClassThunk xml = DBCore.getInstance().getFactoryClass(DBObjectHandler.class, "xml");
    assertEquals("oracle.javatools.db.marshal.DBObject2XML", xml.getClassName());
    assertFalse("registration loads no class", xml.isLoaded());
    assertTrue(DBCore.getInstance().getFactoryKeys(DBObjectHandler.class).containsAll(Arrays.asList("xml", "plsql")));

    assertTrue(util.get(null) instanceof PlSqlUtil);
  }

  /** Factory maps load a class when a factory is first asked for, and skip a class that can't be loaded. */
  @Test
  public void factoryMapsLoadClassesWhenFirstUsed() {
    ClassThunk<Runnable> good = new ClassThunk<Runnable>(Ticker.class.getName(), null, Runnable.class);
    Map<String, ClassThunk> map = new LinkedHashMap<String, ClassThunk>();
    map.put("good", good);
    // Besides the good entry, the map holds a class that does not exist and a class, StartTest,
    // that is not a Runnable.
    map.put("missing", new ClassThunk<Runnable>("oracle.javatools.db.NoSuchRunnable", null, Runnable.class));
    map.put("wrongType", new ClassThunk<Runnable>(StartTest.class.getName(), null, Runnable.class));
    DBCore core = DBCore.getInstance();
    core.registerFactoryMap(Runnable.class, map);
    // Registering the map loads none of its classes.
    assertFalse(good.isLoaded());

    // The first getFactory loads the class and makes an instance; each later call makes a new
    // instance, as assertNotSame checks.
    Runnable r = core.getFactory(Runnable.class, "good");
    assertTrue(r instanceof Ticker);
    assertTrue(good.isLoaded());
    assertNotSame(r, core.getFactory(Runnable.class, "good"));
    // A missing class, a wrongly typed class and an unknown key all give null instead of an
    // exception.
    assertNull(core.getFactory(Runnable.class, "missing"));
    assertNull(core.getFactory(Runnable.class, "wrongType"));
    assertNull(core.getFactory(Runnable.class, "unknown"));
    List<Runnable> all = new ArrayList<Runnable>();
    // populateFactoryList adds one instance for each usable entry, so only Ticker is listed.
    core.populateFactoryList(Runnable.class, all);
    assertEquals(1, all.size());
  }

  /**
   * Public and static, with an implicit public constructor, so it can be made from its class name
   * alone.
   */
  public static class Ticker implements Runnable {
    public void run() {
    }
  }

  /** The registry hands back the creator's descriptor for a registered version, and nothing else. */
  @Test
  public void registryHandsBackDescriptorForVersion() {
    DatabaseRegistry reg = DatabaseRegistry.getInstance();
    // matchAll(false) with no matchers accepts no connection, as the factory test asserts, so this
    // type is reached only by its name.
    reg.registerDatabases("StartTest Desc", StartCreator.class.getName(), null, ConnectionMatcher.matchAll(false),
      new DatabaseVersion(1, "one", StartDb.class.getName()));
    DatabaseDescriptor desc = reg.getDatabaseDescriptor("StartTest Desc", 1);
    assertSame(StartDb.class, desc.getDatabaseClass());
    // DatabaseFactory also finds the descriptor from the database class alone.
    assertSame(StartDb.class, DatabaseFactory.getDatabaseDescriptor(StartDb.class).getDatabaseClass());
    assertNull(reg.getDatabaseDescriptor("StartTest Desc", 2));
    assertNull(reg.getDatabaseDescriptor("StartTest Unknown", 1));
    // A creator class that cannot be loaded yields a null descriptor rather than an error.
    reg.registerDatabases("StartTest NoCreator", "oracle.javatools.db.NoSuchCreator", null, ConnectionMatcher.matchAll(false),
      new DatabaseVersion(1, "one", StartDb.class.getName()));
    assertNull(reg.getDatabaseDescriptor("StartTest NoCreator", 1));
  }

  /**
   * DatabaseFactory asks, in registration order, the creators whose matchers accept the
   * connection; a creator that can't be loaded or declines is passed over.
   */
  @Test
  public void factoryAsksCreatorWhoseMatcherAccepts() throws Exception {
    DatabaseMetaData md = s_pg.getMetaData();
    assertEquals("PostgreSQL", md.getDatabaseProductName());
    // patterns match the whole name
    assertFalse(ConnectionMatcher.matchDatabaseProductName("Postgre").matches(md));
    assertTrue(ConnectionMatcher.matchDatabaseProductName("Postgre.*").matches(md));
    assertFalse(ConnectionMatcher.matchDriverName("PostgreSQL").matches(md));
    assertTrue(ConnectionMatcher.matchDriverName("PostgreSQL JDBC.*").matches(md));
    ConnectionMatcher yes = ConnectionMatcher.matchDatabaseProductName("PostgreSQL");
    ConnectionMatcher no = ConnectionMatcher.matchDriverName("Nothing");
    // matchAll(false, ...) accepts when any matcher does, matchAll(true, ...) only when every one
    // does, and matchAll(false) with none accepts nothing.
    assertTrue(ConnectionMatcher.matchAll(false, no, yes).matches(md));
    assertFalse(ConnectionMatcher.matchAll(true, yes, no).matches(md));
    assertTrue(ConnectionMatcher.matchAll(true, yes, yes).matches(md));
    assertFalse(ConnectionMatcher.matchAll(false).matches(md));

    DatabaseRegistry reg = DatabaseRegistry.getInstance();
    // All four test types share one version entry that names StartDb.
    DatabaseVersion v = new DatabaseVersion(1, null, StartDb.class.getName());
    // Refused needs both matchers, and the driver-name one fails, so its creator is never asked.
    reg.registerDatabases("StartTest Refused", StartCreator.class.getName(), null,
      ConnectionMatcher.matchAll(true, yes, no), v);
    // Unloadable matches, but its creator class does not exist, so it is passed over without any
    // entry in ASKED.
    reg.registerDatabases("StartTest Unloadable", "oracle.javatools.db.NoSuchCreator", null, yes, v);
    reg.registerDatabases("StartTest Declining", DecliningCreator.class.getName(), null, yes, v);
    // The driver-name pattern ending in "JDBC Driver" matches, so DriverCreator is asked after
    // DecliningCreator returns null.
    reg.registerDatabases("StartTest Driver", DriverCreator.class.getName(), null,
      ConnectionMatcher.matchAll(false, no, ConnectionMatcher.matchDriverName(".*JDBC Driver")), v);
    ASKED.clear();
    // ASKED shows the order: the declining creator first, then DriverCreator, whose database is
    // returned; Refused and Unloadable never appear.
    Database db = DatabaseFactory.createDatabase("pg", s_pg);
    assertEquals(Arrays.asList("DecliningCreator:pg", "DriverCreator:pg"), ASKED);
    assertEquals("DriverCreator", db.getDatabaseType());
    assertSame(s_pg, db.getConnection());
    // The user name that reaches the creator is the one the connection was opened with.
    assertEquals("postgres", db.getUserName());

    // a connection none of these matchers accepts is not given to their creators
    ASKED.clear();
    // A SQLite file in the temporary folder gives a connection whose names none of the test
    // matchers accept.
    try (Connection lite = DriverManager.getConnection("jdbc:sqlite:" + m_tmp.newFile("start.db"))) {
      try {
        DatabaseFactory.createDatabase("lite", lite);
      } catch (DBException e) {
        // thrown when no registered creator makes one
      }
    }
    assertEquals(Collections.emptyList(), ASKED);
  }
}
