/*
 * Builds MySQL views from information_schema.views and reduces the view check_option to a
 * restriction or none.
 */
package oracle.javatools.db.mysql;

import oracle.javatools.db.View;
import oracle.javatools.db.jdbc.JdbcViewBuilder;

public class MySQLViewBuilder extends JdbcViewBuilder
{
  public MySQLViewBuilder(MySQLDatabaseImpl db, String type)
  {
    super(db, type);
  }

  @Override
  protected String getDictionaryQuery()
  {
    // Binds schema then table, and binary makes both comparisons case-sensitive.
    return " SELECT view_definition, check_option "+
           " FROM information_schema.views "+
           " WHERE binary table_schema = ? "+ 
           " AND binary table_name = ? ";
  }

  protected View.Restriction decodeRestriction(String str)
  {
    View.Restriction ret = null;
    // CASCADE(D) and LOCAL are check options; NONE gives null.
    if ("CASCADE".equals(str) || "CASCADED".equals(str) || "LOCAL".equals(str)) {
      ret = View.Restriction.CHECK_OPTION;
    }

    return ret;
  }
}
