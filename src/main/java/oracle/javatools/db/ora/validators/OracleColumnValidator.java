/*
 * Adds Oracle rules on top of the generic column validator. Most overrides call the superclass
 * first, then check the column against its table's TableType (external, temporary, normal). They
 * also cover sibling columns, virtual expressions, identity and sequence-trigger settings, LONG
 * and LOB types, and the byte size of default values. The annotated property validators are keyed
 * by property path at FULL level, and they read the parent relation and its other columns, so a
 * result depends on the whole table and not just the column. Rule breaks throw ValidationException
 * with an APIBundle message; a DBException while resolving a type or trigger is logged at FINE.
 */
package oracle.javatools.db.ora.validators;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeID;
import oracle.javatools.db.datatypes.DataTypeSynonym;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.ora.Oracle12c;
import oracle.javatools.db.ora.Oracle9i;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleNumberDataType;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.ParserUtils;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.validators.ColumnValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;
import oracle.sql.CharacterSet;

public class OracleColumnValidator extends ColumnValidator {

  public OracleColumnValidator(DBObjectProvider provider) {
    super(provider, true);
  }
  
  @Override
  protected void validateName(Column column) throws InvalidNameException {
    super.validateName(column);
    
    // additionally reject ROWID as a reserved word
    String name = column.getName();
    // The comparison is case-sensitive, so only the exact string ROWID is rejected here; the
    // superclass has already run its own name checks.
    if(name.equals("ROWID")) {
      throw new InvalidNameException(column,  APIBundle.format("DBOV_INVALID_NAME", name, APIBundle.format("INVALID_IDENTIFIER_RESERVED_WORD", name)));
    }
  }

  /**
   * Override to bypass the normal requirement that a column have a datatype for virtual access columns which do not
   */
  @DBObjectValidator.PropertyValidator(value="dataTypeUsage",level=ValidationLevel.FULL)
  public void validateDataTypeUsage(Column referencedObject, Column newObject) throws ValidationException {
    // Treat columns with no datatype usage but with a nonnull virtual expression as valid.
    boolean okToValidateDataTypeUsage = true;
    // The superclass datatype check is skipped only when a virtual expression exists and the usage
    // or its type ID is null, so a virtual column that does declare a type is still fully
    // validated.
    if(newObject.getVirtualExpressionSource()!=null) {
      DataTypeUsage dtu = newObject.getDataTypeUsage();
      if(dtu==null || dtu.getDataTypeID()==null) {
        okToValidateDataTypeUsage = false;
      } 
    }
    if(okToValidateDataTypeUsage) {
      super.validateDataTypeUsage(referencedObject, newObject);
    } 
  }

