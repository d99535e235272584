package oracle.javatools.db.SQLServer;

import java.sql.Types;

import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.BaseDateTimeDataType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;

/**
 * Describes SQL Server: its database type and version (80, 90, 100 or 110, by database class),
 * names kept as written and compared without regard to case, and the SQL Server data types, each
 * version registering those it adds. Validators and DDL are those of generic JDBC.
 */
public class SQLServerDatabaseDescriptor extends JdbcDatabaseDescriptor
{
  /** The version SQL Server 2000 (SQLServerDatabaseImpl) is registered with in DBCoreImpl. */
  static final int VERSION_2000 = 80;

  /**
   * @param databaseClass the class of the described database
   */
  public SQLServerDatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    super(databaseClass);
  }

  @Override
  public String getDatabaseType()
  {
    return SQLServerDatabase.SQLSERVER_DATABASE_TYPE;
  }

  /**
   * @return 110 for SQLServer2012, 100 for SQLServer2008, 90 for SQLServer2005 (and their
   *         subclasses), otherwise 80
   */
  @Override
  public int getDatabaseVersion()
  {
    Class<? extends Database> cls = getDatabaseClass();
    // Tested from the newest version down. A SQLServer2012 is also a SQLServer2008 and a
    // SQLServer2005, so testing 2005 first would report 90 for all of them.
    if (SQLServer2012.class.isAssignableFrom(cls))
    {
      return SQLServer2012.VERSION;
    }
    if (SQLServer2008.class.isAssignableFrom(cls))
    {
      return SQLServer2008.VERSION;
    }
    if (SQLServer2005.class.isAssignableFrom(cls))
    {
      return SQLServer2005.VERSION;
    }
    // Any other class, SQLServerDatabaseImpl included, counts as 2000.
    return VERSION_2000;
  }

  /**
   * SQL Server keeps names as written and, in its default collation, finds them whatever the
   * case.
   */
  @Override
  public int getCasePolicy()
  {
    return CASE_MIXED;
  }

  /**
   * Registers the data types the version adds; the lower versions' descriptors register theirs
   * first (see DatabaseDescriptor), so SQL Server 2000 registers the base types, 2005 adds XML
   * and 2008 the new date and time types. 2012 adds none.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // Each version's descriptor registers only its own additions. 110 has no case, so all of its
    // types come from the lower descriptors.
    switch (getDatabaseVersion())
    {
      case VERSION_2000:
        cache.registerDataType("BIGINT");
        cache.registerDataType("INT");
        cache.registerDataType("SMALLINT");
        cache.registerDataType("TINYINT");
        cache.registerDataType("BIT");
        cache.registerDataType("DECIMAL");
        cache.registerDataType("NUMERIC");
        cache.registerDataType("MONEY");
        cache.registerDataType("SMALLMONEY");
        cache.registerDataType("FLOAT");
        cache.registerDataType("REAL");
        cache.registerDataType("DATETIME");
        cache.registerDataType("SMALLDATETIME");
        cache.registerDataType("CHAR");
        cache.registerDataType("VARCHAR");
        cache.registerDataType("TEXT");
        cache.registerDataType("NCHAR");
        cache.registerDataType("NVARCHAR");
        cache.registerDataType("NTEXT");
        cache.registerDataType("BINARY");
        cache.registerDataType("VARBINARY");
        cache.registerDataType("IMAGE");
        cache.registerDataType("UNIQUEIDENTIFIER");
        cache.registerDataType("SQL_VARIANT");
        // Synonyms point at types registered above in this same case.
        cache.registerDataTypeSynonym("INTEGER", "INT");
        cache.registerDataTypeSynonym("DEC", "DECIMAL");
        cache.registerDataTypeSynonym("DOUBLE PRECISION", "FLOAT");
        cache.registerDataTypeSynonym("CHARACTER", "CHAR");
        cache.registerDataTypeSynonym("CHAR VARYING", "VARCHAR");
        cache.registerDataTypeSynonym("CHARACTER VARYING", "VARCHAR");
        cache.registerDataTypeSynonym("NATIONAL CHARACTER", "NCHAR");
        cache.registerDataTypeSynonym("NATIONAL CHAR VARYING", "NVARCHAR");
        cache.registerDataTypeSynonym("NATIONAL CHARACTER VARYING", "NVARCHAR");
        break;
      case SQLServer2005.VERSION:
        // XML only; every base type comes from the 2000 descriptor.
        cache.registerDataType("XML");
        break;
      case SQLServer2008.VERSION:
        cache.registerDataType("DATE");
        // DATE takes no precision; the other three take a fractional-seconds precision.
        cache.registerDataType(fractionalSecondsType(Types.TIME, "TIME"));
        cache.registerDataType(fractionalSecondsType(Types.TIMESTAMP, "DATETIME2"));
        // Registered as Types.OTHER, not as a time or timestamp type.
        cache.registerDataType(fractionalSecondsType(Types.OTHER, "DATETIMEOFFSET"));
        break;
      default:
        break;
    }
  }

  /**
   * @return a time type of SQL Server 2008, declared with an optional precision of its fractional
   *         seconds, from 0 to 7 (7 when not given)
   */
  private static DataType fractionalSecondsType(int sqlType, String name)
  {
    // The range is 0 to 7, with 7 as the default value.
    DataTypeAttribute precision =
      new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION", 0, 7L, null, false);
    // For example, TIME gives the pattern TIME[(<precision>)], where the precision part is
    // optional. Each call builds a new attribute, so the types do not share one.
    return new BaseDateTimeDataType(sqlType, name, name + "[(<precision>)]", new DataTypeAttribute[] { precision });
  }
}
