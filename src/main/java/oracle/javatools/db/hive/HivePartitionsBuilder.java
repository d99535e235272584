/*
 * Builds a table's partition list by running Hive's show partitions command and parsing each
 * returned spec line, such as country=US/region=west, into a HivePartition. On older database
 * versions the command takes only a bare table name, so the session's current database is switched
 * with use and then restored in a finally block. Keys and values are percent-decoded, and each
 * partition gets a HivePartitionBuilder so its remaining properties can be filled in later.
 */
package oracle.javatools.db.hive;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.StatementWrapper;

/** The builder for Hive Partitions.  */
public class HivePartitionsBuilder extends AbstractDBObjectBuilder<HivePartitionProperties> {

    /**
     * Ctor.
     * @param impl Database implementation.
     */
    public HivePartitionsBuilder(HiveDatabaseImpl impl) {
        super(impl, HivePartitionProperties.class.getSimpleName());
    }

    @Override
    protected boolean canBuildComponents() {
        return true;
    }

    @PropertyBuilder("partitions")
    public void buildUsingDescribe(final HivePartitionProperties props) throws DBException {
        Table table = (Table)props.getParent();
        // With no parent table, nothing is queried and the partitions property stays unset.
        if (table != null) {
            final HiveDatabaseImpl db = (HiveDatabaseImpl)getProvider();
            // Versions 13 and up accept the fully qualified name; older ones need the bare name
            // plus a use switch.
            final boolean bShowQualified = db.getDatabaseVersion() >= 13;
            Schema schema = db.getDefaultSchema();
            final List<String> partitionSpecs = new ArrayList<String>();
            Schema tableSchema = table.getSchema();
            // Set only when a use statement was sent, so the finally block restores the default
            // database only in that case.
            boolean changeDB = false;
            try {
                String tableRef;
                if (bShowQualified) {
                    tableRef = DBUtil.getFullyQualifiedName(table, true);
                } else {
                    tableRef = table.getName();
                    if (schema != null && tableSchema != null) {
                        if (!db.getDescriptor().areNamesEqual(tableSchema, schema)) {
                            changeDB = true;
                            StatementWrapper sw = new StatementWrapper(db, new String[] { "use " + tableSchema.getName() });
                            sw.execute();
                        }
                    }
                }

                // List Partitions
                QueryWrapper qw = new QueryWrapper(db, "show partitions " + tableRef);
                // Each row's first column is one spec line, collected before any parsing so the
                // database switch can be undone first.
                qw.executeQuery(new QueryWrapper.QueryRunnable() {
                    @Override
                    public void processResultSet(ResultSet result) throws DBException, SQLException {
                        while (result.next()) {
                            partitionSpecs.add(result.getString(1));
                        }
                    }
                });
            } finally {
                if (changeDB) {
                    try {
                        StatementWrapper sw = new StatementWrapper(db, new String[] { "use " + schema.getName() });
                        sw.execute();
                    } catch (DBException ex) {
                        // A failed reset is logged rather than thrown so the partitions already
                        // listed can still be built.
                        String msg = "Could not reset Connection database: " + ex.getMessage();
                        getLogger().severe(msg);
                    }
                }
            }

            Collection<HivePartition> partitions = new ArrayList<HivePartition>();
            for (String partitionSpec : partitionSpecs) {
                // LinkedHashMap keeps spec order, so values line up with the key order in the
                // name.
                Map<String, String> specList = new LinkedHashMap<String, String>();
                StringBuilder fqPartSpec = new StringBuilder();
                for (String pair : partitionSpec.split("/")) {
                    String[] keyVal = pair.split("=");
                    // A pair such as "k=" splits to one element, because split drops trailing
                    // empty strings, so it is logged and skipped.
                    if (keyVal.length != 2) {
                        getLogger().warning("Invalid partition mapping: " + pair);
                    } else if (specList.containsKey(keyVal[0])) {
                        getLogger().warning("Duplicate column " + keyVal[0] + " in partition: " + partitionSpec);
                    } else {
                        String key = decode(keyVal[0]);
                        String val = decode(keyVal[1]);
                        if (fqPartSpec.length() > 0) {
                            fqPartSpec.append(',');
                        }
                        // For country=US/region=west the name becomes country='US',region='west'.
                        fqPartSpec.append(key).append("='").append(val).append('\'');
                        specList.put(key, val);
                    }
                }

                HivePartition partition = new HivePartition();
                partition.setName(fqPartSpec.toString());

                Collection<String> values = specList.values();
                partition.setValues(values.toArray(new String[values.size()]));

                // Partition builder will be used for lazy-init of sub-properties
                db.setHiveBuilder(partition, new HivePartitionBuilder(db));
                partitions.add(partition);
            }

            props.setPartitions(partitions.toArray(new HivePartition[partitions.size()]));
        }
    }

    /**
     * Decodes a percent-encoded string.
     * @param input String to decode.
     * @return Decoded string.
     */
    private String decode(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);
            // A '%' with fewer than two characters after it is copied literally; for "a%4", i=1
            // and 1 >= 3-2, so '%' is kept.
            if (c != '%' || i >= input.length() - 2) {
                result.append(c);
                continue;
            }

            int value;
            try {
                value = Integer.valueOf(input.substring(i + 1, i + 3), 16);
            } catch (Exception ex) {
                value = -1;
            }
            if (value < 0) {
                result.append(c);
            } else {
                result.append((char)value);
                // Skips the two hex digits just consumed, so "a%3Db" decodes to "a=b".
                i += 2;
            }
        }
        return result.toString();
    }
}