  /**
   * Call superclass validation, then, unless the column is a view column,
   * handles some additional Oracle provider rules:
   * <ul>
   * <li>If the column is declared as LONG and there is already a LONG column in the table, throw validation exception
   * <li>If the table is EXTERNAL and the column is LONG or of an object type, throw validation exception 
   * <li>If the column has a virtual expression (virtual column) and is of type CLOB, BLOB, NCLOB, BFILE, or CLOB,
   * or of an object type other than SYS or PUBLIC XMLTYPE, throw validation exception. 
   * </ul>
   */
  @Override
  protected void validateDataTypeUsage(Column column, DataTypeUsage dataTypeUsage, DBObjectID dataTypeID, DataType dataType) throws ValidationException {
    super.validateDataTypeUsage(column, dataTypeUsage, dataTypeID, dataType);
    // Superclass checks run for every column, but the Oracle rules below apply only to columns
    // that are not view columns.
    if(!isViewColumn(column)) {
      // A synonym is reduced to its base type so that a synonym of LONG still counts as LONG; a
      // type that did not resolve falls back to the name held in its ID.
      String typeName;
      if(dataType instanceof DataTypeSynonym) {
        typeName=((DataTypeSynonym)dataType).getBaseType().getName();
      } else if(dataType!=null) {
        typeName=dataType.getName();
      } else {
        typeName=DBUtil.getDBObjectName(dataTypeID);
      }

      // Marks object types, meaning either a resolved PL/SQL Type or an ID that is only a
      // reference; both are barred from external tables and, apart from XMLType, from virtual
      // columns.
      boolean invalid=dataType instanceof Type || dataTypeID instanceof ReferenceID;
      // TableType comes from the owning relation and may be null, in which case only the LONG
      // count and the virtual column rules below apply.
      Table.TableType type=(Table.TableType)column.getRelation().getProperty("TableType");
      
      // startsWith matches both LONG and LONG RAW, so either one, like any object type, fails in
      // an external table.
      if(type==Table.TableType.EXTERNAL && (invalid || typeName.startsWith("LONG"))) {
        throw new ValidationException(column, APIBundle.get("EXTERNAL_TABLE_PROPERTY_INVALID_COLUMN"));
      } else if(typeName.startsWith("LONG")) {
        // Only one LONG-family column is allowed per relation. The loop skips this column by
        // identity, resolves each other column's DataTypeID and fails on the first name starting
        // with LONG. Other columns whose usage is missing, whose ID is a reference, or whose type
        // fails to resolve are passed over.
        Column[] columns=column.getRelation().getColumns();
        for(int i=0; i<columns.length; i++) {
          if(columns[i]!=column) {
            DataTypeUsage dtu=columns[i].getDataTypeUsage();
            DBObjectID type2 = dtu == null ? null : dtu.getDataTypeID();
            if(type2 instanceof DataTypeID) {
              DataType dataType2 = null;
              try {
                dataType2 = (DataType) type2.resolveID();
                if((dataType2!=null) && dataType2.getName().startsWith("LONG")) {
                  throw new ValidationException(column,  APIBundle.format("COLUMN_ERROR_TOO_MANY_LONGS", columns[i].getName()));
                }
              } catch (DBException e) {
                logException(e, Level.FINE);
              }
            }
          }
        }
      }
      // For virtual columns, CLOB, BLOB, NCLOB and BFILE names are rejected outright, and other
      // types pass unless they are object types. An object type passes only when it is XMLTYPE
      // owned by SYS or PUBLIC, so SYS.XMLTYPE is accepted but an XMLTYPE in a user schema is not.
      if (column.getVirtualExpressionSource() != null) {
        boolean valid=false;
        if(!("CLOB".equals(typeName) || "BLOB".equals(typeName) || "NCLOB".equals(typeName) 
        ||  "BFILE".equals(typeName) || "CLOB".equals(typeName))) {
          valid=true;
          if (invalid) {
            valid = false;
            // The schema comes from the resolved Type when there is one, or else from a
            // BaseObjectID's schema name; with neither it stays null and the XMLType exception
            // cannot apply.
            String schema = null;
            if (dataType instanceof Type) {
              Schema sch = ((Type) dataType).getSchema();
              schema = sch == null ? null : sch.getName();
            } else if (dataTypeID instanceof BaseObjectID) {
              schema = ((BaseObjectID) dataTypeID).getSchemaName();
            }
            // XMLType exception
            if ("XMLTYPE".equals(typeName) && ("SYS".equals(schema) || "PUBLIC".equals(schema))) {
              valid=true;
            }
          }
        }
        if (!valid) {
          throw new ValidationException(column, "dataTypeUsage", APIBundle.get("VIRTUAL_COLUMN_INVALID_DATATYPE"));
        }
      }
    }
  }

