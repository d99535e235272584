package oracle.javatools.db.ora.validators;

import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.ora.Indextype;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.Operation;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLFragmentExpressionBuilder;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.IndexValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Provides additional information for IndexValidator for Oracle
 */
public class OracleIndexValidator extends IndexValidator
{

    // Columns of the following type are not indexable
    private static final Collection<String> INVALID_INDEX_DATATYPES =
        Arrays.asList(new String[]
                        {
                            "LONG", "LONG RAW", "LOB", "BLOB", "CLOB",
                            "NCLOB", "BFILE", "REF"
                        });

    // These non-string types are valid for context indexes
    private static final Collection<String> VALID_TEXT_INDEX_DATATYPES =
        Arrays.asList(new String[]
                        {
                            "XMLTYPE", "URITYPE", "BLOB", "BFILE"
                        });
    /**
     * Creates new OracleIndexValidator
     */
    public OracleIndexValidator(DBObjectProvider provider)
    {
        super(provider);
    }

    @Override
    protected Collection<String> listAlwaysValidProperties()
    {
        // The superclass list is changed in place, so it must return a mutable collection.
        // Removing these names makes their validators run instead of treating them as always
        // valid.
        Collection<String> properties = super.listAlwaysValidProperties();
        properties.remove("domainIndextype");
        properties.remove("keyCompression");
        properties.remove("reverse");
        return properties;
    }
    @Override
    @DBObjectValidator.PropertyValidator("columnExpressions")
    @DBObjectValidator.PropertyDependency("reverse")
    public void validateExpressions(ValidationContext<Index> context) throws ValidationException
    {
        // The generic checks run first, and the Oracle column-count limits are enforced only at
        // FULL level.
        super.validateExpressions(context);
        if (context.getLevel() == ValidationLevel.FULL)
        {
            Index index = context.getUpdatedObject();
            Index.IndexType type=index.getIndexType();
            IndexObject[] fragments = index.getColumnExpressions();
            if (Index.IndexType.DOMAIN == type)
            {
                // A domain index must have exactly one expression, so both zero and two or more
                // are rejected.
                if (fragments.length != 1)
                {
                    throw new ValidationException(index,
                                                  APIBundle.get("ORACLE_INDEX_ERROR_TOO_MANY_COLUMNS"));
                }
            }
            else
            if (Index.IndexType.BITMAP == type)
            {
                // only 30 cols allowed for bitmap index
                if (fragments.length > 30)
                {
                    throw new ValidationException(index,
                                                  APIBundle.get("BIT_INDEX_ERROR_TOO_MANY_COLUMN_EXPR"));
                }
            }
            else
            {
                // Only 32 cols allowed for other index types
                if (fragments.length > 32)
                {
                    throw new ValidationException(index,
                                                  APIBundle.get("INDEX_ERROR_TOO_MANY_COLUMN_EXPR"));
                }
            }
            // check deny list for functions
            checkInvalidFunctions(index);
        }
    }
    /**
     * Key compression value should be >=0 but <= number of columns-1
     */
    @DBObjectValidator.PropertyValidator(value="keyCompression",level=ValidationLevel.FULL)
    @DBObjectValidator.PropertyDependency("columnExpressions")
    public void validateKeyCompression(Index oldObject,Index newObject) throws ValidationException
    {
        Integer keyCompression=newObject.getKeyCompression();
        // A null value means compression is not set, and it is valid for every index type.
        if (keyCompression!=null)
        {
            if (keyCompression<0)
            {
                throw new ValidationException(newObject,
                                              APIBundle.get("INDEX_ERROR_KEY_COMPRESSION_TOO_SMALL"));
            }
            IndexObject[] cols=newObject.getColumnExpressions();
            // Any non-null value, even 0, is rejected for a domain index. The negative check above
            // runs first and takes precedence.
            if (newObject.getIndexType() == Index.IndexType.DOMAIN)
            {
                throw new ValidationException(newObject,
                                              APIBundle.get("INDEX_ERROR_KEY_COMPRESSION_NOT_FOR_DOMAIN_INDEX"));
            }
            else
            if (newObject.getIndexType() == Index.IndexType.UNIQUE)
            {
                // unique index: prefixLength must be <=numColumns-1
                if (keyCompression>cols.length-1)
                {
                    throw new ValidationException(newObject,
                                                  APIBundle.get("INDEX_ERROR_KEY_COMPRESSION_TOO_BIG_UNIQUE"));
                }
            }
            else
            if (newObject.getIndexType() == Index.IndexType.NORMAL)
            {
                // For non-unique indexes, prefixLength must be <=numCols
                if (keyCompression>cols.length)
                {
                    throw new ValidationException(newObject,
                                                  APIBundle.get("INDEX_ERROR_KEY_COMPRESSION_TOO_BIG_NON_UNIQUE"));
                }
            }
        }
    }

