/*
 * Describes an Informix Dynamic Server database to the JDBC layer: identifier rules (lower-case
 * policy, double-quote quoting, 128-character limit, reserved words), validators, DDL generation,
 * foreign-key type compatibility and the data types to register. The database class given to the
 * constructor drives much of the behaviour: getDatabaseVersion maps it to 0, 100 or 115, and
 * registerDataTypes picks its type list from that number. Name validation runs the inherited
 * generic check first and then an Informix rule on the first character. Foreign-key checks fall
 * back to a static table of interchangeable integer and serial types, built on first use and
 * shared by every instance.
 */
package oracle.javatools.db.informix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SynonymValidator;

public class InformixDynamicServerDescriptor extends JdbcDatabaseDescriptor
{
   /**
    * The maximum length of a database identifier.
    */
   public static final int MAX_NAME_LENGTH = 128;

   /**
    * The character used to enclose special identifiers.
    */
   public static final char QUOTE_IDENTIFIER = '\"';

   /**
    * The set of reserved words for the database
    */
   private static final Set RESERVED_WORDS = new HashSet(Arrays.asList(new String[] { "ABSOLUTE", "ACCESS",
         "ACCESS_METHOD", "ACTIVE", "ADD", "AFTER", "AGGREGATE", "ALIGNMENT", "ALL", "ALL_ROWS", "ALLOCATE",
         "ALTER", "AND", "ANSI", "ANY", "APPEND", "AS", "ASC", "AT", "ATTACH", "ATTACH", "AUDIT", "AUTHORIZATION",
         "BEFORE", "BEGIN", "BETWEEN", "BINARY", "BOOLEAN", "BOTH", "BUFFERED", "BUILTIN", "BY", "BYTE", "CACHE",
         "CALL", "CANNOTHASH", "CARDINALITY", "CASCADE", "CASE", "CAST", "CHAR", "CHAR_LENGTH", "CHARACTER",
         "CHARACTER_LENGTH", "CHECK", "CLASS", "CLIENT", "CLOSE", "CLUSTER", "CLUSTERSIZE", "COARSE", "COBOL",
         "CODESET", "COLLATION", "COLLECTION", "COLUMN", "COMMIT", "COMMITTED", "COMMUTATOR", "CONCURRENT",
         "CONNECT", "CONNECTION", "CONST", "CONSTRAINTS", "CONSTRUCTOR", "CONTINUE", "COPY", "COSTFUNC", "COUNT",
         "CRCOLS", "CREATE", "CROSS", "CURRENT", "CURSOR", "CYCLE", "DATABASE", "DATAFILES", "DATASKIP",
         "DATASOURCE", "DATE", "DATETIME", "DAY", "DBA", "DBDATE", "DBMONEY", "DBPASSWORD", "DEALLOCATE", "DEBUG",
         "DEC", "DEC_T", "DECIMAL", "DECLARE", "DECODE", "DEFAULT", "DEFERRED", "DEFERRED_PREPARE", "DEFINE",
         "DELAY", "DELETE", "DELIMITER", "DELUXE", "DEREF", "DESC", "DESCRIBE", "DESCRIPTOR", "DETACH",
         "DIAGNOSTICS", "DIRECTIVES", "DIRTY", "DISABLED", "DISCONNECT", "DISTINCT", "DISTRIBUTEBINARY",
         "DISTRIBUTESREFERENCES", "DISTRIBUTIONS", "DOCUMENT", "DOMAIN", "DONOTDISTRIBUTE", "DORMANT", "DOUBLE",
         "DROP", "DTIME_T", "EACH", "ELIF", "ELSE", "ENABLED", "ENCRYPTION", "END", "ENUM", "ENVIRONMENT", "ERROR",
         "ESCAPE", "EXCEPTION", "EXCLUSIVE", "EXEC", "EXECUTE", "EXECUTEANYWHERE", "EXISTS", "EXIT", "EXPLAIN",
         "EXPLICIT", "EXPRESS", "EXPRESSION", "EXTEND", "EXTENT", "EXTERNAL", "FALSE", "FAR", "FETCH", "FILE",
         "FILLFACTOR", "FILTERING", "FIRST", "FIRST_ROWS", "FIXCHAR", "FIXED", "FLOAT", "FLUSH", "FOR", "FOREACH",
         "FOREIGN", "FORMAT", "FORTRAN", "FOUND", "FRACTION", "FRAGMENT", "FREE", "FROM", "FULL", "FUNCTION",
         "GENERAL", "GET", "GK", "GLOBAL", "GO", "GOTO", "GRANT", "GROUP", "HANDLESNULLS", "HASH", "HAVING", "HIGH",
         "HINT", "HOLD", "HOUR", "HYBRID", "IF", "IFX_INT8_T", "IFX_LO_CREATE_SPEC_T", "IFX_LO_STAT_T", "IMMEDIATE",
         "IMPLICIT", "IN", "INACTIVE", "INCREMENT", "INDEX", "INDEXES", "INDICATOR", "INFORMIX", "INIT", "INLINE",
         "INNER", "INOUT", "INSERT", "INSTEAD", "INT", "INT8", "INTEG", "INTEGER", "INTERNAL", "INTERNALLENGTH",
         "INTERVAL", "INTO", "INTRVL_T", "IS", "ISCANONICAL", "ISOLATION", "ITEM", "ITERATOR", "JOIN", "KEEP", "KEY",
         "LABELEQ", "LABELGE", "LABELGLB", "LABELGT", "LABELLE", "LABELLT", "LABELLUB", "LABELTOSTRING", "LANGUAGE",
         "LAST", "LEADING", "LEFT", "LET", "LEVEL", "LIKE", "LIST", "LISTING", "LOAD", "LOC_T", "LOCAL", "LOCATOR",
         "LOCK", "LOCKS", "LOG", "LONG", "LOW", "LOWER", "LVARCHAR", "MATCHES", "MAX", "MAXERRORS", "MAXLEN",
         "MAXVALUE", "MDY", "MEDIAN", "MEDIUM", "MEMORY_RESIDENT", "MIDDLE", "MIN", "MINUTE", "MINVALUE", "MODE",
         "MODERATE", "MODIFY", "MODULE", "MONEY", "MONTH", "MOUNTING", "MULTISET", "NAME", "NCHAR", "NEGATOR", "NEW",
         "NEXT", "NO", "NOCACHE", "NOCYCLE", "NOMAXVALUE", "NOMIGRATE", "NOMINVALUE", "NON_RESIDENT", "NONE",
         "NOORDER", "NORMAL", "NOT", "NOTEMPLATEARG", "NULL", "NUMERIC", "NVARCHAR", "NVL", "OCTET_LENGTH", "OF",
         "OFF", "OLD", "ON", "ONLINE", "ONLY", "OPAQUE", "OPCLASS", "OPEN", "OPERATIONAL", "OPTCOMPIND", "OPTICAL",
         "OPTIMIZATION", "OPTION", "OR", "ORDER", "OUT", "OUTPUT", "OUTER", "PAGE", "PARALLELIZABLE", "PARAMETER",
         "PARTITION", "PASCAL", "PASSEDBYVALUE", "PASSWORD", "PDQPRIORITY", "PERCALL_COST", "PLI", "PLOAD",
         "PRECISION", "PREPARE", "PREVIOUS", "PRIMARY", "PRIOR", "PRIVATE", "PRIVILEGES", "PROCEDURE", "PUBLIC",
         "PUT", "RAISE", "RANGE", "RAW", "READ", "REAL", "RECORDEND", "REF", "REFERENCES", "REFERENCING", "REGISTER",
         "REJECTFILE", "RELATIVE", "RELEASE", "REMAINDER", "RENAME", "REOPTIMIZATION", "REPEATABLE", "REPLICATION",
         "RESERVE", "RESOLUTION", "RESOURCE", "RESTART", "RESTRICT", "RESUME", "RETAIN", "RETURN", "RETURNING",
         "RETURNS", "REUSE", "REVOKE", "RIGHT", "ROBIN", "ROLE", "ROLLBACK", "ROLLFORWARD", "ROUND", "ROUTINE",
         "ROW", "ROWID", "ROWIDS", "ROWS", "SAMEAS", "SAMPLES", "SAVE", "SCHEDULE", "SCHEMA", "SCRATCH", "SCROLL",
         "SECOND", "SECONDARY", "SECTION", "SELCONST", "SELECT", "SELFUNC", "SEQUENCE", "SERIAL", "SERIAL8",
         "SERIALIZABLE", "SERVERUUID", "SESSION", "SET", "SHARE", "SHORT", "SIGNED", "SIZE", "SKALL", "SKINHIBIT",
         "SKSHOW", "SMALLFLOAT", "SMALLINT", "SOME", "SPECIFIC", "SQL", "SQLCODE", "SQLCONTEXT", "SQLERROR",
         "SQLSTATE", "SQLWARNING", "STABILITY", "STACK", "STANDARD", "START", "STATIC", "STATISTICS", "STDEV",
         "STEP", "STOP", "STORAGE", "STRATEGIES", "STRING", "STRINGTOLABEL", "STRUCT", "STYLE", "SUBSTR",
         "SUBSTRING", "SUM", "SUPPORT", "SYNC", "SYNONYM", "SYSTEM", "TABLE", "TEMP", "TEMPLATE", "TEST", "TEXT",
         "THEN", "TIME", "TIMEOUT", "TO", "TODAY", "TRACE", "TRAILING", "TRANSACTION", "TRIGGER", "TRIGGERS", "TRIM",
         "TRUE", "TRUNCATE", "TYPE", "TYPEDEF", "TYPEID", "TYPENAME", "TYPEOF", "UNCOMMITTED", "UNDER", "UNION",
         "UNIQUE", "UNITS", "UNKNOWN", "UNLOAD", "UNLOCK", "UNSIGNED", "UPDATE", "UPPER", "USAGE", "USE_SUBQF",
         "USER", "USING", "VALUE", "VALUES", "VAR", "VARCHAR", "VARIABLE", "VARIANCE", "VARIANT", "VARYING", "VIEW",
         "VIOLATIONS", "VOID", "VOLATILE", "WAIT", "WARNING", "WHEN", "WHENEVER", "WHERE", "WHILE", "WITH",
         "WITHOUT", "WORK", "WRITE", "XADATASOURCE", "XID", "XLOAD", "XUNLOAD", "YEAR" }));

