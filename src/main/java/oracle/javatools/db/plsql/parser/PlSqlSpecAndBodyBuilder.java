package oracle.javatools.db.plsql.parser;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.plsql.PlSqlSchemaObject;
import oracle.javatools.db.plsql.PlSqlSchemaObjectBody;
import oracle.javatools.db.plsql.PlSqlSchemaObjectSpec;
import oracle.javatools.db.plsql.PlSqlUtil;

/**
 * Specifier and body builder 
 *
 */
public class PlSqlSpecAndBodyBuilder<T extends PlSqlSchemaObject>
  extends PlSqlSourceObjectBuilder<T>
{

  /**
   * Constructor
   * @param p Provider
   * @param property property
   */
  public PlSqlSpecAndBodyBuilder(AbstractDBObjectProvider p, String property)
  { super(p,property);
  }

  /**
   * Add the name properties and set the ID of the companion spec or body
   *
   * @param obj The schema object
   * @param parser Parser
   * @param info Source information
   * @throws CancelledException On cancel
   */
  @Override
  protected void addNameProperties(T obj, PlSqlParser parser, PlSqlUtil.TypeAndNameInfo info) throws CancelledException
  {
    // The companion ID uses the object's name, in the object's schema. A spec gets
    // its body ID and a body gets its spec ID; nothing is set when there is no companion type.
    super.addNameProperties(obj, parser, info);

    String currentName = obj.getName();
    final String theType = PlSqlUtil.getCompanionObjectType( obj );
    if (theType != null )
    {
      NameBasedID companionID = new NameBasedID( theType, DBUtil.getSchemaName( obj ), currentName, getProvider() );
      if ( obj instanceof PlSqlSchemaObjectSpec )
        ((PlSqlSchemaObjectSpec)obj).setBodyID(companionID);
      else if ( obj instanceof PlSqlSchemaObjectBody )
        ((PlSqlSchemaObjectBody)obj).setSpecID(companionID);
    }
  }

}
