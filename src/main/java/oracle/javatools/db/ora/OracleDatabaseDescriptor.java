package oracle.javatools.db.ora;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.BaseDatabaseDescriptor;
import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.ConstraintIndexHelper;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.datatypes.DataTypeID;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.internal.ClassThunk;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameter;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameterBuilder;
import oracle.javatools.db.ora.lite.OracleDatabaseLite;
import oracle.javatools.db.ora.validators.DatabaseLinkValidator;
import oracle.javatools.db.ora.validators.DirectoryValidator;
import oracle.javatools.db.ora.validators.ExternalTablePropsValidator;
import oracle.javatools.db.ora.validators.IOTPropertiesValidator;
import oracle.javatools.db.ora.validators.InMemoryColumnPropertiesValidator;
import oracle.javatools.db.ora.validators.InMemoryPropertiesValidator;
import oracle.javatools.db.ora.validators.IndexPartitionValidator;
import oracle.javatools.db.ora.validators.IndexPartitionsValidator;
import oracle.javatools.db.ora.validators.LOBDescriptorValidator;
import oracle.javatools.db.ora.validators.MaterializedViewLogValidator;
import oracle.javatools.db.ora.validators.MaterializedViewValidator;
import oracle.javatools.db.ora.validators.NestedTablePropertiesValidator;
import oracle.javatools.db.ora.validators.OracleColumnPropertiesValidator;
import oracle.javatools.db.ora.validators.OracleColumnValidator;
import oracle.javatools.db.ora.validators.OracleConstraintValidator;
import oracle.javatools.db.ora.validators.OracleDataTypeUsageValidator;
import oracle.javatools.db.ora.validators.OracleIndexValidator;
import oracle.javatools.db.ora.validators.OracleTablePropertiesValidator;
import oracle.javatools.db.ora.validators.OracleTableValidator;
import oracle.javatools.db.ora.validators.OracleTablespacePropertiesValidator;
import oracle.javatools.db.ora.validators.OracleTablespaceValidator;
import oracle.javatools.db.ora.validators.StoragePropertiesValidator;
import oracle.javatools.db.ora.validators.TablePartitionValidator;
import oracle.javatools.db.ora.validators.TablePartitionsValidator;
import oracle.javatools.db.ora.validators.XMLTypeColumnPropertiesValidator;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.FileSpecificationValidator;
import oracle.javatools.db.validators.IdentityColumnPropertiesValidator;
import oracle.javatools.db.validators.PlSqlValidator;
import oracle.javatools.db.validators.SequenceValidator;
import oracle.javatools.db.validators.SynonymValidator;
import oracle.javatools.db.validators.TriggerValidator;
import oracle.javatools.db.validators.ViewValidator;
import oracle.javatools.db.validators.XMLSchemaValidator;

/**
 * Describes one version of the Oracle database: the "Oracle Database" type and its version
 * number, names of at most 30 characters (see {@link Oracle122DatabaseDescriptor} for 12.2 on),
 * the Oracle reserved words and data types, and the validators of the object types the version
 * has. A feature comes with the database class that brought it (materialized views with Oracle8i,
 * tablespaces with Oracle10g ...), so an offline provider of a version takes the objects a live
 * database of that version lists, and refuses the others.
 * <p>
 * Version numbers: 81 Oracle8, 82 Oracle8i, 91 Oracle9i, 92 Oracle9i Release 2, 100 Oracle10g,
 * 101 Oracle10g Express Edition, 102 Oracle10g Release 2, 110 Oracle11g, 111 Oracle11g Express
 * Edition, 112 Oracle11g Release 2, 120 Oracle12c (12.1.0.1), 1210 Oracle12c 12.1.0.2, 1220
 * Oracle12c Release 2, 1221 its Data Warehouse Cloud Service variant, and major * 100 + minor * 10
 * for the releases after 12.2 (e.g. 1900 for 19c).
 */
public class OracleDatabaseDescriptor extends BaseDatabaseDescriptor
{
  /** The database type of Oracle databases. */
  public static final String DATABASE_TYPE = OracleDatabaseFactory.DATABASE_TYPE;