   /**
    * Map of compatible datatypes
    */
   private static HashMap s_compatibleTypesMap;

   /**
    * The database class is kept by the superclass and read back through getDatabaseClass to choose
    * the version, the data types and the DDL generator.
    */
   public InformixDynamicServerDescriptor(Class<? extends InformixDatabase> databaseClass)
   {
      super(databaseClass);
   }

   public DDLGenerator getDDLGenerator(DBObjectProvider provider)
   {
      // A new generator is built on each call, bound to the given provider and to this
      // descriptor's database class.
      return new InformixDDLGenerator(getDatabaseClass(), provider);
   }

   public int getCasePolicy()
   {
      // Unquoted identifiers are treated as lower case; the same policy is passed into identifier
      // validation below.
      return CASE_LOWER;
   }

   public String getIdentifierQuoteString()
   {
      return String.valueOf(QUOTE_IDENTIFIER);
   }

   public int getMaxNameLength(String type)
   {
      // The object type is ignored, so tables, columns, indexes and every other kind share the
      // 128-character limit.
      return MAX_NAME_LENGTH;
   }

   public void validateName(String type, String name) throws InvalidNameException
   {
      // The object type is ignored; besides letters and digits, underscore and dollar are accepted
      // inside a name, and words in RESERVED_WORDS are refused.
      checkInformixDatabaseIdentifier(name, "_$", RESERVED_WORDS);
   }

