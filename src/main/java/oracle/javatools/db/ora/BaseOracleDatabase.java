package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.CascadeRequiredException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectBuilder;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.dictionary.DictionaryDatabase;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.StatementWrapper;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

abstract public class BaseOracleDatabase extends DictionaryDatabase implements OracleDatabase {
  
  private final OracleDictionaryQueries    m_dictionary = new OracleDictionaryQueries(this);
  /**
   * Custom Map for the session parameter values. It takes care of managing the clearance of
   * internal cache when the NLS params are changed
   */
  private SessionParameterQueryMap         m_nlsParamQueries = null;
 

  /**
   * Package-private constructor for subclasses.
   *
   * @param url URL for this connection, as returned by getURL() (optional)
   * @param userName User name used to connect to the database, as returned by getUserName() (optional)
   * @param connection Connection to a database
   * @param connectionName Name of this connection, suitable for display to user (localized)
   * @param databasetype Type of this database, as returned by getDatabaseType()
   */
  BaseOracleDatabase(String url, String userName, Connection connection, String connectionName, int databasetype) {
    super(url, userName, connection, connectionName, databasetype);
  }

  /**
   * Return a dictionary query manager suitable for this catalog instance.
   * @return DictionaryQueries object
   *
   * Optional to override (default returns <code>OracleDictionaryQueries</code>).
   * @see DictionaryQueries
   */
  @Override
  public OracleDictionaryQueries getDictionaryQueries() {
    return m_dictionary;
  }

  public void disableDBAViews() {
    m_dictionary.disableDBAViews();
  }

  /**
   * Return the version of this Oracle database. This method is deprecated and a call to getDatabaseVersion
   * should be used instead
   * @return the database version
   * 
   * 
   */
  @Deprecated
  public int getOracleDatabaseType() {
    return getDatabaseVersion();
  }

  public MultitenantContainerInfo getMultitenantContainerInfo() {
    return null;
  }

  /**
   * Create a new OracleQueryWrapper.
   *
   * @param contextObject
   * @param statement      Optional parameterized statement.
   * @param parameters     Optional parameters.
   *
   * @return New QueryWrapper.
   */
  protected QueryWrapper newQueryWrapper(SystemObject contextObject, String statement, Object... parameters) {
    return newQueryWrapper(contextObject, statement, Arrays.asList(parameters));
  }

  /**
   * Create a new OracleQueryWrapper.
   *
   * @param contextObject
   * @param statement      Optional parameterized statement.
   * @param parameters     Optional parameters.
   *
   * @return New QueryWrapper.
   *
   */
   
  protected QueryWrapper newQueryWrapper(SystemObject contextObject,  String statement, List parameters) {
    OracleQueryWrapper wrapper = new OracleQueryWrapper(this, statement, parameters);
    wrapper.setContextObject(contextObject);
    // a query about an object reached through a database link reads the dictionary over that link
    for (DBObjectID id = (contextObject == null) ? null : contextObject.getID(); id != null; id = id.getParent()) {
      if (id instanceof ReferenceID && ((ReferenceID) id).getDatabaseName() != null) {
        wrapper.setDatabaseName(((ReferenceID) id).getDatabaseName());
      }
    }
    return wrapper;
  }

  /**
   * Return <code>true</code> if the schema is PUBLIC.
   */
  protected final boolean isPublicSchema(Schema schema) {
    return schema!=null && "PUBLIC".equals(schema.getName());
  }

  /**
   * Return <code>true</code> if the object is for the current user's schema.
   */
  protected final boolean isCurrentUser(Schema schema) {
    return schema!=null && ModelUtil.areEqual(getUserName(), schema.getName());
  }

  /**
   * Override to clear database link name suffix.
   */
  @Override
  public void clearAllCaches() {
    super.clearAllCaches();
    // Clearing the suffix makes getGlobalName query GLOBAL_NAME again; the NLS map is only marked
    // dirty, so its registered queries are kept.
    m_databaseLinkNameSuffix.set(null);
    if (m_nlsParamQueries != null) {
      m_nlsParamQueries.markAsDirty();
    }
  }

  /**
   * Returns the query used to test for a local transaction. This can be
   * overridden by implementations.
   * @return the transaction test query.
   */
  protected String getTransactionTestQuery() {
        return "SELECT /*OracleDictionaryQueries.LOCAL_TRANSACTION_QUERY*/" +
        " dbms_transaction.local_transaction_id FROM SYS.DUAL";
  }

