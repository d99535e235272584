package oracle.javatools.db.sybase.anywhere;

import oracle.javatools.db.sybase.AdaptiveServerDatabase;

/**
 * DBMS specific class for Sybase Adaptive Server Anywhere.
 */
public interface AdaptiveServerAnywhereDatabase extends AdaptiveServerDatabase {
  /**
   * Simple name of database implementation: SybaseAnywhere.
   */
  public String SYBASE_ANYWHERE_DATABASE_TYPE = "SybaseAnywhere";
  /**
   * Additional data types defined by Sybase.
   */
  public String SYBASE_LONG_VARCHAR = "LONG VARCHAR";
  /**
   * Data types defined by Sybase.
   */  
  public String SYBASE_LONG_BINARY = "LONG BINARY";
  /**
   * Data types defined by Sybase.
   */  
  public String SYBASE_XML = "XML";
  /**
   * Data types defined by Sybase.
   */  
  public String SYBASE_UNIQUEIDENTIFIER = "UNIQUEIDENTIFIER";
  /**
   * Data types defined by Sybase.
   */  
  public String SYBASE_UNIQUEIDENTIFIERSTR = "UNIQUEIDENTIFIERSTR";
}
