package oracle.javatools.db.validators;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.ParserUtils;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;

public class IndexValidator extends SchemaObjectValidator<Index>
{

  public IndexValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @PropertyValidator(value="table")
  public void validateTable(Index original, Index updated) throws ValidationException
  {
    if (updated.getTable() == null)
    {
      // Every index must always be associated with a table.
      throw new ValidationException(updated, APIBundle.get("INDEX_ERROR_ORPHANED_INDEX"));
    }
  }

  @PropertyValidator(value="columnExpressions")
  public void validateExpressions(ValidationContext<Index> context) throws ValidationException
  {
    Index updated = context.getUpdatedObject();
    IndexObject [] columnExpressions = updated.getColumnExpressions();
    // we must have at least one
    if (columnExpressions.length <= 0)
    {
      throw new ValidationException(updated,
                                    APIBundle.get("INDEX_ERROR_NO_COLUMN_EXPR"));
    }
    ValidationException allExceptions = null;
    for (IndexObject columnExpression : columnExpressions)
    {
      // fail if any of the expressions is empty
      if (!ModelUtil.hasLength(columnExpression.getExpressionSource()))
      {
        // Empty expressions are collected so that all of them are reported together rather than
        // just the first.
        allExceptions = (ValidationException) ValidationException.append(allExceptions,
                   new ValidationException(updated, APIBundle.format("INDEX_ERROR_INVALID_COLUMN_EXPRESSION",
                                        new Object[]{updated.getName(),""})));
      }
    }
    if (allExceptions != null)
    {
      throw allExceptions;
    }

    // the expressions themselves are validated only at the FULL level
    if (context.getLevel() == ValidationLevel.FULL)
    {
      checkColumnExpressions(updated);
      checkDefinitionIsUnique(updated);
    }
  }

  /**
   * Validate that the base column type supports indices.
   * @param index The index that is to be validated.
   * @param column One of the columns in the index expressions.
   * @exception ValidationException thrown if the dataType on
   *            a column does not support indices.
   */
  protected void validateColumnType(Index index, Column column) throws ValidationException
  {
    // no check here; subclasses validate the column's data type
  }



  protected void checkColumnExpressions(Index updated) throws ValidationException
  {
    // check that the indexes only refer to direct columns in the table
    // without duplicates
    IndexObject [] columnExpressions = updated.getColumnExpressions();
    Table indexedTable = updated.getTable();
    Set<String> columnsEncountered = new HashSet<String>();
    for (int i = 0; i< columnExpressions.length; i++)
    {
      String expressionSource = columnExpressions[i].getExpressionSource();
      // Empty expressions are skipped, having already been reported by validateExpressions.
      if (ModelUtil.hasLength(expressionSource))
      {
        validateIndexExpression(updated, columnExpressions[i], expressionSource);
        if (columnMustBeUnique(indexedTable, updated, columnExpressions[i]))
        {
          // Names are compared in internal form, so differently written names for one column count
          // as duplicates.
          String internalName = getProvider().getInternalName(expressionSource);
          if (columnsEncountered.contains(internalName))
          {
            // the column name is a duplicate
            throw new ValidationException(updated, APIBundle.format("INDEX_ERROR_DUPLICATE_COLUMN",
                new Object[] {internalName, updated.getName()}));
          }
          columnsEncountered.add(internalName);
        }
      }
    }
  }

  protected void validateIndexExpression(Index index, IndexObject indexObj, String definition) throws ValidationException
  {
    // Index expressions should reference existing columns in the table.
    Table table = index.getTable();
    SQLFragment fragment = null;
    try
    {
      // The expression is built from its source before reading it, and a parse failure turns into
      // a validation error that carries the parser's message.
      getProvider().getObjectFactory().ensureDerivedPropertyBuilder(indexObj);
      DBUtil.ensureObjectBuilt(indexObj, new String[]{"expression"});
      fragment = indexObj.getExpression();
    }
    catch (DBException parserException)
    {
      // build exception if the index expression was not parsed correctly
      throw new ValidationException(index, APIBundle.format("INDEX_ERROR_INVALID_COLUMN_EXPRESSION_PARSER_ERROR",
                                                new Object[]{definition, parserException.getMessage()}));
    }
    // a materialized view without columns cannot have its expression
    // columns checked, so it is skipped.
    boolean isMaterializedViewWithoutColumnsFromCatalog = (table instanceof MaterializedView &&
                                                           table.getColumns().length == 0);
    // we can't validate an "empty" parse
    if (!isMaterializedViewWithoutColumnsFromCatalog && fragment != null)
    {
      DBObjectProvider provider = getProvider();
      for (String [] columnName : (Collection<String[]>) (Collection) ParserUtils.getColumnNames(fragment))
      {
        Column column = null;
        String internalColumnName = null;
        // An empty name part leaves the column null and is reported as not in the table, with a
        // null name.
        if (columnName.length > 0)
        {
          internalColumnName = provider.getInternalName(columnName[0]);
          column = (Column) DBUtil.findChildByName(table, "columns",
                                                   internalColumnName, provider);
        }
        if (column != null)
        {
          // verify that the column is a valid column in the table
          validateColumnType(index, column);
        }
        else
        {
          // column name in expression does not correspond to a column in the table
          throw new ValidationException(index, APIBundle.format("INDEX_ERROR_COLUMN_NOT_IN_TABLE",
              new Object[]{internalColumnName, table.getName()}));
        }
      }
    }
  }