  /**
   * This method must be overridden by subclasses to register the object builders
   * they wish to use with the call Database.registerBuilder. All subclasses
   * of the builder should be created by passing a reference to the database.
   *
   * @see DBObjectBuilder for information about the purpose of builders.
   */
  protected void registerBuilders() {
     registerBuilder("SCHEMA", new OracleSchemaBuilder(this));
      registerBuilder("SYNONYM", new OracleSynonymBuilder(this));
      registerBuilder("SEQUENCE", new OracleSequenceBuilder(this));
      registerBuilder("TABLE", new OracleTableBuilder(this));
      registerBuilder("INDEX", new OracleIndexBuilder(this));
      registerBuilder("VIEW", new OracleViewBuilder(this));

  }

  public boolean supportsDebugging(){
    return false;
  }
  /**
   * Return a DBObjectBuilder for building objects of a particular type. The
   * builder may be asked to build multiple instances of a given type at a
   * particular time. Users of the builder may call clearBuilderCache to fully
   * release the resources that a builder has used. Builders are free to define
   * their own interfaces. A builder may not be able to build all objects of a
   * given type if there are different specialized subclasses of  of that
   * type. These temporary limitations may be removed by improving builders as
   * the need arises.
   *
   * @param type
   *          The type of object to be built by this builder.
   *
   * @return builder
   */
  @Override
  protected DBObjectBuilder getBuilderForType(String type) {
    return super.getBuilderForType(type);
  }

  @SuppressWarnings("unchecked")
  <T extends AbstractBuildableObject> void setOracleBuilder(T object, OracleDBObjectBuilder<? super T> builder ) {
    markForLazyInit(object, builder);
  }

  @Override
  protected void cacheObject(SystemObject object, boolean purge) {
    super.cacheObject(object, purge);
  }

  @Override
  public boolean hasSystemPrivilege(String objectName, Schema schema,
      String systemPrivilege) {
    // The CREATE privilege is always reported as not held here; other privileges use the inherited
    // check.
    if (ModelUtil.areEqual("CREATE",systemPrivilege)){
      return false;
    } else {
      return super.hasSystemPrivilege(objectName, schema, systemPrivilege);
    }
  }

   /**
   * Validate the unique name of an object within its context object.
   *
   * For database links, the existing links of the schema are compared with the
   * name both with and without the global name suffix.
   *
   * For other types the database is queried, since that may be more accurate.
   * There's no reliable way for the database to return the exact official
   * usage of a given name. (Consider a synonym, there's a Constraint
   * namespace, etc.) It returns the first namespace match it finds.
   *
   * @param object
   *          the object whose name is checked
   * @param contextObject
   *          the owning object (usually a schema)
   *
   * @exception NameInUseException
   *              if there's already an object with same name and type &
   *              schema.
   */

  @SuppressWarnings("unchecked")
  @Override
  public void validateUniqueName(DBObject object, DBObject contextObject) throws NameInUseException{

   String objectName = object.getName();
   String objectType = object.getType();


    if (!ModelUtil.hasLength(objectName)) {
      return;
    }else if(!(contextObject instanceof Schema)){
      super.validateUniqueName(object, contextObject);
      return;
    }

   Schema schema = (Schema)contextObject;

    if("DATABASE LINK".equals(objectType)){
      //First validate that the name is valid and unique in the list of SYS.ALL_DB_LINKS
      //get their unique db link name suffix
      NameInUseException nue = null;
      String linkNameSuffix = getGlobalName();
      try {
        List<String> list = listObjects("DATABASE LINK", schema, objectName);
        //compare names with the name both with and without the global name suffix
        //If a match found then create the exception
        for (String str:list){
          // A link may be stored with or without the global name suffix, so both spellings count
          // as a clash.
          if (str.equals(objectName) || str.equals(objectName + linkNameSuffix)) {
            nue = new NameInUseException(object, str, "DATABASE LINK");
          }
        }
      } catch (DBException ex) {
         //ignore as non crucial
      }
       if (nue!=null){
         throw nue;
       }

    } else {

      final Holder found = new Holder();

      //now re-validate with the database (which has the last word)
      String query = m_dictionary.getValidateNamespaceQuery(objectType);
      // The schema and name are bound in the order the dictionary queries declare for this object
      // type.
      List qp = getParameters( m_dictionary.getValidateNamespaceQueryParams(objectType), convertObject(schema), objectName, null);

      final QueryWrapper wrap = newQueryWrapper(null, query, qp);
      QueryWrapper.QueryRunnable qr = new QueryWrapper.QueryRunnable() {
        @Override
        public void processResultSet(ResultSet resultSet) throws DBException {
          try {
            // Only the first matching row is reported; its two columns become the clashing name
            // and type in the exception.
            if (resultSet.next()) {
              found.set(new String[]{resultSet.getString(1), resultSet.getString(2)});
            }
          } catch(SQLException ex) {
            wrap.throwDBException(contextObject, ex);
          }
        }
      };

      try {
        wrap.executeQuery(qr);
      } catch (DBException ex) {
        getLogger().log(Level.WARNING, APIBundle.format("UNIQUE_NAME_CHECK_ERR", new Object[]{ex.getMessage()}));
      }
      String[] dup = (String[]) found.get();
      if (dup!=null) {
        throw new NameInUseException(object, dup[0], dup[1]);
      }
    }
  }