   protected void checkInformixDatabaseIdentifier(String identifier, String additionalIdentifierCharacters,
         Set reserved) throws InvalidNameException
   {
      // The generic check runs first with the quote character, length limit, extra characters,
      // reserved words, case policy and surrogate setting; the false argument is passed through as
      // given. Any InvalidNameException it throws ends the method before the first-character rule
      // is reached.
      validateIdentifier(identifier, QUOTE_IDENTIFIER, MAX_NAME_LENGTH, additionalIdentifierCharacters, false,
            reserved, getCasePolicy(), allowSurrogatesInIdentifierValidation());

      // Identifiers must begin with either a letter or an underscore
      char first = identifier.charAt(0);
      // Names that open with the quote character skip the first-character rule, so a quoted name
      // can start with anything validateIdentifier allows.
      if (first != QUOTE_IDENTIFIER)
      {
         // codePointAt reads a full code point, so a letter outside the Basic Multilingual Plane
         // also counts. Example: "_id" and "name" pass, while "1col" and "$col" throw, even though
         // $ is allowed later in a name.
         if (!Character.isAlphabetic(identifier.codePointAt(0)))
            if (first != '_')
               throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_ILLEGAL_CHARACTER", identifier));
      }
   }

   public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
   {
      // Starts from the inherited validators and then puts the Informix ones; put replaces any
      // existing entry under INDEX, CONSTRAINT or SYNONYM, so these three take precedence. The map
      // returned by super is changed in place and returned.
      Map map = super.getValidators(provider);
      map.put("INDEX", new InformixIndexValidator(provider));
      map.put("CONSTRAINT", new InformixConstraintValidator(provider));
      map.put("SYNONYM", new SynonymValidator(provider));

      return map;
   }