  /* Subclasses override this to exempt expressions from the duplicate check. */
  protected boolean columnMustBeUnique(Table indexedTable, Index updated,
                                       IndexObject columnExpression)
  {
    return true;
  }

  protected void checkDefinitionIsUnique(Index updated) throws ValidationException
  {

    // check that the index definition is unique
    // for every index on the table, ensure that one of the indexes
    // is not equal.

    if(Index.IndexType.DOMAIN == updated.getIndexType()) {
      return;
    }

    Table indexedTable = updated.getTable();
    IndexObject [] columnExpressions = updated.getColumnExpressions();
    // Temporary copies are mapped back to their originals so that an edited index is not compared
    // with itself.
    Index updatedOriginal = (Index) TemporaryObjectID.findOriginalObject(updated);
    if (updatedOriginal == null)
    {
      updatedOriginal = updated;
    }
    for (Index otherIndex: indexedTable.getIndexes())
    {
      Index otherOriginal = (Index) TemporaryObjectID.findOriginalObject(otherIndex);
      if (otherOriginal == null)
      {
        otherOriginal = otherIndex;
      }
      // ignore the index being validated, any index sharing its original,
      // and domain indexes.
      if(otherIndex != updated && (otherOriginal != updatedOriginal) &&
        (Index.IndexType.DOMAIN != otherIndex.getIndexType())) {
        IndexObject [] otherExpressions = otherIndex.getColumnExpressions();
        if (columnExpressions.length == otherExpressions.length)
        {
          boolean matchIsDifferent = false;
          for (int i=0; i < columnExpressions.length; i++)
          {
            // Expressions are compared in order, so (A,B) and (B,A) are different definitions.
            if (!areEqual(columnExpressions[i], otherExpressions[i]))
            {
              matchIsDifferent = true;
              break;
            }
          }
          if (!matchIsDifferent)
          {
            throw new ValidationException(updated, APIBundle.format("INDEX_ERROR_DUPLICATE_INDEX_DEFINITION",
                new Object[] {updated.getName(), otherIndex.getName()}));
          }
        }
      }
    }

  }


  private boolean areEqual(IndexObject io1, IndexObject io2)
  {
    // note that for equality purposes, the index ordering is only
    // considered to be different for descending index ordering.
    // This means that "asc" and "" are actually equal.
    boolean descending1 = !IndexObject.OrderType.DESC.equals(io1.getOrderType());
    boolean descending2 = !IndexObject.OrderType.DESC.equals(io2.getOrderType());
    if (descending1 != descending2)
      return false;
    String expr1 = io1.getExpressionSource();
    String expr2 = io2.getExpressionSource();
    if (expr1 == expr2)
      return true;
    if (expr1 == null || expr2 == null)
    {
      return false; // if they were both EQUAL, we'd have returned on previous branch.
    }
    // do a dumb string compare by removing the whitespace and doing it case-insensitively.
    expr1 = expr1.replaceAll("\\s", "").toUpperCase();
    expr2 = expr2.replaceAll("\\s", "").toUpperCase();
    return expr1.equals(expr2);
  }


  public NamespaceType getNamespaceType()
  {
    return NamespaceType.TYPE;
  }

  @Override
  protected Collection<String> listAlwaysValidProperties() {
    Collection<String> alwaysValidProperties = super.listAlwaysValidProperties();
    // These properties are never validated.
    alwaysValidProperties.add("keyCompression");
    alwaysValidProperties.add("parallelDegree");
    alwaysValidProperties.add("reverse");
    
    // domain index properties
    alwaysValidProperties.add("domainIndextype");
    alwaysValidProperties.add("domainIndextypeOpStatus");
    alwaysValidProperties.add("domainIndextypeParameters");

    return alwaysValidProperties;
  }


}