  @Override
  public String getUniqueName(String type, DBObject ownerHint, String prefix) {
    if (ownerHint instanceof Schema){
       Schema schema = (Schema)ownerHint;
       if ( "DATABASE LINK".equals(type)){
         if (!ModelUtil.hasLength(prefix)){
           prefix = "DBLINK";
         }
         try{
           String suffix = getGlobalName();           
           // The prefix is split at the first dot so that only the part before it is made unique,
           // e.g. DBLINK.X with a clash gives a new stem plus .X.
           String[] name = prefix.split("\\.");           
           String beginning = name[0];
           String end = prefix.substring(beginning.length());
           Set<String> dbNames = new HashSet<String>();
           boolean nameMatches = false;
           List<String> list = listObjects("DATABASE LINK", schema);
           for (String str:list){
              if  (str.equals(prefix) || str.equals(prefix + suffix)){
                nameMatches = true;
              }              
              // Only the part before the first dot of each existing link is collected, which
              // matches how the stem is compared.
              dbNames.add(str.split("\\.")[0]);              
           }
           // The prefix is returned unchanged when no existing link matches it with or without the
           // suffix.
           return (nameMatches? DBUtil.getUniqueName(dbNames, beginning) + end : prefix);
         } catch (DBException ex){
         }
       }
       Set<String> names = new HashSet<String>();
       final String objectType = normaliseType(type);

       if (!ModelUtil.hasLength(prefix)){
         prefix = objectType + "1";
       }
       int maxLength = getDescriptor().getMaxNameLength(objectType);
       String stem = prefix;
       // Three characters are kept free for a numeric suffix; e.g. with a limit of 30 the stem is
       // cut to 27 characters.
       if (stem.length()>maxLength-3){
         stem = stem.substring(0, maxLength-3);
       }
       // Trailing digits are removed and a wildcard added, so TABLE1 searches TABLE% and finds
       // TABLE1, TABLE2 and so on.
       stem = stem.replaceAll("\\d*$", "")+"%";
       String query = m_dictionary.getNamespaceQuery(objectType);

       List qp = getParameters(m_dictionary.getNamespaceQueryParams(objectType), convertObject(schema), stem, null);

       final QueryWrapper wrap = newQueryWrapper(null, query,qp);

       QueryWrapper.QueryRunnable qr = new QueryWrapper.QueryRunnable(){

         public void processResultSet(ResultSet rs) throws DBException {

           try{
             while (rs.next()){
               names.add(rs.getString(1));
             }
           } catch (SQLException ex){
             wrap.throwDBException(ex);
           }
         }

       };

       try{
         wrap.executeQuery(qr);
       }
       catch (DBException ex){
         getLogger().log(
           Level.WARNING, APIBundle.format("UNIQUE_NAME_CHECK_ERR", new Object[]{ex.getMessage()}));
       }

       return DBUtil.getUniqueName(names, prefix, true, maxLength);
     }
     return super.getUniqueName(type, ownerHint, prefix);
  }

  public boolean canRestrictSchemaList() {
    return true;
  }