    /**
     * <p>The Oracle implementation also checks:
     * <ul>
     * <li>index must not be on an external table</li>
     * </ul>
     * {@inheritDoc}
     */
    @Override
    @DBObjectValidator.PropertyValidator("table")
    public void validateTable(Index oldObject,
                              Index newObject) throws ValidationException
    {
        super.validateTable(oldObject, newObject);
        Table table = newObject.getTable();
        // The table type is compared by identity, which relies on TableType being an enum.
        if(table != null &&
           table.getProperty("TableType") == Table.TableType.EXTERNAL)
        {
            throw new ValidationException(newObject,
                                          APIBundle.get("ORACLE_INDEX_ERROR_EXTERNAL_TABLE"));
        }
    }

    /**
     * <p>The Oracle implementation also checks:
     * <ul>
     * <li>Column may not be one of the following datatypes:
     * <li>LONG, LONG RAW, LOB, BLOB, CLOB, NCLOB, BFILE, REF
     * <li>Column must not be of RECORD, INDEX TABLE, NESTED TABLE, or VARRAY type
     * </ul>
     * {@inheritDoc}
     */
    @Override
    protected void validateColumnType(Index index,
                                      Column column) throws ValidationException
    {
        super.validateColumnType(index, column);
        String key = null;
        DataType dataType = null;
        try
        {
            DataTypeUsage usage = column.getDataTypeUsage();
            if (usage != null)
            {
                dataType = DataTypeHelper.getDataType(usage, false);
                key = getInvalidDatatypeKey(index, dataType);
            }
        }
        catch (DBException ex)
        {
            // A failure to resolve the type is reported as an invalid column type, and the type
            // name argument is then null.
            key = "INDEX_ERROR_INVALID_COLUMN_TYPE";
        }
        // A null key means the type is allowed.
        if (key != null)
        {
            throw new ValidationException(column,
                                          "dataTypeUsage",
                                          APIBundle.format(key,
                                                           new Object[] { index.getName(),
                                                                          column.getName(),
                                                                          dataType == null ? null : dataType.getName()
                                                          }));
        }
    }

  /**
    * Check whether the data type is valid for index
    *
    * @param type the data type
    */
  private String getInvalidDatatypeKey(Index index,DataType type)
  {
    String key = null;

    if(type == null)
    {
      key = "INDEX_ERROR_INVALID_COLUMN_TYPE";
    }
    else
    {
      String name = type.getName();
      // check the list of invalid types
      if(index.getIndexType()== Index.IndexType.DOMAIN )
      {   // domain index has more rules
          boolean isContext = false;
          // Only an ID of class BaseObjectID is recognised as the context indextype; any other ID
          // type is treated as non-context.
          if (index.getDomainIndextype() instanceof BaseObjectID)
          {
              BaseObjectID indextype=(BaseObjectID) index.getDomainIndextype();
              if ("CTXSYS".equals(indextype.getSchemaName()) &&
                  "CONTEXT".equals(indextype.getName()))
              {
                  isContext = true;
              }
          }
          // Character types are always accepted for a context index; non-character types must be
          // in the list.
          if (isContext && !PredefinedDataType.ValueType.CHAR.equals(DataTypeHelper.getValueType(type)))
          {
              // Use a whitelist to check for non-char types that
              // are still ok
              if (!VALID_TEXT_INDEX_DATATYPES.contains(name))
              {
                key = "ORACLE_INDEX_ERROR_INVALID_TEXT_COLUMN_TYPE";
              }
          }
      }
      else
      if(INVALID_INDEX_DATATYPES.contains(name) ||
         type instanceof Type)
      {
        key = "INDEX_ERROR_INVALID_COLUMN_TYPE";
      }
    }
    return key;
  }

