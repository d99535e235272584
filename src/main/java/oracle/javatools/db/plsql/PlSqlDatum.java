package oracle.javatools.db.plsql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A named piece of data declared in PL/SQL, such as a variable, parameter or attribute, with the
 * reference to its data type.
 */
public abstract class PlSqlDatum extends PlSqlCodeFragment
{
  private PlSqlReference m_dataTypeReference;

  protected PlSqlDatum()
  {
  }

  /**
   * @return the reference to the data type, or null
   */
  public PlSqlReference getDataTypeReference()
  {
    // The data type reference is part of the "source" build, so reading it first makes sure that
    // build has run.
    checkBuilt("source");
    return m_dataTypeReference;
  }

  /**
   * Sets the reference to the data type; this datum becomes its owner.
   */
  public void setDataTypeReference(PlSqlReference dataTypeReference)
  {
    // Set under the property name "dataTypeReference". The old and new references go to
    // changeParent before the field changes, so ownership moves from the old one to the new.
    setSourceProperty("dataTypeReference", () -> {
      changeParent(m_dataTypeReference, dataTypeReference);
      m_dataTypeReference = dataTypeReference;
    });
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PlSqlDatum copy = (PlSqlDatum) target;
    // Unlike plain fields, the reference is itself copied with the copy as its parent, so the two
    // data never share one reference object.
    copy.m_dataTypeReference = (PlSqlReference) copyObject(m_dataTypeReference, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_dataTypeReference, ((PlSqlDatum) other).m_dataTypeReference);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // The data type reference is owned by this datum and is listed with the inherited owned
    // objects, filtered by the requested types.
    includeOwnedObject(objects, m_dataTypeReference, types);
  }
}
