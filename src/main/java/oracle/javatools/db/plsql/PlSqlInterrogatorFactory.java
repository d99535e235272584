package oracle.javatools.db.plsql;

import java.util.Objects;

/**
 * Gives the {@link PlSqlInterrogator} of a PL/SQL source object's current source.
 */
public final class PlSqlInterrogatorFactory
{
  /**
   * Only static methods; no instances.
   */
  private PlSqlInterrogatorFactory()
  {
  }

  /**
   * @param obj a source object
   * @return the interrogator of its current source, or null for no object
   */
  public static PlSqlInterrogator getInterrogator(PlSqlSourceObject obj)
  {
    return obj == null ? null : PlSqlInterrogator.findOrCreate(obj.getSource());
  }

  /**
   * Gives the interrogator of a source object, keeping one already in use while it still reads
   * the object's current source.
   *
   * @param obj a source object
   * @param current the interrogator in use, or null
   * @return the interrogator of the object's current source, or null for no object
   */
  public static PlSqlInterrogator getInterrogator(PlSqlSourceObject obj, PlSqlInterrogator current)
  {
    // A cancelled build or a changed source leaves the interrogator in use stale, so both are
    // checked before reusing it. Objects.equals also treats two null sources as the same.
    if (current != null && obj != null && !current.isCurrentBuildCancelled() &&
        Objects.equals(current.getSource(), obj.getSource()))
    {
      return current;
    }
    return getInterrogator(obj);
  }
}
