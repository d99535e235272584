/*
 * Sets identifier limits for databases with long identifiers: the default maximum is 128
 * characters, while tablespace names keep a lower limit.
 */
package oracle.javatools.db.ora;

/**
 * This <code>OracleDatabaseDescriptor</code> subclass describes the capabilities of 122 databases
 */
public class Oracle122DatabaseDescriptor extends OracleDatabaseDescriptor {
  // Default maximum identifier length
  private static final int MAX_LONG_IDENTIFIER_LENGTH=128;

  Oracle122DatabaseDescriptor(
      Class<? extends OracleDatabase> databaseClass) {
    super(databaseClass);
  }

  Oracle122DatabaseDescriptor(int nVersion) {
    super(nVersion);
  }

  protected Oracle122DatabaseDescriptor(
      Class<? extends OracleDatabase> databaseClass, int version) {
    super(databaseClass, version);
  }

  /**
   * tablespace names are limited to 30 characters
   */
  @Override
  public int getMaxIndentifierLength(String objectType) {
    // The match is exact and case-sensitive, so a lowercase "tablespace" goes to the parent
    // lookup.
    return "TABLESPACE".equals(objectType)
        ?30
        :super.getMaxIndentifierLength(objectType);
  }

  @Override
  protected int getDefaultMaxIndentifierLength() {
    return MAX_LONG_IDENTIFIER_LENGTH;
  }
}
