package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;

/**
 * A fragment whose value has a known data type.
 */
public interface SQLFragmentWithDatatype extends SQLFragment
{
  /**
   * @return the ID of the data type of this fragment's value, or null if it is not known
   */
  DBObjectID getDataTypeID();
}
