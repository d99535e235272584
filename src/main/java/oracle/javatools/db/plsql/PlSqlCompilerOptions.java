package oracle.javatools.db.plsql;

import java.util.EnumMap;
import java.util.Map;

/**
 * The options a PL/SQL compilation is run with: whether debug information is generated and how
 * each category of compiler warning is treated.
 */
public class PlSqlCompilerOptions
{
  /**
   * The categories of PL/SQL compiler warnings.
   */
  public enum WarningCategory
  {
    /**
     * ALL is kept as a category of its own beside the three specific ones.
     */
    ALL, SEVERE, PERFORMANCE, INFORMATIONAL
  }

  /**
   * How the warnings of a category are treated.
   */
  public enum WarningValue
  {
    ENABLE, DISABLE, ERROR
  }

  private boolean m_generatePlSqlDebugInfo;

  /**
   * A category missing from this map means the database decides; getWarningValue then gives null.
   */
  private final Map<WarningCategory, WarningValue> m_warningValues =
    new EnumMap<WarningCategory, WarningValue>(WarningCategory.class);

  /**
   * @return true if compilations generate debug information
   */
  public boolean isGeneratePlSqlDebugInfo()
  {
    return m_generatePlSqlDebugInfo;
  }

  public void setGeneratePlSqlDebugInfo(boolean generate)
  {
    m_generatePlSqlDebugInfo = generate;
  }

  /**
   * @param category a warning category
   * @return how its warnings are treated, or null if that is left to the database
   */
  public WarningValue getWarningValue(WarningCategory category)
  {
    return m_warningValues.get(category);
  }

  /**
   * @param category a warning category
   * @param value how its warnings are treated; null to leave it to the database
   */
  public void setWarningValue(WarningCategory category, WarningValue value)
  {
    // Null removes the entry rather than storing it, so an absent entry is the only way "left to
    // the database" is held.
    if (value == null)
    {
      m_warningValues.remove(category);
    }
    else
    {
      m_warningValues.put(category, value);
    }
  }
}
