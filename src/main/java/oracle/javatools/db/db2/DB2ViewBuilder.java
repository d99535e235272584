/*
 * Supplies the JDBC view builder with DB2 specifics: a syscat.views query that reads a view's text
 * and check code, a CREATE VIEW search pattern, and a decoding of that check code into a
 * restriction.
 */
package oracle.javatools.db.db2;

import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.View;
import oracle.javatools.db.jdbc.JdbcViewBuilder;

/**
 * Class DB2ViewBuilder implements view building in DB2.
 */
public class DB2ViewBuilder extends JdbcViewBuilder {
  /**
   * Create a view builder
   * @param database The database
   * @param catalog The catalog
   */
  public DB2ViewBuilder(JdbcDatabase database, String catalog) {
    super(database,catalog);
  }

  @Override
  protected String getDictionaryQuery() {
    // Schema names are stripped of trailing blanks so the bound schema parameter matches.
    return
        " SELECT text, viewcheck "
            + " FROM syscat.views "
            + " WHERE strip(viewschema,T) = ? AND viewname = ? ";
  }

  @Override
  protected String getQuerySearchString() {
    return "CREATE VIEW <name ?.> [(<cols {^)}...>)] AS <select {^{WITH CHECK OPTION|WITH READ ONLY}}...> <check [WITH CHECK OPTION]> <readOnly [WITH READ ONLY]>";
  }

  @Override
  protected View.Restriction decodeRestriction(String s) {
    // Only "C" gives a check option; any other code, or null, gives no restriction.
    if ("C".equals(s))
      return View.Restriction.CHECK_OPTION;
    return null;
  }

}
