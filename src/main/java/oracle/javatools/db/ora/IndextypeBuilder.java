/*
 * Builds INDEXTYPE objects. fillInObject reads no extra dictionary properties, leaving each object
 * as created.
 */
package oracle.javatools.db.ora;

import oracle.javatools.db.DBException;

public class IndextypeBuilder extends OracleDBObjectBuilder<Indextype>
{
  public IndextypeBuilder(BaseOracleDatabase factory)
  {
    super(factory, "INDEXTYPE");
  }

  @Override
  protected void fillInObject(Indextype o) throws DBException
  {
  }

}
