/*
 * Supplies Oracle DDL generation with two things: an ordered list of version-specific properties
 * bundles, and a registry of named token generators that those bundles refer to. One shared
 * instance is created on the first getInstance call and cached in DBCore. Its constructor builds
 * the registry once, and callers read it through getGlobalTokenGenerators as a map they cannot
 * change. Each nested generator is keyed by its TOKEN. Its evaluateToken returns a flag or value,
 * its generateToken appends SQL text to the TokenContext, and getPropertiesProcessed or
 * getAlterPropertiesProcessed report which model properties it covers. Generators used for alters
 * compare the original and updated objects held in the context's Difference.
 */
package oracle.javatools.db.ora.ddl;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.ConstraintIndexHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceFilter;
import oracle.javatools.db.internal.DBCore;
import oracle.javatools.db.ora.DatabaseLink;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.LocalIndexPartitionHelper;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.Oracle11g;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleLite;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.ora.XMLSchema;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.plsql.parser.PlSqlParser;
import oracle.javatools.db.property.MissingPropertyException;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyAction;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.sql.AbstractSQLQueryBuilder;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;

/**
 * OracleDDLSupport is a container for all the oracle specific token
 * generators used by the various oracle ".properties" files.
 * 
 */
public class OracleDDLSupport
{
  /**
   * Classpath root of every bundle path below; the leading slash makes Class.getResourceAsStream
   * resolve the names from the classpath root rather than relative to this class's package.
   */
  private static final String BASE="/oracle/javatools/db/ora/ddl/";
  private static final String ORACLE_DDL_COMMON=BASE+"OracleCommonDDL.properties";
  private static final String ORACLE_DDL_BASE=BASE+"OracleBaseDDL.properties";
  private static final String ORACLE_LITE_DDL=BASE+"OracleLiteDDL.properties";
  private static final String ORACLE_10g_DDL=BASE+"Oracle10gDDL.properties";
  private static final String ORACLE_10gR2_DDL=BASE+"Oracle10gR2DDL.properties";
  private static final String ORACLE_10gR2XE_DDL=BASE+"Oracle10gR2XEDDL.properties";
  private static final String ORACLE_9iR2_DDL=BASE+"Oracle9iDDL.properties";
  private static final String ORACLE_11g_DDL=BASE+"Oracle11gDDL.properties";
  private static final String ORACLE_11gR2_DDL=BASE+"Oracle11gR2DDL.properties";
  private static final String ORACLE_12c_DDL=BASE+"Oracle12cDDL.properties";
  private static final String ORACLE_12cR102_DDL=BASE+"Oracle12cR102DDL.properties";
  private static final String ORACLE_12cR2_DDL=BASE+"Oracle12cR2DDL.properties";
  private static final String ORACLE_12cR201DWCS_DDL=BASE+"Oracle12cR201DWCSDDL.properties";
  
  // SIMPLE_DROP value of the common DDL properties, loaded lazily
  private String m_simpleDrop;
  /**
   * Registry from token name to generator, filled only in the constructor and never changed
   * afterwards. A TreeMap keeps the names sorted, and a second put under an existing name would
   * replace the earlier generator.
   */
  private final Map<String,TokenGenerator> m_globals = new TreeMap<String,TokenGenerator>();

  /**
   * Private so that getInstance is the only creator; every generator is registered here, so adding
   * a new token means adding a put line with its TOKEN constant.
   */
  private OracleDDLSupport()
  {
    m_globals.put(IsLOBColumnGenerator.TOKEN, new IsLOBColumnGenerator());
    m_globals.put(IsFKInRefPartition.TOKEN, new IsFKInRefPartition());
    m_globals.put(VarrayDefinitionGenerator.TOKEN, new VarrayDefinitionGenerator());
    m_globals.put(LOBDefinitionGenerator.TOKEN, new LOBDefinitionGenerator());
    m_globals.put(PartitionLOBGenerator.TOKEN, new PartitionLOBGenerator());
    m_globals.put(PartitionAlterLOBGenerator.TOKEN, new PartitionAlterLOBGenerator());
    m_globals.put(PartitionAlterMoveLOBGenerator.TOKEN, new PartitionAlterMoveLOBGenerator());
    m_globals.put(HasTablespacesGenerator.TOKEN, new HasTablespacesGenerator());
    m_globals.put(HasPartitionsGenerator.TOKEN, new HasPartitionsGenerator());
    m_globals.put(NeedOSPAlterTokenGenerator.TOKEN, new NeedOSPAlterTokenGenerator());
    m_globals.put(NeedOSPMoveTokenGenerator.TOKEN, new NeedOSPMoveTokenGenerator());
    m_globals.put(NeedIndexPartitionModTokenGenerator.TOKEN, new NeedIndexPartitionModTokenGenerator());
    m_globals.put(RefreshDateExpressionsGenerator.TOKEN, new RefreshDateExpressionsGenerator());
    m_globals.put(PartitionValuesChangedTokenGenerator.TOKEN, new PartitionValuesChangedTokenGenerator());
    m_globals.put(MatViewLogWithsGenerator.TOKEN, new MatViewLogWithsGenerator());
    m_globals.put(MatViewLogAddWithsGenerator.TOKEN, new MatViewLogAddWithsGenerator());
    m_globals.put(TriggerEventsListGenerator.TOKEN, new TriggerEventsListGenerator());
    m_globals.put(TriggerBaseObjectGenerator.TOKEN, new TriggerBaseObjectGenerator());
    m_globals.put(SyntaxFromSourceGenerator.TOKEN, new SyntaxFromSourceGenerator());
    m_globals.put(CodeExistsTokenGenerator.TOKEN, new CodeExistsTokenGenerator());
    m_globals.put(TrgOldAsExistsTokenGenerator.TOKEN, new TrgOldAsExistsTokenGenerator());
    m_globals.put(TrgNewAsExistsTokenGenerator.TOKEN, new TrgNewAsExistsTokenGenerator());
    m_globals.put(DBLinkHostExistsTokenGenerator.TOKEN, new DBLinkHostExistsTokenGenerator());
    m_globals.put(DomainIndextypeOwnerTokenGenerator.TOKEN, new DomainIndextypeOwnerTokenGenerator());
    m_globals.put(XMLSchemaTextTokenGenerator.TOKEN, new XMLSchemaTextTokenGenerator());
    m_globals.put(NeedsRebuildIndexesModTokenGenerator.TOKEN, new NeedsRebuildIndexesModTokenGenerator());
    m_globals.put(DropAndRecreateConTokenGenerator.TOKEN, new DropAndRecreateConTokenGenerator());
    m_globals.put(FileSpecPathGenerator.TOKEN, new FileSpecPathGenerator());
    m_globals.put(OldFileSpecPathGenerator.TOKEN, new OldFileSpecPathGenerator());
    m_globals.put(PlSqlReferenceGenerator.TOKEN, new PlSqlReferenceGenerator());
    m_globals.put(RenameNewIPIfChangedTokenGenerator.TOKEN, new RenameNewIPIfChangedTokenGenerator());
    m_globals.put(AddStorageToNewIPTokenGenerator.TOKEN, new AddStorageToNewIPTokenGenerator());
    m_globals.put(NeedsTbspAlterForNewIPTokenGenerator.TOKEN, new NeedsTbspAlterForNewIPTokenGenerator());
    // One class serves five tokens: each instance carries its own token as a mode, and
    // evaluateToken chooses its set of flag answers from that mode.
    m_globals.put(ConstraintIndexGenerator.TOKEN1, new ConstraintIndexGenerator(ConstraintIndexGenerator.TOKEN1));
    m_globals.put(ConstraintIndexGenerator.TOKEN2, new ConstraintIndexGenerator(ConstraintIndexGenerator.TOKEN2));
    m_globals.put(ConstraintIndexGenerator.TOKEN3, new ConstraintIndexGenerator(ConstraintIndexGenerator.TOKEN3));
    m_globals.put(ConstraintIndexGenerator.TOKEN4, new ConstraintIndexGenerator(ConstraintIndexGenerator.TOKEN4));
    m_globals.put(ConstraintIndexGenerator.TOKEN5, new ConstraintIndexGenerator(ConstraintIndexGenerator.TOKEN5));
    m_globals.put(OracleLiteUniqueKeyIndexTokenGenerator.TOKEN, new OracleLiteUniqueKeyIndexTokenGenerator());
    m_globals.put(MVConstraintsNeedsUsingTokenGenerator.TOKEN, new MVConstraintsNeedsUsingTokenGenerator());
    // The same class answers both the link password and the authentication password; the key
    // passed in chooses which username/password pair it reads.
    m_globals.put(PasswordGenerator.TOKEN,new PasswordGenerator(PasswordGenerator.TOKEN));
    m_globals.put(PasswordGenerator.TOKEN2,new PasswordGenerator(PasswordGenerator.TOKEN2));
    m_globals.put(ViewColumnGenerator.TOKEN, new ViewColumnGenerator());
    m_globals.put(AllAlterStatementsGenerator.TOKEN, new AllAlterStatementsGenerator());
    m_globals.put(AlterStatementDetailGenerator.TOKEN, new AlterStatementDetailGenerator());
  }
  
  /**
   * Return the array of property files that should be processed,
   * in order, for the given version.
   * @param dbClass the database class
   * @param version the database version number
   * @return an array of abstract filenames of properties files
   */
  String[] getBundles(Class<? extends OracleDatabase> dbClass, int version)
  {
    // Bundles are collected from the most general to the most specific, so a caller processing the
    // array in order meets the common definitions first. For example, version 112 gives common,
    // base, 9iR2, 10g, 10gR2, 11g and 11gR2, while 91 gives only common and base.
    Collection<String> r = new ArrayList<String>();
    // The common bundle always comes first, for Oracle Lite and for every version number.
    r.add(ORACLE_DDL_COMMON);
    // An Oracle Lite class gets the common bundle plus the Lite bundle only, whatever version
    // number is passed.
    if(OracleLite.class.isAssignableFrom(dbClass))
    {
      r.add(ORACLE_LITE_DDL);
    }
    else
    {
        r.add(ORACLE_DDL_BASE);
      // Each nested test adds exactly one bundle and opens the next, so a version receives every
      // bundle up to the highest threshold it reaches. For example, 1210 stops after 12cR102
      // because it is below 1220.
      if (version >= 92)
      {
        r.add(ORACLE_9iR2_DDL);
          if (version >= 100)
          {
            r.add(ORACLE_10g_DDL);
              if (version >= 102)
              {
                  r.add(ORACLE_10gR2_DDL);
                  
                  if (version >= 110)
                  {
                      r.add(ORACLE_11g_DDL);
                      
                      if (version >= 112)
                      {
                          r.add(ORACLE_11gR2_DDL);
                        
                          if (version >= 120)
                          {
                              r.add(ORACLE_12c_DDL);
                              
                              if (version >= 1210)
                              {
                                  r.add(ORACLE_12cR102_DDL);
                                  // 12.2 (1220 and up, 1221 too) adds sharding
                                  if (version >= 1220)
                                  {
                                      r.add(ORACLE_12cR2_DDL);
                                  }
                              }
                          }
                    }
                  }
              }
              
              // Checked inside the version-100 block, after the chain: 101 gets common, base,
              // 9iR2, 10g, then this bundle; 111 gets common through 11g, then this bundle,
              // because 111 is below 112.
              if(version==101||version==111)
              {
                r.add(ORACLE_10gR2XE_DDL); // XE - Express Edition
              }

              // Only the exact value 1221 gets the DWCS bundle, added after 12c, 12cR102 and 12cR2.
              if(version==1221)
              {
                r.add(ORACLE_12cR201DWCS_DDL);
              }
          }
        }
      }
   
    // Returned in insertion order; the largest array, for 1221, holds eleven names ending with
    // 12cR2 and then the DWCS bundle.
    return r.toArray(new String[r.size()]);
  }