   /**
    * Override to allow for databases with data type compatibilities
    */
   protected boolean isValidFKDataTypeImpl(DataType fkDataType, DataType pkDataType)
   {
      // The table is consulted only when the inherited rule rejects the pair, so it can widen what
      // counts as compatible but never narrow it.
      boolean isCompatible = super.isValidFKDataTypeImpl(fkDataType, pkDataType);
      if (!isCompatible)
      {
         // The table is built on first use and then kept in a static field for all instances.
         if (s_compatibleTypesMap == null)
         {
            initialiseCompatibleTypesMap();
         }
         // Lookup is by the exact name of the foreign-key type; a name with no entry, such as
         // VARCHAR, leaves the result false. Example: a foreign key of INT against a primary key
         // of SERIAL finds [INTEGER, SERIAL] and returns true; INT8 against SERIAL finds only
         // [SERIAL8] and stays false.
         ArrayList lst = (ArrayList) s_compatibleTypesMap.get(fkDataType.getName());
         if (lst != null)
         {
            if (lst.contains(pkDataType.getName()))
               isCompatible = true;
         }
      }
      return isCompatible;
   }

   private static void initialiseCompatibleTypesMap()
   {

      // Each entry lists the types that may pair with its key, and every pairing appears in both
      // directions: INT, INTEGER and SERIAL form one group, INT8 and SERIAL8 another, and no
      // pairing crosses the two groups.
      s_compatibleTypesMap = new HashMap();

      String[] intCompatibleTypes = { "INTEGER", "SERIAL" };
      String[] integerCompatibleTypes = { "INT", "SERIAL" };
      String[] serialCompatibleTypes = { "INT", "INTEGER" };
      String[] int8CompatibleTypes = { "SERIAL8" };
      String[] serial8CompatibleTypes = { "INT8" };

      s_compatibleTypesMap.put("INT", new ArrayList(Arrays.asList(intCompatibleTypes)));
      s_compatibleTypesMap.put("INTEGER", new ArrayList(Arrays.asList(integerCompatibleTypes)));
      s_compatibleTypesMap.put("SERIAL", new ArrayList(Arrays.asList(serialCompatibleTypes)));
      s_compatibleTypesMap.put("INT8", new ArrayList(Arrays.asList(int8CompatibleTypes)));
      s_compatibleTypesMap.put("SERIAL8", new ArrayList(Arrays.asList(serial8CompatibleTypes)));
   }

   public String getDatabaseType()
   {
      return "Informix";
   }

   public int getDatabaseVersion()
   {
      // Stays 0 for any database class that is neither of the two checked types.
      int version = 0;

      Class clazz = getDatabaseClass();

      // The version 11 check comes first, so a class assignable to both types reports 115 rather
      // than 100.
      if (InformixDynamicServer11.class.isAssignableFrom(clazz))
      {
         version = 115;
      }
      else if (InformixDynamicServerImpl.class.isAssignableFrom(clazz))
      {
         version = 100;
      }

      return version;
   }

   public Collection<String> getReservedWords()
   {
      // Callers receive the same set that validateName uses, not a copy.
      return RESERVED_WORDS;
   }

   /**
    * Adds the Informix data types to the cache
    */
   protected void registerDataTypes(DataTypeCache registry)
   {
      // The type list depends on the number from getDatabaseVersion: 0 registers the base types
      // and their synonyms, 100 registers the six types below, and any other value, 115 included,
      // registers nothing in this method.
      int version = this.getDatabaseVersion();

      if (version == 0)
      {
         registry.registerDataType("BYTE");
         registry.registerDataType("CHAR");

         registry.registerDataType("DATE");
         registry.registerDataType("DATETIME");

         registry.registerDataType("DECIMAL");
         registry.registerDataType("DOUBLE PRECISION");

         registry.registerDataType("FLOAT");

         registry.registerDataType("INT8");
         registry.registerDataType("INTEGER");
         registry.registerDataType("INTERVAL");

         registry.registerDataType("MONEY");

         registry.registerDataType("NCHAR");
         registry.registerDataType("NVARCHAR");

         registry.registerDataType("SERIAL");
         registry.registerDataType("SERIAL8");
         registry.registerDataType("SMALLFLOAT");
         registry.registerDataType("SMALLINT");

         registry.registerDataType("TEXT");
         registry.registerDataType("VARCHAR");

         // Each synonym maps an alternative spelling onto a name registered just above, so
         // CHARACTER resolves to CHAR and REAL to SMALLFLOAT.
         registry.registerDataTypeSynonym("CHARACTER", "CHAR");
         registry.registerDataTypeSynonym("CHARACTER VARYING", "VARCHAR");
         registry.registerDataTypeSynonym("DEC", "DECIMAL");
         registry.registerDataTypeSynonym("INT", "INTEGER");
         registry.registerDataTypeSynonym("NUMERIC", "DECIMAL");
         registry.registerDataTypeSynonym("REAL", "SMALLFLOAT");
      }
      else if (version == 100)
      {
         registry.registerDataType("BLOB");
         registry.registerDataType("BOOLEAN");
         registry.registerDataType("CLOB");
         registry.registerDataType("LVARCHAR");
         registry.registerDataType("NVARCHAR");
         registry.registerDataType("VARCHAR");
      }
   }
}