  /**<p>The Oracle implementation also determines that the table's primary
   * key columns, and unique functional index columns must have ASC order
   * {@inheritDoc}
   */
  @Override
  protected boolean columnMustBeUnique(Table table,
                                       Index newObject,
                                       IndexObject idxObj)
  {
    // Only expressions that name an actual table column qualify; function expressions give null
    // and so return false.
    Column col = table.getColumn(getProvider().getInternalName(idxObj.getExpressionSource()));
    // A descending column does not count, even when it is on the table.
    return col != null && !IndexObject.OrderType.DESC.equals(idxObj.getOrderType());
  }

  /**
   * <p>Oracle requires a domain index to have a non-null Indextype.
   * {@inheritDoc}
   */
  @DBObjectValidator.PropertyValidator("domainIndextype")
  public void validateDomainIndextype(ValidationContext<Index> context) throws ValidationException
  {
    Index index = context.getUpdatedObject();
    if(index.getIndexType() == Index.IndexType.DOMAIN)
    {
      DBObjectID oID = index.getDomainIndextype();
        if (oID == null)
      {
        throw new ValidationException(index,
                                      APIBundle.format("ORACLE_INDEX_ERROR_MISSING_INDEXTYPE",
                                                       new Object[]{index.getName()}));
      }
      // ReferenceID values are not resolved, so at FULL level only other ID kinds must resolve to
      // an Indextype.
      if (context.getLevel() == ValidationLevel.FULL && !(oID instanceof ReferenceID))
        {
            DBObject type=null;
            if (oID != null)
            {
                try
                {
                    // A lookup failure is only logged; the type then stays null and the check
                    // below reports the missing indextype.
                    type = oID.resolveID();
                }
                catch (DBException ex)
                {
                    logException(ex, Level.WARNING);
                }
            }
            if(! (type instanceof Indextype))
            {
                throw new ValidationException(index,
                                              APIBundle.format("ORACLE_INDEX_ERROR_MISSING_INDEXTYPE",
                                                               new Object[]{index}));
            }
        }
    }
  }