    /**
     * Include Oracle 11g syntax paths into the generator. This method should be used to selectively
     * pick up the Oracle 11g syntax path even when the database recognized as a more recent version.
     *
     * @param generator token generator
     * @param syntaxRoot syntax root
     * @param isRequired is the syntax required
     */
  public void includeOracleSyntax(TokenDDLGenerator generator, String syntaxRoot, boolean isRequired) {
    // Looks up the registered descriptor for Oracle11g and passes it with the syntax root, so the
    // 11g form of that syntax is pulled in regardless of the version the generator was built for.
    generator.includeSyntax(DatabaseFactory.getDatabaseDescriptor(Oracle11g.class), syntaxRoot, isRequired);
  }

  /**
   * Returns the statement needed to drop an object in the "simplest" way possible, that is
   * when you know there are no children always say
   * <pre>
   *  DROP ${type} "name"
   * </pre>
   * @return the SIMPLE_DROP value of the common DDL properties
   * 
   */
  public String getSimpleDropDDL()
  {
    // Loaded lazily and cached. If loading fails or the key is missing the field stays null, null
    // is returned, and the next call tries again.
    if (m_simpleDrop==null)
    {
      InputStream is=null;
      try
      {
        // The common bundle is read straight from the classpath here, independently of the bundles
        // that getBundles lists.
        is=this.getClass().getResourceAsStream(ORACLE_DDL_COMMON);
        Properties p=new Properties();
        p.load(is);
        // Properties.getProperty returns null when SIMPLE_DROP is absent from the file.
        m_simpleDrop=p.getProperty("SIMPLE_DROP");
      }
      catch (IOException e)
      {
        // An IOException is only logged at SEVERE; the method then returns whatever the field
        // holds, which is null on the first failure.
        DBLog.getLogger(this).log(Level.SEVERE,"Couldn't open ddl properties: "+e.getMessage());
      }
      finally
      {
        try
        {
          // Closing happens in finally so the stream is released whether loading worked or not;
          // any exception from close, including one for a stream that never opened, is swallowed.
          is.close();
        }
        catch (Exception x)
        {
        }
        
      }
    }
    return m_simpleDrop;
  }
  
  /**
   * Get access to the set of globally accessible token generators.
   * @return an unmodifiable map of token names to their generators
   */
  public Map<String,TokenGenerator> getGlobalTokenGenerators()
  {
    // Collections.unmodifiableMap gives a read-only view, so callers can look up generators but
    // cannot add, replace or remove any.
    return Collections.unmodifiableMap(m_globals);
  }
  
  public static OracleDDLSupport getInstance()
  {
    // The instance is kept in DBCore under its class: the first call builds and registers it, and
    // later calls get the same object back from the lookup.
    DBCore dbc=DBCore.getInstance();
    OracleDDLSupport r=dbc.get(OracleDDLSupport.class);
    if (r==null)
    {
      r=new OracleDDLSupport();
      dbc.put(r);
    }
    return r;
  }
  
  /**
   * Base for the LOB generators. Its two helpers write the LOB or VARRAY storage clause into the
   * token context and pass each name through the context's external-name conversion.
   */
  private static abstract class LOBTokenGenerator extends TokenGenerator
  {
    /**
     * This method is used to properly add a string that looks like 
     * <pre>
     *   LOB (&lt;column&gt;) STORE AS &lt;segName&gt;    or 
     *   VARRAY &lt;column&gt; STORE AS LOB &lt;segName&gt;
     * </pre>
     * @param tc the token context object
     * @param segName the name of the lob segment or null if it should not be included
     * @param isVarray flag to build (or not build) a varray
     * @param indent indent (or don't) the clause by two spaces
     * @param columns variable argument list of columns 
     */
    void addLOBDefinition(TokenContext tc, String segName, boolean isVarray, boolean indent, String... columns)
    {
      // Both branches begin with a newline, plus two spaces when indent is true, so the clause
      // starts on its own line in the generated statement.
      if (isVarray)
      {
        tc.append("\n");
        if (indent)
          tc.append("  ");
        tc.append("VARRAY ");
      }
      else
      {
        tc.append("\n");
        if (indent)
          tc.append("  ");
        tc.append("LOB (");
      }
      // The first flag puts ", " between names but not before the first. Columns A and B, segment
      // S, not varray, give a newline then LOB (A, B) STORE AS S, with each name in external form.
      boolean first=true;
      for (String s:columns)
      {
        if (!first)
          tc.append(", ");
        first=false;
        tc.append(tc.getExternalName(s));
      }
      // The closing parenthesis belongs to the LOB form only. A varray with column V and segment S
      // gives VARRAY V STORE AS LOB S, with no parentheses.
      if (!isVarray)
        tc.append(")");
      tc.append(" STORE AS ");
      if (isVarray)
        tc.append("LOB ");
      // With a null segment name the clause ends right after STORE AS or STORE AS LOB and its
      // trailing space; nothing else is written.
      if (segName!=null)
        tc.append(tc.getExternalName(segName)); 
    }
    
    /**
     * This method is used to properly add a string that looks like 
     * <pre>
     *   LOB (&lt;column&gt;)    or 
     *   VARRAY &lt;column&gt; STORE AS LOB
     * </pre>
     * @param tc the token context object
     * @param colName the name of the lob column
     * @param segName the name of the lob segment (not used)
     * @param isVarray flag to build (or not build) a varray
     * @param indent indent (or don't) the clause by two spaces
     */    
    void alterLOBDefinition(TokenContext tc, String colName, String segName, boolean isVarray, boolean indent)
    {
      // Only the column name is written; segName is accepted but never read. Column C gives a
      // newline then LOB (C), and a varray gives VARRAY C STORE AS LOB followed by a space.
      if (isVarray)
      {
        tc.append("\n");
        if (indent)
          tc.append("  ");
        tc.append("VARRAY ");
      }
      else
      {
        tc.append("\n");
        if (indent)
          tc.append("  ");
        tc.append("LOB (");
      }
      tc.append(tc.getExternalName(colName));
          
      
      if (!isVarray)
        tc.append(")");
      else
      {
        tc.append(" STORE AS LOB ");
              
      }
    }    
    
    
  }
  
  
  /**
   * Base for generators that decide from the context's Difference whether a property changed
   * between the original and updated object.
   */
  private static abstract class AlterTokenGenerator extends TokenGenerator
  {
    /**
     * Returns false when the context has no difference, as in a plain create, and also when the
     * property path is unknown. The MissingPropertyException for an unknown path is logged at
     * FINER and treated as no change.
     */
    protected boolean propHasChanged(TokenContext context, String path)
    {
      Difference propDiff = null;
      try
      {
        PropertyHelper ph = new PropertyHelper();
        Difference dif = context.getDifference();
        if (dif == null)
          return false;
        // Passing true to getChildDifference asks for the child difference at the slash-separated
        // path, for example OracleStorageProperties/logging; a null result means that property is
        // unchanged.
        propDiff = ph.getChildDifference(dif, path, true);
      }
      catch (MissingPropertyException e)
      {
        DBLog.getLogger(this).log(Level.FINER, e.getMessage());
      }
      
      return (propDiff != null);
    }
    
    
    /**
     * Assists in finding property values.  If property has changed and if new value of property matches specified value return true, otherwise false.
     * @param context
     * @param path
     * @param value - specified value
     * @return true if the property has changed to the specified value
     */
    protected boolean propHasChangedToValue(TokenContext context, String path, Object value)
    {
      // The expected value is the receiver of equals, so it must not be null. Callers pass
      // autoboxed true or false, so a Boolean property matches only when its new value is that
      // Boolean.
      PropertyHelper ph = new PropertyHelper();
      Difference dif = context.getDifference();
      // This reads the property from the updated object, so it needs a non-null difference. A
      // null property value never matches the specified value.
      Object val2 = ph.getPropertyValue(dif.getUpdatedObject(), path);
      
      // Both parts must hold: newValues set from true to false matches false but not true, and an
      // unchanged property that already equals the value gives false.
      return propHasChanged(context, path) && value.equals(val2);
    }
  }
  
