package oracle.javatools.db.ora.sxml;

import java.util.Iterator;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.marshal.ToStringManager;
import oracle.javatools.util.Copyable;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This is an internal class affiliated with the SXMLGenerator and other
 * fragment generators.
 */
public abstract class SXMLFragmentGenerator
{
    /**
     * Namespace URI given to every element created by these generators.
     */
    public static final String SXML_NAMESPACE = "http://xmlns.oracle.com/ku";

    private SXMLFragmentGenerator m_parentGen;

    private SXMLMappings m_mappings;

    private PropertyHelper m_propHelper = new PropertyHelper();

    protected SXMLFragmentGenerator()
    {
    }

    void setParentGenerator(SXMLFragmentGenerator parentGen)
    {
        m_parentGen = parentGen;
    }

    SXMLFragmentGenerator getParentGenerator()
    {
        return m_parentGen;
    }
    
    /**
     * Writes the SXML for object under domNode; subclasses delegate nested values to the parent
     * generator.
     */
    protected abstract void populateNode(Node domNode, Document doc,
            Object object);
            
    /**
	 * If your SXMLFragmentGenerator subclass doesn't support all SXML types
	 * whose metadata you handle, override this.
	 * 
	 * @param type
	 * @return whether the type is supported. If unsupported, a default
	 *         generator is used as a fallback.
	 */
	protected boolean supportsType(String type) {
		return true;
	}

    /**
     * Implement this method with the ability to read a particular XML schema.
     * Generally, the xml node passed is the parent node of what has to be
     * read, given the paths in the {@link SXMLMappings#getMappings()} entries.
     * 
     * @param domNode the dom Node representing a type of object specified by
     *  the mapping in use
     * @param target the target object
     * @throws SXMLReaderException if any reading error occurred
     */
    protected abstract void readNode(Node domNode, Object target)
            throws SXMLReaderException;

    protected final SXMLMappings getMappings()
    {
        return m_mappings;
    }

    protected final void setMappings(SXMLMappings mappings)
    {
        m_mappings = mappings;
    }

    /**
     * Applies the type to a DBObject or, if that doesn't represent the object
     * well, the simple class name
     * 
     * @param obj what object whose type to retrieve
     * @return the type based on either the metadata object or simple java
     *  class type
     */
    protected final String getType(Object obj)
    {
        if (obj instanceof DBObject)
            return ((DBObject) obj).getType();
        // easiest way to get default type for POJO/probably non-metadata
        // object
        return obj.getClass().getSimpleName();
    }

    /**
     * Helper method for cleanly removing nodes with a repeating schema. SHould
     * be called before you're done populating the parent node.
     * 
     * @param parent the parent node
     * @param nodeName the node name to watch for and remove
     */
    final void removeFromParentIfEmpty(Node parent, String nodeName)
    {
        NodeList nodes = parent.getChildNodes();
        // Removing a child shrinks the live NodeList, so the list is walked from the end to
        // avoid skipping the node after a removed one.
        for (int ii = nodes.getLength() - 1; ii >= 0; --ii)
        {
            Node n = nodes.item(ii);
            if (n.getNodeName().equals(nodeName))
            {
                NodeList children = n.getChildNodes();
                // Only elements with no children at all are removed; a node holding just
                // whitespace text stays.
                if (children == null || children.getLength() == 0)
                    parent.removeChild(n);
            }
        }
    }

    /**
     * Return the node matching the given, or if none exists, create one.
     * 
     * @param doc the document
     * @param parent finds or creates the child of this with the node
     * @param name the node name to find/create
     * @return the existent or created node
     */
    protected final Node findOrCreateNode(Document doc, Node parent, String name)
    {
        return nodeCreateImpl(doc, parent, name, true, null, null);
    }

    /**
     * Always create a new node directly under the given node
     * 
     * @param doc the document
     * @param parent finds our create the child of this with the node
     * @param name the node name to create
     * @return the node created
     * @see #findOrCreateNode(Document, Node, String)
     */
    protected final Node createNode(Document doc, Node parent, String name)
    {
        return nodeCreateImpl(doc, parent, name, false, null, null);
    }