  /** The first version with in-memory tables (12.1.0.2). */
  static final int IN_MEMORY_VERSION = 1210;

  /** The longest name before 12.2. */
  private static final int MAX_IDENTIFIER_LENGTH = 30;

  /** The DDL generator, loaded by name when it is first asked for. */
  private static final ClassThunk<DDLGenerator> DDL_GENERATOR =
    new ClassThunk<DDLGenerator>("oracle.javatools.db.ora.ddl.OracleDDLGenerator", null, DDLGenerator.class);

  /**
   * Like the DDL generator, this class is loaded by name. getSQLQueryBuilderFactory falls back to
   * the base factory when the class cannot be instantiated.
   */
  private static final ClassThunk<SQLQueryBuilderFactory> QUERY_BUILDER_FACTORY =
    new ClassThunk<SQLQueryBuilderFactory>("oracle.javatools.db.ora.sql.OracleSQLQueryBuilderFactory", null,
                                           SQLQueryBuilderFactory.class);

  /**
   * The built-in SQL functions: name, least and greatest number of arguments, A for an
   * aggregate (- for none), and the return type: a data type name, or #n for the type of the
   * n-th argument.
   */
  private static final String[] BUILT_IN_FUNCTIONS = {
    "ABS 1 1 - NUMBER", "CEIL 1 1 - NUMBER", "FLOOR 1 1 - NUMBER", "ROUND 1 2 - #1", "TRUNC 1 2 - #1",
    "MOD 2 2 - NUMBER", "POWER 2 2 - NUMBER", "SQRT 1 1 - NUMBER", "SIGN 1 1 - NUMBER", "EXP 1 1 - NUMBER",
    "LN 1 1 - NUMBER", "LOG 2 2 - NUMBER", "UPPER 1 1 - #1", "LOWER 1 1 - #1", "INITCAP 1 1 - #1",
    "LTRIM 1 2 - #1", "RTRIM 1 2 - #1", "TRIM 1 2 - #1", "LPAD 2 3 - #1", "RPAD 2 3 - #1",
    "SUBSTR 2 3 - #1", "REPLACE 2 3 - #1", "TRANSLATE 2 3 - #1", "CONCAT 2 2 - #1", "LENGTH 1 1 - NUMBER",
    "INSTR 2 4 - NUMBER", "CHR 1 1 - VARCHAR2", "ASCII 1 1 - NUMBER", "REGEXP_SUBSTR 2 5 - #1",
    "REGEXP_REPLACE 2 6 - #1", "REGEXP_INSTR 2 7 - NUMBER", "REGEXP_COUNT 2 4 - NUMBER",
    "ADD_MONTHS 2 2 - DATE", "MONTHS_BETWEEN 2 2 - NUMBER", "LAST_DAY 1 1 - DATE", "NEXT_DAY 2 2 - DATE",
    "TO_DATE 1 3 - DATE", "TO_CHAR 1 3 - VARCHAR2", "TO_NUMBER 1 3 - NUMBER", "TO_TIMESTAMP 1 3 - TIMESTAMP",
    "NVL 2 2 - #1", "NVL2 3 3 - #2", "DECODE 3 255 - #3", "COALESCE 1 255 - #1", "NULLIF 2 2 - #1",
    "GREATEST 1 255 - #1", "LEAST 1 255 - #1", "CAST 2 2 - #2", "SYS_CONNECT_BY_PATH 2 2 - VARCHAR2",
    "COUNT 0 1 A NUMBER", "SUM 1 1 A #1", "AVG 1 1 A NUMBER", "MIN 1 1 A #1", "MAX 1 1 A #1",
    "STDDEV 1 1 A NUMBER", "VARIANCE 1 1 A NUMBER", "MEDIAN 1 1 A #1", "LISTAGG 1 2 A VARCHAR2",
    "RANK 0 255 A NUMBER", "DENSE_RANK 0 255 A NUMBER", "ROW_NUMBER 0 0 - NUMBER", "NTILE 1 1 - NUMBER",
    "LAG 1 3 - #1", "LEAD 1 3 - #1", "FIRST_VALUE 1 1 - #1", "LAST_VALUE 1 1 - #1", "NTH_VALUE 2 2 - #1",
    "RATIO_TO_REPORT 1 1 - NUMBER", "CUME_DIST 0 255 A NUMBER", "PERCENT_RANK 0 255 A NUMBER",
  };

