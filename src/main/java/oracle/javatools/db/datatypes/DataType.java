package oracle.javatools.db.datatypes;

import java.util.Map;

import oracle.javatools.db.DBObject;

/**
 * A data type of a database: a predefined type such as NUMBER or VARCHAR2, or a user defined
 * type. A type declares the attributes a use of it can give (size, precision, scale ...), and
 * makes, describes and validates {@link DataTypeUsage}s: the type as used by a column, a
 * parameter or an attribute, with values for those attributes.
 */
public interface DataType extends DBObject
{
  /**
   * @return the java.sql.Types code the type is based on, or null if it has none
   */
  Integer getSQLType();

  /**
   * @return the attributes a use of the type can give, in declaration order
   */
  DataTypeAttribute[] getDataTypeAttributes();

  /**
   * @param name an attribute name, e.g. "size"
   * @return the attribute of that name, or null
   */
  DataTypeAttribute getDataTypeAttribute(String name);

  /**
   * @param name an attribute name, e.g. "size"
   * @return true if the type has an attribute of that name
   */
  boolean hasDataTypeAttribute(String name);

  /**
   * @return a new usage of the type that gives only the attribute values the type requires
   */
  DataTypeUsage createDefaultUsage();

  /**
   * Creates a usage from attribute values; values of names the type has no attribute for are left
   * out, the others are converted to the kind of value their attribute takes.
   *
   * @param attributeValues attribute values by attribute name
   * @return the new usage
   */
  DataTypeUsage createUsage(Map<String, Object> attributeValues);

  /**
   * Creates a usage from its declaration, e.g. "NUMBER(10, 2)" for the NUMBER type.
   *
   * @param declaration the declaration
   * @return the new usage, or null if the declaration is not a use of this type
   */
  DataTypeUsage createUsage(String declaration);

  /**
   * @param usage a usage of this type
   * @return the declaration of the usage as written in DDL, e.g. "VARCHAR2(20 CHAR)"
   */
  String getDDL(DataTypeUsage usage);

  /**
   * Checks the attribute values of a usage of this type.
   *
   * @param usage the usage
   * @param context the object the usage belongs to (a column, a parameter ...), for the message
   * @throws DataTypeValidationException if a value is missing or not allowed
   */
  void validateUsage(DataTypeUsage usage, DBObject context) throws DataTypeValidationException;

  /**
   * Checks that a default value fits a usage of this type.
   *
   * @param value the default value as written in SQL, e.g. "'abc'" or "12.5"
   * @param usage the usage the value is for
   * @param context the object the value belongs to, for the message
   * @throws DefaultValueValidationException if the value does not fit
   */
  void validateDefaultValue(Object value, DataTypeUsage usage, DBObject context)
      throws DefaultValueValidationException;
}