  /**
   * For RAW, the hex payload is taken from a HEXTORAW call in the parsed default, or else from a
   * plain string literal. It is then checked for valid hexadecimal and for length against the
   * column size; other binary types go to the superclass.
   */
  protected void validateBinaryDefaultValue(String defaultValue, Column column, DataTypeUsage dataTypeUsage, DataType dataType) throws ValidationException {
    if("RAW".equals(dataType.getName())) {
      SQLFragment hexFragment = parseDefaultValue(defaultValue, column);
      String hex = ParserUtils.getHexToRawString(hexFragment);
      if(hex==null) {
        hex = ParserUtils.getString(hexFragment);
      }
      if(hex!=null) {
        // Quotes are turned into spaces and trimmed, so 'FF' becomes FF.
        hex = hex.replace('\'', ' ').trim(); // strip quotes
        try {
          // The BigInteger is built only so that text which is not hexadecimal, or is empty,
          // throws; the value is discarded.
          new BigInteger(hex,16);
        } catch (NumberFormatException e) {
          throw new ValidationException(column, APIBundle.format("DEFAULT_VALUE_ERROR_INVALID_HEX", hex));
        }
        // The byte limit is the declared size when the size attribute is declarable, or else the
        // attribute's maximum; if that is null, the attribute default is used.
        Long maxSize=null;
        DataTypeAttribute dta = dataType.getDataTypeAttribute("size");
        if(dta.isDeclarable()) {
          maxSize = DataTypeHelper.getLongAttributeValue(column.getDataTypeUsage(), "size");
        } else {
          maxSize = dta.getMaxValue();
        }
        if(maxSize==null) {
          maxSize=(Long)dta.getDefaultValue();
        }
        if(maxSize!=null) {
          int hexLength = hex.length();
          // Two hex digits make one byte: for RAW(4) the limit is 8 characters, so ABCDEF0102 with
          // 10 digits is rejected.
          if(hexLength>maxSize*2L) {
            throw new ValidationException(column, APIBundle.format("DEFAULT_VALUE_ERROR_HEX_TOO_LARGE", new Long(hexLength), maxSize));
          }            
        }
      }

    } else {
      super.validateBinaryDefaultValue(defaultValue, column, dataTypeUsage, dataType);
    }
  }

