package oracle.javatools.db.db2;

import java.sql.Types;
import java.util.Map;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.CharacterDataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * Describes DB2: its database type and version (81, 95 or 101, by database class), its data
 * types, and the DB2 rule that the columns of a unique key are NOT NULL
 * ({@link DB2ConstraintValidator}). Names are quoted and folded as in standard SQL, and DDL is
 * that of generic JDBC, which DB2 accepts.
 */
public class DB2DatabaseDescriptor extends JdbcDatabaseDescriptor
{
  /** The version DB2 8 is registered with in DBCoreImpl. */
  static final int DB2_8 = 81;

  /** The version DB2 9 is registered with in DBCoreImpl. */
  static final int DB2_9 = 95;

  /** The version DB2 10 is registered with in DBCoreImpl. */
  static final int DB2_10 = 101;

  /**
   * @param databaseClass the class of the described database
   */
  public DB2DatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    super(databaseClass);
  }

  @Override
  public String getDatabaseType()
  {
    return DB2UniversalDatabase.DB2_DATABASE_TYPE;
  }

  /**
   * @return 101 for DB2v10UniversalDatabaseImpl and its subclasses, 95 for
   *         DB2v9UniversalDatabaseImpl, otherwise 81
   */
  @Override
  public int getDatabaseVersion()
  {
    Class<?> cls = getDatabaseClass();
    // Version 10 is checked before version 9, so a class assignable to both gets 101.
    if (DB2v10UniversalDatabaseImpl.class.isAssignableFrom(cls))
    {
      return DB2_10;
    }
    // Any other class, related to neither, is taken as DB2 8.
    return DB2v9UniversalDatabaseImpl.class.isAssignableFrom(cls) ? DB2_9 : DB2_8;
  }

  /**
   * Constraints are checked by the DB2 constraint validator.
   */
  @Override
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
  {
    Map<String, DBObjectValidator> validators = super.getValidators(provider);
    // put replaces any CONSTRAINT validator the generic map already holds.
    validators.put("CONSTRAINT", new DB2ConstraintValidator(provider));
    return validators;
  }

  /**
   * Registers the DB2 data types; version 9 and later add XML.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    cache.registerDataType("CHAR");
    cache.registerDataType("VARCHAR");
    cache.registerDataType("LONG VARCHAR");
    cache.registerDataType("CLOB");
    // GRAPHIC and VARGRAPHIC use the CHAR and VARCHAR type codes, so they are handled as character
    // data like CHAR and VARCHAR.
    cache.registerDataType(new CharacterDataType(Types.CHAR, "GRAPHIC", "GRAPHIC[(<size>)]",
        new DataTypeAttribute("size", "DATATYPE_ATTRIBUTE_LABEL_SIZE", 1, 127L, 1L, false)));
    cache.registerDataType(new CharacterDataType(Types.VARCHAR, "VARGRAPHIC", "VARGRAPHIC(<size>)",
        new DataTypeAttribute("size", "DATATYPE_ATTRIBUTE_LABEL_SIZE", 1, 16336L, null, true)));
    // LONG VARGRAPHIC and DBCLOB take no declared attributes here.
    cache.registerDataType(new CharacterDataType(Types.LONGVARCHAR, "LONG VARGRAPHIC"));
    cache.registerDataType(new CharacterDataType(Types.CLOB, "DBCLOB"));
    cache.registerDataType("BLOB");
    cache.registerDataType("SMALLINT");
    cache.registerDataType("INTEGER");
    cache.registerDataType("BIGINT");
    cache.registerDataType("DECIMAL");
    cache.registerDataType("REAL");
    cache.registerDataType("DOUBLE");
    cache.registerDataType("DATE");
    cache.registerDataType("TIME");
    cache.registerDataType("TIMESTAMP");
    // A DB2 8 database registers no XML type, so declarations of XML do not resolve there.
    if (getDatabaseVersion() >= DB2_9)
    {
      cache.registerDataType("XML");
    }

    // Each synonym resolves to a type registered above. FLOAT and DOUBLE PRECISION both become
    // DOUBLE, and NUMERIC and DEC both become DECIMAL.
    cache.registerDataTypeSynonym("CHARACTER", "CHAR");
    cache.registerDataTypeSynonym("CHARACTER VARYING", "VARCHAR");
    cache.registerDataTypeSynonym("INT", "INTEGER");
    cache.registerDataTypeSynonym("DEC", "DECIMAL");
    cache.registerDataTypeSynonym("NUMERIC", "DECIMAL");
    cache.registerDataTypeSynonym("DOUBLE PRECISION", "DOUBLE");
    cache.registerDataTypeSynonym("FLOAT", "DOUBLE");
  }
}
