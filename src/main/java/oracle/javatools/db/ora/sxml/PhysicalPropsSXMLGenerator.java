/*
 * Converts a table's physical storage settings to and from SXML. populateNode switches on the
 * table's TableType property: external, index-organized and heap tables each get their own subtree
 * under RELATIONAL_TABLE/PHYSICAL_PROPERTIES, with nested property objects handed to the parent
 * generator, while temporary tables record only a tablespace name. readNode works in reverse,
 * checking paths in a fixed order (in-memory, temporary, index-organized, external, heap) and
 * returning at the first exclusive match. Property objects that are missing are created on the
 * table before they are filled. In-memory settings sit outside the type branch on both sides
 * because they can go with any table type.
 */
package oracle.javatools.db.ora.sxml;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class PhysicalPropsSXMLGenerator extends SXMLFragmentGenerator
{
    /** {@inheritDoc} */
    @Override
    protected void populateNode(Node domNode, Document doc, Object object)
    {
        final Table table = (Table) object;
        // The TableType property must be set, because switching on a null enum throws
        // NullPointerException.
        final Table.TableType type = (Table.TableType) table.getProperty("TableType");
        Node segmentNode;
        Node physRootNode;
        switch (type)
        {
            case EXTERNAL:
            {
                // The EXTERNAL_TABLE node is filled directly with the external-table properties by
                // the parent generator; no SEGMENT_ATTRIBUTES level is added for external tables.
                physRootNode = findOrCreateNode(doc,
                        findOrCreatePhysicalPropertiesNode(doc, domNode),
                        "EXTERNAL_TABLE");
                final OracleExternalTableProperties etp = (OracleExternalTableProperties) table
                        .getProperty("OracleExternalTableProperties");
                if (etp != null)
                    getParentGenerator().populateNode(physRootNode, doc, etp);
                break;
            }
            case INDEX_ORGANIZED:
            {
                physRootNode = findOrCreateNode(doc,
                        findOrCreatePhysicalPropertiesNode(doc, domNode),
                        "INDEX_ORGANIZED_TABLE");
                final OracleStorageProperties tsp = (OracleStorageProperties) table
                        .getProperty("OracleStorageProperties");
                if (tsp != null)
                {
                    // For index-organized tables, storage properties go under SEGMENT_ATTRIBUTES
                    // inside the INDEX_ORGANIZED_TABLE node rather than under HEAP_TABLE.
                    segmentNode = findOrCreateNode(doc, physRootNode,
                            "SEGMENT_ATTRIBUTES");
                    getParentGenerator().populateNode(segmentNode, doc, tsp);
                }
                final OracleIndexOrganizedTableProperties io = (OracleIndexOrganizedTableProperties) table
                        .getProperty("OracleIndexOrganizedTableProperties");
                if (io != null)
                {
                    getParentGenerator().populateNode(physRootNode, doc, io);
                    // OVERFLOW is inserted right after an existing KEYCOMPRESS child, for example
                    // between KEYCOMPRESS and a later sibling; without KEYCOMPRESS, or when
                    // KEYCOMPRESS is last, it is appended.
                    if (io.isOverflowable())
                        findOrCreateNodeAfter(doc, physRootNode, "OVERFLOW",
                                "KEYCOMPRESS");
                    // Only a key compression of exactly 0 is recorded, in CUSTOMER_AREA outside
                    // the physical properties, so readNode can restore it; Integer.equals also
                    // copes with a null value without unboxing.
                    if (Integer.valueOf(0).equals(io.getKeyCompression()))
                    {
                        findOrCreateNode(doc, domNode,
                                "CUSTOMER_AREA/ODB_PROPERTY_LIST/IOT_KEYCOMPRESS")
                                .appendChild(doc.createTextNode("0"));
                    }
                }
                break;
            }
            case TRANSACTION_TEMP:
            case SESSION_TEMP:
                // These cases have no braces, so this variable is scoped to the whole switch
                // block, which is why the default case has to use a different name.
                final OracleStorageProperties tsp = (OracleStorageProperties) table
                        .getProperty("OracleStorageProperties");
                if (tsp != null)
                {
                    final DBObjectID tablspaceID = tsp.getTablespaceID();
                    if (tablspaceID != null)
                    {
                        final String tablespaceName = DBUtil
                                .getDBObjectName(tablspaceID);
                        // A null or empty resolved name skips the whole HEAP_TABLE path, so a
                        // temporary table without a named tablespace gets no physical-properties
                        // node from this branch.
                        if (ModelUtil.hasLength(tablespaceName))
                            findOrCreateNode(doc,
                                    findOrCreatePhysicalPropertiesNode(doc,
                                            domNode),
                                    "HEAP_TABLE/SEGMENT_ATTRIBUTES/TABLESPACE")
                                    .appendChild(doc.createTextNode(tablespaceName));
                    }
                }
                break;
            default:
                // Every other table type, including plain heap tables, is written as HEAP_TABLE.
                final OracleStorageProperties tsp1 = (OracleStorageProperties) table
                        .getProperty("OracleStorageProperties");
                if (tsp1 != null)
                {
                    segmentNode = findOrCreateNode(doc,
                            findOrCreatePhysicalPropertiesNode(doc, domNode),
                            "HEAP_TABLE/SEGMENT_ATTRIBUTES");
                    getParentGenerator().populateNode(segmentNode, doc, tsp1);
                }
                final OracleTableProperties ops = (OracleTableProperties) table
                        .getProperty("OracleTableProperties");
                // b is null when the table has no OracleTableProperties or when the conversion
                // yields null; both cases are written as "N".
                Boolean b = ops == null ? null
                        : OracleTableProperties.OracleTableCompression.convertToBoolean(ops
                                .getTableCompression());
                // COMPRESS is always written for heap tables, as "ALL" when compressed and
                // otherwise "N"; readNode treats "Y" or "ALL" as compressed.
                Node compressingNode = findOrCreateNode(doc,
                        findOrCreatePhysicalPropertiesNode(doc, domNode),
                        "HEAP_TABLE/COMPRESS");
                if (b != null && b)
                    compressingNode.appendChild(doc.createTextNode("ALL"));
                else
                    compressingNode.appendChild(doc.createTextNode("N"));
                break;
        }
        // This runs after the switch for every table type; the PHYSICAL_PROPERTIES lookup reuses
        // the node created above instead of adding a second one.
        final OracleInMemoryProperties imp = (OracleInMemoryProperties) table
                .getProperty("OracleInMemoryProperties");
        if (imp != null)
        {
            final Node imNode = findOrCreateNode(doc,
                    findOrCreatePhysicalPropertiesNode(doc, domNode),
                    "INMEMORY");
            getParentGenerator().populateNode(imNode, doc, imp);
        }
    }

    private Node findOrCreatePhysicalPropertiesNode(Document doc, Node domNode)
    {
        // The before name applies at each level of the path: a new RELATIONAL_TABLE goes before a
        // TABLE_PROPERTIES child of domNode, and a new PHYSICAL_PROPERTIES goes before a
        // TABLE_PROPERTIES child of RELATIONAL_TABLE; otherwise the node is appended. Existing
        // nodes are reused, so repeated calls return the same node.
        return findOrCreateNodeBefore(doc, domNode,
                "RELATIONAL_TABLE/PHYSICAL_PROPERTIES", "TABLE_PROPERTIES");
    }

    /** {@inheritDoc} */
    @Override
    protected void readNode(Node domNode, Object target)
    {
        // The cast requires the parent generator to be an SXMLReader.
        SXMLReader reader = (SXMLReader) getParentGenerator();
        final Table table = (Table) target;
        // sometimes the node is "in-memory"
        // do it first as this isn't an exclusive property
        Node n = findNode(domNode,
                "RELATIONAL_TABLE/PHYSICAL_PROPERTIES/INMEMORY");
        if (n != null)
        {
            OracleInMemoryProperties imp = (OracleInMemoryProperties) table
                    .getProperty("OracleInMemoryProperties");
            if (imp == null)
            {
                imp = new OracleInMemoryProperties();
                table.setProperty("OracleInMemoryProperties", imp);
            }
            reader.fillInObject(imp, n, null);
        }

        n = findNode(domNode, "GLOBAL_TEMPORARY");
        if (n != null)
        { // temp table
            // ON_COMMIT equal to "PRESERVE" gives SESSION_TEMP; any other value, or a missing
            // node, gives TRANSACTION_TEMP.
            if ("PRESERVE".equals(nodeText(domNode, "RELATIONAL_TABLE/ON_COMMIT")))
                table.setProperty("TableType", Table.TableType.SESSION_TEMP);
            else
                table.setProperty("TableType", Table.TableType.TRANSACTION_TEMP);
            // nodeText returns null when the path is missing or the node has more than one child
            // node, and in that case no storage properties are touched.
            String tablespaceName = nodeText(
                    domNode,
                    "RELATIONAL_TABLE/PHYSICAL_PROPERTIES/HEAP_TABLE/SEGMENT_ATTRIBUTES/TABLESPACE");
            if (tablespaceName != null)
            {
                OracleStorageProperties sp = (OracleStorageProperties) table
                        .getProperty("OracleStorageProperties");
                if (sp == null)
                {
                    sp = new OracleStorageProperties();
                    table.setProperty("OracleStorageProperties", sp);
                }
                // Only the name is known here, so the tablespace is referenced through a
                // NameBasedID of type TABLESPACE with no parent.
                sp.setTablespaceID(new NameBasedID(
                        "TABLESPACE", null,
                        tablespaceName));
            }
            // The early return skips the index-organized, external and heap checks, so compression
            // is never read for temporary tables.
            return;
        }
        n = findNode(domNode,
                "RELATIONAL_TABLE/PHYSICAL_PROPERTIES/INDEX_ORGANIZED_TABLE");
        if (n != null)
        { // IOT
            table.setProperty("TableType", Table.TableType.INDEX_ORGANIZED);
            OracleIndexOrganizedTableProperties iot = (OracleIndexOrganizedTableProperties) table
                    .getProperty("OracleIndexOrganizedTableProperties");
            if (iot == null)
            {
                iot = new OracleIndexOrganizedTableProperties();
                table.setProperty("OracleIndexOrganizedTableProperties", iot
                        );
            }
            reader.fillInObject(iot, n, null);
            // A missing OVERFLOW leaves the existing overflowable flag unchanged; it is never
            // reset to false here.
            if (nodeExists(n, "OVERFLOW"))
                iot.setOverflowable(true);
            Node segmentNode = findNode(n, "SEGMENT_ATTRIBUTES");
            if (segmentNode != null)
            {
                OracleStorageProperties sp = (OracleStorageProperties) table
                        .getProperty("OracleStorageProperties");
                if (sp == null)
                {
                    sp = new OracleStorageProperties();
                    table.setProperty("OracleStorageProperties", sp);
                }
                reader.fillInObject(sp, segmentNode, null);
            }
            // This reverses populateNode: only the text "0" restores key compression, and any
            // other value leaves the IOT properties as filled above.
            if ("0".equals(nodeText(domNode,
                    "CUSTOMER_AREA/ODB_PROPERTY_LIST/IOT_KEYCOMPRESS")))
                iot.setKeyCompression(0);
            return;
        }
        n = findNode(domNode,
                "RELATIONAL_TABLE/PHYSICAL_PROPERTIES/EXTERNAL_TABLE");
        if (n != null)
        { // external Table
            table.setProperty("TableType", Table.TableType.EXTERNAL);
            OracleExternalTableProperties etp = (OracleExternalTableProperties) table
                    .getProperty("OracleExternalTableProperties");
            if (etp == null)
            {
                etp = new OracleExternalTableProperties();
                table.setProperty("OracleExternalTableProperties", etp
                        );
            }
            reader.fillInObject(etp, n, null);
            return;
        }
        // base table seems to be default
        n = findNode(domNode,
                "RELATIONAL_TABLE/PHYSICAL_PROPERTIES/HEAP_TABLE/SEGMENT_ATTRIBUTES");
        // This point is reached only when none of the exclusive nodes exist, and TableType is not
        // set here, so the table keeps whatever type it already had.
        if (n != null)
        {
            OracleStorageProperties tsp = (OracleStorageProperties) table
                    .getProperty("OracleStorageProperties");
            if (tsp == null)
            {
                tsp = new OracleStorageProperties();
                table.setProperty("OracleStorageProperties", tsp);
            }
            reader.fillInObject(tsp, n, null);
        }
        String compression = nodeText(domNode,
                "RELATIONAL_TABLE/PHYSICAL_PROPERTIES/HEAP_TABLE/COMPRESS");
        // "N" or a missing COMPRESS node leaves compression untouched and does not create
        // OracleTableProperties.
        if ("Y".equals(compression) || "ALL".equals(compression))
            OracleTableProperties.findOrCreateOracleTableProperties(table)
                    .setTableCompression(OracleTableProperties.OracleTableCompression
                            .migrateFrom(true));
    }
}