  @Override
  protected void validateDefaultValue(String defaultValue, Column column, DataTypeUsage dataTypeUsage, DataType dataType) throws ValidationException {
    // For NUMBER, precision and scale are read from the caller's usage, and the copy made by
    // DBUtil.makeClonedCopy is passed to the superclass instead. Precision * with a scale becomes
    // 38, * without a scale is removed, and a scale with no precision gets 38; so NUMBER(*,2) is
    // checked as NUMBER(38,2).
    if(DataTypeHelper.isTypeOf(dataType, OracleNumberDataType.class)) {
      String precision=DataTypeHelper.getStringAttributeValue(dataTypeUsage, "precision");
      Long scale=DataTypeHelper.getLongAttributeValue(dataTypeUsage, "scale");
      dataTypeUsage=DBUtil.makeClonedCopy(dataTypeUsage);      
      if(precision!=null) {
        if(precision.trim().equals("*")) {
          if(scale!=null) {
            dataTypeUsage.putAttributeValue("precision",38L);
          } else {
            dataTypeUsage.deleteAttributeValue("precision");
          }
        }
      }else if(scale!=null) {
        dataTypeUsage.putAttributeValue("precision",38L);
      }
    }
    super.validateDefaultValue(defaultValue, column, dataTypeUsage, dataType);
    // The encoding and byte-length checks need session NLS parameters, so they run only for an
    // Oracle9i provider.
    if(getProvider() instanceof Oracle9i) {      
      String type=dataType.getName();
      Oracle9i provider=(Oracle9i)getProvider();
      // Only defaults starting with a quote are checked, and the outer quotes are cut by position,
      // so 'abc' is measured as abc.
      if(defaultValue.charAt(0)=='\'') {
        // Simple string value, validate width    
        defaultValue=defaultValue.substring(1,defaultValue.length()-1);    
        String charset;
        // National character types use the national character set; all others use the database
        // character set.
        if("NCHAR".equals(type) || "NVARCHAR2".equals(type) || "NCLOB".equals(type)) {
          charset=provider.getSessionParameterValue("NLS_NCHAR_CHARACTERSET");
        } else {
          charset=provider.getSessionParameterValue("NLS_CHARACTERSET"); // Should this use a cached static NLS_DATABASE_PARAMETERS rather than db-specific session parameters?
        }
        CharacterSet toUse = null;
        try {
          // The session charset name is mapped by reflection to the static int field named name
          // plus _CHARSET, so AL32UTF8 reads AL32UTF8_CHARSET. Any failure leaves toUse null and
          // skips the whole encoding check.
          int code = CharacterSet.class.getDeclaredField(charset+"_CHARSET").getInt(null);
          toUse = CharacterSet.make(code);
        } catch (Throwable t) {
          getLogger().fine("Couldn't make charset "+charset);
          // note we swallow any exceptions here: if the charset can't be made,
          // the encoding check is skipped
        }
        if(toUse!=null && !toUse.isUnknown()) {
          byte[] bytes = null;
          try {
            // A SQLException from convert means the text cannot be encoded in that charset and is
            // reported as invalid; any other error is only logged and leaves bytes null, so no
            // length check follows.
            bytes = toUse.convert(defaultValue);
          } catch (SQLException e) {
            // validate failure. This character encoding is not possible. Create validation exception and return.
            throw new ValidationException(column, APIBundle.format("DEFAULT_VALUE_NOT_ENCODABLE", new Object[]{defaultValue, charset}));
          } catch (Throwable t) {
            getLogger().log(DBLog.getExceptionLogLevel(), "Error using CharacterSet.convert for "+charset, t);
          }
          if(bytes!=null) {
            String unitsSpecifier = (String)dataTypeUsage.getAttributeValue("unit");
            // Byte length is compared only for CHAR and VARCHAR2 using byte semantics, declared as
            // BYTE or left undeclared while the session's NLS_LENGTH_SEMANTICS is BYTE. For
            // example, in a UTF-8 charset, a VARCHAR2(3 BYTE) default 'éé' converts to 4 bytes and
            // fails.
            if(("CHAR".equals(type) || "VARCHAR2".equals(type)) 
                && ("BYTE".equals(unitsSpecifier) || 
                   (unitsSpecifier==null && "BYTE".equals(provider.getSessionParameterValue("NLS_LENGTH_SEMANTICS"))))) {
              // length check the default value against the size of the column in bytes
              Long availableBytes=DataTypeHelper.getLongAttributeValue(dataTypeUsage, "size");
              // Without a declared size, the type attribute's default size is the limit; if there
              // is neither, no length check is made.
              if(availableBytes==null) {
                DataTypeAttribute sizeAttr = dataType.getDataTypeAttribute("size");
                availableBytes=sizeAttr!=null? (Long)sizeAttr.getDefaultValue():null;
              }
              if(availableBytes!=null) {
                long actualBytes=bytes.length;
                if(actualBytes>availableBytes) {
                  throw new ValidationException(column,  APIBundle.format("DEFAULT_VALUE_ERROR_LENGTH_TOO_LARGE", actualBytes, availableBytes)); 
                }
              }
            }
          }
        }         
      }
    }
  }



