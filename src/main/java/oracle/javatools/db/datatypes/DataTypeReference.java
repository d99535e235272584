package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBObjectID;

/**
 * A reference to a data type as written in source code: either a declaration of a type usage
 * (such as VARCHAR2(20)) or a reference to another object whose type is taken (such as
 * EMP.SAL%TYPE).
 */
public interface DataTypeReference
{
  /**
   * @return the usage the reference declares, or null if it refers to another object
   */
  DataTypeUsage getDataTypeUsage();

  /**
   * @return the ID of the object referred to, or null
   */
  DBObjectID getReferenceID();
}