  @Override
  protected <T extends SystemObject> Collection<T> listObjectsImpl(
      DBObjectCriteria<T> criteria) throws DBException {
       Collection<T> objects = super.listObjectsImpl(criteria);
       // PUBLIC is not an actual user, so it is added to the listing by hand when the criteria
       // allow it and no remote database is named.
       if (criteria.isAllowedType("SCHEMA") && criteria.isAllowedName("PUBLIC") && criteria.getDatabaseName()==null){
         Schema publicSchema = (Schema)findOrCreateObject("SCHEMA", null, "PUBLIC", null);
         objects.add((T) publicSchema);
       }
       return objects;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected <T extends SystemObject> T loadObjectImpl(DBObjectCriteria<T> criteria) throws DBException {
    T object = null;
    String objectName = criteria.getName();
    // PUBLIC and the current user's schema are created locally without going through the
    // dictionary lookup.
    if (criteria.isAllowedType("SCHEMA")&& ("PUBLIC".equals(objectName) || ModelUtil.areEqual(this.getUserName(), objectName))){
       object = (T) findOrCreateObject("SCHEMA", null, objectName,null);
    } else {
      object = super.loadObjectImpl(criteria);
    }
    return object;  }
  @Override
   public boolean supportsTimestamps(String objectType) {
     boolean supportsTimestamps = false;
     //no timestamps for db links or XML schemas
     if (!"DATABASE LINK".equals(objectType) && !"XML SCHEMA".equals(objectType) && Metadata.getInstance().isTypeOf(SchemaObject.class, objectType)){
       supportsTimestamps = super.supportsTimestamps(objectType);
     }
     return supportsTimestamps;
   }

  /**
   * Oracle hack: To correctly report PACKAGE and TYPE timestamps, we have to
   * report the highest value of the corresponding body object. TABLE
   * timestamps take the timestamps of their indexes into account.
   *
   * @param object the object whose timestamp is refined
   * @param timestamp the object's own timestamp
   * @return the refined timestamp
   * @throws DBException
   */
  
  protected Long getRefinedTimestamp(SystemObject object, Long timestamp) throws DBException {
    Long result = timestamp;
    final String objectType = object.getType();
    // A package or type counts as changed when its body changes, so the later of the two
    // timestamps is used.
    if ("PACKAGE".equals(objectType) || "TYPE".equals(objectType)) {
      String bodyType = "PACKAGE".equals(objectType) ? "PACKAGE BODY"
          : "TYPE BODY";
      String name = object.getName();
      Schema schema = DBUtil.getSchema(object);
      SystemObject body = findObject(bodyType, schema, name);        
      Long time;
      if(body!=null){
        time = getExistingTimestamp(body);
      }  else {
        time = getExternalTimestampByName(bodyType, schema, name);
      }
      if (time != null && time.compareTo(result) > 0) {
       result = time;
      }
    
    }  else if ("TABLE".equals(objectType)) {
      Map<String, Object> props = DBUtil.getFrozenProperties(object);
        Object indexesProperty = props.get("indexes");
        if (indexesProperty instanceof Index[] ){
          Index[] existingIndexes = (Index[])indexesProperty;
          if (existingIndexes!=null){
            for (Index index:existingIndexes){
              // Get the known index timestamp
              Long time = getExternalTimestamp(index);
              // if null and the index has an id,
              //    read the timestamp by name
              if (time == null) {
                if (index.getID()!=null){
                time = getExternalTimestampByName(index.getType(), index.getSchema(),
                                               index.getName());
                }
              }
              // if there is still no index timestamp and the table's timestamp
              // equals the result, bump the result by one;
              // otherwise take the later index timestamp
              if (time==null){
                Long tableTimestamp = (Long)props.get("Timestamp");
                if (tableTimestamp!=null && tableTimestamp.equals(result)){
                  // The bump happens once per such index, so two indexes without timestamps move
                  // 1000 to 1002.
                  result++;
                }
              }  else if (time.compareTo(result)>0){
                result = time;
              }
            }
          }
        }                     
    }
    return result;
  }

  @Override
  protected <T extends SystemObject> T checkCachedObject(T object) throws DBException {
    //The current user's schema and PUBLIC are always up to date
    if (object instanceof Schema && (isCurrentUser((Schema)object)|| isPublicSchema((Schema)object))){
      return object;
    } else{
      return super.checkCachedObject(object);
    }
  }


  /**
   * Return a list of tablespace names.
   * @return String[] 
   */
  
  @Deprecated
  public final String[] listTablespaces() {
    final List<String> list = new ArrayList<String>();
    //only list permanent tablespaces
    QueryWrapper wrap = newQueryWrapper(null, "SELECT /*OracleDictionaryQueries.QUERY_TABLESPACES*/" +
            " TABLESPACE_NAME FROM SYS.USER_TABLESPACES WHERE CONTENTS = 'PERMANENT'");
    QueryWrapper.QueryRunnable run = new QueryWrapper.QueryRunnable(){
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          while (rs.next()){
            list.add(rs.getString(1));
          }
        } catch(SQLException ex){
          wrap.throwDBException(ex);
        }
      }
    };
    try {
      wrap.executeQuery(run);
    } catch (DBException ex){
      getLogger().log(Level.WARNING, "Could not query tablespaces from {0}: {1}",
          new Object[]{getConnectionName(),ex.getMessage()});
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * {@inheritDoc}
   */
  protected boolean isCauseNameInUse(DBException ex){
    Throwable t= ex.getCause();
    if (t instanceof SQLException){
      int error = ((SQLException)t).getErrorCode();
      //ORA-00955 name is already used by an existing object
      //ORA-12000 a materialized view log already exists on table table_name
      //ORA-12006 a trigger with the name of name already exists
      //ORA-02011 duplicate database link name
      if (error==955||error==12000||error==12006||error==2011){
        return true;
      }
    }
    return false;
  }

  protected void processDeleteException(DBException ex, SystemObject object)
      throws DBException {
    //Check for cascade
    Throwable cause = ex.getCause();
    if (cause instanceof SQLException){
       int error = ((SQLException)cause).getErrorCode();
       // For these error codes the delete exception is swallowed, except 2449, which is rethrown
       // as a request to cascade.
       if (error==2441||error==2442||error==2443||error==2449){
         if (error==2449){
           throw new CascadeRequiredException(object, cause.getMessage());
         }
         return;
       }
    }
    throw ex;
  }

  public String getDatabaseSource(String objectType, Schema schema, String objectName, String partType) throws DBException {

    String result = null;

    // The Body part maps PACKAGE and TYPE to their body object types; other types are looked up
    // unchanged.
    if ("Body".equals(partType)) {
      if ("PACKAGE".equals(objectType)) {
        objectType = "PACKAGE BODY";
      } else if ("TYPE".equals(objectType)) {
        objectType = "TYPE BODY";
      }
    }

    final SchemaObject object = getObject(objectType, schema, objectName);

    if (object instanceof SourceObject) {
      result = ((SourceObject)object).getSource();
    }

    if(result == null) {
      return null;
    }

    if (object instanceof PlSqlSourceObject) {
      // PL/SQL source is returned as a full statement, adding CREATE OR REPLACE only when the text
      // does not already start with it.
      if (result.indexOf("CREATE OR REPLACE")==0){
         return result;
      } else {
         return "CREATE OR REPLACE \n" + result;
      }
    }

    return result;
  }

  public String getDatabaseSource(String objectType, Schema schema, String objectName) throws DBException {

    return getDatabaseSource(objectType, schema, objectName, null);

  }
  
  @SuppressWarnings("unchecked")
  @Override
  protected SystemObject getCreatedObject(String objectType, Schema schema, String name) throws DBException{
    SystemObject newObject = super.getCreatedObject(objectType, schema, name);
    // A database link may have been stored under its name plus the global suffix, so that name is
    // tried when the plain lookup finds nothing.
    if (newObject==null && objectType.equals("DATABASE LINK")){
      DBObjectCriteria<DatabaseLink> criteria = new
          DBObjectCriteria<DatabaseLink>(DatabaseLink.class);
      criteria.setName(name + getGlobalName());
      criteria.setSchema(schema);
      Collection<? extends DatabaseLink> objects = listObjects(criteria);
      // A link is used only when exactly one object matches.
      if (objects!=null &objects.size()==1) {
        newObject = objects.iterator().next();
      }
    }
    return newObject;
  }
  protected Schema createSchema(Connection connection) {
    final Holder returnVal = new Holder();

    final QueryWrapper wrap = new QueryWrapper(this,
          "SELECT /*OracleDictionaryQueries.CURR_USER_QUERY*/" +  
          " \n       USERNAME\n" +
          ",      DEFAULT_TABLESPACE\n" +
          ",      TEMPORARY_TABLESPACE\n" +         
          "FROM   SYS.USER_USERS\n" +
          "UNION ALL\n" +
          "SELECT USER, NULL, NULL\n" +
          "FROM   SYS.DUAL\n" +
          "WHERE  NOT EXISTS (SELECT 1 FROM SYS.USER_USERS)"); //Falls back to USER when SYS.USER_USERS has no row.

    QueryWrapper.QueryRunnable resultProcessor = new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // Only the first row is used; the UNION ALL fallback returns USER with null tablespaces
          // when SYS.USER_USERS is empty.
          if (rs.next()){
            Schema schema = createSchema(rs.getString(1));
            OracleSchemaProperties props = new OracleSchemaProperties();
            
            props.setDefaultTablespace(rs.getString(2));
            props.setTemporaryTablespace(rs.getString(3));
            schema.setProperty("OracleSchemaProperties", props);
            returnVal.set(schema);
          }
        } catch(SQLException ex){
          wrap.throwDBException(ex);
        }
      }
    };
    Schema schema = null;
    try {
      wrap.executeQuery(resultProcessor);
       schema = (Schema)returnVal.get();
    }catch(DBException ex){
      try {
        schema = createSchema(connection.getMetaData().getUserName());
      } catch (SQLException ex1) {
      }
    }
    return schema;

  }


 private final Holder<String> m_databaseLinkNameSuffix = new Holder<String>();
 
 

  @Override
  protected <T extends SystemObject> boolean isRequestedObject(final T object, final DBObjectCriteria<T> criteria){
    boolean accepted = super.isRequestedObject(object, criteria);
    if (!accepted && criteria.isAllowedType("DATABASE LINK")){
        if ("DATABASE LINK".equals(object.getType())){
           Schema schema = ((SchemaObject)object).getSchema();
           if (schema!= null && criteria.isAllowedSchema(schema)){
              // A link whose stored name is the requested name plus the global suffix also counts
              // as requested.
              accepted = object.getName().equals(criteria.getName() + getGlobalName());           }
         }      
    }
    return accepted;
  }
  
  public String getGlobalName() {
    
    // The suffix is looked up once and cached; on failure the empty string is cached, so no
    // further lookup happens until clearAllCaches.
    if (m_databaseLinkNameSuffix.get()==null){
      final Holder globalName = new Holder();
      final OracleQueryWrapper wrap = new OracleQueryWrapper(this,
          "SELECT /*OracleDictionaryQueries.QUERY_GLOBAL_NAME*/" + " GLOBAL_NAME FROM GLOBAL_NAME ");
      QueryWrapper.QueryRunnable resultProcessor = new QueryWrapper.QueryRunnable(){
        
          public void processResultSet(ResultSet rs) throws DBException {
              try {
                  if (rs.next()) {
                      globalName.set(rs.getString(1));
                  }
              } catch (SQLException ex) {
                  wrap.throwDBException(ex);
              }
          }
      };
      
      String val ="";
      try {
        wrap.executeQuery(resultProcessor);
        String globalNameString = (String)globalName.get();
        // The suffix keeps the leading dot, e.g. ORCL.EXAMPLE.COM gives .EXAMPLE.COM; a name
        // without a dot gives an empty suffix.
        if (globalNameString!=null && globalNameString.indexOf(".")!=-1){
         val = globalNameString.substring(globalNameString.indexOf("."),globalNameString.length());
        }
      } catch (DBException ex){
          getLogger().warning(APIBundle.format("GLOBAL_NAME_CHECK_ERR", new Object[]{ex.getMessage()}));
       
      }
      m_databaseLinkNameSuffix.set(val);
    } 
    return m_databaseLinkNameSuffix.get();
  }

  // -----------------------------------
  //              NLS Support
  // -----------------------------------

  public final String getSessionParameterValue(final String name) {
    return getSessionQueriesImpl().getValue(name);
  }
  
  public final void alterSessionParameterValue(final String name, final String value) throws DBException {

    getSessionQueriesImpl().setValue(name, value);
    
  }

  public final void markSessionParametersDirty() {
    getSessionQueriesImpl().markAsDirty();
  }
  
  public final Map<String, String> getSessionParameterQueries() {
    return getSessionQueriesImpl();
  }

  private SessionParameterQueryMap getSessionQueriesImpl() {
    // The map is created and filled lazily on first use.
    if (m_nlsParamQueries==null) {
      m_nlsParamQueries = new SessionParameterQueryMap(this);
      initSessionParameterQueryMap(m_nlsParamQueries);
    }
    return m_nlsParamQueries;    
  }

  /**
   * Initialize the given Map with the queries for retrieving the session
   * parameters values. This map will be used to retrieve the session
   * parameters value and decouple user of the API to need to write any SQL. <br>
   * User of the API may override this method for more personalized setting of
   * the query map.
   * 
   * Empty statements are ignored when the combined query is built. 
   * 
   * The default queries are registered under the keys:<br>
   * <pre>
   * NLS_SESSION_PARAMS        - the session NLS parameters
   * NLS_CHARACTERSET          - the database character set
   * NLS_CHARSET_ID            - the id of the database character set
   * NLS_OTHER_DATABASE_PARAMS - the database NLS parameters not found in the session
   * DB_TIMEZONE               - the timezone of the database
   * SESSION_TIMEZONE          - the timezone of the session
   * SESSION_TIMEZONE_OFFSET   - the timezone offset of the session
   * </pre>
   * @param nlsParamQueries - the maps for queries to initialize
   * 
   */  
  protected void initSessionParameterQueryMap(Map<String, String> nlsParamQueries) {
    // make sure gets not null
    if (nlsParamQueries == null)
      throw new IllegalArgumentException("map is null");
    
    nlsParamQueries.put("NLS_SESSION_PARAMS", "select /*OracleDictionaryQueries.NLS_SESSION_PARAMS_QUERY*/" +
                                                       "\n       s.parameter, s.value \n" +
                                                   "from  sys.nls_session_parameters s");
    nlsParamQueries.put("NLS_CHARACTERSET", "select /*OracleDictionaryQueries.NLS_CHARACTERSET_QUERY*/" +
                                                       "\n       d.parameter, d.value \n" +
                                                   "from  sys.nls_database_parameters d \n" +
                                                   "where d.parameter = 'NLS_CHARACTERSET'");
    nlsParamQueries.put("NLS_CHARSET_ID", "select /*OracleDictionaryQueries.NLS_CHARSET_ID_QUERY*/" +
                                                       "\n     'NLS_CHARSET_ID' parameter, " +
                                                   "to_char(/**/NLS_CHARSET_ID(charset.value)) value\n" +
                                                   "from (select value\n" +
                                                   "      from sys.nls_database_parameters\n" +
                                                   "      where parameter = 'NLS_CHARACTERSET') charset \n");
    nlsParamQueries.put("NLS_OTHER_DATABASE_PARAMS", "select /*OracleDictionaryQueries.NLS_OTHER_DATABASE_PARAMS_QUERY*/" +
                                                       "\n       d.parameter, d.value \n" +
                                                       "from  sys.nls_database_parameters d \n" +
                                                       "where not exists (select 1 from sys.nls_session_parameters s2 \n" +
                                                       "                  where   s2.parameter = d.parameter) \n" +
                                                       "and   d.parameter != 'NLS_CHARACTERSET'");
    nlsParamQueries.put("DB_TIMEZONE", "select /*OracleDictionaryQueries.DB_TIMEZONE_QUERY*/" +
                                                       "\n       'DB_TIMEZONE' parameter,  DBTIMEZONE value \n" +
                                                   "from  sys.dual");
    nlsParamQueries.put("SESSION_TIMEZONE", "select /*OracleDictionaryQueries.SESSION_TIMEZONE_QUERY*/" +
                                                       "\n       'SESSION_TIMEZONE' parameter,  SESSIONTIMEZONE value \n" +
                                                   "from  sys.dual");
    nlsParamQueries.put("SESSION_TIMEZONE_OFFSET", "select /*OracleDictionaryQueries.SESSION_TIMEZONE_OFFSET_QUERY*/" +
                                                       "\n       'SESSION_TIMEZONE_OFFSET' parameter,  TZ_OFFSET(SESSIONTIMEZONE) value \n" +
                                                   "from  sys.dual");
    
    
  }

  /**
   * Map for custom sub class of HashMap used as the map of session parameter queries. The difference with a HashMap is:<br>
   * <ul>
   * <li>it manages dirtiness, ie the clearance of cache values through {@link #markAsDirty()}</li>
   * <li>{@link #getValue(String)} will get all of the queries from the key/statement map and build a big query,
   * statements of which are joined with UNION ALL in order to retrieve all of result at once. The final query
   * is kept until the map itself will be dirty.
   * </ul>
   * 
   * 
   *
   */
  private static class SessionParameterQueryMap extends HashMap<String, String> {
    
    private final Map<String, String> m_cache; // for the queries results
  
    private final BaseOracleDatabase m_db;
    private String m_query;
    
    SessionParameterQueryMap(BaseOracleDatabase db) {
        m_db = db;
        m_cache = new HashMap<String, String>();
        m_query = null;
    }
    
    
    /**
     * Get the value associated to the parameter. The cache will be used to store necessary results.
     * 
     * @param parameterName parameter name
     * 
     * @return parameter value or null if no such parameter found
     */
    String getValue(final String parameterName) {
      // The combined query is built and run only once per dirty cycle; m_query stays non-null
      // afterwards, so a failed load leaves the cache empty until markAsDirty is called again.
      if (m_query==null && this.size()>0) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        List<String> keys = new ArrayList<>();
        keys.addAll(this.keySet());
        // Keys are sorted so the UNION ALL text is the same for the same set of queries, whatever
        // the HashMap iteration order.
        Collections.sort(keys);
        for(String key : keys) {
          final String statement = this.get(key);
          // Null or empty statements are skipped, so a key can be disabled by mapping it to an
          // empty string without breaking the UNION ALL.
          if (statement!=null && statement.length()>0) {
            if (!first) sb.append("\nunion all\n");
            sb.append(statement); 
            first=false;
          }
        }
        m_query = sb.toString();
        final QueryWrapper wrapper = new QueryWrapper(m_db, m_query);
        QueryWrapper.QueryRunnable run = new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet resultSet) throws DBException {
                try {
                    while (resultSet.next()) {
                        // Every statement must return the parameter name in column 1 and its value
                        // in column 2; a later row with the same name overwrites an earlier one.
                        m_cache.put(resultSet.getString(1), resultSet.getString(2));
                    }
                } catch (SQLException e) {
                    wrapper.throwDBException(e);
                }
            }
        };
        try {
            wrapper.executeQuery(run);
         } catch (DBException ex) {
            DBLog.getLogger(this).warning(APIBundle.format("NLS_PARAM_LOAD_ERR", new Object[]{m_db.getConnectionName(), ex.getMessage()}));
        }
      }
      
      return m_cache.get(parameterName);
    }
    
    
    /**
     * Set the value of the parameter<br>
     * This method tries to do its best in trying to SET the session parameter's
     * value. First, it tries to execute ALTER SESSION SET [param] = [sqlString],
     * if it does not succeed it will try to execute ALTER SESSION SET [param] =
     * '[sqlString]'. Some parameters need to be quoted and some need not to be.
     * 
     * @param parameter parameter name
     * @param value parameter value
     * @throws DBException if it is not possible to execute the statement(s)
     */
    void setValue(final String parameter, final String value) throws DBException {
        // try the creation of the statement first with non quoted value, then
        // with quoted value 
        try {
            // The unquoted form is tried first; only if the database rejects it is the value
            // retried as a quoted literal.
            setValueImpl(parameter, value, false);
        } catch (DBException ock) {
            // if we enter in the catch, the value of the parameter should be quotable
            if (value.startsWith("'")) {
              //Do not try to re-quote the value
                throw ock; 
            }
            // Calling startsWith on a null value here throws NullPointerException instead of
            // retrying.
            setValueImpl(parameter, value, true);
        }
        // Cached values are dropped only after a successful ALTER SESSION, so the next read picks
        // up the changed session state.
        markAsDirty();
    }
  
    void setValueImpl(String parameterName, String parameterValue, boolean addQuotes) throws DBException  {
        
        final StringBuilder sqlBuf = new StringBuilder();

        // Inside a quoted literal each single quote is doubled, e.g. O'Hara becomes 'O''Hara'.
        final String literalValue = (addQuotes && parameterValue != null) ? parameterValue.replace("'", "''") : parameterValue;
        String[] statements = { (sqlBuf.append("ALTER SESSION SET ")).append(parameterName).append(" = ").append(addQuotes? "'":"").append(literalValue).append(addQuotes? "'":"").toString() };
        
        final StatementWrapper sw = new StatementWrapper(m_db, statements);
        sw.execute();
    }
    
    
    
    /**
     * Mark the params as dirty, ie clear internal caches and will recompute the query when next called
     */
    void markAsDirty() {
      // Clearing m_query makes the next getValue rebuild and rerun the combined query.
      m_query = null;
      m_cache.clear();
    }

    
    @Override
    public void clear() {
      markAsDirty();
      super.clear();
    }
    
    @Override 
    public String put(String key, String value) {
      // Any change to the key/statement map invalidates both the combined query and the cached
      // results.
      markAsDirty();
      return super.put(key, value);
    }
    
    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
      markAsDirty();
      super.putAll(m);
    }
    
    @Override
    public String remove(Object key) {
      markAsDirty();
      return super.remove(key);
    }
    
    
  }
  
  
  public String getDefaultSchemaName(final DatabaseLink link) {
    final Holder defaultSchemaHolder = new Holder();
    if (link!=null){
      String query ="select /*OracleDictionaryQueries.DEFAULT_DBLINK_SCHEMA_QUERY*/"+ "\n"+
                    "       sys.dbms_utility.old_current_schema@<LINK> \n" +
                    "from   sys.dual";
      // The link name is put straight into the SQL text, so the query runs over that link.
      query = query.replace("<LINK>", link.getName());
      QueryWrapper wrapper = new QueryWrapper(this,query);      
      try {
        wrapper.executeQuery(new QueryWrapper.QueryRunnable() {
          
          public void processResultSet(ResultSet resultSet) throws DBException {
            try {
              if (resultSet.next()) {
                defaultSchemaHolder.set(resultSet.getString(1));
              }
            } catch (SQLException ex) {
              // do nothing
            }
          }
        });
      } catch (DBException ex) {
        
      }
    }  
    return (String)defaultSchemaHolder.get();  
  }


  public boolean supportsDatabaseChangeNotification(){
    return false;
  }


  public boolean isDatabaseChangeNotificationCompatible(String sql, boolean supportQueryChangeNotificationMode, boolean supportBestEffortDCN) throws DBException {
    throw new DBException(new UnsupportedOperationException());
  }

}