  /**
   * After the superclass has checked the expression, a virtual column is rejected in any table
   * whose TableType is not NORMAL, when it also has a default, or when it has identity properties.
   */
  protected void validateVirtualExpressionFragment(Column column, SQLFragment expression) throws ValidationException {
    super.validateVirtualExpressionFragment(column, expression);
    if (column.getParent().getProperty("TableType") != Table.TableType.NORMAL) {
      throw new ValidationException(column, "virtualExpressionSource",
                                    APIBundle.get("VIRTUAL_COLUMN_NON_HEAP_TABLE"));
    } else if (column.getDefault() != null) {
      throw new ValidationException(column, "virtualExpressionSource",
                                    APIBundle.get("VIRTUAL_COLUMN_EXPRESSION_AND_DEFAULT"));
    } else if (column.getIdentityProperties() != null) {
      throw new ValidationException(column, "virtualExpressionSource",
                                    APIBundle.format("IDENTITY_COL_VIRTUAL_COL_ERROR",
                                                     new Object[] { column.getName() }));
    }
    
    // Against every other virtual column in the relation: this expression may not use that column,
    // and may not have the same expression text. Texts are compared as exact strings, so
    // expressions that differ only in spacing or case count as different.
    Column[] otherCols = ((Relation)column.getParent()).getColumns();
    for (Column c : otherCols) {
      if (c != column) {
        String s = c.getVirtualExpressionSource();
        if (s != null) {
          if (DBUtil.findUsagesIn(c, expression).size() > 0) {
            throw new ValidationException(column, "virtualExpressionSource",
                                          APIBundle.format("VIRTUAL_COLUMN_EXPRESSION_INVALID",
                                                           new Object[] { APIBundle.get("VIRTUAL_COLUMN_EXPRESSION_VIRTUAL_REFERENCE") }));
          } else if (s.equals(column.getVirtualExpressionSource())) {
            throw new ValidationException(column, "virtualExpressionSource",
                                          APIBundle.format("VIRTUAL_COLUMN_EXPRESSION_INVALID",
                                                           new Object[] { APIBundle.get("VIRTUAL_COLUMN_EXPRESSION_DUPLICATE") }));
          }
        }
      }
    }
    // An expression that is only a single column reference is rejected, so a virtual column
    // defined as just SALARY fails.
    if(expression instanceof ColumnUsage) {
      throw new ValidationException(column, "virtualExpressionSource",
                                    APIBundle.format("VIRTUAL_COLUMN_EXPRESSION_INVALID",
                                                     new Object[] { APIBundle.get("VIRTUAL_COLUMN_EXPRESSION_SINGLE_COLUMN") }));      
    }
  }

  @DBObjectValidator.PropertyValidator(value="identityProperties",level=ValidationLevel.FULL)
  public void validateIdentityProperties(Column oldColumn, Column newColumn) throws ValidationException {
    IdentityColumnProperties newIdProps = null;

    // newColumn may be null, in which case newIdProps stays null and nothing is checked.
    if (newColumn != null) {
      newIdProps = newColumn.getIdentityProperties();
    }

    // Identity columns are refused in external tables and on virtual columns. They also need a
    // numeric type, may not have a default, and only one is allowed per relation.
    if (newIdProps != null) {
      if(ModelUtil.areEqual(Table.TableType.EXTERNAL, newColumn.getRelation().getProperty("TableType"))) {
        throw new ValidationException(newColumn, "identityProperties", APIBundle.get("IDENTITY_COL_PROPS_TABLE_TYPE_ERROR"));                     
      }
      if(newColumn.getVirtualExpressionSource()!=null) {
        throw new ValidationException(newColumn, "identityProperties", APIBundle.format("IDENTITY_COL_VIRTUAL_COL_ERROR",new Object[]{newColumn.getName()}));
      }

      IdentityColumnProperties oldIdProps = null;

      if (oldColumn != null) {
        oldIdProps = oldColumn.getIdentityProperties();
      }

      if (getProvider() instanceof Oracle12c) {
        // On Oracle12c, a column that existed before without identity properties cannot be turned
        // into an identity column; a brand-new column, with oldColumn null, is allowed.
        if (oldColumn != null && oldIdProps == null) {
          throw new ValidationException(newColumn, "identityProperties",
                                        APIBundle.format("IDENTITY_COL_PROPS_ON_EXISTING_COLUMN_ERROR",
                                                         new Object[] { newColumn.getName() }));
        }
      }

      if (newColumn.getDataTypeUsage() != null) {
        DataType dataType = null;
        try { 
          dataType = DataTypeHelper.getDataType(newColumn.getDataTypeUsage());
        } catch (DBException e) { 
          logException(e, Level.FINE);
        }
        // If the type cannot be resolved, the error is logged and the numeric test is skipped.
        if (dataType != null && !DataTypeHelper.isNumericType(dataType)) {
          throw new ValidationException(newColumn, "identityProperties",
                                        APIBundle.format("IDENTITY_COL_PROPS_ON_NON_NUMERIC_COLUMN_ERROR", 
                                                         new Object[] { newColumn.getName() }));
        }
      }
      if (newColumn.getDefault() != null) {
        throw new ValidationException(newColumn, "identityProperties",
                                      APIBundle.format("IDENTITY_COL_PROPS_COL_HAS_DEFAULT_ERROR",
                                                       new Object[] { newColumn.getName() }));
      }
      Column[] cols = newColumn.getRelation().getColumns();
      for (Column c : cols) {
        // The identity test excludes this column, so any other column in the relation with
        // identity properties fails the check.
        if (c.getIdentityProperties() != null && c != newColumn) {
          throw new ValidationException(newColumn, "identityProperties",
                                        APIBundle.format("IDENTITY_COL_PROPS_MORE_THAN_ONE_ERROR",
                                                         new Object[] { newColumn.getRelation().getName() }));                    
        }
      }

      // When every column-level check passes, the identity properties themselves go to the
      // provider. The old properties are null for a new column or one that was not identity
      // before.
      getProvider().validateObject(oldIdProps, newIdProps);
    }
  }