  /** The words Oracle reserves in SQL; they cannot be unquoted names. */
  public static final Set<String> RESERVED_WORDS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
      "ACCESS", "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AUDIT", "BETWEEN", "BY", "CHAR",
      "CHECK", "CLUSTER", "COLUMN", "COMMENT", "COMPRESS", "CONNECT", "CREATE", "CURRENT", "DATE",
      "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "EXCLUSIVE", "EXISTS",
      "FILE", "FLOAT", "FOR", "FROM", "GRANT", "GROUP", "HAVING", "IDENTIFIED", "IMMEDIATE", "IN",
      "INCREMENT", "INDEX", "INITIAL", "INSERT", "INTEGER", "INTERSECT", "INTO", "IS", "LEVEL",
      "LIKE", "LOCK", "LONG", "MAXEXTENTS", "MINUS", "MLSLABEL", "MODE", "MODIFY", "NOAUDIT",
      "NOCOMPRESS", "NOT", "NOWAIT", "NULL", "NUMBER", "OF", "OFFLINE", "ON", "ONLINE", "OPTION",
      "OR", "ORDER", "PCTFREE", "PRIOR", "PRIVILEGES", "PUBLIC", "RAW", "RENAME", "RESOURCE",
      "REVOKE", "ROW", "ROWID", "ROWNUM", "ROWS", "SELECT", "SESSION", "SET", "SHARE", "SIZE",
      "SMALLINT", "START", "SUCCESSFUL", "SYNONYM", "SYSDATE", "TABLE", "THEN", "TO", "TRIGGER",
      "UID", "UNION", "UNIQUE", "UPDATE", "USER", "VALIDATE", "VALUES", "VARCHAR", "VARCHAR2",
      "VIEW", "WHENEVER", "WHERE", "WITH")));

  /** The version classes by version, most derived first, so the first that fits names a class. */
  private static final Object[][] VERSION_CLASSES = {
    { Oracle12cDWCS.class, 1221 },
    { Oracle12cR2.class, 1220 },
    { Oracle12c.class, 120 },
    { Oracle11gR2XE.class, 111 },
    { Oracle11gR2.class, 112 },
    { Oracle11g.class, 110 },
    { Oracle10gR2XE.class, 101 },
    { Oracle10gR2.class, 102 },
    { Oracle10g.class, 100 },
    { Oracle9iR2.class, 92 },
    { Oracle9i.class, 91 },
    { Oracle8i.class, 82 },
    { Oracle8.class, 81 },
    { OracleLite10gR3.class, 103 },
    { OracleLite.class, 101 },
  };

  private final int m_version;

  /**
   * Describes a database class at the version of the class (see
   * {@link #getDatabaseVersion(Class)}).
   */
  OracleDatabaseDescriptor(Class<? extends OracleDatabase> databaseClass)
  {
    // getDatabaseVersion gives 0 for a class that matches no entry of VERSION_CLASSES, so such a
    // class is described as version 0.
    this(databaseClass, getDatabaseVersion(databaseClass));
  }

  /**
   * Describes a version, with the database class of the version.
   */
  OracleDatabaseDescriptor(int version)
  {
    // getDatabaseClass never returns null. A version below 81 gets Oracle8.
    this(getDatabaseClass(version), version);
  }

  /**
   * @param databaseClass the described database class
   * @param version the version number
   */
  private SQLQueryBuilderFactory m_queryBuilderFactory;

  protected OracleDatabaseDescriptor(Class<? extends OracleDatabase> databaseClass, int version)
  {
    super(databaseClass);
    m_version = version;
  }

  /**
   * @param databaseClass an Oracle database class
   * @return the version the class stands for, e.g. 112 for Oracle11gR2 and 111 for Oracle11gR2XE;
   *         0 for a class that is no version of its own
   */
  public static int getDatabaseVersion(Class<? extends OracleDatabase> databaseClass)
  {
    // The first entry the class is assignable to wins. A subclass must therefore be listed before
    // its superclass, or it takes the superclass's number: if Oracle11gR2XE extends Oracle11gR2
    // and were listed after it, it would report 112 instead of 111.
    for (Object[] vc : VERSION_CLASSES)
    {
      if (((Class<?>) vc[0]).isAssignableFrom(databaseClass))
      {
        return (Integer) vc[1];
      }
    }
    return 0;
  }

  /**
   * @param version an Oracle Database version number (see the class comment)
   * @return the class of the database of the version: the class of the highest release not after
   *         it, the Express Edition classes for 101 and 111, the DWCS class for 1221, Oracle8 for
   *         the versions before Oracle8i
   */
  static Class<? extends OracleDatabase> getDatabaseClass(int version)
  {
    // 1221 is tested before the range check, because it would otherwise fall into the 1220-and-up
    // range. Every later release, e.g. 1900, maps to Oracle12cR2.
    if (version == 1221)
    {
      return Oracle12cDWCS.class;
    }
    else if (version >= 1220)
    {
      return Oracle12cR2.class;
    }
    else if (version >= 120)
    {
      return Oracle12c.class;
    }
    else if (version == 111)
    {
      // The Express Edition numbers are exact matches, because the range search below skips the XE
      // classes. 111 would otherwise land on Oracle11g and 101 on Oracle10g.
      return Oracle11gR2XE.class;
    }
    else if (version == 101)
    {
      return Oracle10gR2XE.class;
    }
    // Among the Oracle8 classes that are not XE, the list runs from high to low numbers, so the
    // first number not above the version names the highest release not after it. For example, 110
    // skips 112 and matches Oracle11g.
    for (Object[] vc : VERSION_CLASSES)
    {
      Class<?> cls = (Class<?>) vc[0];
      if (Oracle8.class.isAssignableFrom(cls) && !OracleDatabaseXE.class.isAssignableFrom(cls) &&
          version >= (Integer) vc[1])
      {
        return cls.asSubclass(OracleDatabase.class);
      }
    }
    // Only versions below every listed number reach this line.
    return Oracle8.class;
  }

  @Override
  public String getDatabaseType()
  {
    return DATABASE_TYPE;
  }

  @Override
  public int getDatabaseVersion()
  {
    return m_version;
  }

  /**
   * @return the longest name of the type, from {@link #getMaxIndentifierLength(String)}
   */
  @Override
  public int getMaxNameLength(String type)
  {
    // Subclasses change the limits by overriding getMaxIndentifierLength or
    // getDefaultMaxIndentifierLength. validateName checks every name against the limit returned
    // here.
    return getMaxIndentifierLength(type);
  }

  /**
   * @param objectType an object type
   * @return the longest name objects of the type may have: the default length
   */
  public int getMaxIndentifierLength(String objectType)
  {
    return getDefaultMaxIndentifierLength();
  }

  /**
   * @return the longest name of types without a limit of their own: 30 characters
   */
  protected int getDefaultMaxIndentifierLength()
  {
    return MAX_IDENTIFIER_LENGTH;
  }

  @Override
  public Collection<String> getReservedWords()
  {
    return RESERVED_WORDS;
  }

  /**
   * Unquoted Oracle names start with a letter and hold letters, digits, _, $ and #. An unquoted
   * database link name may be a global name, such names joined by periods. A file is named by its
   * file name, which is no identifier.
   */
  @Override
  public void validateName(String type, String name) throws InvalidNameException
  {
    // A file specification is named by a file name, which follows no identifier rules, so its name
    // is not checked.
    if ("FILE_SPECIFICATION".equals(type))
    {
      return;
    }
    // Only an unquoted link name is split. A quoted one is checked as a single identifier, and a
    // null name is passed on unsplit.
    boolean global = "DATABASE LINK".equals(type) && name != null && !name.startsWith("\"");
    // The limit -1 keeps empty parts, so "A..B" or a trailing period yields an empty part that is
    // checked rather than dropped. Each part must fit the length limit on its own:
    // "LINK1.REGION.DOMAIN" is checked as parts of 5, 6 and 6 characters.
    for (String part : global ? name.split("\\.", -1) : new String[] { name })
    {
      validateIdentifier(part, '"', getMaxNameLength(type), "_$#", true, RESERVED_WORDS, getCasePolicy(),
                         allowSurrogatesInIdentifierValidation());
    }
  }

  /**
   * @return true if the described database is Oracle Lite
   */
  private boolean isLite()
  {
    return OracleDatabaseLite.class.isAssignableFrom(getDatabaseClass());
  }

  /**
   * @return true if the described database has the features of the given version class
   */
  private boolean has(Class<? extends OracleDatabase> versionClass)
  {
    // This is true for the class itself and for its subclasses.
    return versionClass.isAssignableFrom(getDatabaseClass());
  }

  /**
   * Returns the Oracle validators of the object types the version has: tables, views, indexes,
   * sequences and synonyms for every version (Oracle Lite has only these); and for Oracle
   * Database the PL/SQL objects, partitions, index-organized tables, LOB, storage and column
   * properties, directories (Oracle8); materialized views and their logs, database links (8i);
   * external tables (9i); XML schemas and XMLType columns (9i Release 2); tablespaces (10g);
   * identity columns (12c) and in-memory properties (12.1.0.2).
   */
  @Override
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
  {
    Map<String, DBObjectValidator> v = super.getValidators(provider);
    v.put("TABLE", new OracleTableValidator<>(provider));
    v.put("COLUMN", new OracleColumnValidator(provider));
    v.put("CONSTRAINT", new OracleConstraintValidator(provider));
    v.put("INDEX", new OracleIndexValidator(provider));
    v.put("DataTypeUsage", new OracleDataTypeUsageValidator(provider));
    v.put("VIEW", new ViewValidator(provider));
    v.put("SEQUENCE", new SequenceValidator(provider));
    v.put("SYNONYM", new SynonymValidator(provider));
    // Oracle Lite stops here with the shared validators. Every type below is for Oracle Database
    // only.
    if (isLite())
    {
      return v;
    }
    v.put("TRIGGER", new TriggerValidator(provider));
    v.put("FUNCTION", new PlSqlValidator<>(provider));
    v.put("PROCEDURE", new PlSqlValidator<>(provider));
    v.put("PACKAGE", new PlSqlValidator<>(provider));
    v.put("PACKAGE BODY", new PlSqlValidator<>(provider, true));
    v.put(OracleTablePartitions.TYPE, new TablePartitionsValidator(provider));
    v.put(TablePartition.TYPE, new TablePartitionValidator(provider));
    v.put(OracleIndexPartitions.TYPE, new IndexPartitionsValidator(provider));
    v.put(IndexPartition.TYPE, new IndexPartitionValidator(provider));
    v.put(OracleTableProperties.TYPE, new OracleTablePropertiesValidator(provider));
    v.put(OracleStorageProperties.TYPE, new StoragePropertiesValidator(provider));
    v.put(OracleColumnProperties.TYPE, new OracleColumnPropertiesValidator(provider));
    v.put(LOBDescriptor.TYPE, new LOBDescriptorValidator(provider));
    v.put(OracleNestedTableProperties.TYPE, new NestedTablePropertiesValidator(provider));
    v.put(OracleIndexOrganizedTableProperties.TYPE, new IOTPropertiesValidator(provider));
    // Each block adds the types of one release class. has() is true for that class and its
    // subclasses, so a class that extends a release gets that release's block as well.
    if (has(Oracle8.class))
    {
      v.put("TYPE", new PlSqlValidator<>(provider));
      v.put("TYPE BODY", new PlSqlValidator<>(provider, true));
      v.put(Directory.TYPE, new DirectoryValidator(provider));
    }
    if (has(Oracle8i.class))
    {
      v.put(MaterializedView.TYPE, new MaterializedViewValidator(provider));
      v.put(MaterializedViewLog.TYPE, new MaterializedViewLogValidator(provider));
      v.put(DatabaseLink.TYPE, new DatabaseLinkValidator(provider));
    }
    if (has(Oracle9i.class))
    {
      v.put(OracleExternalTableProperties.TYPE, new ExternalTablePropsValidator(provider));
    }
    if (has(Oracle9iR2.class))
    {
      v.put(XMLSchema.TYPE, new XMLSchemaValidator(provider));
      v.put(XMLTypeColumnProperties.TYPE, new XMLTypeColumnPropertiesValidator(provider));
    }
    if (has(Oracle10g.class))
    {
      v.put("TABLESPACE", new OracleTablespaceValidator(provider));
      v.put(OracleTablespaceProperties.TYPE, new OracleTablespacePropertiesValidator(provider));
      v.put("FILE_SPECIFICATION", new FileSpecificationValidator(provider));
    }
    if (has(Oracle12c.class))
    {
      v.put("IdentityColumnProperties", new IdentityColumnPropertiesValidator(provider));
      if (m_version >= IN_MEMORY_VERSION)
      {
        v.put(OracleInMemoryProperties.TYPE, new InMemoryPropertiesValidator(provider));
        v.put(OracleInMemoryColumnProperties.TYPE, new InMemoryColumnPropertiesValidator(provider));
        // The in-memory column properties nested in OracleInMemoryProperties use the same
        // validator as the standalone ones.
        v.put(OracleInMemoryProperties.InMemoryColumnProperties.TYPE, new InMemoryColumnPropertiesValidator(provider));
      }
    }
    return v;
  }

  /**
   * Adds the builders of the derived properties of Oracle partitions and external tables to the
   * base builders: the table partition model a local index partitioning follows, the partition
   * model a reference partitioning follows, the parsed access parameters of an external table,
   * and the parsed value of each big data access parameter.
   */
  @Override
  public DerivedPropertyBuilder getDerivedPropertyBuilder(Class<? extends AbstractBuildableObject> cls,
                                                          DBObjectProvider provider)
  {
    DerivedPropertyBuilder ret = super.getDerivedPropertyBuilder(cls, provider);
    // The Oracle builders apply only when the base has none for the class and the provider is an
    // AbstractDBObjectProvider. Otherwise the base result, possibly null, is returned.
    if (ret == null && provider instanceof AbstractDBObjectProvider)
    {
      AbstractDBObjectProvider pro = (AbstractDBObjectProvider) provider;
      // The first class check that matches wins, so the order of these tests decides which builder
      // a class gets.
      if (OracleIndexPartitions.class.isAssignableFrom(cls))
      {
        ret = new LocalTablePartitionModelIDBuilder(pro);
      }
      else if (OracleTablePartitions.class.isAssignableFrom(cls))
      {
        ret = new ReferencePartitionModelIDBuilder(pro);
      }
      else if (OracleExternalTableProperties.class.isAssignableFrom(cls))
      {
        ret = new ExternalTablePropertiesBuilder(pro);
      }
      else if (BigDataAccessParameter.class.isAssignableFrom(cls))
      {
        ret = new BigDataAccessParameterBuilder(pro);
      }
    }
    return ret;
  }

  /**
   * @return the factory of the query builders that parse Oracle SQL, or the base one if its
   *         class is not available (logged)
   */
  @Override
  public synchronized SQLQueryBuilderFactory getSQLQueryBuilderFactory()
  {
    // The factory is made once and kept. The method is synchronized so concurrent callers share
    // one instance.
    if (m_queryBuilderFactory == null)
    {
      try
      {
        m_queryBuilderFactory = QUERY_BUILDER_FACTORY.newInstance();
      }
      catch (ReflectiveOperationException | LinkageError e)
      {
        getLogger().log(Level.WARNING, "No Oracle query builder factory " + QUERY_BUILDER_FACTORY, e);
        // The fallback is kept as well, so a failed load is not retried and the warning is logged
        // only once per descriptor.
        m_queryBuilderFactory = super.getSQLQueryBuilderFactory();
      }
    }
    return m_queryBuilderFactory;
  }

  /**
   * Registers Oracle's built-in SQL functions (see {@link #BUILT_IN_FUNCTIONS}).
   */
  @Override
  protected void registerBuiltInFunctions(List<BuiltInFunction> functions)
  {
    for (String entry : BUILT_IN_FUNCTIONS)
    {
      // Each entry must have exactly five single-space-separated fields. A missing field throws
      // ArrayIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException,
      // while the functions are registered.
      String[] f = entry.split(" ");
      BuiltInFunction function = new BuiltInFunction(f[0]);
      // A maximum of 255 is used for open argument lists, e.g. "DECODE 3 255" allows 3 to 255
      // arguments.
      function.setMinArgs(Integer.parseInt(f[1]));
      function.setMaxArgs(Integer.parseInt(f[2]));
      // Any value other than "A" marks a function that is not an aggregate. The entries use "-"
      // for that.
      function.setAggregate("A".equals(f[3]));
      if (f[4].startsWith("#"))
      {
        // "#n" names the argument whose type is returned. For example, "NVL2 3 3 - #2" returns the
        // type of its second argument.
        function.setArgumentDefiningReturnType(Integer.valueOf(f[4].substring(1)));
      }
      else
      {
        // Any other value is taken as a data type name, with null as the second part of the ID.
        function.setReturnTypeID(new DataTypeID(f[4], null));
      }
      functions.add(function);
    }
  }

  /**
   * Adds the processors that keep the indexes of unique constraints and the triggers of column
   * sequences to the base processors, and registers the column sequence properties.
   */
  @Override
  public List<UpdateProcessor> getUpdateProcessors()
  {
    List<UpdateProcessor> processors = super.getUpdateProcessors();
    processors.add(new ConstraintIndexHelper.Processor());
    processors.add(new ColumnSequenceProcessor());
    // The column sequence properties are registered on every call, for both OracleDatabase and
    // DummyDBObjectProvider.
    ColumnSequenceProcessor.registerProcessorProperties(OracleDatabase.class);
    ColumnSequenceProcessor.registerProcessorProperties(DummyDBObjectProvider.class);
    return processors;
  }

  /**
   * @return the Oracle DDL generator of the database class and version, or null if its class is
   *         not available (logged)
   */
  @Override
  public DDLGenerator getDDLGenerator(DBObjectProvider provider)
  {
    try
    {
      // getConstructor needs a public constructor taking (Class, int, DBObjectProvider), in this
      // order. A new generator is made on every call, and callers must allow for a null result.
      return DDL_GENERATOR.getLoadedClass()
        .getConstructor(Class.class, int.class, DBObjectProvider.class)
        .newInstance(getDatabaseClass(), m_version, provider);
    }
    catch (ReflectiveOperationException | LinkageError e)
    {
      getLogger().log(Level.WARNING, "No Oracle DDL generator " + DDL_GENERATOR, e);
      return null;
    }
  }

  /**
   * Registers, by name, the data types the version has (the definitions are those
   * {@link OracleDatabaseFactory} registers for the Oracle database classes): the Oracle8 types
   * and the ANSI types Oracle accepts; UROWID from Oracle8i; TIMESTAMP, the INTERVAL types and
   * XMLTYPE from Oracle9i; BINARY_FLOAT and BINARY_DOUBLE from Oracle10g. The lower versions
   * register into the same cache first, so each name keeps one definition.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // Only names are registered here. Their definitions are the ones OracleDatabaseFactory
    // registered for the database classes.
    for (String name : OracleDatabaseFactory.listDataTypeNames(getDatabaseClass()))
    {
      cache.registerDataType(name);
    }
  }
}
