package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DatabaseRegistry;
import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.datatypes.BinaryDataType;
import oracle.javatools.db.datatypes.CharacterDataType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.DateDataType;
import oracle.javatools.db.datatypes.NumericDataType;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.datatypes.TimeStampTZDataType;
import oracle.javatools.db.extension.ConnectionMatcher;
import oracle.javatools.db.internal.ClassThunk;
import oracle.javatools.db.ora.lite.OracleDatabaseLite;
import oracle.javatools.db.resource.APIBundle;

/**
 * Registers the Oracle database versions with the {@link DatabaseRegistry} and, as their creator,
 * makes the Database of the version a connection is to and the descriptors of the versions. The
 * versions are registered by class name, so no Oracle class is loaded by the registration.
 * <p>
 * The version of a connection comes from its metadata: the major and minor version, and the
 * product version text (the server banner) for the Express Edition ("Express Edition") and for
 * the patch level of 12.1 (12.1.0.2 and later are 1210). A 12.2 or later server is asked whether
 * it is the Data Warehouse Cloud Service (1221). Oracle Lite connections (product name "Oracle
 * Lite") are versions 101 or, from 10.3, 103. See {@link OracleDatabaseDescriptor} for the version
 * numbers.
 */
public class OracleDatabaseFactory extends BaseDatabaseCreator
{
  /** The database type of the Oracle versions. */
  public static final String DATABASE_TYPE = "Oracle Database";

  /** The database type of the Oracle Lite versions. */
  public static final String LITE_DATABASE_TYPE = "Oracle Lite";

  /** The class name of this creator, as registered. */
  private static final String CREATOR = "oracle.javatools.db.ora.OracleDatabaseFactory";

  /** The first four numbers of a release in a server banner, e.g. 12.1.0.2 */
  private static final Pattern RELEASE = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");

  /** The cloud service id of the Data Warehouse Cloud Service. */
  private static final String DWCS = "DWCS";

  /**
   * The Oracle Lite descriptor, loaded by name: it stands on the Oracle Lite DDL generator, which
   * may not be available.
   */
  private static final ClassThunk<DatabaseDescriptor> LITE_DESCRIPTOR =
    new ClassThunk<DatabaseDescriptor>("oracle.javatools.db.ora.lite.OracleDatabaseLiteDescriptor", null,
                                       DatabaseDescriptor.class);

  /**
   * Registers every Oracle version, from Oracle8 (81) to Oracle12cR2 (1220), for connections
   * whose database product name is "Oracle", and the Oracle Lite versions (101, 103) for those
   * whose product name starts with "Oracle Lite"; and the data types of the Oracle database
   * classes with the {@link DataTypeRegistry}.
   */
  public static void registerOracleDatabases()
  {
    // The version numbers here have to match what getVersion returns for the same releases. Class
    // names are strings, so registering loads no Oracle class.
    DatabaseRegistry.getInstance().registerDatabases(DATABASE_TYPE,
        CREATOR,
        null,
        ConnectionMatcher.matchDatabaseProductName("Oracle"),
        new DatabaseVersion(81, APIBundle.get("DB_ORACLE_8"),
           "oracle.javatools.db.ora.Oracle8"),
        new DatabaseVersion(82, APIBundle.get("DB_ORACLE_8i"),
           "oracle.javatools.db.ora.Oracle8i"),
        new DatabaseVersion(91, APIBundle.get("DB_ORACLE_9i"),
           "oracle.javatools.db.ora.Oracle9i"),
        new DatabaseVersion(92, APIBundle.get("DB_ORACLE_9i2"),
           "oracle.javatools.db.ora.Oracle9iR2"),
        new DatabaseVersion(100, APIBundle.get("DB_ORACLE_10g"),
           "oracle.javatools.db.ora.Oracle10g"),
        new DatabaseVersion(101, APIBundle.get("DB_ORACLE_10gR2XE"),
           "oracle.javatools.db.ora.Oracle10gR2XE"),
        new DatabaseVersion(102, APIBundle.get("DB_ORACLE_10gR2"),
           "oracle.javatools.db.ora.Oracle10gR2"),
        new DatabaseVersion(110, APIBundle.get("DB_ORACLE_11g"),
           "oracle.javatools.db.ora.Oracle11g"),
        new DatabaseVersion(111, APIBundle.get("DB_ORACLE_11gR2XE"),
           "oracle.javatools.db.ora.Oracle11gR2XE"),
        new DatabaseVersion(112, APIBundle.get("DB_ORACLE_11gR2"),
           "oracle.javatools.db.ora.Oracle11gR2"),
        new DatabaseVersion(120, APIBundle.get("DB_ORACLE_12c"),
           "oracle.javatools.db.ora.Oracle12c"),
        new DatabaseVersion(1220, APIBundle.get("DB_ORACLE_12cR2"),
           "oracle.javatools.db.ora.Oracle12cR2")
    );
    DatabaseRegistry.getInstance().registerDatabases(LITE_DATABASE_TYPE,
        CREATOR,
        null,
        ConnectionMatcher.matchDatabaseProductName("Oracle Lite.*"),
        new DatabaseVersion(101, APIBundle.get("DB_ORACLE_LITE_10g"),
           "oracle.javatools.db.ora.OracleLite"),
        new DatabaseVersion(103, APIBundle.get("DB_ORACLE_LITE_10gR3"),
           "oracle.javatools.db.ora.OracleLite10gR3")
    );
    registerDataTypes();
  }