  /**
   * Sequence-filled columns are refused in external tables and on virtual columns, and their type
   * must be numeric or CHAR. Separately, any concrete trigger ID in
   * AUTO_GENERATED_SEQUENCE_TRIGGER must resolve to a trigger based on this column's table.
   */
  @DBObjectValidator.PropertyValidator(value="AUTO_GENERATED_SEQUENCE_TRIGGER", level=ValidationLevel.FULL)
  public void validateColumnSequenceTrigger(Column old, Column column) throws ValidationException {
    if(column!=null) {
      Relation table=column.getRelation();
      if(ColumnSequenceProcessor.hasColumnSequenceProps(column)) {
        if(Table.TableType.EXTERNAL.equals(table.getProperty("TableType"))) {
          throw new ValidationException(column, "identityProperties",APIBundle.get("COLSEQ_TABLE_TYPE_ERROR"));
        }

        if(column.getVirtualExpressionSource()!=null) {
          throw new ValidationException(column, "identityProperties", APIBundle.format("IDENTITY_COL_VIRTUAL_COL_ERROR",new Object[]{column.getName()}));        
        }

        DataTypeUsage dataTypeUsage = column.getDataTypeUsage();
        if (dataTypeUsage != null) {
          DataType dataType = null;
          // The error message shows the type as written in the usage, replaced by the resolved
          // type's name when resolution succeeds.
          String dataTypeUsageString = DataTypeHelper.getTypeStringFromUsage(dataTypeUsage, table.getSchema(), getProvider());
          try { 
            dataType = DataTypeHelper.getDataType(dataTypeUsage, false);
            if (dataType != null) {
              dataTypeUsageString = dataType.getName();
            }
          } catch (DBException e) { 
            logException(e, Level.FINE);
          }
          PredefinedDataType.ValueType valueType = DataTypeHelper.getValueType(dataType);
          if (!(PredefinedDataType.ValueType.isNumericType(valueType) || valueType == PredefinedDataType.ValueType.CHAR)) {
            throw new ValidationException(column, "AUTO_GENERATED_SEQUENCE_TRIGGER", 
                                          APIBundle.format("COLSEQ_COLUMN_DATATYPE_ERROR", 
                                                           new Object[] { column.getName(), dataTypeUsageString }));
          }
        }

      }

      DBObjectID triggerId=(DBObjectID)column.getProperty("AUTO_GENERATED_SEQUENCE_TRIGGER");
      // Reference IDs are not looked up. A concrete ID that fails to resolve, or resolves to null,
      // is reported as a missing trigger.
      if(triggerId!=null && !(triggerId instanceof ReferenceID)) {
        Trigger trigger=null;
        try {
          trigger = (Trigger)triggerId.resolveID();
        } catch(DBException e) {
          trigger=null;
          logException(e,  Level.FINE);
        }
        if(trigger==null) {
          String triggerName = DBUtil.getDBObjectName(triggerId);
          throw new ValidationException(column,"AUTO_GENERATED_SEQUENCE_TRIGGER", APIBundle.format("COLSEQ_TRIGGER_VALIDATION_TRIGGER_NOT_FOUND", new Object[]{triggerName,column.getName()}));        
        }
        // The trigger's base object ID must equal the ID of the relation that owns the column.
        if(ModelUtil.areDifferent(table.getID(),trigger.getBaseObjectID())) {
          throw new ValidationException(column,"AUTO_GENERATED_SEQUENCE_TRIGGER", APIBundle.format("COLSEQ_TRIGGER_VALIDATION_TABLE", new Object[]{trigger.getName(),column.getName(),table.getName()}));        
        }
      }
    }
  }