    /**
     * Similar to findOrCreateNode, but inserts new node after an existent node
     * of the same level matching a particular name. If existing child with the
     * given name exists, the return node is returned instead.
     * <p />
     * As an example, if you use <code>findOrCreateNodeAfter</code> to add node
     * name 'NEW' to this structure...
     * 
     * <pre>
     * <code>
     *   <ROOT>
     *      <BEFORE>
     *      <AFTER>
     *   </ROOT>
     * </code>
     * </pre>
     * 
     * Here <code>after</code> is <code>BEFORE</code> the result is
     * 
     * <pre>
      <code>
      <ROOT>
         <BEFORE>
         <NEW>
         <AFTER>
      </ROOT>
      </code>
    * </pre>
     * 
     * @param doc
     * @param parent
     * @param name
     * @param after
     * @return the existent or created node
     */
    protected final Node findOrCreateNodeAfter(Document doc, Node parent,
            String name, String after)
    {
        return nodeCreateImpl(doc, parent, name, true, after, null);
    }

    protected final Node findOrCreateNodeBefore(Document doc, Node parent,
            String name, String before)
    {
        return nodeCreateImpl(doc, parent, name, true, null, before);
    }

    private Node nodeCreateImpl(final Document dom, final Node parent,
            String path, final boolean find, final String after,
            final String before)
    {
        String nextPath = null;
        // The path is split at the first slash and handled one segment at a time, recursing for
        // the rest, so "A/B/C" finds or creates A, then B under A, then C under B.
        int nextSlash = path.indexOf("/");
        if (nextSlash > -1)
        {
            nextPath = path.substring(nextSlash + 1);
            path = path.substring(0, nextSlash);
        }
        // An empty segment, as from a leading or doubled slash, returns the parent unchanged.
        if (path.equals(""))
            return parent;
        Node ours = null;
        if (find && parent != null)
        {
            NodeList children = parent.getChildNodes();
            for (int ii = 0; ii < children.getLength(); ++ii)
            {
                Node n = children.item(ii);
                // The last matching child wins when several share the name, because the loop does
                // not stop at the first.
                if (n.getNodeName().equals(path))
                    ours = n;
            }
        }
        if (ours == null)
        {
            ours = dom.createElementNS(SXML_NAMESPACE, path);
            if (parent != null)
            {
                if (after == null && before == null)
                    parent.appendChild(ours);
                else
                {
                    Node insBefore = null;
                    // An after value of "/" means insert as the first child.
                    if (!ModelUtil.areEqual(after, "/"))
                    {
                        NodeList children = parent.getChildNodes();
                        for (int ii = 0; ii < children.getLength(); ++ii)
                        {
                            Node n = children.item(ii);
                            // The after and before names apply to each segment created along the
                            // path, not just the last one.
                            if (after != null && n.getNodeName().equals(after))
                            {
                                // If the after node is the last child, insBefore stays null and
                                // the new node is appended.
                                if (children.getLength() > ii + 1)
                                    insBefore = children.item(ii + 1);
                                break;
                            }
                            else if (before != null
                                    && n.getNodeName().equals(before))
                            {
                                insBefore = n;
                                break;
                            }
                        }
                    }
                    else
                    {
                        insBefore = parent.getFirstChild();
                    }
                    if (insBefore == null)
                        parent.appendChild(ours);
                    else
                        parent.insertBefore(ours, insBefore);
                }
            }
        }
        if (nextPath == null)
            return ours;
        else
            return nodeCreateImpl(dom, ours, nextPath, find, after, before);
    }

