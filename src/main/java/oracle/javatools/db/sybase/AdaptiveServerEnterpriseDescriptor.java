package oracle.javatools.db.sybase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.resource.APIBundle;

/**
 * A descriptor for <code>AdaptiveServerEnterprise</code> models. This descriptor knows the
 * environment limitations (such as maximum name length, case policy, available data types,
 * etc.) for all <code>AdaptiveServerEnterprise</code> models, regardless of user.
 *
 */
public class AdaptiveServerEnterpriseDescriptor extends JdbcDatabaseDescriptor
{

  /**
   * The yen sign, which identifiers may contain.
   */
  private static final String YEN = "\u00a5";

  /**
   * Sybase reserved word set.
   */
  public static final Set RESERVED_WORDS = new HashSet(Arrays.asList(
"ADD","ALL","ALTER","AND","ANY","ARITH_OVERFLOW","AS","ASC","AT","AUTHORIZATION","AVG","BEGIN","BETWEEN","BREAK","BROWSE","BULK","BY","CASCADE","CASE","CHAR_CONVERT","CHECK","CHECKPOINT","CLOSE","CLUSTERED","COALESCE","COMMIT","COMPUTE","CONFIRM","CONNECT","CONSTRAINT","CONTINUE","CONTROLROW","CONVERT","COUNT","CREATE","CURRENT","CURSOR","DATABASE","DBCC","DEALLOCATE","DECLARE","DEFAULT","DELETE","DESC","DETERMINISTIC","DISK","DISTINCT","DOUBLE","DROP","DUMMY","DUMP","ELSE","END","ENDTRAN","ERRLVL","ERRORDATA","ERROREXIT","ESCAPE","EXCEPT","EXCLUSIVE","EXEC","EXECUTE","EXISTS","EXIT","EXP_ROW_SIZE","EXTERNAL","FETCH","FILLFACTOR","FOR","FOREIGN","FROM","FUNC","FUNCTION","GOTO","GRANT","GROUP","HAVING","HOLDLOCK","IDENTITY","IDENTITY_GAP","IDENTITY_INSERT","IDENTITY_START","IF","IN","INDEX","INOUT","INSERT","INSTALL","INTERSECT","INTO","IS","ISOLATION","JAR","JOIN","KEY","KILL","LEVEL","LIKE","LINENO","LOAD","LOCK","MAX","MAX_ROWS_PER_PAGE","MIN","MIRROR","MIRROREXIT","MODIFY","NATIONAL","NOHOLDLOCK","NONCLUSTERED","NOT","NULL","NULLIF","NUMERIC_TRUNCATION","OF","OFF","OFFSETS","ON","ONCE","ONLINE","ONLY","OPEN","OPTION","OR","ORDER","OUT","OUTPUT","OVER","PARTITION","PERCENT","PERM","PERMANENT","PLAN","PRECISION","PREPARE","PRIMARY","PRINT","PRIVILEGES","PROC","PROCEDURE","PROCESSEXIT","PROXY_TABLE","PUBLIC","QUIESCE","RAISERROR","READ","READPAST","READTEXT","RECONFIGURE","REFERENCES","REMOVE","REORG","REPLACE","REPLICATION","RESERVEPAGEGAP","RETURN","RETURNS","REVOKE","ROLE","ROLLBACK","ROWCOUNT","ROWS","RULE","SAVE","SCHEMA","SELECT","SET","SETUSER","SHUTDOWN","SOME","STATISTICS","STRINGSIZE","STRIPE","SUM","SYB_IDENTITY","SYB_RESTREE","SYB_TERMINATE","TABLE","TEMP","TEMPORARY","TEXTSIZE","TO","TRAN","TRANSACTION","TRIGGER","TRUNCATE","TSEQUAL","UNION","UNIQUE","UNPARTITION","UPDATE","USE","USER","USER_OPTION","USING","VALUES","VARYING","VIEW","WAITFOR","WHEN","WHERE","WHILE","WITH","WORK","WRITETEXT"
    ));
  /**
   * Applies to every object type, since getMaxNameLength ignores its argument.
   */
  public static final int MAX_NAME_LENGTH = 30;
  /**
   * Counted in code points and including the leading '#', so "#" plus 12 characters is the longest
   * temporary name accepted.
   */
  public static final int MAX_TEMP_NAME_LENGTH = 13;

