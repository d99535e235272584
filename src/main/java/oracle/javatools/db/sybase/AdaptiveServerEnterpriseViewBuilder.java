/*
 * Adapts JdbcViewBuilder to Sybase by supplying the dictionary query that fetches a view's source
 * text and the pattern used to parse its CREATE VIEW statement.
 */
package oracle.javatools.db.sybase;

import oracle.javatools.db.jdbc.JdbcViewBuilder;

public class AdaptiveServerEnterpriseViewBuilder extends JdbcViewBuilder
{

  public AdaptiveServerEnterpriseViewBuilder(
      AdaptiveServerEnterpriseDatabaseImpl database,
      String schema)
  {
    super(database,schema);
  }

  /** (non-Javadoc)
   * @see oracle.javatools.db.jdbc.JdbcViewBuilder#getDictionaryQuery()
   */
  @Override
  protected String getDictionaryQuery()
  {
    // Parameters bind the owner name, then the view name. The type 'V' restricts matches to views.
    return (
      " select c.text "+
      " from syscomments c "+
      " join sysobjects o on ( o.id = c.id ) "+
      " join sysusers u on ( o.uid = u.uid ) "+
      " where o.type = 'V' and u.name = ? and o.name = ? "
      );
  }

  protected String getQuerySearchString()
  {
    return "CREATE VIEW <name ?.> [(<cols {^)}...>)] AS <select {^{WITH CHECK OPTION|WITH READ ONLY}}...> <check [WITH CHECK OPTION]> <readOnly [WITH READ ONLY]>";
  }

}