    /**
     * The default implementation of this, resolveID is as follows
     * 
     * <pre>
       <code>
      {@link DBObject} object = root.findOwnedObject(id);
      if (object != null)
         return object;
      return id.resolveID();
      </code>
     * </pre>
     * 
     * @param id
     * @param root
     * @return a DBObject
     */
    final DBObject resolveID(DBObjectID id, DBObject root)
    {
        if (root != null)
        {
            DBObject fid = root.findOwnedObject(id);
            if (fid != null)
            {
                return fid;
            }
        }
        try
        {
            return id.resolveID();
        }
        catch (DBException e)
        {
            // Resolution failure is only printed, and null tells toString to fall back to the ID's
            // own string.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a value to string after searching for proper toString conversion
     * 
     * @param val
     */
    final String toString(Object val, DBObject tgt)
    {
        // Order matters: enums flagged for toString, registered converters, named IDs, then
        // resolved IDs, and last the plain toString.
        if (val instanceof Enum
                && m_mappings.useToString((Class<? extends Enum>) val.getClass()))
            return val.toString();
        if (ToStringManager.converterAvailable(val))
            return ToStringManager.toString(val);
        
        if (val instanceof BaseObjectID && ((BaseObjectID) val).getName() != null)
            return ((BaseObjectID) val).getName();
        
        if (val instanceof DBObjectID)
        {
            DBObject resolve = resolveID((DBObjectID) val, tgt);
            if (resolve != null)
                return resolve.getName();
        }
        return val.toString();
    }

    /**
     * Given the property name address, find value and construct a node
     * representing the entity.
     * <p />
     * If this is a boolean or EMPTY, the element at <code>address</code> is
     * only added if true.
     * <p />
     * 
     * @param node the parent node where the element will be found/created
     * @param doc the document
     * @param property the deep property name address, relative from
     *        <code>object</code> given as <code>target</code>
     * @param target the the object indexed by the <code>property</code>
     *        string.
     * @param address the address including the array identifier '//' if the
     *        address indexes a collection
     */
    final void processPropertyMapping(Node node, Document doc, Object target,
            String property, String address)
    {
        processPropertyMapping(node, doc, target, property, address, null);
    }

    final void processPropertyMapping(Node node, Document doc, Object target,
            String property, String address, SXMLValueConverter converter)
    {
        processPropertyMapping(node, doc, target, new SXMLMappings.Mapping(property,
                address, converter));
    }

    /**
     * Process a mapping object
     * 
     * @param node
     * @param doc
     * @param target
     * @param map
     */
    final void processPropertyMapping(Node node, Document doc, Object target,
            SXMLMappings.Mapping map)
    {
        DBObject rootObject = target instanceof DBObject
                ? (DBObject) target
                : null;
        String property = map.getPropertyPath();
        Object value;
        // A mapping with no property path acts as a constant true, so its element is always added.
        if (property == null)
            value = true; // simple add element.
        else
            value = getPropertyValue(target, property);
        SXMLValueConverter conv = map.getConverter();
        if (conv != null)
            value = conv.getXMLValue(target, value);
        // An empty array counts as no value, so neither its list node nor its items are created.
        if (value instanceof Object[] && ((Object[]) value).length == 0)
            value = null;
        if (value != null)
        {
            String address = map.getElementPath();
            String listItemName;
            String ensPath;
            // The "//" marker splits the address into list path and item name, for example
            // "COLS//COL_ITEM" gives list "COLS" and item "COL_ITEM".
            int listItemIndex = address.lastIndexOf("//");
            if (value instanceof Object[])
            {
                if (listItemIndex == -1)
                    throw new IllegalStateException(
                            "array property found but no matching list in the SXML");
                listItemName = address.substring(listItemIndex + 2);
                ensPath = address.substring(0, listItemIndex);
                final Object[] collVal = (Object[]) value;
                Node listNode = findOrCreateNode(doc, node, ensPath);
                for (Object ee : collVal)
                {
                    // Null array entries are skipped and produce no item element.
                    if (ee == null)
                        continue;
                    Node itemNode = createNode(doc, listNode, listItemName);
                    processPropertyNode(itemNode, doc, ee, rootObject);
                }
            }
            else
            {
                if (listItemIndex > -1)
                {
                    throw new IllegalStateException("array marker found in "
                            + "element path (//) but property isn't an array.");
                }
                if (value instanceof Boolean)
                {
                    // False writes nothing; true writes an empty element whose presence alone
                    // carries the value.
                    if ((Boolean) value)                    
                        findOrCreateNode(doc, node, address);
                }                                
                else
                {
                    Node sub = findOrCreateNode(doc, node, address);
                    processPropertyNode(sub, doc, value, rootObject);
                }
            }
        }
    }

    /**
     * If this is a reference type that is not a DBObjectID, the fall
     * back is to call the generator again to recurse the definition of the
     * type.
     * 
     * @param value
     * @return whether can recurse using generators
     */
    protected final boolean canRecurse(Object value)
    {
        // Copyable values other than IDs are nested objects written by recursing; IDs and plain
        // values become text.
        return value instanceof Copyable && !(value instanceof DBObjectID);
    }

    /**
     * Helper for processing a property mapping.
     * <p />
     * Precondition: subNode is the node that the value will be processed into.
     * If the node already has a value, it is replaced. (If multiple object
     * types use the same mapping, the last one wins)
     */
    private void processPropertyNode(Node subNode, Document doc, Object value,
            DBObject root)
    {
        if (canRecurse(value))
            populateNode(subNode, doc, value);
        else
        {
            Text tx = doc.createTextNode(toString(value, root));
            // A second value mapped to the same element replaces the earlier text, so the last
            // mapping processed wins.
            if (subNode.getChildNodes().getLength() != 0)
            {
                Node alt = subNode.getFirstChild();
                DBLog.getLogger(this).log(
						Level.FINEST, 
						"duplicate value {0} "
								+ "for property {1} was {2}", 
						new Object[] { value,
						subNode.getNodeName(), alt.getTextContent() });
                // pick whichever to set
                subNode.replaceChild(tx, alt);
            }
            else
                subNode.appendChild(tx);
        }
    }

    private Object getPropertyValue(Object target, String property)
    {
        Object value = null;
        // "!schema" is a pseudo-property resolved by walking up the parents to the SXMLGenerator
        // for the top-level object's schema name, and it is null if none is found.
        if (property.equals("!schema"))
        {
            SXMLFragmentGenerator g = this;
            while (g != null && !(g instanceof SXMLGenerator))
            {
                g = g.getParentGenerator();
            }
            if (g != null)
                value = ((SXMLGenerator) g).getTopLevelObjectSchemaName();
        }
        else
            value = m_propHelper.getPropertyValue(target, property);
        return value;
    }

    /**
     * Find the dom path assuming the slash '/' delimits segments
     * 
     * @param path
     * @return the first node whose parent is the given path or null if none
     *         exists matching path
     * @see #findNode(Node, String...)
     */
    protected final Node findNode(Node domNode, String path)
    {
        // Segments match by local name and the first match at each level is taken; an empty
        // segment matches nothing, so the result is null.
        return findNode(domNode, path.split("/"));
    }

    /**
     * Finds a node based on the given path
     * 
     * @param domNode
     * @param path
     * @return the dom found
     */
    private Node findNode(Node domNode, String... path)
    {
        String elem = path[0];
        String[] nextPath = new String[path.length - 1];
        for (int ii = 0; ii < nextPath.length; ii++)
            nextPath[ii] = path[ii + 1];
        NodeList children = domNode.getChildNodes();
        Node foundChild = null;
        for (int ii = 0; ii < children.getLength(); ++ii)
        {
            Node child = children.item(ii);
            // compare the local name so that namespace prefixes don't matter
            if (elem.equals(child.getLocalName()))
            {
                foundChild = child;
                break;
            }
        }
        if (foundChild != null && nextPath.length == 0)
            return foundChild;
        else if (foundChild != null)
            return findNode(foundChild, nextPath);
        else
            return null;
    }

    protected final boolean nodeExists(Node domNode, String field)
    {
        return findNode(domNode, field) != null;
    }

    /**
     * Returns the trimmed text of the node at the given slash-delimited path
     * 
     * @param domNode
     * @param xpath
     * @return the value if exists
     */
    protected final String nodeText(Node domNode, String xpath)
    {
        String result = null;
        Node safeNode = findNode(domNode, xpath);
        if (safeNode != null)
        {
            // Text is returned only for nodes with at most one child, so an element holding child
            // elements returns null instead of merged text.
            if (safeNode.getChildNodes().getLength() <= 1)
            {
                result = safeNode.getTextContent();
                if (result != null)
                    result = result.trim();
            }
        }
        return result;
    }
    
    /**
     * Iterator over the child elements that does not include white space
     * nodes, etc. Useful in reading.
     */
    protected static final class childXMLElementIterator implements
            Iterator<Node>
    {
        NodeList m_children;

        int m_index = -1;
        
        public childXMLElementIterator(Node node)
        {
            m_children = node.getChildNodes();
        }

        @Override
        public boolean hasNext()
        {
            return nextIndex() != -1;
        }

        @Override
        public Node next()
        {
            int ii = nextIndex();
            if (ii != -1)
            {
                m_index = ii;
                return m_children.item(m_index);
            }
            // At the end it returns null instead of throwing, so callers must check hasNext first.
            return null;
        }

        @Override
        public void remove()
        {   
        }
        
        private int nextIndex()
        {
            int result = -1;
            for (int ii = m_index + 1; ii < m_children.getLength(); ii++)
            {
                // Only XMLElement children are visited, so whitespace text and comments are
                // skipped; this relies on the Oracle XML parser's DOM classes.
                if (m_children.item(ii) instanceof XMLElement)
                {
                    result = ii;
                    break;
                }
            }
            return result;
        }
    }
}