  /** You use the generator like this:
   * <pre>
   * VARRAY ${varraydef}
   * </pre>
   * This will generate:
   * <pre>
   * VARRAY VA_COLUMN_PROPERTIES STORE AS LOB "LOB_ASSOCIATED_VARRAY"
   * 
   */  
  private static final  class VarrayDefinitionGenerator extends LOBTokenGenerator
  {
    /**
     * Writes the VARRAY storage clause from the column's VAProperties descriptor, naming the
     * column that owns these properties.
     */
    public static final String TOKEN="varraydef";
    public void generateToken(TokenContext tc)
    {
      // Any other context object produces no text, yet evaluateToken still returns true.
      if (tc.getObject() instanceof OracleColumnProperties)
      {
        OracleColumnProperties ocp = (OracleColumnProperties)tc.getObject();
        LOBDescriptor ld = ocp.getVAProperties();
        // Text is written only when the descriptor lists no columns; then the clause names the
        // parent of the properties object, whose name is used as the column.
        DBObjectID[] coids = ld.getColumns();
        if (coids==null || coids.length==0)
        {
          addLOBDefinition(tc, ld.getLOBSegName(),true, false, ocp.getParent().getName());
        }
        
      } 
    }
    /**
     * Always true, so the token's condition never holds back the surrounding template text.
     */
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    /**
     * Reports VAProperties as handled by this token, so that property is counted as covered by the
     * generated DDL.
     */
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
        String[] temp = {"VAProperties"};
        return Arrays.asList(temp);    
    }
  }
  
  /**
   * Generates the LOB storage clause for a LOB column.
   */
  private static final  class LOBDefinitionGenerator extends LOBTokenGenerator
  {
    /**
     * Same steps as the VARRAY generator, but it reads LOBProperties and writes the LOB (column)
     * STORE AS segment form.
     */
    public static final String TOKEN="lobdef";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof OracleColumnProperties)
      {
        OracleColumnProperties ocp = (OracleColumnProperties)tc.getObject();
        LOBDescriptor ld = ocp.getLOBProperties();
        DBObjectID[] coids = ld.getColumns();
        if (coids==null || coids.length==0)
        {
          addLOBDefinition(tc, ld.getLOBSegName(),false, false, ocp.getParent().getName());
        }
      } 
    }    
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    /**
     * Reports LOBProperties as the property this token covers.
     */
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
        String[] temp = {"LOBProperties"};
        return Arrays.asList(temp); 
    }
  }
  
  
  /**
   * Return the lob storage definition for a lob in a partitioned table. Example:
   * <pre>
   * SUBPARTITION BY HASH (GF_PRODUCT_SID)
   * SUBPARTITIONS 10
   * STORE IN (TBSP0, TBSP2, TBSP1)
   * ( [&lt;partition>...]
   *   SUBPARTITION SP8 TABLESPACE TBSP1)
   * &lt;b>LOB (TEST) STORE AS &lt;/b>
   * </pre>
   */
  private static final  class PartitionLOBGenerator extends LOBTokenGenerator
  {
    /**
     * Writes one combined storage clause for a descriptor's columns, indented by two spaces, as
     * used inside a partitioned table definition.
     */
    public static final String TOKEN="lobcoldef";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof LOBDescriptor)
      {
        LOBDescriptor ldesc = (LOBDescriptor)tc.getObject();
        DBObjectID[] coids = ldesc.getColumns();
        
        // One non-LOB column switches the whole clause to the VARRAY form. Columns B (a LOB) and V
        // (not a LOB) give VARRAY B, V STORE AS LOB followed by the segment.
        boolean isVarray=false;
        String[] colNames = new String[coids.length];
        for(int i =0; i< coids.length; i++){
          colNames[i] = DBUtil.getDBObjectName(coids[i]);
          if(!isVarray && !LOBDescriptor.isLOBColumn(coids[i], ldesc ))
            isVarray=true;
        }
        // The column names come from DBUtil.getDBObjectName of each ID; addLOBDefinition then
        // converts each to its external form.
        addLOBDefinition(tc, ldesc.getLOBSegName(), isVarray,true, colNames);     
      }
    }    
    public Object evaluateToken(TokenContext tc)
    {
      // The context object is cast directly to LOBDescriptor; the result is true only when the
      // descriptor lists at least one column.
      DBObjectID[] cols = ((LOBDescriptor)tc.getObject()).getColumns();
      return cols!=null && cols.length>0;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
      String[] temp = {"LOBSegName", "columns"};
      return Arrays.asList(temp);    
    }
  }
  
  /**
   * This generator should be used when altering the LOB storage segment for the entire table. Used with reference partioned LOBs
   * Example:
   * <pre>
   * alter table "TEST" modify 
   * SUBPARTITION BY HASH ("DEPOSIT_LINE_ATTR")
   * SUBPARTITIONS 2 STORE IN ("TAB_TBSP") --not included with this generator
   * ( SUBPARTITION ATTR_SP0
   * ,SUBPARTITION ATTR_SP1 )
   * <b>LOB (ATTRIBUTE) STORE AS "SYS_IL0000082522C00005$$"
   * </b>         
   * </pre>
   * 
   * @see OracleTablePartitions$PartitionType#REFERENCE
   */
  private static final  class PartitionAlterLOBGenerator extends LOBTokenGenerator
  {
    /**
     * Writes one unindented clause per column, with no segment name, for altering LOB storage of a
     * reference-partitioned table.
     */
    public static final String TOKEN="alterlobcoldef";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof LOBDescriptor)
      {
        LOBDescriptor ldesc = (LOBDescriptor)tc.getObject();
        DBObjectID[] coids = ldesc.getColumns();
        // Each column picks its own form. B (a LOB) and V (not a LOB) give LOB (B) on one line and
        // VARRAY V STORE AS LOB on the next.
        for(DBObjectID id : coids)
        {
          String colName=DBUtil.getDBObjectName(id);
          alterLOBDefinition(tc, colName,null, !LOBDescriptor.isLOBColumn(id, ldesc ),false);     
        }
      }
    }    
    public Object evaluateToken(TokenContext tc)
    {
      DBObjectID[] cols = ((LOBDescriptor)tc.getObject()).getColumns();
      return cols!=null && cols.length>0;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
      String[] temp = {"columns"};
      return Arrays.asList(temp);    
    }
  }
  
  /**
   * This generator should be used when altering the LOB storage segment for the entire table. Used with reference partioned LOBs
   * Example:
   * <pre>
   * alter table "TEST" move
   * <b>LOB (D) STORE AS "SYS_IL0000082522C00006$$" 
   * LOB (B) STORE AS "SYS_LOB0000082522C00005$$"
   * LOB (C) STORE AS "SYS_LOB0000082522C00007$$" </b> 
   * SUBPARTITION BY HASH (DEPOSIT_LINE_ATTR)
   * SUBPARTITIONS 2 STORE IN ("TAB_TBSP") -- not included with this generator.
   * ( SUBPARTITION ATTR_SP0
   * ,SUBPARTITION ATTR_SP1 )
   * 
   * </pre>
   * 
   * @see OracleTablePartitions$PartitionType#REFERENCE
   */
  private static final  class PartitionAlterMoveLOBGenerator extends LOBTokenGenerator
  {
    /**
     * Writes one clause per column for a move, each of the form LOB (D) STORE AS with no segment,
     * or the VARRAY form for a non-LOB column.
     */
    public static final String TOKEN="altermovelobcoldef";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof LOBDescriptor)
      {
        LOBDescriptor ldesc = (LOBDescriptor)tc.getObject();
        DBObjectID[] coids = ldesc.getColumns();
        
        for(DBObjectID colid : coids)
        {
          // A null segment leaves each clause ending at STORE AS, and each clause starts on a new
          // unindented line.
          addLOBDefinition(tc, null,!LOBDescriptor.isLOBColumn(colid, ldesc ) ,false, DBUtil.getDBObjectName(colid));     
        }
      }
    }    
    public Object evaluateToken(TokenContext tc)
    {
      DBObjectID[] cols = ((LOBDescriptor)tc.getObject()).getColumns();
      return cols!=null && cols.length>0;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
      String[] temp = {"columns"};
      return Arrays.asList(temp);    
    }
  }
  
  /**
   * Used to determine if a table created with REFERENCE partitions has LOB columns.
   * Example: ${islobcol} 
   */
  private static final class IsLOBColumnGenerator extends TokenGenerator
  {
    /**
     * True when at least one column of the LOBDescriptor context object is a LOB column; any other
     * object gives false.
     */
    public static final String TOKEN="islobcol";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
      boolean result=false;
      Object o = tc.getObject();
      if (o instanceof LOBDescriptor)
      {
        LOBDescriptor ld = (LOBDescriptor)o;
        DBObjectID[] coids = ld.getColumns();
        // The loop does not stop at the first match, but once result is true it stays true, so the
        // answer is the same.
        for (DBObjectID coid:coids)
        {
        if (LOBDescriptor.isLOBColumn(coid, ld))
          {
            result=true;
          }    
        }
      }
      return result;
    }
  }
  
  /**
   * Use to determine if a table created any tablespaces to generate the hash tablespace list.
   * Example:
   * <pre>
   * partition by hash (F1, F2)
   *   partitions 4
   *   &lt;b>store in (tb1 tb2)&lt;/b>
   * </pre>
   */
  private static final class HasTablespacesGenerator extends TokenGenerator
  {
    /**
     * True only for an OracleTablePartitions object that has at least one hash tablespace ID,
     * which is when a STORE IN list has something to name.
     */
    public static final String TOKEN="hastablespaces";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof OracleTablePartitions)
      {
        OracleTablePartitions otp = (OracleTablePartitions)tc.getObject();
        return otp!=null && otp.getHashQuantityTablespaceIds().length>0; 
      }
     return false; 
    }
  }
  
  /**
   * Used to determine if an Oracle table contains partitions.
   * Example:
   * <pre>
   * 
   * create table "SCOTT"."TEST3"  (  "BID" NUMBER(10, 0) DEFAULT "X".Y)
   * partition by range ("BID") (  partition "P1"  VALUES LESS THAN (5) ,  partition "PN" VALUES LESS THAN (11) )
   * </pre>
   */  
  private static final class HasPartitionsGenerator extends TokenGenerator
  {
    /**
     * Reads the table's OracleTablePartitions property; a table without it, or with zero
     * partitions, gives false, as does any object that is not a Table.
     */
    public static final String TOKEN="hasPartitions";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof Table)
      {
        Table t = (Table)tc.getObject();
        OracleTablePartitions otp = (OracleTablePartitions) t.getProperty("OracleTablePartitions");
        return otp!=null && otp.getPartitions().length>0; 
      }
      return false; 
    }
  }
  
  /**
   * Use to determine if an <b>ALTER TABLE</b> statement needs to be created for Oracle Table properties.
   * Example:
   * <pre>
   * alter table "TEST" move pctfree 10 pctused 40 &lt;b>initrans 1 maxtrans 255&lt;/b>
   *   storage (
   *     initial 65536 next 1048576
   *     minextents 1 maxextents 2147483645
   *     pctincrease 0 freelists 2 freelist groups 2
   *     buffer_pool default
   *   )
   * </pre>
   * or
   * <pre>
   * &lt;b>alter table [schema.]&lt;table name&gt; logging&lt;/b>;
   * </pre>
   */
  private static final class NeedOSPAlterTokenGenerator extends AlterTokenGenerator
  {
    /**
     * Decides whether table or index attributes need an in-place ALTER. A percentFree change on an
     * index-organized table is left to needOSPMove, which tests the opposite case.
     */
    public static final String TOKEN="needOSPAlter";
    public void generateToken(TokenContext tc) {}   
    public Object evaluateToken(TokenContext tc)
    {
        if(tc.getObject() instanceof Table)
        {
            PropertyHelper ph = new PropertyHelper();
            Object tabType = ph.getPropertyValue(tc.getObject(), "TableType");
            // True when any of five storage attributes changed, or when percentFree changed and
            // the TableType value does not print as INDEX_ORGANIZED. The type is read even when no
            // attribute changed.
            return (propHasChanged(tc, "OracleStorageProperties/logging") ||
            		propHasChanged(tc, "OracleStorageProperties/percentUsed") ||
                    propHasChanged(tc, "OracleStorageProperties/initrans") ||
                    propHasChanged(tc, "OracleStorageProperties/maxtrans") ||
                    propHasChanged(tc, "OracleStorageProperties/bufferMode") ||
                    (propHasChanged(tc, "OracleStorageProperties/percentFree") && !tabType.toString().equals("INDEX_ORGANIZED")));
        } 
        if(tc.getObject() instanceof Index)
        {
            Index ind = (Index)tc.getObject();
            // Domain indexes always give false here; other index types test the same six
            // attributes, percentFree included, with no table-type condition.
            if(ind.getIndexType()!=Index.IndexType.DOMAIN)
            	return (propHasChanged(tc, "OracleStorageProperties/logging") ||
            		propHasChanged(tc, "OracleStorageProperties/percentUsed") ||
                    propHasChanged(tc, "OracleStorageProperties/initrans") ||
                    propHasChanged(tc, "OracleStorageProperties/maxtrans") ||
                    propHasChanged(tc, "OracleStorageProperties/bufferMode") ||
                    propHasChanged(tc, "OracleStorageProperties/percentFree"));
        }
        return false; 
    }
  }
  
  /**
   * Use to determine if an <b>ALTER TABLE</b> statement needs to be created for Oracle Table properties.
   * Example:
   * <pre>
   * alter table "TEST" move pctfree 10 pctused 40 initrans 1 maxtrans 255
   *   &lt;b>storage (
   *     initial 65536 next 1048576
   *     minextents 1 maxextents 2147483645
   *     pctincrease 0 freelists 2 freelist groups 2
   *     buffer_pool default&lt;/b>
   *   )
   * </pre>
   * or
   * <pre>
   * alter table [schema.]&lt;table name&gt;
   *  &lt;b>storage (
   *    initial &lt;storage size&gt;
   *    next &lt;storage size&gt;
   *    pctincrease &lt;storage size&gt;
   *    minextents &lt;number&gt;
   *    maxextents &lt;number&gt;
   *    freelists &lt;number&gt;
   *    freelist groups &lt;number&gt;)&lt;/b>
   *  &lt;b>including tablespace partition &lt;partition&gt;&lt;/b>; 
   * </pre>
   */
  private static final class NeedOSPMoveTokenGenerator extends AlterTokenGenerator
  {
    /**
     * Decides whether a storage change needs a MOVE: tablespace, extent or freelist attributes,
     * plus percentFree on index-organized tables.
     */
    public static final String TOKEN="needOSPMove";
    /**
     * Built on first use and then reused by every later call on this shared generator instance.
     */
    private TreeSet<String> m_props;
    
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
   
        // Path strings are built with Property.createPath, which joins the two parts into one
        // child-property path.
        boolean otherProps = propHasChanged(tc, Property.createPath("OracleStorageProperties", "tablespaceID")) ||
        propHasChanged(tc, Property.createPath("OracleStorageProperties", "initialExtent")) ||
        propHasChanged(tc, Property.createPath("OracleStorageProperties", "nextExtent")) ||
        propHasChanged(tc, Property.createPath("OracleStorageProperties", "maxExtent")) ||
        propHasChanged(tc, Property.createPath("OracleStorageProperties", "percentIncrease")) ||
        propHasChanged(tc, Property.createPath("OracleStorageProperties", "freelists")) ||
        propHasChanged(tc, Property.createPath("OracleStorageProperties", "freelistGroups"));

        if(tc.getObject() instanceof Table)
        {
            PropertyHelper ph = new PropertyHelper();
            Object tabType = ph.getPropertyValue(tc.getObject(), "TableType");
            // && binds tighter than ||, so this reads otherProps || (percentFree changed &&
            // index-organized). An IOT with only percentFree changed gives true; a heap table with
            // the same change does not.
            otherProps = otherProps || propHasChanged(tc, Property.createPath("OracleStorageProperties", "percentFree")) && tabType.toString().equals("INDEX_ORGANIZED");
        } 
        
        return otherProps;
    }
    
    @Override
    public Map<PropertyAction.ChildAction, Collection<String>> getAlterPropertiesProcessed(String tg, DBObjectProvider dbo) {
        // The set lists the six extent and freelist paths as covered when this token is used in an
        // alter.
        if (m_props == null) {
            m_props = new TreeSet<String>();
            m_props.add(Property.createPath("OracleStorageProperties", "initialExtent"));
            m_props.add(Property.createPath("OracleStorageProperties", "nextExtent"));
            m_props.add(Property.createPath("OracleStorageProperties", "maxExtent"));
            m_props.add(Property.createPath("OracleStorageProperties", "percentIncrease"));
            m_props.add(Property.createPath("OracleStorageProperties", "freelists"));
            m_props.add(Property.createPath("OracleStorageProperties", "freelistGroups"));
        }
        return createPropertyMap(m_props, null, null);
    }
  }
  
  /**
   * Use to determine if an <b>ALTER INDEX</b> statement needs to be created for Oracle index partition properties.
   * Example:
   * <pre>
   * alter index "PK_TP_CH_REF_NESTED" rebuild subpartition "SP_3" 
   * logging initrans 10
   * storage ( 
   *  initial 65536 next 1048576
   *  minextents 1 maxextents 2147483645
   *  pctincrease 0 freelists 1 freelist groups 1
   * ) <b>tablespace "TBSP0"</b>
   * </pre>
   */
  private static final class NeedIndexPartitionModTokenGenerator extends AlterTokenGenerator
  {
    /**
     * True when any listed segment attribute or key compression of an index partition changed,
     * which is when a rebuild of that partition is emitted.
     */
    public static final String TOKEN="needIPMod";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
     return propHasChanged(tc, "segmentAttributes/logging")||
           propHasChanged(tc, "segmentAttributes/initrans")||
           propHasChanged(tc, "segmentAttributes/initialExtent")||
           propHasChanged(tc, "segmentAttributes/nextExtent")||
           propHasChanged(tc, "segmentAttributes/minExtent")||
           propHasChanged(tc, "segmentAttributes/maxExtent")||
           propHasChanged(tc, "segmentAttributes/percentIncrease")||
           propHasChanged(tc, "segmentAttributes/freelists")||
           propHasChanged(tc, "useKeyCompression")||
           propHasChanged(tc, "segmentAttributes/freelistGroups");
    }
  }

  /**
   * Used when a table has an index and one of the following properties has changed: percentFree, percentUsed, and
   * OracleTableProperties/tableCompression. In this case indexes are marked UNUSABLE:
   * Example:
   * <pre>
   * 
   * &lt;b>ALTER INDEX "TEST"."RS_PK1" UNUSABLE&lt;/b>;
   * alter table "TEST" move 
   * ...";
   * ALTER INDEX "TEST"."RS_PK1" REBUILD;
   * </pre>
   *
   */
  private static final class NeedsRebuildIndexesModTokenGenerator extends AlterTokenGenerator
  {
    /**
     * True when a change to logging, initrans, buffer mode, percentFree, percentUsed or table
     * compression forces the table's indexes to be rebuilt around the table change.
     */
    public static final String TOKEN="needsRebuildIndexes";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
        return propHasChanged(tc, Property.createPath("segmentAttributes", "logging")) ||
        propHasChanged(tc, Property.createPath("segmentAttributes", "initrans")) ||
        propHasChanged(tc, Property.createPath("segmentAttributes", "bufferMode")) ||
        propHasChanged(tc, "percentFree") ||
        propHasChanged(tc, "percentUsed") ||
        propHasChanged(tc, Property.createPath("OracleTableProperties", "tableCompression"));
    }
  }
  
  /**
   * Used when altering an mv with the using constraint clause.  In an alter statement you can not use it with the following properties change.
   */
  private static final class MVConstraintsNeedsUsingTokenGenerator extends AlterTokenGenerator
  {
    /**
     * Decides whether a materialized view's constraints clause can be used with USING, which
     * depends on the view's rollback segment settings.
     */
    public static final String TOKEN="mvConstraintsNeedsUsing";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof MaterializedView){
        MaterializedView mv = (MaterializedView)tc.getObject();
        // In an alter, with an original object present, the answer is true only when neither
        // rollbackSegmentType nor rollbackSegmentName changed.
        if(tc.getDifference()!=null && tc.getDifference().getOriginalObject()!=null){
          return !propHasChanged(tc, "rollbackSegmentType") &&
          !propHasChanged(tc, "rollbackSegmentName");
        
        }
        else{
          // In a create, the answer is the negation of (type is LOCAL or type is MASTER). LOCAL
          // gives false, MASTER gives false, and any other value, including null, gives true.
          return !(mv.getRollbackSegmentType()==MaterializedView.RollbackSegmentType.LOCAL?true:(mv.getRollbackSegmentType()==MaterializedView.RollbackSegmentType.MASTER));
        }
      }
      return false;
    }
  }
  
  /**
   * Used with building materialized views. Build the refresh interval:
   * Example:
   * <pre>
   *  create materialized view "TEST"."GFTRANSACTIONITEM_MV"  
   *   build immediate
   *   refresh complete on demand
   *   &lt;b>START WITH (SYSDATE) NEXT (SYSDATE+1/1440)?&lt;/b>
   *   as select ...;
   * </pre>
   */  
  private static final class RefreshDateExpressionsGenerator extends TokenGenerator
  {
    /**
     * Builds the START WITH and NEXT part of a materialized view's refresh clause from its first
     * refresh and interval expressions.
     */
    public static final String TOKEN="refreshDateExpressions";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof MaterializedView)
      {
        MaterializedView mView = (MaterializedView)tc.getObject();
        StringBuilder txt = new StringBuilder();
        // Each part is written only when its expression has length. First refresh (SYSDATE) with
        // an empty interval gives START WITH (SYSDATE) followed by one space; with both empty, an
        // empty string is appended.
        if (ModelUtil.hasLength(mView.getFirstRefresh()))
        {
          txt.append("START WITH ");
          txt.append(mView.getFirstRefresh());
          txt.append(" ");
        }
        if (ModelUtil.hasLength(mView.getInterval()))
        {
          txt.append("NEXT ");
          txt.append(mView.getInterval());
          txt.append(" ");
        }
        
        tc.append(txt.toString());
      }
    }    
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    /**
     * Besides the two expressions that are written, four refresh-state properties are reported as
     * covered, so they are counted as handled without appearing in the DDL.
     */
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
        String[] temp = { "firstRefresh", "interval",
                "lastRefreshDate", "lastRefreshType",
                "nextRefreshDate", "staleness"            
            };
        return Arrays.asList(temp);    
      }
  } 

  /**
   * This generator is used to generate the password of a database link. When no password
   * is set, a substitution variable of the following format is used:
   * &[USERNAME]_PASSWORD
   * For example a user with a username of scott will generate:
   * <code>
   * &SCOTT_PASSWORD
   * </code>
   * Not used when generating DDL from the database
   */ 
  private static final class PasswordGenerator extends TokenGenerator
  {
    /**
     * Writes a database link password, or a placeholder when no password is set.
     */
    public static final String TOKEN="password";
    public static final String TOKEN2="authentificationPassword";
    /**
     * Holds TOKEN or TOKEN2, fixed at construction; only TOKEN selects the plain username and
     * password, and any other key selects the authentication pair.
     */
    private final String m_key;
    public PasswordGenerator(String key)
    {
      m_key=key;
    }
    
    public void generateToken(TokenContext tc)
    {
      // The context object is cast directly to DatabaseLink, so this token may only be used where
      // the object is a database link.
      DatabaseLink database = (DatabaseLink)tc.getObject();
      String userName=null;
      String password=null;
      if(TOKEN.equals(m_key))
      {
        userName=database.getUsername();
        password=database.getPassword();
      }
      else
      {
        userName=database.getAuthentificationUsername();
        password=database.getAuthentificationPassword();
      }
      // A password with length is written exactly as stored, with no quoting added here.
      if(ModelUtil.hasLength(password))
      {
        tc.append(password);
      }
      else
      {
        // When the provider is a live Database, a quoted *** placeholder is written instead of a
        // substitution variable.
        if(tc.getProvider() instanceof Database)
          tc.append("\"***\"");
        else
        {
          // The substitution variable is & plus the username, an underscore and PASSWORD,
          // upper-cased with spaces turned into underscores. Username my user gives
          // &MY_USER_PASSWORD, and a null username gives &PASSWORD.
          StringBuilder txt = new StringBuilder("&");
          if(userName!=null)
            txt.append(userName).append("_");
          txt.append("PASSWORD");
          tc.append(txt.toString().toUpperCase().replace(" ", "_"));
        }
      }
      
    }    
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
        String[] temp = { "password","authentificationPassword"};
        return Arrays.asList(temp);    
    }
  }
  
  /**
   * This generator is used when list partition values have changed. All changes must be done
   * in one statement 
   * using the operators:
   * MODIFY (values new new value);
   * ADD (Values new new value);
   * DROP (Values new value);
   */
  private static final class PartitionValuesChangedTokenGenerator extends AlterTokenGenerator
  {
    /**
     * Condition token only: generateToken writes nothing, and evaluateToken reports whether a
     * partition's values changed.
     */
    public static final String TOKEN="changedValues";
    
    /**
     * Compares the current context object with the difference's original object, so a non-null
     * difference is required.
     */
    private boolean valuesHaveChanged(TokenContext tc)
    {
      PropertyHelper ph = new PropertyHelper();
      Difference dif = tc.getDifference();
      Object newVal = ph.getPropertyValue(tc.getObject(), "values");
      Object oldVal = ph.getPropertyValue(dif.getOriginalObject(), "values");
      
      // Both values present are compared with equals; exactly one null counts as a change; both
      // null counts as no change.
      if(newVal!=null&&oldVal!=null)
        return !newVal.equals(oldVal);
      else if((oldVal==null&&newVal!=null)|| (oldVal!=null&&newVal==null))
        return true;
      
      return false;
    }
    
    public void generateToken(TokenContext tc) 
    {
    }
    public Object evaluateToken(TokenContext tc)
    {
      return valuesHaveChanged(tc);
    }
  }
  
  /**
   * Used with single statement CREATE, or CREATE+Alter to add With clauses.
   * Creates Log with statements.
   */
  private static final class MatViewLogWithsGenerator extends TokenGenerator
  {
    /**
     * Writes the WITH clause of a materialized view log from its logged-flag options and its
     * column list.
     */
    public static final String TOKEN="handleWiths";
    private Collection<String> m_props = null;
    
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof MaterializedViewLog)
      {
        MaterializedViewLog mvl = (MaterializedViewLog)tc.getObject();
        // A HashSet drops duplicates, and its iteration order, not the order of the adds, decides
        // the order of the keywords in the output.
        Set<String> withs = new HashSet<String>();
        StringBuffer col = new StringBuffer();
        if(Boolean.TRUE.equals(mvl.getObjectIdLogged())) withs.add("OBJECT ID");
        if(Boolean.TRUE.equals(mvl.getPrimaryKeyLogged())) withs.add("PRIMARY KEY");
        if(Boolean.TRUE.equals(mvl.getRowidLogged())) withs.add("ROWID");
        if(Boolean.TRUE.equals(mvl.getSequenceLogged())) withs.add("SEQUENCE");
        DBObjectID[] ids = mvl.getColumnIDs();
        // Column names are written as DBUtil.getDBObjectName returns them. The flag starts false
        // and becomes true after the first name, so IDs A and B give (A, B).
        if(ids!=null&&ids.length>0){
          col.append("(");
          boolean first = false;
          for(int idx=0;idx<ids.length; idx++){
            String col1 = DBUtil.getDBObjectName(ids[idx]);
            if(first)
              col.append(", ");
            col.append(col1);
            first = true;
          }
          col.append(")");
        }
        
        // Nothing is written when no flag is set and no columns are listed. With PRIMARY KEY and
        // ROWID logged and column A, the output is WITH followed by the two keywords joined by ",
        // " and then (A) directly after them.
        if(!withs.isEmpty() || col.length()>0)
        {
          boolean first = false;
          tc.append("\nWITH ");
          
          
          for(String with:withs){
            if(first) tc.append(", ");
              tc.append(with);
            first = true;
          }

          tc.append(col);
        }
      }
    }
    

    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    /**
     * Built once and reused. newValues is reported as covered though this generator writes no NEW
     * VALUES text.
     */
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
        if (m_props == null) {
            m_props = new TreeSet<String>();
            m_props.add("objectIdLogged");
            m_props.add("primaryKeyLogged");
            m_props.add("rowidLogged");
            m_props.add("sequenceLogged");
            m_props.add("columnIDs");
            m_props.add("newValues");
        }

        return m_props;
      }
  }
   /**
   * Used with CREATE+Alter to add the final ADD With statements for Materialized View Logs.
   */
   private static final class MatViewLogAddWithsGenerator extends AlterTokenGenerator
  {
    /**
     * Writes an ADD clause listing only the options that an alter switched on, plus the INCLUDING
     * or EXCLUDING NEW VALUES change.
     */
    public static final String TOKEN="handleAddWiths";
    private Collection<String> m_props = null;
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof MaterializedViewLog)
      {
        boolean first = false;
        Set<String> withs = new HashSet<String>();
        StringBuffer col = new StringBuffer();
        String newVal = null;
        // Each test goes through propHasChangedToValue, which reads the difference's updated
        // object, so a non-null difference is required.
        if(propHasChangedToValue(tc, "objectIdLogged",true)) withs.add("OBJECT ID");
        if(propHasChangedToValue(tc, "primaryKeyLogged",true)) withs.add("PRIMARY KEY");
        if(propHasChangedToValue(tc, "rowidLogged",true)) withs.add("ROWID");
        if(propHasChangedToValue(tc, "sequenceLogged",true)) withs.add("SEQUENCE");
        // A newValues change to true gives INCLUDING NEW VALUES, a change to false gives EXCLUDING
        // NEW VALUES, and no change adds nothing.
        if(propHasChangedToValue(tc, "newValues",true))
          newVal =" INCLUDING NEW VALUES";
        else if(propHasChangedToValue(tc, "newValues",false)){
          newVal =" EXCLUDING NEW VALUES";
        }
        // Nothing is written unless something qualifies. ROWID switched on with newValues switched
        // off gives ADD ROWID EXCLUDING NEW VALUES, on a new line.
        if(!withs.isEmpty() || col.length()>0 || newVal!=null)
        {
          first = false;
          tc.append("\nADD ");
          
          
          for(String with:withs){
            if(first) tc.append(", ");
              tc.append(with);
            first = true;
          }

          tc.append(col);
          if(newVal!=null) tc.append(newVal);
        }
      }
    }
    
    public Object evaluateToken(TokenContext tc)
    {
     return true;
    }
    /**
     * Reports the same six properties as covered for the alter path, through the inherited
     * createPropertyMap.
     */
    @Override
    public Map<PropertyAction.ChildAction, Collection<String>> getAlterPropertiesProcessed(String tg, DBObjectProvider dbo) {
        if (m_props == null) {
            m_props = new TreeSet<String>();
            m_props.add("objectIdLogged");
            m_props.add("primaryKeyLogged");
            m_props.add("rowidLogged");
            m_props.add("sequenceLogged");
            m_props.add("columnIDs");
            m_props.add("newValues");
        }
        
        return createPropertyMap(m_props, null, null);
    }
 
  }
  
  /**
   * This generator is used to properly list for multiple events using the connector OR.
   * {@code ${handleTrgEvents} }
   */
  private static final class TriggerEventsListGenerator extends TokenGenerator
  {
    /**
     * Joins a trigger's events with OR and adds an OF column list after an UPDATE event.
     */
    public static final String TOKEN="handleTrgEvents";
    public void generateToken(TokenContext tc)
    {
      boolean first = true;
      if (tc.getObject() instanceof Trigger)
      {
        Trigger trig = (Trigger)tc.getObject();
        // Null or empty events write nothing. Events INSERT and UPDATE with columns A and B give
        // INSERT OR UPDATE OF A,B, with each column in external form.
        if(trig.getEvents()!=null && trig.getEvents().length >0){
          for(String evnt:trig.getEvents()){
            if(!first)
              tc.append(" OR ");
            tc.append(evnt);
            // The column list follows only an event string exactly equal to UPDATE; any other
            // event, including lower-case update, gets no OF list.
            DBObjectID[] ids = trig.getColumnIDs();
            if("UPDATE".equals(evnt) && ids !=null){
              for(int idx=0;idx<ids.length;idx++){
                if(idx==0)
                  tc.append(" OF ");
                else
                  tc.append(",");
                String col = tc.getProvider().getExternalName(DBUtil.getDBObjectName(ids[idx]));
                tc.append(col);
              }
            }
            first = false;
          }
        }
      } 
    }    
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
      String[] temp = {"events","columnIDs"};
      return Arrays.asList(temp);    
    }
  } 
  
  
  /** Generates the "ON" part of a trigger, as in
   * <pre>ON schema.tablename
   *    or
   * ON SCHEMA
   *    or
   * ON DATABASE</pre>
   */
  private static final class TriggerBaseObjectGenerator extends TokenGenerator
  {
    /**
     * Writes ON DATABASE, ON name.SCHEMA, or ON followed by the base object, qualified with its
     * schema only when that schema differs from the current user.
     */
    public static final String TOKEN="handleTrgBaseObject";
    public void generateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof Trigger){
        String str = null;
        Trigger trig = (Trigger)tc.getObject();
        DBObjectProvider dbop = tc.getProvider();
        tc.append("ON ");
        if(trig.getBaseType()==Trigger.BaseType.DATABASE)      
          tc.append("DATABASE");
        else{
        
          DBObjectID id =trig.getBaseObjectID();
          str = DBUtil.getDBObjectName(id);
          // For a schema trigger, the name taken from the base object ID is written in external
          // form and followed by .SCHEMA.
          if(trig.getBaseType()==Trigger.BaseType.SCHEMA){ 
            tc.append(dbop.getExternalName(str));
            tc.append(".SCHEMA");
          }
          else{
            String usrName = null;
            // The user comes from a Database provider; when that lookup throws DBException or the
            // provider is not a Database, the trigger's own schema name is used instead.
            if (dbop instanceof Database) {
                try
                {
                  usrName=((Database)dbop).getUserName();
                }
                catch (DBException e) {
                    usrName=null;
                }
            }
            if(usrName==null && trig.getSchema()!=null)
              usrName=trig.getSchema().getName();
            String str2=DBUtil.getSchemaName(id);
            // Connected as HR, a base object SCOTT.EMP gives ON SCOTT.EMP, while HR.EMP gives ON
            // EMP; both names are written in external form.
            if(ModelUtil.areDifferent(usrName, str2)){
              tc.append(dbop.getExternalName(str2));
              tc.append(".");
            }
            tc.append(dbop.getExternalName(str));
          }
        }
      }
    }
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    @Override
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Arrays.asList(new String[]
      {
       "baseObjectID",
      });
      
    }
  }

  private static final class SyntaxFromSourceGenerator extends TokenGenerator
  {
    /**
     * Rewrites a PL/SQL object's stored source into the text that follows its name, so the
     * template can supply its own CREATE prefix.
     */
    public static final String TOKEN="getSyntaxFromSource";
    public static final String ALTER = "ALTER";
    
    public void generateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof PlSqlSourceObject){
        String syntax = getSource(tc);
        if(ModelUtil.hasLength(syntax)){
          PlSqlSourceObject pso = (PlSqlSourceObject)tc.getObject();
          String verb = null;
          try
          {
            // The parser's name token locates the object name; the text from the token after it up
            // to the token at the object's end offset becomes the remaining syntax.
            PlSqlParser parser = PlSqlUtil.findOrCreateParser(pso,tc.getProvider());
            if(parser!=null)
            {
              PlSqlToken token = parser.getNameToken();
              if(token!=null)
              {
                verb = token.getNextToken().getSource(false,parser.getTokenAtOffset(parser.getEndOffsetOfObject()));
              }
            }
          }
          catch(CancelledException ce)
          {
            // A cancelled parse is logged as a warning and handled like a missing parser, using
            // the name-end offset fallback below.
            DBLog.getLogger(this).warning("Parsing cancelled while building ddl. "+ce.getMessage());
             verb = null;
          }
            
          // Without a parsed result, the source is cut one character past the end of the name that
          // getTypeAndNameFromSource reports.
          if(verb==null)
            syntax=syntax.substring(PlSqlUtil.getTypeAndNameFromSource(syntax,tc.getProvider().getDescriptor()).getNameEnd()+1);
          else
            syntax=verb;
            // At most one leading space is removed, so text starting with two spaces keeps one.
            if (syntax.startsWith(" ")) {
              syntax = syntax.substring(1);
            }
            // Only triggers on a table or view get a schema prefix, and only when the options ask
            // for schema-prefixed names.
            if (tc.getOptions().isPrefixSchemaName() && (tc.getObject() instanceof Trigger)) {
              // When prefixing schemas for triggers, the Trigger ON <object> name should be
              // schema-qualified
              Trigger trigger = (Trigger)tc.getObject();
              if (trigger.getBaseType() == Trigger.BaseType.TABLE ||
                  trigger.getBaseType() == Trigger.BaseType.VIEW) {
                PlSqlSearch pss = new PlSqlSearch("on <baseObj ?.>");
                if (pss.isWithin(syntax)) {
                  PlSqlToken mstart = pss.getNamedMatchStartToken("baseObj");
                  PlSqlToken mend = pss.getNamedMatchEndToken("baseObj");
                  // Equal start tokens mean the base object matched as a single token, with no
                  // qualifier. For schema SCOTT, on EMP becomes on "SCOTT".EMP; a name that is
                  // already qualified is left as it is.
                  if (mstart.getStart() == mend.getStart()) {
                    StringBuilder bld = new StringBuilder();
                    bld.append(syntax.substring(0, mstart.getStart()));
                    bld.append("\"");
                    bld.append(trigger.getSchema().getName());
                    bld.append("\".");
                    bld.append(syntax.substring(mstart.getStart()));
                    syntax = bld.toString();
                  }
                }
              }
            }
            tc.append(syntax);
        }
      }
    }
    public Object evaluateToken(TokenContext tc)
    {
      // True only for a PL/SQL source object whose source is neither null nor empty.
      if(tc.getObject() instanceof PlSqlSourceObject) {
        String source = getSource(tc);
        return !(source==null||source.equals(""));
      }
      return false;
    }
    private String getSource(TokenContext tc)
    {
        String tmpV = null;
        tmpV = ((PlSqlSourceObject)tc.getObject()).getSource();
        return tmpV;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
        return Collections.singleton("source");
    }
  }

  private static final class CodeExistsTokenGenerator extends TokenGenerator
  {
    /**
     * True only when the context object is a Trigger whose code is neither null nor empty.
     */
    public static final String TOKEN="codeExists";
    public void generateToken(TokenContext tc){};
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof Trigger) {
        String str = ((Trigger)tc.getObject()).getCode();
        return !(str==null || str.equals(""));
      }
      return false;
    }
  }

  private static final class DropAndRecreateConTokenGenerator extends AlterTokenGenerator
  {
    /**
     * True when a constraint changed in anything other than its enabled state, index or name,
     * which requires dropping and recreating it instead of altering it.
     */
    public static final String TOKEN="needDropAndRecreateConstraint";
    public void generateToken(TokenContext tc){};
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof Constraint) {
        Difference dif = tc.getDifference();
        // The filter ignores the listed property names, including the part after the first slash
        // of nested paths; see isFilteredProperty.
        PropertyFilter filter = new PropertyFilter();
        filter.addFilterProp("enabled");
        filter.addFilterProp("indexID");
        filter.addFilterProp("name");
        filter.addFilterProp("indexID");
        
        // The context's difference must be non-null here. If the filtered difference is the same,
        // only the ignored properties changed.
        Difference newDif = dif.getFilteredDifference(filter);
        return !newDif.isSame();
      }
      return false;
    }
  }
  
  private static final class TrgOldAsExistsTokenGenerator extends TokenGenerator
  {
    /**
     * True only for a Trigger whose REFERENCING OLD AS alias is neither null nor empty.
     */
    public static final String TOKEN="refOldAsExists";
    public void generateToken(TokenContext tc){};
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof Trigger) {
        String str = ((Trigger)tc.getObject()).getReferencingOldAs();
        return !(str==null || str.equals(""));
      }
      return false;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Arrays.asList("referencingOldAs");
    }
  }

  private static final class TrgNewAsExistsTokenGenerator extends TokenGenerator
  {
    /**
     * True only for a Trigger whose REFERENCING NEW AS alias is neither null nor empty.
     */
    public static final String TOKEN="refNewAsExists";
    public void generateToken(TokenContext tc){};
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof Trigger) {
        String str = ((Trigger)tc.getObject()).getReferencingNewAs();
        return !(str==null || str.equals(""));
      }
      return false;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Arrays.asList("referencingNewAs");
    }
  }

  private static final class DBLinkHostExistsTokenGenerator extends TokenGenerator
  {
    /**
     * True only for a DatabaseLink whose host is neither null nor empty.
     */
    public static final String TOKEN="hostExists";
    public void generateToken(TokenContext tc){};
    public Object evaluateToken(TokenContext tc)
    {
      if(tc.getObject() instanceof DatabaseLink) {
        String host = ((DatabaseLink)tc.getObject()).getHost();
        return !(host==null || host.equals(""));
      }
      return false;
    }
  }

  /**
   * The owner of a domain index's indextype, as its ID names it (the indextype need not be found),
   * written before the indextype's name, e.g. CTXSYS in INDEXTYPE IS CTXSYS.CONTEXT.
   */
  private static final class DomainIndextypeOwnerTokenGenerator extends TokenGenerator
  {
    public static final String TOKEN="domainIndextypeOwner";
    public void generateToken(TokenContext tc)
    {
      // Reuses evaluateToken, so nothing is appended for a non-Index object or when no owner can
      // be read from the indextype ID.
      String owner = (String) evaluateToken(tc);
      if (owner != null)
      {
        tc.append(tc.getExternalName(owner));
      }
    }
    public Object evaluateToken(TokenContext tc)
    {
      // Reads the schema part straight from the indextype's ID with DBUtil.getSchemaName, without
      // resolving the indextype itself.
      return (tc.getObject() instanceof Index) ? DBUtil.getSchemaName(((Index) tc.getObject()).getDomainIndextype()) : null;
    }
    @Override
    public Collection<String> getPropertiesProcessed(String objectType, DBObjectProvider provider)
    {
      return Collections.singleton("domainIndextype");
    }
  }

  private static final class RenameNewIPIfChangedTokenGenerator extends TokenGenerator
  {
    /**
     * Writes an ALTER INDEX ... RENAME when a local index partition's name differs from its base
     * table partition's name.
     */
    public static final String TOKEN="renameNewIPIfChanged";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof IndexPartition)
      {
        IndexPartition ip = (IndexPartition) tc.getObject();
        OracleIndexPartitions oip = (OracleIndexPartitions) ip.getParent();
        Index indx = DBUtil.findParentOfType(ip, Index.class);
        TablePartition tp = LocalIndexPartitionHelper.getBaseTablePartition(ip);
        // No text is written when the base table partition is not found or the names already
        // match.
        if(tp!=null&&!ip.getName().equals(tp.getName())){
          StringBuffer txt = new StringBuffer("ALTER INDEX ");
          Schema defS = tc.getDefaultSchema();
          Schema mySchema = indx.getSchema();
          // The schema is prefixed when the options ask for it, or when a default schema is known
          // and differs from the index's. Index IDX in HR with default SCOTT, table partition P1
          // and index partition IP1 gives ALTER INDEX HR.IDX, a new line, then RENAME PARTITION P1
          // TO IP1.
          if (tc.getOptions().isPrefixSchemaName() ||
              (defS!=null && !DBUtil.areNamesAndTypesEqual(defS, mySchema)))
            txt.append(tc.getExternalName(mySchema.getName())).append(".");
          txt.append(tc.getExternalName(indx.getName()));
          txt.append(" \nRENAME");
          // SUBPARTITION is chosen when the parent OracleIndexPartitions is of that type; any
          // other type gives PARTITION.
          txt.append(oip.getPartitionType()==OracleIndexPartitions.PartitionType.SUBPARTITION?" SUBPARTITION ":" PARTITION ").append(tc.getExternalName(tp.getName()));
          txt.append(" TO ").append(tc.getExternalName(ip.getName()));
          tc.append(txt.toString());
        }
      }
    }

    /**
     * Always true; whether any text is written is decided entirely in generateToken.
     */
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
  }

  private static final class AddStorageToNewIPTokenGenerator extends TokenGenerator
  {
    /**
     * Writes storage and compression settings for a new index partition. evaluateToken builds the
     * same text and returns true only when it is non-empty.
     */
    public static final String TOKEN="addStorageToNewIP";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof IndexPartition)
      {
        IndexPartition ip = (IndexPartition) tc.getObject();
        String alter = buildAlterStatement(ip);
        if(ModelUtil.hasLength(alter)){
          tc.append(alter);
        }
      }
    }

    /**
     * Skips a value that is the same reference as blank; every caller passes null, so only null
     * values are left out. Storage entries open one STORAGE ( block, found by searching the buffer
     * for the word STORAGE.
     */
    private void addAlter(StringBuffer txt,String name, Object value, Object blank,boolean storage)
    {
      if(value!=blank){
        if(storage){
          if(txt.indexOf("STORAGE")==-1)
            txt.append("\nSTORAGE\n(");
          txt.append("\n  ");
        }
        else
          txt.append("\n");
        txt.append(name).append(" ").append(value);
      }
    }

    public Object evaluateToken(TokenContext tc)
    {
      boolean shouldRender = false;
      if (tc.getObject() instanceof IndexPartition)
      {
        IndexPartition ip = (IndexPartition) tc.getObject();
        String alter = buildAlterStatement(ip);
        shouldRender = ModelUtil.hasLength(alter);
      }
      return shouldRender;
    }

    /**
     * Initrans 2, initial 65536 and compression on give: INITRANS 2, STORAGE, (, INITIAL 65536
     * indented by two spaces, ), COMPRESS, each on its own line.
     */
    private String buildAlterStatement(IndexPartition ip)
    {
      OracleStorageProperties osp = ip.getSegmentAttributes();
      Boolean comp = ip.getUseKeyCompression();
      StringBuffer txt = new StringBuffer();
      if (osp!=null){
        addAlter(txt, "INITRANS", osp.getInitrans(), null,false);
        addAlter(txt, "PCTUSED", osp.getPercentUsed(), null,false);
        addAlter(txt, "INITIAL", osp.getInitialExtent(), null,true);
        addAlter(txt, "NEXT", osp.getNextExtent(), null,true);
        addAlter(txt, "MINEXTENTS", osp.getMinExtent(), null,true);
        // A maxExtent equal to BigInteger.ZERO is written as UNLIMITED instead of 0.
        addAlter(txt, "MAXEXTENTS", BigInteger.ZERO.equals(osp.getMaxExtent()) ? "UNLIMITED" : osp.getMaxExtent(), null,true);
        addAlter(txt, "PCTINCREASE", osp.getPercentIncrease(), null,true);
        addAlter(txt, "FREELISTS", osp.getFreelists(), null,true);
        addAlter(txt, "FREELIST GROUPS", osp.getFreelistGroups(), null,true);
        addAlter(txt, "BUFFER_POOL", osp.getBufferMode(), null,true);
        // The closing parenthesis is added only when at least one storage entry opened the block.
        if(txt.indexOf("STORAGE")!=-1)
          txt.append("\n)");
      }
      
      if(comp!=null)
      {
        // A null setting writes nothing; TRUE writes COMPRESS and any other value writes
        // NOCOMPRESS.
        if(comp==Boolean.TRUE)
          txt.append("\nCOMPRESS");
        else
          txt.append("\nNOCOMPRESS");
      }
      
      return txt.toString();
    }
  }

  private static final class NeedsTbspAlterForNewIPTokenGenerator extends TokenGenerator
  {
    /**
     * True when a new index partition has segment attributes with a tablespace ID, so a tablespace
     * clause can follow.
     */
    public static final String TOKEN="needsTbspAlterForNewIP";
    public void generateToken(TokenContext tc){};
    public Object evaluateToken(TokenContext tc)
    {
      boolean shouldAppendTbsp = false;
      if (tc.getObject() instanceof IndexPartition)
      {
        IndexPartition ip = (IndexPartition) tc.getObject();
        OracleStorageProperties osp = ip.getSegmentAttributes();
        shouldAppendTbsp = osp!=null && osp.getTablespaceID()!=null;
      }
      return shouldAppendTbsp;
    }
  }

  private static final class XMLSchemaTextTokenGenerator extends TokenGenerator
  {
    /**
     * Writes an XML schema's source with each single quote doubled, so it can sit inside a SQL
     * string literal; for example it's becomes it''s.
     */
    public static final String TOKEN="schemaText";
    public void generateToken(TokenContext tc)
    {
      if (tc.getObject() instanceof XMLSchema)
      {
        XMLSchema xs = (XMLSchema) tc.getObject();
        if(xs.getSource()!=null && xs.getSource().length()>0)
          tc.append(xs.getSource().replaceAll("'","''"));        
      }
    }
    public Object evaluateToken(TokenContext tc)
    {
      return true;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Collections.singleton("source");
    }
  }


  private static class FileSpecPathGenerator extends TokenGenerator
  {
    /**
     * Writes a file's full path, joining the directory and name with the separator style the
     * directory already uses.
     */
    public static final String TOKEN = "filePath";
    public void generateToken(TokenContext context)
    {
      if (context.getObject() instanceof FileSpecification)
      {
        FileSpecification spec = (FileSpecification) context.getObject();
        // A backslash anywhere in the directory selects backslash. Directory C:\data with name
        // f.dbf gives C:\data\f.dbf, directory /u01 gives /u01/f.dbf, and no directory gives
        // f.dbf.
        String slash = "/";
        if (spec.getDirectory()!=null && spec.getDirectory().indexOf("\\")!=-1)
          slash="\\";
        if (ModelUtil.hasLength(spec.getDirectory()))
            context.append(spec.getDirectory()+slash);
        context.append(spec.getName());
      }
    }
    public Object evaluateToken(TokenContext context)
    {
      return null;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Arrays.asList(new String[]
      {
        "name", "directory"
      });
    }
  }


  private static class OldFileSpecPathGenerator extends TokenGenerator
  {
    /**
     * Same join as filePath, but it reads the original object from the context's difference, so it
     * needs a non-null difference with a FileSpecification original.
     */
    public static final String TOKEN = "originalFilePath";
    public void generateToken(TokenContext context)
    {
      if (context.getObject() instanceof FileSpecification)
      {
        FileSpecification oldSpec = (FileSpecification) context.getDifference().getOriginalObject();
        String slash = "/";
        if (oldSpec.getDirectory()!=null && oldSpec.getDirectory().indexOf("\\")!=-1)
          slash="\\";
        // This checks only for null, so an empty directory still writes one separator before the
        // name.
        if (oldSpec.getDirectory()!=null)
            context.append(oldSpec.getDirectory()+slash);
        context.append(oldSpec.getName());
      }
    }
    public Object evaluateToken(TokenContext context)
    {
      return null;
    }
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Arrays.asList(new String[]
      {
        "name", "directory"
      });
    }
  }

  /**
   * Generates the type text of a PlSqlReference, qualified relative to the schema
   * of the nearest schema object containing it.
   */
  private static class PlSqlReferenceGenerator extends TokenGenerator
  {
    /**
     * Writes a PL/SQL reference's type text, qualified relative to the schema of the nearest
     * enclosing schema object.
     */
    public static final String TOKEN = "PlSqlReference";
    public void generateToken(TokenContext context)
    {
      if (context.getObject() instanceof PlSqlReference)
      {
        PlSqlReference ref = (PlSqlReference) context.getObject();
        DBObjectProvider provider = context.getProvider();
        try
        {
          // Derived properties are built before the type text is read; a DBException is logged as
          // a warning and generation continues with what is there.
          DBUtil.ensureDerivedPropertiesBuilt(ref, provider);
        }
        catch (DBException e)
        {
          DBLog.getLogger(OracleDDLSupport.class).warning("Failed to build derived props: "+e.getMessage());
        }
        DBObject parent = ref;
        Schema schema = null;
        // Walks up from the reference itself to the first SchemaObject; when there is none, schema
        // stays null for getTypeStringFromRef.
        while (parent!=null)
        {
          if (parent instanceof SchemaObject)
          {
            schema = ((SchemaObject)parent).getSchema();
            break;
          }
          parent = parent.getParent();
        }
        String txt = DataTypeHelper.getTypeStringFromRef(ref, schema, provider);
        context.append(txt);
      }
    }
    public Object evaluateToken(TokenContext context)
    {
      return null;
    }
  }


  private static final class IsFKInRefPartition extends TokenGenerator
  {
    /**
     * True when an FK constraint is the one its table's reference partitioning is built on.
     */
    public static final String TOKEN="fkInRefPartition";
    public void generateToken(TokenContext tc) {}
    public Object evaluateToken(TokenContext tc)
    {
      boolean result=false;
      if(tc.getObject() instanceof FKConstraint) {
        FKConstraint con = (FKConstraint)tc.getObject();
        // The relation's OracleTablePartitions property must exist, use REFERENCE partitioning,
        // and have a reference constraint ID equal to this FK's ID; otherwise the answer is false.
        OracleTablePartitions otp = (OracleTablePartitions) con.getRelation().getProperty("OracleTablePartitions");
        if(otp!=null){
          if(otp.getPartitionType()==OracleTablePartitions.PartitionType.REFERENCE){ 
              DBObjectID id = otp.getReferenceConstraintID();
              if(id!=null && id.equals(con.getID())){
                result = true;
              }
          }
        }
      }
      return result;
    }
  }

  /**
   * Generates syntax for build and kind an index for a constraint depending on which mode is used.
   */
  private static class ConstraintIndexGenerator extends TokenGenerator
  {
    /**
     * The five modes share one decision path and differ only in which flag each outcome returns;
     * TOKEN5 has its own short test.
     */
    public static final String TOKEN1 = "usingIndexName";
    public static final String TOKEN2 = "usingIndexInline";
    public static final String TOKEN3 = "inConstraintDefintion";
    public static final String TOKEN4 = "pkInCreateTable";
    public static final String TOKEN5 = "indexForConstraint";
    /**
     * Fixed per instance; a mode matching none of the five tokens makes evaluateToken throw
     * IllegalStateException.
     */
    final String m_mode;
    public ConstraintIndexGenerator(String mode)
    {
      m_mode=mode;
    }

    public void generateToken(TokenContext tc)
    {
    }
    public Object evaluateToken(TokenContext tc)
    {
      boolean noindex=false;
      boolean defaultindex=false;
      boolean syssys=false;
      boolean pkOnly=false;
      boolean other=false;
      
      // noindex answers when no index is found, defaultindex when the index is the default one for
      // the constraint, syssys when it is system-generated, and other for everything left,
      // including the pkOnly case of a non-PK constraint.
      if(TOKEN1.equals(m_mode)){
        noindex = false;
        defaultindex = false;
        syssys = false;
        pkOnly = false;
        other=true;
      }
      else if(TOKEN2.equals(m_mode)){
        noindex = false;
        defaultindex = false;
        syssys = true;
        pkOnly = false;
        other=false;
      }
      else if(TOKEN3.equals(m_mode)){
        noindex = true;
        defaultindex = true;
        syssys = true;
        pkOnly = false;
        other=false;
      }
      else if(TOKEN4.equals(m_mode)){
        noindex = true;
        defaultindex = true;
        syssys = true;
        pkOnly = true;
        other=false;
      }
      else if(TOKEN5.equals(m_mode)){
        noindex = false;
        defaultindex = false;
        syssys = false;
        pkOnly = false;
        other=false;
      }
      else
        throw new IllegalStateException("Unknown mode "+m_mode);
        
      
      UniqueConstraint con = null;
      Index indx =null;

      // The following code looks for the difference for the index and unique constraint when the mode 
      // is for index for constraint and altering an index.  If the Index has a drop difference, but the constraint doesn't, it back off
      if(tc.getObject() instanceof Index) {
       // From an index, the matching constraint is the first unique constraint on its table whose
       // index ID equals the index's ID.
       indx = (Index) tc.getObject();
       Table tab = indx.getTable();

       if(tab!=null){
         for(Constraint c: tab.getConstraints()){
           if(c instanceof UniqueConstraint){
             UniqueConstraint tmpCon = (UniqueConstraint) c;
             DBObjectID id = tmpCon.getIndexID();
             if(indx.getID()!=null && indx.getID().equals(id)){
               con = tmpCon;
               break;
             }
           }
         }
       }
      }
      else if(tc.getObject() instanceof UniqueConstraint){
        // From a unique constraint, its index is found by ID among the objects owned by its parent
        // table; an ID that resolves to something else leaves the index null.
        con = (UniqueConstraint)tc.getObject();
          DBObjectID id = con.getIndexID();
        if(id!=null && con.getParent() instanceof Table){
          DBObject dbo = ((Table)con.getParent()).findOwnedObject(id);
          if(dbo instanceof Index){
            indx = (Index) dbo;
          }
        }        
      }
      else
        return false;
      
      // If the index changed in this update but the constraint did not, the constraint is dropped
      // from the decision, so the index is treated as standing alone.
      Difference indexUpdateDifference = tc.findUpdateDifference(indx); 
      Difference conUpdateDifference =tc.findUpdateDifference(con);
          
      if(indexUpdateDifference!=null && conUpdateDifference==null)
        con=null;  
      
      // indexForConstraint is true only when both objects were found and the index is a
      // system-generated UNIQUE index.
      if(TOKEN5.equals(m_mode)){
        return  con!=null && indx!=null &&
          indx.getIndexType()==Index.IndexType.UNIQUE &&  
          ConstraintIndexHelper.isSystemGenerated(indx);
      }
      
      // pkInCreateTable accepts only a constraint whose class is exactly PKConstraint; any other
      // constraint returns the other flag, which is false in that mode.
      if(pkOnly && con.getClass()!=PKConstraint.class)
        return other;
      
      // Order of tests: no index, then an index-organized table's primary key, then the default
      // index for the constraint, then a system-generated index, and otherwise other. In
      // usingIndexInline mode, a system-generated index that is not the default answers true.
      if(indx==null)
        return noindex;
      else if(con!=null ){
        Table t = indx.getTable();
        if(con.getClass()==PKConstraint.class  && t.getProperty("TableType") == Table.TableType.INDEX_ORGANIZED)
          return defaultindex;
        else if(ConstraintIndexHelper.indexDefaultForConstraint(indx, con, tc.getProvider()))
          return defaultindex;
        else if(ConstraintIndexHelper.isSystemGenerated(indx)) 
          return syssys;
      }
      return other;
    }

    /**
     * indexID is the only property reported as covered, for both create and alter.
     */
    @Override
    public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo)
    {
      return Collections.singleton("indexID");
    }

    @Override
    public Map<PropertyAction.ChildAction, Collection<String>> getAlterPropertiesProcessed(String tg, DBObjectProvider dbo) {
        return createPropertyMap(Collections.singleton("indexID"), null, null);        
    }
    
  }

  /**
   * Determines whether an index must be created for a unique key in an Oracle Lite database.
   */
  private static class OracleLiteUniqueKeyIndexTokenGenerator extends TokenGenerator
  {
    /**
     * Oracle Lite only: decides whether a unique key needs a separately created index.
     */
    public static final String TOKEN = "needToCreateOracleLiteIndex";

    @Override
    public void generateToken(TokenContext tc)
    {
    }
    @Override
    public Object evaluateToken(TokenContext tc)
    {
      DBObjectProvider provider=tc.getProvider();
      // Any provider whose database type is not exactly Oracle Lite makes this throw
      // IllegalStateException.
      if (!"Oracle Lite".equals(provider.getDescriptor().getDatabaseType()))
        throw new IllegalStateException("Token "+TOKEN+" referenced in a non-Oracle Lite context.");

      UniqueConstraint con = null;
      Index indx =null;
      // Starts true and becomes false when the object is not an Index, or when the index is
      // system-generated or is the default for its constraint.
      boolean defaultCase=true;

      // If the Index has an update difference, but the constraint doesn't, it backs off
      if(tc.getObject() instanceof Index) {
        indx = (Index) tc.getObject();
        Table tab = indx.getTable();
        if (tab!=null)
        {
          // The constraint is looked up on the index's table by the index's own name, so only a
          // unique constraint with the same name is paired with it.
          Constraint c = (Constraint) DBUtil.findChildByName(tab, "constraints", indx.getName(), provider);
          if(c instanceof UniqueConstraint){
            con = (UniqueConstraint) c;
          }
        }
      }
      else
        defaultCase=false;
      
      if (indx!=null)
      {
        Difference indexUpdateDifference = tc.findUpdateDifference(indx); 
        Difference conUpdateDifference =tc.findUpdateDifference(con);
            
        // The same rule as ConstraintIndexGenerator: an index updated without its constraint is
        // judged with a null constraint.
        if(indexUpdateDifference!=null && conUpdateDifference==null)
          con=null;  
        
        if (ConstraintIndexHelper.isSystemGenerated(indx) || ConstraintIndexHelper.indexDefaultForConstraint(indx, con, provider))
           defaultCase=false;
      }
      return defaultCase;
    }
  }
  
    /**
     * For views and materialized views, writes an explicit column list when the query does not
     * name all its columns.
     */
    private static class ViewColumnGenerator extends TokenGenerator {
        
        public static final String TOKEN="viewColumnsIfNeeded";
        
        public void generateToken(TokenContext tc) {
            DBObjectProvider provider=tc.getProvider();
            Object object=tc.getObject();
            // Right now, we are dealing with the ViewColumns generator only for the view and
            // materialized view 
            if ((provider!=null)&&(object instanceof SQLQueryOwner)&&(object instanceof Relation)) {
                SQLQueryOwner sqlQueryOwner=(SQLQueryOwner)object;
                Relation relationObject=(Relation)object;
                SQLQuery query = sqlQueryOwner.getSQLQuery();
                // Only builders of the AbstractSQLQueryBuilder type are used, since they provide
                // the query column info; with no query or another builder type, nothing is written
                // by this step.
                if (query != null && SQLQueryBuilderFactory.findOrCreateBuilder(query, provider) instanceof AbstractSQLQueryBuilder queryBuilder) {
                    try {
                        List<AbstractSQLQueryBuilder.QueryColumnInfo> queryColumnsInfo = queryBuilder.getQueryColumnInfos();
                        boolean hasColumnsListToBeAdded = false;
                        // A column with no name and an expression other than * needs the explicit
                        // list; for example select a+1 from t would need it.
                        for (AbstractSQLQueryBuilder.QueryColumnInfo columnInfo : queryColumnsInfo) {
                            if (columnInfo.getName()==null && ! "*".equals(columnInfo.getExpression())) {
                                hasColumnsListToBeAdded=true;
                            }
                        }
                        //If the query doesn't have all the columns specified explicitly in the query
                        //we need to specify them in the syntax.
                        StringBuilder statementPart = new StringBuilder();
                        // Relation columns are written as ( A, then , B on the next line, then )
                        // and a new line; if any column has no name, the list is dropped and
                        // nothing is written.
                        if (hasColumnsListToBeAdded) {
                            int columnsCount= 0;
                            for (Column column: relationObject.getColumns()) {
                                if (columnsCount==0) {
                                    statementPart.append("( ");
                                } else {
                                    statementPart.append("\n, ");
                                }
                                columnsCount++;
                                String columnName = column.getName();
                                if (columnName == null) {  // so if some of the columns don't have a name, we don't append this part of the syntax
                                    hasColumnsListToBeAdded = false;
                                    break;
                                }
                                statementPart.append(columnName);
                            }
                            if (columnsCount > 0 ) {
                                statementPart.append("\n)\n");
                            }
                        }
                        if (hasColumnsListToBeAdded) {
                            tc.append(statementPart.toString());
                        }
                        
                        
                    } catch (SQLQueryException ex) {
                        // In this case we are not adding the columns because we don't know what they are.
                    }
                }
                //temporary object case
                if (relationObject.getID() instanceof TemporaryObjectID) {
                    Relation origin = (Relation) TemporaryObjectID.findOriginalObject((TemporaryObjectID)relationObject.getID());
                    if (origin instanceof SQLQueryOwner) {
                        Constraint origin_constraints[] = origin.getConstraints();
                        if (origin_constraints != null && origin_constraints.length > 0) {
                            SQLQuery originQuery = ((SQLQueryOwner) origin).getSQLQuery();
                            if(ModelUtil.areDifferent(query.getSQLText(), originQuery.getSQLText())) {
                                relationObject.getColumns();
                            }
                        }
                    }
                }
            }
            
            
            
        }

        /**
         * Always null, so this token is a text generator and not a condition.
         */
        public Object evaluateToken(TokenContext tc) {
            //we don't use any of the properties and we don't even know what are they
            //so we can return null
            return null;
            
        }

        @Override
        public Collection<String> getPropertiesProcessed(String tg, DBObjectProvider dbo) {
            return Collections.singleton("columns");
        }
    
    }
    
    /**
     * Returns the ALTER statements that follow a PL/SQL Type's definition, as an array of start
     * and end token pairs, or null when there are none.
     */
    private static class AllAlterStatementsGenerator extends TokenGenerator {

        public static final String TOKEN = "allAlterStatements";

        @Override
        public void generateToken(TokenContext tc) 
        {
        }

        @Override
        public Object evaluateToken(TokenContext tc) 
        {
            Object result = null;

            if(tc.getObject() instanceof Type)
            {
                List<Tuple<PlSqlToken, PlSqlToken>> colTuples = null;
                try
                {
                    // A missing parser or a cancelled parse leaves the tuples null, and the method
                    // returns null; the cancellation is logged at FINE.
                    PlSqlParser parser = PlSqlUtil.findOrCreateParser((PlSqlSourceObject)tc.getObject(),tc.getProvider());
                    if(parser!=null)
                        colTuples = parser.getAlterStatements();
                }
                catch(CancelledException ce)
                {
                    colTuples = null;
                    DBLog.getLogger(this).fine(ce.getMessage());
                }

                if(colTuples!=null && !colTuples.isEmpty()) {
                    // Each element is a Tuple of two PlSqlTokens, the same shape
                    // alterStatementDetail accepts as its context object.
                    result = colTuples.toArray(new Tuple[colTuples.size()]);
                }
            }

            return result;
        }
    }
    
    /**
     * Writes the body of one ALTER TYPE statement given as a token pair, dropping the leading
     * ALTER TYPE and the type name.
     */
    private static class AlterStatementDetailGenerator extends TokenGenerator {
        
        public static final String TOKEN = "alterStatementDetail";

        @Override
        public void generateToken(TokenContext tc) {
            Object o = tc.getObject();
            if(o instanceof Tuple) {
                Object first = ((Tuple<?, ?>)o).getFirst();
                Object second = ((Tuple<?, ?>)o).getSecond();             
                if(first instanceof PlSqlToken && second instanceof PlSqlToken) {
                    // Only a pair matching the pattern writes anything; the appended text is the
                    // part the pattern names stmt, which follows the optionally qualified type
                    // name.
                    PlSqlSearch pss = new PlSqlSearch("alter type ?. <stmt {?}...>");
                    if(pss.matches((PlSqlToken)first, (PlSqlToken)second)) {
                        tc.append(pss.getNamedMatch("stmt"));
                    }
                }
            }
        }

        @Override
        public Object evaluateToken(TokenContext tc) 
        {
            return null;
        }
    }
    
    /**
     * Difference filter that ignores a fixed set of property names;
     * DropAndRecreateConTokenGenerator uses it.
     */
    public static class PropertyFilter implements DifferenceFilter{
        
        public PropertyFilter(){
        }
        
        /**
         * The names to ignore; adding the same name twice has no effect, since it is a set.
         */
        HashSet<String> m_propsToFilter = new HashSet<String>();
        public void addFilterProp(String prop){
            this.m_propsToFilter.add(prop);
        }
        
        @Override
        public boolean isFilteredProperty(Difference dif, String prop){ 
            // Only the text after the first slash is compared: OracleStorageProperties/logging is
            // tested as logging, but a/b/c is tested as b/c and so does not match c.
            if(prop.indexOf("/")!=-1)
              prop = prop.substring(prop.indexOf("/")+1);
              
            if (m_propsToFilter.contains(prop)) {
                return true;
            }
            return false;
          }
    }
}
