package oracle.javatools.db.plsql;

/**
 * A fragment of PL/SQL code: it has the references made by its code and the references to the
 * names it declares (its property references, such as the name of a subprogram in its header).
 */
public abstract class PlSqlCodeFragment extends DBObjectPlSqlFragment
{
  protected PlSqlCodeFragment()
  {
  }

  /**
   * @return the references made by the code of this fragment
   */
  public PlSqlReference[] getReferences()
  {
    // References are checked under their own property, "references". Property references are built
    // with "source".
    checkBuilt("references");
    return getChildSupport("references").getChildArray(PlSqlReference.class);
  }

  public void setReferences(PlSqlReference[] references)
  {
    getChildSupport("references").setChildArray(references);
  }

  public void addReference(PlSqlReference reference)
  {
    getChildSupport("references").addChild(reference);
  }

  /**
   * @return the references to the names declared by this fragment, such as its own name
   */
  public PlSqlReference[] getPropertyReferences()
  {
    // These are kept apart from getReferences, so a declared name is not counted as a use of it.
    checkBuilt("source");
    return getChildSupport("propertyReferences").getChildArray(PlSqlReference.class);
  }

  public void setPropertyReferences(PlSqlReference[] references)
  {
    getChildSupport("propertyReferences").setChildArray(references);
  }

  public void addPropertyReference(PlSqlReference reference)
  {
    getChildSupport("propertyReferences").addChild(reference);
  }
}