  // ---------------------------------------------------------------------- databases

  /**
   * Makes the Database of the version the connection's metadata reports (see the class comment).
   * @return the Database, or null for a server before Oracle8, which the generic JDBC database
   *         serves
   */
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName, Connection connection)
    throws DBException
  {
    try
    {
      DatabaseMetaData md = connection.getMetaData();
      String product = md.getDatabaseProductName();
      int major = md.getDatabaseMajorVersion();
      int minor = md.getDatabaseMinorVersion();
      // A null product name is treated as a full Oracle server, not Oracle Lite.
      if (product != null && product.startsWith(LITE_DATABASE_TYPE))
      {
        // 10.3 and any later major give 103. Everything older, including a major below 10, gives
        // 101.
        return (major > 10 || (major == 10 && minor >= 3)) ?
          new OracleLite10gR3(connectionName, userName, connection, 103) :
          new OracleLite(connectionName, userName, connection, 101);
      }
      // The Oracle Lite test must stay ahead of this: Lite 10g and Oracle 10gR2 XE both use the
      // number 101, and only the product name tells them apart.
      int version = getVersion(major, minor, md.getDatabaseProductVersion());
      // The cloud service is only asked of 12.2 and later. When it cannot be read, the version
      // stays as computed, because the check then answers false.
      if (version >= 1220 && isDataWarehouseCloudService(connection))
      {
        version = 1221;
      }
      // Null leaves the connection to the generic JDBC database.
      return (version == 0) ? null : newDatabase(connectionName, userName, connection, version);
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
  }

  /**
   * @param major the major version of the server
   * @param minor the minor version of the server
   * @param banner the product version the server reports, may be null
   * @return the version number, or 0 for a server before Oracle8
   */
  static int getVersion(int major, int minor, String banner)
  {
    // XE only changes the result for 10.2 and 11.2 servers. Other releases ignore it.
    boolean xe = banner != null && banner.contains("Express Edition");
    int patch = 0;
    Matcher m = (banner == null) ? null : RELEASE.matcher(banner);
    // find() takes the first four-part number anywhere in the banner. With no match, or a null
    // banner, the patch stays 0, so a 12.1 server counts as 120.
    if (m != null && m.find())
    {
      patch = Integer.parseInt(m.group(4));
    }
    switch (major)
    {
      case 8:
        return (minor == 0) ? 81 : 82;
      case 9:
        return (minor < 2) ? 91 : 92;
      case 10:
        return (minor < 2) ? 100 : (xe ? 101 : 102);
      case 11:
        return (minor < 2) ? 110 : (xe ? 111 : 112);
      case 12:
        return (minor < 2) ? (patch >= 2 ? 1210 : 120) : 1220;
      default:
        // Releases after 12 are numbered from their major and minor, e.g. 18.3 gives 1830 and 19.0
        // gives 1900. Being 1220 or more, they also get the cloud service check and the 12.2
        // descriptor. Majors below 8 give 0, which makes the caller return null.
        return (major < 8) ? 0 : major * 100 + minor * 10;
    }
  }

  /**
   * @return true if the session context names the Data Warehouse Cloud Service; false when it
   *         names another service or none, or cannot be read
   */
  private static boolean isDataWarehouseCloudService(Connection connection)
  {
    try (PreparedStatement ps = connection.prepareStatement(OracleDictionaryQueries.CLOUD_SERVICE_QUERY);
         ResultSet rs = ps.executeQuery())
    {
      // No row, a null value, or any other service id all give false.
      return rs.next() && DWCS.equals(rs.getString(1));
    }
    catch (SQLException e)
    {
      DBLog.getLogger(OracleDatabaseFactory.class).log(Level.FINE, "Cannot read the cloud service", e);
      return false;
    }
  }

  /**
   * Makes the Database of the class of a version (see
   * {@link OracleDatabaseDescriptor#getDatabaseClass(int)}), given the version.
   */
  private static Database newDatabase(String connectionName, String userName, Connection connection,
                                      int version) throws DBException
  {
    Class<? extends OracleDatabase> cls = OracleDatabaseDescriptor.getDatabaseClass(version);
    try
    {
      // Every class getDatabaseClass can return needs a constructor of exactly (String, String,
      // Connection, int).
      return cls.getDeclaredConstructor(String.class, String.class, Connection.class, int.class)
        .newInstance(connectionName, userName, connection, version);
    }
    catch (ReflectiveOperationException e)
    {
      // A constructor's own exception arrives wrapped, so its cause is reported and chained. Other
      // reflective failures have no cause and are reported as they are.
      Throwable cause = (e.getCause() != null) ? e.getCause() : e;
      throw new DBException(null, "Cannot create the " + cls.getSimpleName() + " database of " +
                                  connectionName + ": " + cause.getMessage(), cause);
    }
  }

  // ---------------------------------------------------------------------- descriptors

  /**
   * @return the Oracle Lite descriptor of an Oracle Lite class; the 12.2 descriptor of
   *         Oracle12cR2 and its subclasses; the Oracle descriptor of the other Oracle classes;
   *         null for any other class
   */
  @Override
  @SuppressWarnings("unchecked")
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    if (OracleDatabaseLite.class.isAssignableFrom(databaseClass))
    {
      // The argument class picks the constructor: Class.class here selects the one taking a
      // database class, and int.class below selects the one taking a version.
      return newLiteDescriptor(Class.class, databaseClass);
    }
    // Tested before the general OracleDatabase case, so 12.2 classes and their subclasses get the
    // 12.2 descriptor and not the plain one.
    if (Oracle12cR2.class.isAssignableFrom(databaseClass))
    {
      return new Oracle122DatabaseDescriptor((Class<? extends OracleDatabase>) databaseClass);
    }
    if (OracleDatabase.class.isAssignableFrom(databaseClass))
    {
      return new OracleDatabaseDescriptor((Class<? extends OracleDatabase>) databaseClass);
    }
    return null;
  }

  /**
   * Describes any version number of the two types, registered or not (a database made for a
   * connection may have a version between the registered ones, such as 1210).
   * @return the descriptor, or null for another database type
   */
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(String databaseType, int version)
  {
    if (LITE_DATABASE_TYPE.equals(databaseType))
    {
      return newLiteDescriptor(int.class, version);
    }
    if (DATABASE_TYPE.equals(databaseType))
    {
      // Every number from 1220 up gets the 12.2 descriptor, including 1221 and the numbers made
      // for releases after 12.
      return (version >= 1220) ? new Oracle122DatabaseDescriptor(version) : new OracleDatabaseDescriptor(version);
    }
    return null;
  }

  /**
   * Makes the Oracle Lite descriptor with its constructor that takes the given argument.
   * @return the descriptor, or null if its class is not available (logged)
   */
  private DatabaseDescriptor newLiteDescriptor(Class<?> argClass, Object arg)
  {
    try
    {
      // LinkageError is caught as well, because loading the class can fail at link time when the
      // Oracle Lite DDL generator is absent. The caller then gets null rather than an error.
      return LITE_DESCRIPTOR.getLoadedClass().getConstructor(argClass).newInstance(arg);
    }
    catch (ReflectiveOperationException | LinkageError e)
    {
      DBLog.getLogger(this).log(Level.WARNING, "No Oracle Lite descriptor " + LITE_DESCRIPTOR, e);
      return null;
    }
  }

  // ---------------------------------------------------------------------- data types

  /**
   * Registers the Oracle data types with the {@link DataTypeRegistry}: each for the database
   * class of the version that brought it (and so for the later ones), the ANSI types Oracle
   * accepts as equivalents of its own.
   */
  private static void registerDataTypes()
  {
    DataTypeRegistry dtr = DataTypeRegistry.getInstance();
    // Each provider is registered for the class that brought its types, matching the class given
    // to each registerDataType call inside it.
    dtr.registerProvider(new DataTypeRegistry.Registerer()
    {
      @Override
      public void registerDataTypes(DataTypeRegistry reg)
      {
        reg.registerDataType(character(Types.CHAR, "CHAR", 2000, false, false), Oracle8.class, "CHARACTER");
        reg.registerDataType(character(Types.VARCHAR, "VARCHAR2", 4000, true, false), Oracle8.class,
                             "VARCHAR", "CHAR VARYING", "CHARACTER VARYING");
        reg.registerDataType(character(Types.NCHAR, "NCHAR", 2000, false, false), Oracle8.class,
                             "NATIONAL CHAR", "NATIONAL CHARACTER");
        reg.registerDataType(character(Types.NVARCHAR, "NVARCHAR2", 4000, true, false), Oracle8.class,
                             "NATIONAL CHAR VARYING", "NATIONAL CHARACTER VARYING", "NCHAR VARYING");
        reg.registerDataType(new OracleNumberDataType(), Oracle8.class,
                             "NUMERIC", "DECIMAL", "DEC", "INTEGER", "INT", "SMALLINT");
        // FLOAT precision runs from 1 to 126 and is optional, with no default.
        NumericDataType flt = new NumericDataType(Types.FLOAT, "FLOAT", "FLOAT[(<precision>)]",
            new DataTypeAttribute[] { new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION",
                                                            1, 126L, null, false) }, null);
        flt.setValueType(PredefinedDataType.ValueType.FLOAT);
        reg.registerDataType(flt, Oracle8.class, "DOUBLE PRECISION", "REAL");
        reg.registerDataType(new CharacterDataType(Types.LONGVARCHAR, "LONG"), Oracle8.class, "LONG VARCHAR");
        reg.registerDataType(new DateDataType(Types.DATE, "DATE"), Oracle8.class);
        reg.registerDataType(new BinaryDataType(Types.VARBINARY, "RAW", "RAW(<size>)", size(2000, null)),
                             Oracle8.class);
        reg.registerDataType(new BinaryDataType(Types.LONGVARBINARY, "LONG RAW"), Oracle8.class);
        reg.registerDataType(new PredefinedDataType(Types.ROWID, "ROWID"), Oracle8.class);
        reg.registerDataType(new CharacterDataType(Types.CLOB, "CLOB"), Oracle8.class);
        reg.registerDataType(new CharacterDataType(Types.NCLOB, "NCLOB"), Oracle8.class);
        reg.registerDataType(new BinaryDataType(Types.BLOB, "BLOB"), Oracle8.class);
        reg.registerDataType(new BinaryDataType(Types.OTHER, "BFILE"), Oracle8.class);
      }
    }, Oracle8.class);
    dtr.registerProvider(new DataTypeRegistry.Registerer()
    {
      @Override
      public void registerDataTypes(DataTypeRegistry reg)
      {
        // The UROWID size is optional and defaults to its maximum, 4000.
        reg.registerDataType(new PredefinedDataType(Types.ROWID, "UROWID", "UROWID[(<size>)]",
                                                    new DataTypeAttribute[] { size(4000, 4000L) }), Oracle8i.class);
      }
    }, Oracle8i.class);
    dtr.registerProvider(new DataTypeRegistry.Registerer()
    {
      @Override
      public void registerDataTypes(DataTypeRegistry reg)
      {
        // length semantics (BYTE or CHAR) come with 9i
        reg.registerDataType(character(Types.CHAR, "CHAR", 2000, false, true), Oracle9i.class, "CHARACTER");
        // Re-registering CHAR and VARCHAR2 for Oracle9i adds the BYTE/CHAR unit attribute for 9i
        // and later; Oracle8 and 8i keep the forms without it.
        reg.registerDataType(character(Types.VARCHAR, "VARCHAR2", 4000, true, true), Oracle9i.class,
                             "VARCHAR", "CHAR VARYING", "CHARACTER VARYING");
        reg.registerDataType(new TimeStampTZDataType(Types.TIMESTAMP, "TIMESTAMP",
            "TIMESTAMP[(<scale>)][ WITH <time_zone>]", fractionalSeconds(),
            new DataTypeAttribute("time_zone", null, new String[] { "TIME ZONE", "LOCAL TIME ZONE" }, null, false, false)),
            Oracle9i.class);
        PredefinedDataType ym = new PredefinedDataType(Types.OTHER, "INTERVAL YEAR",
            "INTERVAL YEAR[(<precision>)] TO MONTH", new DataTypeAttribute[] { leadingPrecision() });
        reg.registerDataType(ym, Oracle9i.class);
        PredefinedDataType ds = new PredefinedDataType(Types.OTHER, "INTERVAL DAY",
            "INTERVAL DAY[(<precision>)] TO SECOND[(<scale>)]",
            new DataTypeAttribute[] { leadingPrecision(), fractionalSeconds() });
        reg.registerDataType(ds, Oracle9i.class);
        reg.registerDataType(new PredefinedDataType(Types.SQLXML, "XMLTYPE"), Oracle9i.class);
      }
    }, Oracle9i.class);
    dtr.registerProvider(new DataTypeRegistry.Registerer()
    {
      @Override
      public void registerDataTypes(DataTypeRegistry reg)
      {
        NumericDataType bf = new NumericDataType(Types.REAL, "BINARY_FLOAT", null);
        bf.setValueType(PredefinedDataType.ValueType.FLOAT);
        reg.registerDataType(bf, Oracle10g.class);
        NumericDataType bd = new NumericDataType(Types.DOUBLE, "BINARY_DOUBLE", null);
        bd.setValueType(PredefinedDataType.ValueType.FLOAT);
        reg.registerDataType(bd, Oracle10g.class);
      }
    }, Oracle10g.class);
  }

  /**
   * Lists the names of the data types of an Oracle database class: those registered for the
   * class and its superclasses (see {@link #registerDataTypes()}), and the ANSI types Oracle
   * accepts.
   * @param databaseClass an Oracle database class
   * @return the type names, the oldest first
   */
  static List<String> listDataTypeNames(Class<?> databaseClass)
  {
    List<String> names = new ArrayList<String>();
    // Each test also passes for subclasses, so a later version's list builds on the earlier ones.
    // A class outside these gets an empty list. This list is kept by hand next to
    // registerDataTypes: a name registered there appears here only if it is added here as well.
    if (Oracle8.class.isAssignableFrom(databaseClass))
    {
      for (String n : new String[] { "CHAR", "VARCHAR2", "NCHAR", "NVARCHAR2", "NUMBER", "FLOAT", "LONG",
                                     "DATE", "RAW", "LONG RAW", "ROWID", "CLOB", "NCLOB", "BLOB", "BFILE",
                                     "INTEGER", "SMALLINT", "DECIMAL", "NUMERIC", "DOUBLE PRECISION", "REAL" })
      {
        names.add(n);
      }
    }
    if (Oracle8i.class.isAssignableFrom(databaseClass))
    {
      names.add("UROWID");
    }
    if (Oracle9i.class.isAssignableFrom(databaseClass))
    {
      names.add("TIMESTAMP");
      names.add("INTERVAL YEAR");
      names.add("INTERVAL DAY");
      names.add("XMLTYPE");
    }
    if (Oracle10g.class.isAssignableFrom(databaseClass))
    {
      names.add("BINARY_FLOAT");
      names.add("BINARY_DOUBLE");
    }
    return names;
  }

  /**
   * @return a character type whose size is at most maxSize, with a BYTE or CHAR length semantics
   *         attribute ("unit") when asked
   */
  private static DataType character(int sqlType, String name, long maxSize, boolean sizeMandatory,
                                    boolean unit)
  {
    // Examples: CHAR with units gives "CHAR[(<size>[ <unit>])]", and VARCHAR2 without units gives
    // "VARCHAR2(<size>)".
    String template = name + (sizeMandatory ? "(<size>" : "[(<size>") + (unit ? "[ <unit>]" : "") +
      (sizeMandatory ? ")" : ")]");
    // A mandatory size has no default; an optional size defaults to 1.
    DataTypeAttribute size = size(maxSize, sizeMandatory ? null : 1L);
    return unit ?
      new CharacterDataType(sqlType, name, template, size,
                            new DataTypeAttribute("unit", null, new String[] { "BYTE", "CHAR" }, null, false, false)) :
      new CharacterDataType(sqlType, name, template, size);
  }

  /**
   * @return a size attribute from 1 to maxSize, optional with the given default, mandatory without
   */
  private static DataTypeAttribute size(long maxSize, Long dflt)
  {
    // A null default makes the attribute mandatory, so callers choose optional or mandatory only
    // through dflt.
    return new DataTypeAttribute("size", "DATATYPE_ATTRIBUTE_LABEL_SIZE", 1, maxSize, dflt, dflt == null);
  }

  /**
   * @return the precision of the fractional seconds, 0 to 9, 6 when not given
   */
  private static DataTypeAttribute fractionalSeconds()
  {
    return new DataTypeAttribute("scale", "DATATYPE_ATTRIBUTE_LABEL_SCALE", 0, 9L, 6L, false);
  }

  /**
   * @return the precision of the leading field of an interval, 0 to 9, 2 when not given
   */
  private static DataTypeAttribute leadingPrecision()
  {
    return new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION", 0, 9L, 2L, false);
  }
}
