package oracle.javatools.db.sybase.anywhere;

import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.BinaryDataType;
import oracle.javatools.db.datatypes.CharacterDataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.datatypes.NumericDataType;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.sybase.AdaptiveServerEnterpriseDescriptor;

/**
 * Describes Sybase Adaptive Server Anywhere: the SybaseAnywhere database type (version 0, its
 * only registered version) with the data types of generic JDBC, those Sybase adds (see
 * {@link AdaptiveServerAnywhereDatabase}) and those Adaptive Server databases share. Validators
 * and DDL are those of generic JDBC.
 */
public class AdaptiveServerAnywhereDescriptor extends JdbcDatabaseDescriptor
{
  /**
   * @param databaseClass the class of the described database
   */
  public AdaptiveServerAnywhereDescriptor(Class<? extends Database> databaseClass)
  {
    super(databaseClass);
  }

  @Override
  public String getDatabaseType()
  {
    return AdaptiveServerAnywhereDatabase.SYBASE_ANYWHERE_DATABASE_TYPE;
  }

  /**
   * Registers the Sybase data types on top of those of generic JDBC: the type definitions of the
   * first commit's sybase/AdaptiveServerAnywhereDatabaseImpl, which replace the generic types of
   * the same names, then the types Adaptive Server databases share, where the name is not taken.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // The generic types go in first so that the registrations below replace those of the same
    // names.
    super.registerDataTypes(cache);
    // All integer types share this one attribute. Their templates write it, when set, before the
    // type name.
    DataTypeAttribute[] unsigned = { NumericDataType.UNSIGNED };
    cache.registerDataType(new NumericDataType(1, "BIGINT", "[<unsigned> ]BIGINT", unsigned,
                                               NumericDataType.MIN_MAX_BIGINT));
    cache.registerDataType(new NumericDataType(1, "INTEGER", "[<unsigned> ]INTEGER", unsigned,
                                               NumericDataType.MIN_MAX_INT));
    cache.registerDataType(new NumericDataType(1, "INT", "[<unsigned> ]INT", unsigned, NumericDataType.MIN_MAX_INT));
    cache.registerDataType(new NumericDataType(1, "SMALLINT", "[<unsigned> ]SMALLINT", unsigned,
                                               NumericDataType.MIN_MAX_SMALLINT));
    // TINYINT takes the unsigned tinyint range
    cache.registerDataType(new NumericDataType(1, "TINYINT", "[<unsigned> ]TINYINT", unsigned,
                                               NumericDataType.MIN_MAX_UNSIGNED_TINYINT));
    cache.registerDataType(new NumericDataType(1, "DOUBLE", null));
    // precision from 1 to 38, 30 by default; scale from 0 without maximum, 6 by default
    cache.registerDataType(new NumericDataType(1, "DECIMAL", "DECIMAL[(<precision>[, <scale>])]", 1l, 38l,
                                               Long.valueOf(30l), false, 0l, null, Long.valueOf(6l), false, null,
                                               null));
    // NUMERIC has the same limits as DECIMAL, so NUMERIC alone means precision 30 and scale 6.
    cache.registerDataType(new NumericDataType(1, "NUMERIC", "NUMERIC[(<precision>[, <scale>])]", 1l, 38l,
                                               Long.valueOf(30l), false, 0l, null, Long.valueOf(6l), false, null,
                                               null));
    // The fixed and varying character and binary types take a size from 1 to 32767, 1 by default.
    cache.registerDataType(new CharacterDataType(65535, "CHARACTER", "CHARACTER[(<size>)]", 1l, 32767l, 1l, false));
    cache.registerDataType(new CharacterDataType(65535, "CHARACTER VARYING", "CHARACTER VARYING[(<size>)]", 1l, 32767l,
                                                 1l, false));
    cache.registerDataType(new CharacterDataType(65535, "VARCHAR", "VARCHAR[(<size>)]", 1l, 32767l, 1l, false));
    // The long types allow sizes up to 2147483647, the largest int.
    cache.registerDataType(new CharacterDataType(65535, AdaptiveServerAnywhereDatabase.SYBASE_LONG_VARCHAR, 1l,
                                                 2147483647l));
    cache.registerDataType(new CharacterDataType(65535, AdaptiveServerAnywhereDatabase.SYBASE_XML, 1l, 2147483647l));
    cache.registerDataType(new CharacterDataType(65535, AdaptiveServerAnywhereDatabase.SYBASE_UNIQUEIDENTIFIERSTR, 1l,
                                                 36l));
    // A plain type with no size or precision.
    cache.registerDataType(new PredefinedDataType(65535, "TIMESTAMP"));
    cache.registerDataType(new BinaryDataType(65535, "BINARY", "BINARY[(<size>)]", 1l, 32767l, 1l, false));
    cache.registerDataType(new BinaryDataType(65535, "VARBINARY", "VARBINARY[(<size>)]", 1l, 32767l, 1l, false));
    cache.registerDataType(new BinaryDataType(65535, AdaptiveServerAnywhereDatabase.SYBASE_LONG_BINARY, 1l,
                                              2147483647l));
    cache.registerDataType(new BinaryDataType(65535, AdaptiveServerAnywhereDatabase.SYBASE_UNIQUEIDENTIFIER));
    // The shared Adaptive Server types are registered last, after the types specific to this
    // database.
    AdaptiveServerEnterpriseDescriptor.registerAdaptiveServerDataTypes(cache);
  }
}