  /**
   * Only the nested table name path is acted on, and only when the column's type resolves to a
   * table type; a missing name there is then an error.
   */
  protected void validateMissingPath(Column oldObject, Column newObject, String localPath) throws ValidationException {
    String path2=Property.createPath(new String[] {"OracleColumnProperties", "nestedTableProperties", "tableName"});
    if(localPath.equals(path2)) {
      // A nested table without a table name is invalid
      DataType dataType = null;
      try { 
        dataType = DataTypeHelper.getDataType(newObject.getDataTypeUsage(), false);
      } catch (DBException e) { 
        logException(e, Level.FINE);
      }
      if (DataTypeHelper.isTableType(dataType)) {
        throw new ValidationException(newObject, path2, APIBundle.get("NESTED_TABLE_PROPS_TABLE_NAME_MISSING_ERROR"));
      }
    }
  }


  /**
   * LOB or VARRAY storage parameters are invalid in session or transaction temporary tables and in
   * external tables; nested table properties are invalid in temporary ones. TableType is read only
   * when the relation is a Table, so other relations pass both tests. The properties object is
   * then validated as an owned object at FULL level.
   */
  @DBObjectValidator.PropertyValidator(value="OracleColumnProperties",level=ValidationLevel.FULL)
  public void validateOracleColumnProperties(Column old, Column column) throws ValidationException {
    OracleColumnProperties op=(OracleColumnProperties)column.getProperty("OracleColumnProperties");
    if(op!=null) {
      // Validate LOB params are not included for columns in temp or external tables
      Relation table=column.getRelation();
      Table.TableType type=table instanceof Table?(Table.TableType)table.getProperty("TableType"):null;
      boolean temporary=type==Table.TableType.SESSION_TEMP || type==Table.TableType.TRANSACTION_TEMP;

      if(op.getVAProperties()!=null || op.getLOBProperties()!=null) {
        if(temporary) {
          throw new ValidationException(column, APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY", APIBundle.get("TABLE_TYPE_TEMPORARY"), APIBundle.get("TABLE_PROPERTY_LOB_PARAMETERS")));
        } else if(type==Table.TableType.EXTERNAL) {
          throw new ValidationException(column, "OracleColumnProperties", APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY", APIBundle.get("TABLE_TYPE_EXTERNAL"), APIBundle.get("TABLE_PROPERTY_LOB_PARAMETERS")));
        }
      }
      if(op.getNestedTableProperties()!=null) {
        // Validate nested tables do not appear in temporary tables
        if(temporary) {
          throw new ValidationException(column, APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY", APIBundle.get("TABLE_TYPE_TEMPORARY"), APIBundle.get("TABLE_PROPERTY_NESTED_TABLES")));
        }
      }

      validateOwnedObjects(ValidationLevel.FULL, new DBObject[]{op});
    }

  }

}
