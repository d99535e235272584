/*
 * Defines the data types of a Sybase Adaptive Server Anywhere database and ties them to this
 * database class. A nested Registerer builds each type object first and then registers it with a
 * DataTypeRegistry under this class, most of them linked to an ANSI type constant. It finishes by
 * adding the parent database's types through AdaptiveServerDatabaseImpl.registerDataTypes. The
 * database class itself only passes its connection details to its parent.
 */
package oracle.javatools.db.sybase;

import java.math.BigDecimal;
import java.sql.Connection;

import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.datatypes.BinaryDataType;
import oracle.javatools.db.datatypes.CharacterDataType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.NumericDataType;
import oracle.javatools.db.datatypes.PredefinedDataType;

/**
 * {@link AdaptiveServerAnywhereDatabase} implementation.
 */
public class AdaptiveServerAnywhereDatabaseImpl extends AdaptiveServerDatabaseImpl implements AdaptiveServerAnywhereDatabase {
  static class Registerer extends DataTypeRegistry.Registerer {
    public void registerDataTypes(DataTypeRegistry dtr) {
      new BigDecimal("0");
      // Both flags are false and are passed to DECIMAL and NUMERIC below as their fixed-precision
      // and fixed-scale arguments.
      final boolean fixedScale = false;
      final boolean fixedPrecision = false;
      // The integer types share one pattern, with an optional unsigned keyword before the name.
      // Each takes its value range from a NumericDataType constant; TINYINT uses the unsigned
      // tinyint range.
      final DataType BIGINT =
        new NumericDataType(1, "BIGINT", "[<unsigned> ]BIGINT", new DataTypeAttribute[] {NumericDataType.UNSIGNED},
                            NumericDataType.MIN_MAX_BIGINT);
      final DataType INTEGER =
        new NumericDataType(1, "INTEGER", "[<unsigned> ]INTEGER", new DataTypeAttribute[] {NumericDataType.UNSIGNED},
                            NumericDataType.MIN_MAX_INT);
      final DataType INT =
        new NumericDataType(1, "INT", "[<unsigned> ]INT", new DataTypeAttribute[] {NumericDataType.UNSIGNED},
                            NumericDataType.MIN_MAX_INT);
      final DataType SMALLINT =
        new NumericDataType(1, "SMALLINT", "[<unsigned> ]SMALLINT", new DataTypeAttribute[] {NumericDataType.UNSIGNED},
                            NumericDataType.MIN_MAX_SMALLINT);
      final DataType TINYINT =
        new NumericDataType(1, "TINYINT", "[<unsigned> ]TINYINT", new DataTypeAttribute[] {NumericDataType.UNSIGNED},
                            NumericDataType.MIN_MAX_UNSIGNED_TINYINT);
      final DataType DOUBLE = new NumericDataType(1, "DOUBLE", null);
      // The pattern makes precision and scale optional, so DECIMAL, DECIMAL(10) and DECIMAL(10, 2)
      // all fit. The numeric arguments give precision the bounds 1 and 38 with 30, and give scale
      // the lower bound 0 with 6.
      final DataType DECIMAL =
        new NumericDataType(1, "DECIMAL", "DECIMAL[(<precision>[, <scale>])]", 1l, 38l, Long.valueOf(30l),
                            fixedPrecision, 0l, null, Long.valueOf(6l), fixedScale, null, null);
      final DataType NUMERIC =
        new NumericDataType(1, "NUMERIC", "NUMERIC[(<precision>[, <scale>])]", 1l, 38l, Long.valueOf(30l),
                            fixedPrecision, 0l, null, Long.valueOf(6l), fixedScale, null, null);
      new CharacterDataType(65535, "CHAR", "CHAR[(<size>)]", 1l, 32767l, 1l, false, null);
      // The character and binary types all use domain 65535, while the numeric types use 1. The
      // sized ones here allow sizes 1 to 32767 with 1 as the third value.
      final DataType CHARACTER =
        new CharacterDataType(65535, "CHARACTER", "CHARACTER[(<size>)]", 1l, 32767l, 1l, false, null);
      final DataType CHARACTER_VARYING =
        new CharacterDataType(65535, "CHARACTER VARYING", "CHARACTER VARYING[(<size>)]", 1l, 32767l, 1l, false,
                              null);
      final DataType VARCHAR =
        new CharacterDataType(65535, "VARCHAR", "VARCHAR[(<size>)]", 1l, 32767l, 1l, false, null);
      // LONG VARCHAR and XML take no pattern and only the size bounds 1 and 2147483647, which is
      // Integer.MAX_VALUE. UNIQUEIDENTIFIERSTR is bounded at 36.
      final DataType LONG_VARCHAR =
        new CharacterDataType(65535, "LONG VARCHAR", 1l, 2147483647l);
      final DataType XML = new CharacterDataType(65535, "XML", 1l, 2147483647l);
      final DataType UNIQUEIDENTIFIERSTR =
        new CharacterDataType(65535, "UNIQUEIDENTIFIERSTR",  1l, 36l);
      final DataType TIMESTAMP = new PredefinedDataType(65535, "TIMESTAMP");
      // The binary types mirror the character ones: BINARY and VARBINARY are sized 1 to 32767,
      // LONG BINARY goes up to 2147483647, and UNIQUEIDENTIFIER is given no size.
      final DataType BINARY =
        new BinaryDataType(65535, "BINARY", "BINARY[(<size>)]", 1l, 32767l, 1l, false, null);
      final DataType VARBINARY =
        new BinaryDataType(65535, "VARBINARY", "VARBINARY[(<size>)]", 1l, 32767l, 1l, false, null);
      final DataType LONG_BINARY =
        new BinaryDataType(65535, "LONG BINARY", 1l, 2147483647l);
      final DataType UNIQUEIDENTIFIER = new BinaryDataType(65535, "UNIQUEIDENTIFIER");
      // Each type is registered against this class and, where given, an ANSI type. Several types
      // share one ANSI type: TINYINT maps to ANSI_SMALLINT, and VARCHAR, LONG VARCHAR and XML all
      // map to ANSI_VARCHAR.
      dtr.registerDataType(BIGINT, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_BIGINT);
      dtr.registerDataType(INTEGER, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_INTEGER);
      dtr.registerDataType(INT, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_INT);
      dtr.registerDataType(SMALLINT, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_SMALLINT);
      dtr.registerDataType(TINYINT, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_SMALLINT);
      dtr.registerDataType(DOUBLE, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_DOUBLE_PRECISION);
      dtr.registerDataType(DECIMAL, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_DECIMAL);
      dtr.registerDataType(NUMERIC, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_NUMERIC);
      dtr.registerDataType(CHARACTER, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_CHARACTER);
      dtr.registerDataType(CHARACTER_VARYING, AdaptiveServerAnywhereDatabaseImpl.class,
                           JdbcDatabase.ANSI_CHARACTER_VARYING);
      dtr.registerDataType(VARCHAR, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_VARCHAR);
      dtr.registerDataType(LONG_VARCHAR, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_VARCHAR);
      dtr.registerDataType(XML, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_VARCHAR);
      // BINARY and LONG BINARY both map to ANSI_BIT, while VARBINARY maps to ANSI_BIT_VARYING.
      dtr.registerDataType(BINARY, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_BIT);
      dtr.registerDataType(LONG_BINARY, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_BIT);
      dtr.registerDataType(VARBINARY, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_BIT_VARYING);
      dtr.registerDataType(TIMESTAMP, AdaptiveServerAnywhereDatabaseImpl.class, JdbcDatabase.ANSI_TIMESTAMP);
      // No ANSI type is passed for the two unique-identifier types, so they are registered against
      // this class alone.
      dtr.registerDataType(UNIQUEIDENTIFIER, AdaptiveServerAnywhereDatabaseImpl.class);
      dtr.registerDataType(UNIQUEIDENTIFIERSTR, AdaptiveServerAnywhereDatabaseImpl.class);
      // The parent's types are added last, passing this subclass so they are registered under it
      // rather than the parent.
      AdaptiveServerDatabaseImpl.registerDataTypes(dtr, AdaptiveServerAnywhereDatabaseImpl.class);
    }
  }

  /**
   * Creates a new {@code AdaptiveServerAnywhereDatabaseImpl} instance.
   *
   * @param connStore the connection store
   * @param connName  the name for this database connection
   * @param conn      the {@link Connection} backing this database
   */
  protected AdaptiveServerAnywhereDatabaseImpl(String connStore, String connName, Connection conn) {
    // This class adds no state of its own; it only forwards the connection store, name and
    // connection to the parent.
    super(connStore, connName, conn);
  }
}
