package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.util.ModelUtil;

/**
 * A usage of a PL/SQL object or of a member of one, such as a package variable or an attribute
 * of an object type. It is written as the dotted path of names from the schema-level object down
 * to the used member.
 */
public class PlSqlUsage extends AbstractSchemaObjectUsage
{
  public PlSqlUsage()
  {
  }

  /**
   * @param objectID the ID of the used PL/SQL object or member
   */
  public PlSqlUsage(DBObjectID objectID)
  {
    super(objectID);
  }

  @Override
  public String getSQLText()
  {
    List<String> names = new ArrayList<String>();
    // Walks up from the used member and stops below the schema, so the names are gathered
    // innermost first and reversed below.
    for (DBObjectID id = getObjectID(); id != null && !"SCHEMA".equals(id.getType()); id = id.getParent())
    {
      names.add(toExternalName(DBUtil.getDBObjectName(id)));
    }
    Collections.reverse(names);
    StringBuilder sb = new StringBuilder();
    // The schema name is written only for a qualified usage that has one: schema S, package P and
    // variable V give "S.P.V", or "P.V" when unqualified.
    if (isQualified())
    {
      String schemaName = getSchemaName();
      if (ModelUtil.hasLength(schemaName))
      {
        sb.append(toExternalName(schemaName));
      }
    }
    for (String name : names)
    {
      // A dot is added only after something has been written, so no leading dot appears when the
      // schema is left out.
      if (sb.length() > 0)
      {
        sb.append('.');
      }
      sb.append(name);
    }
    return sb.toString();
  }
}
