/*
 * English lookups resolve through HiveBundle, which this class extends without changes.
 */
package oracle.javatools.db.hive.resource;

@SuppressWarnings({"PMD.ShortClassName"})
public class HiveBundle_en extends HiveBundle{
}
