package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

/**
 * A class representing a database generic/PL-SQL construct.
 */
@Deprecated
public abstract class PlSql extends AbstractSchemaObject implements SourceObject{
  /*
   * The source for the SourceObject.
   */
  private String m_source;
  /** 
   * The descriptor-configured block identifier for a PL/SQL block. 
   */
  public static final String BLOCK_TYPE = "BLOCK";
  
  /** 
   * Create an unitialized PlSql. 
   */
  public PlSql() {
  }

  /**
   * Create a PlSql with the given name. 
   * @param name  String name of PlSql.
   * @param sch   Schema containing the object.
   */
  public PlSql(String name, Schema sch) {
    super(name, sch);
  }
  
  @Override
  protected void copyToImpl(AbstractDBObject copy, DBObject cachedCopy, IDPolicy policy) {
    super.copyToImpl(copy, cachedCopy, policy);
    PlSql cpy = (PlSql) copy;
    // Strings are immutable, so copying the reference gives an independent copy of the source.
    cpy.m_source = m_source;
  }

  /**
   * Check equality, including the source. 
   * @param obj The object to compare with.
   * @return True if the objects are equal.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject obj) {
    // Two objects whose sources are both null count as equal.
    return super.equalsImpl(obj) && ModelUtil.areEqual(m_source, ((PlSql) obj).m_source);
  }

  public String getSource() {
    checkInit();
    return m_source;
  }
  
  public void setSource(String source) {
    checkInit();
    m_source = source;
  }  

  /**
   * The types of PL/SQL objects.
   * @param typ The object type.
   * @return True is typ is one of PL/SQL
   */
  public static final boolean isPlSql(String typ) {
    // Exact, case-sensitive comparisons; PACKAGE BODY and BLOCK are not counted as PL/SQL types.
    return 
      Package.TYPE.equals(typ) ||
      "TYPE".equals(typ) ||
      Function.TYPE.equals(typ) ||
      "PROCEDURE".equals(typ);
  }


}