  /**
   * checks if the index expressions contain invalid references to
   * columns:
   * <ul>
   * <li>USER</li>
   * <li>ROWNUM</li>
   * <li>SYSDATE</li>
   * <li>SYSTIMESTAMP</li>
   * <li>CURRENT_DATE</li>
   * <li>CURRENT_TIMESTAMP</li>
   * </ul>
   **/
  protected void checkInvalidFunctions(Index index) throws ValidationException
  {
      IndexObject [] objects=index.getColumnExpressions();
      for (int i=0;i<objects.length;i++)
      {
          SQLFragment fragment=objects[i].getExpression();
          if (fragment!=null)
          {
              String _sql=fragment.getSQLText();
              // The cast assumes the index parent is a Relation; any other parent throws
              // ClassCastException.
              Relation index_table=(Relation)index.getParent();
              // Each expression is re-parsed from its SQL text so that the function tree can be
              // walked.
              SQLFragment result=SQLFragmentExpressionBuilder.getExpression(getProvider(),index_table,SQLFragmentExpressionBuilder.ExpressionType.ITEM,_sql);
              // The error is reported against the specific IndexObject, not the whole index.
              checkInvalidFunctionsInFragment(result,objects[i]);
          }
      }
  }
    /**
     * mark the fragment or child fragment if it is invalid;
     * the checks are:
     * fragment must not be a group function
     * fragment must not be/contain the following functions:
     * USER, ROWNUM, SYSDATE, SYSTIMESTAMP, CURRENT_DATE, CURRENT_TIMESTAMP
     * private internal helper method
     * @param fragment the fragment to check
     * @param idx the index object
     **/
    private void checkInvalidFunctionsInFragment(SQLFragment fragment,IndexObject idx) throws ValidationException
    {
      // check fragment itself
      if ((fragment instanceof Function)&&(((Function)fragment).isGrouping()))
      {
          throw new ValidationException(idx, APIBundle.format("ORACLE_INDEX_ERROR_INVALID_FUNCION",
                                                              new Object[] { idx.getSQLText() }));
      }
      // check if fragment contains grouping function
      if (fragment instanceof Operation)
      {
          // Recursion goes depth-first through operation arguments, so a nested SYSDATE inside an
          // arithmetic expression is found. Null arguments are skipped.
          SQLFragment args[]=((Operation)fragment).getArguments();
          for (int i=0;i<args.length;i++)
          {
              if (args[i]!=null)
              {
                  checkInvalidFunctionsInFragment(args[i],idx);
              }
          }
      }
      String func=null;
      // try to get function name
      if (fragment instanceof Function)
      {
        func=((Function)fragment).getFunction();
      }
      else
      // otherwise try to get the SQL
      if (fragment!=null)
      {
        // For a non-function fragment, the whole SQL text is compared, so only a bare keyword such
        // as "ROWNUM" matches.
        func=fragment.getSQLText();
      }
      // equalsIgnoreCase returns false on a null argument, so the remaining tests are safe when
      // func is null.
      if (((func!=null)&&("USER".equalsIgnoreCase(func))) ||
          ("ROWNUM".equalsIgnoreCase(func))||
          ("SYSDATE".equalsIgnoreCase(func))||
          ("SYSTIMESTAMP".equalsIgnoreCase(func))||
          ("CURRENT_DATE".equalsIgnoreCase(func))||
          ("CURRENT_TIMESTAMP".equalsIgnoreCase(func)))
      {
          throw new ValidationException(idx, APIBundle.format("ORACLE_INDEX_ERROR_INVALID_FUNCION",
                                                              new Object[] { idx.getSQLText() }));
      }
    }
    /**
     * Make sure that a bitmap index on an index organized table has a
     * mapping table.
     */
    @DBObjectValidator.PropertyValidator(value = "indexType", level = ValidationLevel.FULL)
    public void validateIndexType(Index oldObject, Index newObject) throws ValidationException
    {
        if (Index.IndexType.BITMAP == newObject.getIndexType())
        {
            Table table = newObject.getTable();
            // The table type is compared by identity, which relies on TableType being an enum.
            if (table != null && Table.TableType.INDEX_ORGANIZED == table.getProperty("TableType"))
            {
                OracleIndexOrganizedTableProperties iotProps = (OracleIndexOrganizedTableProperties) table.getProperty("OracleIndexOrganizedTableProperties");
                //  make sure it IS a mapping table
                if ((iotProps == null) || !iotProps.isMapped())
                {
                    throw new ValidationException(newObject,
                                                  APIBundle.format("ORACLE_INDEX_ERROR_BITMAP_WITHOUT_MAPPING_TABLE",
                                                                   new Object[]{table, newObject}));
                }
            }
        }
    }

  /**
   * Reverse index must not be descending
   */
    @DBObjectValidator.PropertyValidator(value="reverse",level= ValidationLevel.FULL)
    @DBObjectValidator.PropertyDependency("columnExpressions")
    public void validateReverse(Index oldObj,Index newObj) throws ValidationException
    {
        if (Boolean.TRUE.equals(newObj.getReverse()))
        {
            IndexObject[] idxObjs=newObj.getColumnExpressions();
            for (IndexObject obj:idxObjs)
            {
                // A single descending column makes the whole reverse index invalid.
                if (obj.getOrderType()==IndexObject.OrderType.DESC)
                {
                    throw new ValidationException(newObj,
                                                  APIBundle.get("INDEX_ERROR_DESC_REVERSE"));
                }
            }
        }
    }

}
