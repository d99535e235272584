package oracle.javatools.db.db2;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcDictionaryDatabase;
import oracle.javatools.util.ModelUtil;

/**
 * The DB2 Universal Database implementation class. It
 * is subclassed for more recent versions.
 *
 */
public class DB2v9UniversalDatabaseImpl extends JdbcDictionaryDatabase implements DB2UniversalDatabase {
  
  private DB2DictionaryQueries m_dictionary;
  
  /**
   * @param url the URL
   * @param username the user name
   * @param connection the connection to use
   */
  protected DB2v9UniversalDatabaseImpl(String url, String username, Connection connection) {
    super(url, username, connection);
  }

  @Override
  public DictionaryQueries getDictionaryQueries() {
    // Created lazily on first use and then reused. This is not synchronized, so two threads
    // arriving together may each build one.
    if( m_dictionary == null ) {
      m_dictionary = new DB2DictionaryQueries(this);
    }
    return m_dictionary;
  }

  @Override
  protected void registerBuilders() {
    // Schemas, tables and views get the catalog passed in, while aliases are built from the
    // database alone.
    registerBuilder("SCHEMA",new DB2SchemaBuilder(this,getCatalog()));
    registerBuilder("TABLE",new DB2TableBuilder(this,getCatalog()));
    registerBuilder("VIEW",new DB2ViewBuilder(this,getCatalog()));
    registerBuilder("ALIAS",new DB2AliasBuilder(this));
  }
  
  @Override
  public boolean supportsTimestamps(String type) {
    // Returns false for every object type, so no type is treated as supporting timestamps.
    return false;
  }
  
  /**
   * A schema counts as the current user's when its name equals the connection user name. A null
   * schema is never the current user's.
   */
  protected final boolean isCurrentUser(Schema schema) {
    return schema != null && ModelUtil.areEqual(getUserName(),schema.getName());
  }
  
  /**
   * Performs post-load cache checks for places where namespacing resolution over the database
   * dictionary may lag behind object resolution in JDBC.
   * @param obj the potentially non-live object that came out of the cache.
   * @return null if the object is invalid, obj otherwise
   */
  @Override
  protected <T extends SystemObject> T checkCachedObject(T obj) throws DBException {
    // The current user's schema is returned as is, without the check the superclass would make.
    // Every other object, including other schemas, goes through the superclass check and may come
    // back as null.
    if( obj instanceof Schema 
        && isCurrentUser((Schema)obj)) {
      // do nothing, we know that this too exists
    } else {
      obj = super.checkCachedObject(obj);
    }
    return obj;
  }

  /**
   * Queries the current schema name from the database.
   * @return the schema name
   * @throws DBException if there was a problem getting the schema name
   */
  protected String queryCurrentSchemaName() throws DBException {
    // Trailing blanks are stripped from current_schema so the result can be compared with schema
    // names loaded elsewhere. sysibm.sysdummy1 supplies the single row the query needs.
    return new QueryWrapper(this,"select strip(current_schema,T) from sysibm.sysdummy1").executeSingleCellQuery();
  }

  /**
   * Decides whether the connection is closed after the given exception.
   * If the default check declines and the connection comes from the JCC
   * driver, the connection is reported as not closed.
   * @return boolean True or false if the connection was closed, or null 
   * if we decline to register
   */
  @Override
  protected Boolean isConnectionClosedImpl(SQLException sqle, Connection c) {
    Boolean checkDriver = super.isConnectionClosedImpl(sqle, c);
    // A definite answer from the superclass is always kept. Only when it declines does a JCC
    // driver connection get an explicit false. Connections from other drivers still return null.
    if( checkDriver == null
        && c.getClass().getName().startsWith("com.ibm.db2.jcc")) {
      checkDriver = false;
    }
    return checkDriver;
  }
}