  /**
   * Create a descriptor for the specified database class.
   *
   * @param databaseClass
   */
  public AdaptiveServerEnterpriseDescriptor(
      Class<? extends AdaptiveServerEnterpriseDatabase> databaseClass)
  {
    super(databaseClass);
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.DatabaseDescriptor#getCasePolicy()
   */
  public int getCasePolicy()
  {
    // The same case policy is passed to validateIdentifier in validateName.
    return CASE_SENSITIVE;
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.DatabaseDescriptor#getIdentifierQuoteString()
   */
  public String getIdentifierQuoteString()
  {
    // The double quote returned here is the same quote character validateName passes to
    // validateIdentifier and tests for as the first character.
    return String.valueOf('"');
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.DatabaseDescriptor#getMaxNameLength(java.lang.String)
   */
  public int getMaxNameLength( String type )
  {
    return MAX_NAME_LENGTH;
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.DatabaseDescriptor#getReservedWords()
   */
  public Collection<String> getReservedWords()
  {
    return RESERVED_WORDS;
  }

  /**
   * Validates the name as a Sybase identifier. In addition to the general identifier
   * validation the following is checked:
   * <ul>
   * <li>A quoted name must not be longer than the maximum name length and its second
   *     character must not be <code>#</code>.</li>
   * <li>An unquoted name must start with a letter, <code>_</code>, <code>#</code> or
   *     <code>@</code>, and must not start with <code>@@</code>.</li>
   * <li>A name starting with <code>#</code> denotes a temporary object and must have
   *     at least 2 and at most 13 characters.</li>
   * </ul>
   **/
  public void validateName(
      String type,
      String name)
      throws InvalidNameException
  {
    // Failures from the general check are recorded rather than rethrown at once, so the
    // Sybase-specific checks run only on names that already passed it.
    boolean isValid = true;
    String failureMessage = "";
    try
    {
      // Besides letters and digits, identifiers may contain '_', '#', '@', '?', '$' and YEN, up
      // to 30 characters, and must not be a reserved word.
      validateIdentifier(
          name,
          '"',
          MAX_NAME_LENGTH,
          "_#@" + '?' + '$' + YEN,
          false,
          (Set) getReservedWords(),
          getCasePolicy(),
          allowSurrogatesInIdentifierValidation());
    }
    catch (InvalidNameException e)
    {
      isValid=false;
      failureMessage = e.getMessage();
    }
    if (isValid)
    {
      // Safe to index here because validateIdentifier has already accepted the name; an empty name
      // would otherwise throw StringIndexOutOfBoundsException.
      char firstChar = name.charAt(0);
      if ( firstChar == '"' )
      {
        // cannot be longer than the maximum name length, quotes included
        if (name.length() > MAX_NAME_LENGTH)
        {
          throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_TOO_LONG", name));
        }
        // A quoted name whose first inner character is '#' is rejected, so temporary objects can
        // only be named without quotes.
        if (name.charAt(1) == '#')
        {
          throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_ILLEGAL_CHARACTER", name));
        }
      }
      else
      {
        // && binds tighter than ||, so this reads as (bad first char) || startsWith("@@"), which
        // rejects "@@x" even though '@' alone is allowed. Using codePointAt lets a supplementary
        // letter count as alphabetic.
        if ( !Character.isAlphabetic(Character.codePointAt(name, 0)) &&
            (firstChar != '_') &&
            (firstChar != '#') &&
            (firstChar != '@') ||
            (name.startsWith("@@")) )
        {   // leading letter, _, @ or # (temporary object) only; @@ is not allowed
          throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_ILLEGAL_CHARACTER", name));
        }
        if ( firstChar == '#' )
        {
          // temporary object names have a limited length
          int chars = Character.codePointCount(name, 0, name.length());
          // A lone "#" has no name after the prefix.
          if (chars < 2)
          {
            throw new InvalidNameException(null, APIBundle.get("INVALID_IDENTIFIER_NO_NAME"));
          }
          if (chars > MAX_TEMP_NAME_LENGTH)
          {
            throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_TOO_LONG", name));
          }
        }
      }
    }
    // Rethrows the message from the general validation, but only with the message; the original
    // exception's other details are dropped.
    if (!isValid)
    {
      throw new InvalidNameException(null, failureMessage);
    }
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.DatabaseDescriptor#getDDLGenerator(oracle.javatools.db.DBObjectProvider)
   */
  public DDLGenerator getDDLGenerator(
      DBObjectProvider provider)
  {
    return new AdaptiveServerDDLGenerator(getDatabaseClass(),provider);
  }

  /**
   * Built lazily on the first failed base check. The null test and assignment are not
   * synchronized, so concurrent first calls may each build the list, which yields the same
   * contents either way.
   */
  private static List compatibleTypesLists;

  /**
   * Each inner list is a group of type names that may be mixed between a referenced key and a
   * foreign key. Types in different groups, such as CHAR and UNICHAR, stay incompatible.
   */
  private static void initialiseCompatibleTypes(){
    compatibleTypesLists = new ArrayList();
    String[] list1 = {"CHAR","NCHAR","VARCHAR","NVARCHAR"};
    String[] list2 = {"UNICHAR","UNIVARCHAR"};
    compatibleTypesLists.add(new ArrayList(Arrays.asList(list1)));
    compatibleTypesLists.add(new ArrayList(Arrays.asList(list2)));
  }

  /**
   * Confirm that the two data types are compatible for use in a parent/child line.
   *
   * <p>Override implementation to allow char, nchar, varchar, nvarchar
   *                             and unichar, univarchar to be used 
   * @param parent
   *          The parent/referenced/primary key.
   * @param child
   *          The child/referencing/foreign key.
   * @return True if compatible use in a key line.
   */
  protected boolean isValidFKDataTypeImpl(
      DataType parent,
      DataType child) {
    // Only widens what the base class allows: a pair it already accepts is never rejected here.
    boolean check = super.isValidFKDataTypeImpl(parent, child);
    if (!check) {
      if (compatibleTypesLists == null) {
        initialiseCompatibleTypes();
        
      }
      for (List compatibleTypes : (List<List>) compatibleTypesLists) {
          // Matching is by exact, case-sensitive type name, so a synonym such as CHARACTER matches
          // only if the type name has already been resolved to CHAR.
          if ((compatibleTypes != null) && compatibleTypes.contains(parent.getName()) && compatibleTypes.contains(child.getName())) {
            check = true;
          }
      }
    }
    return check;
  }
  
  public int getDatabaseVersion()
  {
    int version;
    Class databaseClass = getDatabaseClass();
    // The 15 implementation is tested first, since it may itself be assignable to
    // AdaptiveServerEnterpriseDatabaseImpl and would otherwise be reported as 120.
    if (AdaptiveServerEnterprise15DatabaseImpl.class.isAssignableFrom(databaseClass))
    {
      version = 150;
    }
    else if (AdaptiveServerEnterpriseDatabaseImpl.class.isAssignableFrom(databaseClass))
    {
      version = 120;
    }
    else
    {
      // A database class that matches neither implementation gets version 0, and registerDataTypes
      // then registers no types.
      version = 0;
    }
    return version;
  }

  /**
   * @see oracle.javatools.db.DatabaseDescriptor#getDatabaseType()
   */
  @Override
  public String getDatabaseType()
  {
    return "Sybase";
  }


  /**
   * Register the built-in data types when the database version is 120.
   */
  protected void registerDataTypes(
      DataTypeCache cache )
  {
    // Only version 120 registers types here; for 150 or 0 this method adds nothing to the cache.
    if (getDatabaseVersion() == 120)
    {
      registerAdaptiveServerDataTypes(cache);
    }
  }

  /**
   * Register the built-in data types Adaptive Server databases share (Enterprise and Anywhere). A
   * name already registered keeps its type.
   */
  public static void registerAdaptiveServerDataTypes(
      DataTypeCache cache )
  {
    {
      cache.registerDataType("BINARY");
      cache.registerDataType("BIT");
      cache.registerDataType("CHAR");
      cache.registerDataType("DATE");
      cache.registerDataType("DATETIME");
      cache.registerDataType("DECIMAL");
      cache.registerDataType("DOUBLE PRECISION");
      cache.registerDataType("FLOAT");
      cache.registerDataType("IMAGE");
      cache.registerDataType("INT");
      cache.registerDataType("MONEY");
      cache.registerDataType("NCHAR");
      cache.registerDataType("NUMERIC");
      cache.registerDataType("NVARCHAR");
      cache.registerDataType("REAL");
      cache.registerDataType("SMALLDATETIME");
      cache.registerDataType("SMALLINT");
      cache.registerDataType("SMALLMONEY");
      cache.registerDataType("SYSNAME");
      cache.registerDataType("TEXT");
      cache.registerDataType("TIME");
      cache.registerDataType("TIMESTAMP");
      cache.registerDataType("TINYINT");
      cache.registerDataType("UNICHAR");
      cache.registerDataType("UNIVARCHAR");
      cache.registerDataType("VARBINARY");
      cache.registerDataType("VARCHAR");

      // Each synonym maps onto a base type registered above, so the base must be registered before
      // its synonym.
      registerSynonym(cache, "DEC","DECIMAL");
      registerSynonym(cache, "INTEGER","INT");
      registerSynonym(cache, "CHAR VARYING","VARCHAR");
      registerSynonym(cache, "CHARACTER","CHAR");
      registerSynonym(cache, "CHARACTER VARYING","VARCHAR");
      registerSynonym(cache, "NATIONAL CHAR","NCHAR");
      registerSynonym(cache, "NATIONAL CHARACTER","NCHAR");
      registerSynonym(cache, "NATIONAL CHAR VARYING","NVARCHAR");
      registerSynonym(cache, "NATIONAL CHARACTER VARYING","NVARCHAR");
      registerSynonym(cache, "NCHAR VARYING","NVARCHAR");
    }
  }

  private static void registerSynonym(DataTypeCache cache, String synonym, String baseName)
  {
    if (cache.getDataType(synonym) == null)
    {
      cache.registerDataTypeSynonym(synonym, baseName);
    }
  }

}
