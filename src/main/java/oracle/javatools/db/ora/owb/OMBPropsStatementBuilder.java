package oracle.javatools.db.ora.owb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.sql.SQLFragment;

/**
 * Builds the <code>SET PROPERTIES (NAME, ...) VALUES ('value', ...)</code> clause of an OMB
 * command from the properties of one object. A subclass registers, in
 * {@link #registerPropertyMappings}, which property (a path from the object) gives which OMB
 * property, with the values to put in place of some property values, then calls
 * {@link #buildSetProperties}.
 * <p>
 * A property value is written as text: a Boolean as "true" or "false", an enum constant as its
 * string form with spaces for underscores (e.g. "SET NULL"), an ID as the name of its object, a
 * SQL fragment as its SQL text, a PL/SQL reference as the data type text it declares (else its source, else its names), an array or
 * collection as its elements' texts joined by ", ". A null value (or an empty array) leaves the
 * OMB property out. Single quotes in the text are doubled.
 * <p>
 * Substitution values registered for an OMB property map a value's text (or an enum constant's
 * name) to what is written instead; the key {@link #DEFAULT} stands for any value not listed, and
 * the substitute {@link #IGNORE} leaves the property out. A value with no substitute is written
 * as it is.
 *
 * @param <T> the class of the object the properties are taken from
 */
abstract class OMBPropsStatementBuilder<T>
{
    /** The substitute that leaves the OMB property out. */
    static final String IGNORE = "$IGNORE$";

    /** The substitution key that stands for every value not listed. */
    static final String DEFAULT = "$DEFAULT$";

    private final T m_contextObject;

    /** The mappings, in the order their properties are written. */
    private final List<Mapping> m_mappings = new ArrayList<Mapping>();

    /** Substitution values by OMB property name. */
    private final Map<String, Map<String, String>> m_substitutions = new HashMap<String, Map<String, String>>();

    private String m_propertiesStatement;

    /**
     * @param contextObject the object whose properties are written
     */
    protected OMBPropsStatementBuilder(T contextObject)
    {
        m_contextObject = contextObject;
    }

    /**
     * @return the object whose properties are written
     */
    public T getContextObject()
    {
        return m_contextObject;
    }

    /**
     * Registers the property mappings and substitution values of this kind of object.
     */
    public abstract void registerPropertyMappings();

    /**
     * Maps a property to an OMB property.
     * @param property the property path from the object, e.g. "enabled"
     * @param ombName the OMB property name, e.g. "ENABLECONSTRAINT"
     */
    public void registerPropertyMapping(String property, String ombName)
    {
        m_mappings.add(new Mapping(property, new String[] { ombName }, null));
    }

    /**
     * Maps a property to several OMB properties, each of which takes the value through its own
     * substitution values.
     * @param property the property path from the object
     * @param ombNames the OMB property names, in the order they are written
     */
    public void registerPropertyMapping(String property, String[] ombNames)
    {
        // Cloned so later changes to the caller's array do not alter the mapping.
        m_mappings.add(new Mapping(property, ombNames.clone(), null));
    }

    /**
     * Maps a property to an OMB property written at a given place among those registered so far.
     * @param property the property path from the object
     * @param position the place, counted from 1 (1 writes it first); past the end it is written
     *   last
     * @param ombName the OMB property name
     */
    public void registerPropertyMapping(String property, int position, String ombName)
    {
        // Position 1 gives index 0. A value of 0 or less is clamped to 0, and a value past the end
        // to size. E.g. with 3 mappings, position 7 gives index 3, last.
        int index = Math.max(0, Math.min(position - 1, m_mappings.size()));
        m_mappings.add(index, new Mapping(property, new String[] { ombName }, null));
    }

    /**
     * Maps a property to an OMB property that a resolver works out.
     * @param property the property the resolver reads
     * @param resolver the resolver, which gives the OMB name and the value
     */
    public void registerPropertyMapping(String property, OMBSinglePropertyResolver resolver)
    {
        m_mappings.add(new Mapping(property, null, resolver));
    }

    /**
     * Registers the values written in place of property values for an OMB property.
     * @param ombName the OMB property name
     * @param values the substitutes by value text (or enum constant name), may hold
     *   {@link #DEFAULT} as key and {@link #IGNORE} as substitute
     */
    public void registerSubstitutionValues(String ombName, Map<String, String> values)
    {
        // Replaces any map registered earlier for the same name. The map itself is kept, not
        // copied, so later puts into it still take effect.
        m_substitutions.put(ombName, values);
    }

    /**
     * Builds the clause from the mappings registered.
     */
    public void buildSetProperties()
    {
        // Call after registerPropertyMappings. A later call rebuilds the clause from scratch with
        // new lists.
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        PropertyHelper helper = new PropertyHelper();
        for (Mapping m : m_mappings)
        {
            // A resolver's value is neither substituted nor quote-doubled here, so the resolver
            // must double single quotes itself.
            if (m.m_resolver != null)
            {
                String value = m.m_resolver.resolvePropertyValue();
                if (value != null)
                {
                    names.add(m.m_resolver.resolvePropertyName());
                    values.add(value);
                }
                continue;
            }
            Object value = helper.getPropertyValue(m_contextObject, m.m_property);
            String text = toText(value);
            // No text (null, an empty array, or only null elements) leaves every OMB name of this
            // mapping out.
            if (text == null)
            {
                continue;
            }
            // Each OMB name takes the value through its own substitutions. E.g. a parallel degree
            // of 4 gives PARALLEL_ACCESS_MODE 'PARALLEL' and PARALLEL_DEGREE '4'.
            for (String name : m.m_ombNames)
            {
                String written = substitute(name, value, text);
                if (written != null)
                {
                    names.add(name);
                    // Substitutes are quoted like plain values: O'Brien is written 'O''Brien'.
                    values.add(written.replace("'", "''"));
                }
            }
        }
        // E.g. names [A, B] and values [x, y] give SET PROPERTIES (A, B) VALUES ('x', 'y'). No
        // names gives null.
        m_propertiesStatement = names.isEmpty() ? null :
            "SET PROPERTIES (" + String.join(", ", names) + ") VALUES ('" + String.join("', '", values) + "')";
    }

    /**
     * @return the SET PROPERTIES clause, or null when no property has a value
     */
    public String getPropertiesStatement()
    {
        return m_propertiesStatement;
    }

    /**
     * Gives what is written for a value of an OMB property, or null when it is left out.
     */
    private String substitute(String ombName, Object value, String text)
    {
        Map<String, String> subs = m_substitutions.get(ombName);
        if (subs == null)
        {
            return text;
        }
        // Lookup order is the value's text, then an enum constant's name (text "SET NULL", name
        // "SET_NULL"), then DEFAULT. No match writes the text unchanged.
        String written = subs.get(text);
        if (written == null && value instanceof Enum)
        {
            written = subs.get(((Enum<?>) value).name());
        }
        if (written == null)
        {
            written = subs.get(DEFAULT);
        }
        if (written == null)
        {
            return text;
        }
        // Only the exact IGNORE string leaves the property out. Any other substitute is written.
        return IGNORE.equals(written) ? null : written;
    }

    /**
     * Gives the text of a property value, or null for none.
     * @param value the value
     * @return its text, see the class comment
     */
    static String toText(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Enum)
        {
            // Underscores in the toString text become spaces, e.g. SET_NULL gives "SET NULL".
            return value.toString().replace('_', ' ');
        }
        if (value instanceof DBObjectID)
        {
            return DBUtil.getDBObjectName((DBObjectID) value);
        }
        if (value instanceof PlSqlReference)
        {
            PlSqlReference ref = (PlSqlReference) value;
            String text = ref.getDataTypeUsageSource();
            if (text == null)
            {
                text = ref.getSource();
            }
            // Names are joined with dots, e.g. ["SYS", "T"] gives "SYS.T". With all three sources
            // null, the reference counts as no value.
            if (text == null && ref.getReferenceNames() != null)
            {
                text = String.join(".", ref.getReferenceNames());
            }
            return text;
        }
        if (value instanceof SQLFragment)
        {
            return ((SQLFragment) value).getSQLText();
        }
        if (value instanceof Object[] || value instanceof Collection)
        {
            List<String> texts = new ArrayList<String>();
            // Elements are converted by this same method, so nested arrays end up in the same
            // comma list, and null elements are skipped.
            for (Object element : (value instanceof Object[]) ? Arrays.asList((Object[]) value)
                                                                 : (Collection<?>) value)
            {
                String text = toText(element);
                if (text != null)
                {
                    texts.add(text);
                }
            }
            // E.g. [A, null, B] gives "A, B". An empty or all-null array gives null, which leaves
            // the property out.
            return texts.isEmpty() ? null : String.join(", ", texts);
        }
        // Numbers and other values use toString, e.g. Integer 20 gives "20".
        return value.toString();
    }

    /** A property mapped to OMB properties, or to a resolver. */
    private static final class Mapping
    {
        private final String m_property;
        private final String[] m_ombNames;
        private final OMBSinglePropertyResolver m_resolver;

        /**
         * Either ombNames or resolver is set, never both. buildSetProperties checks the resolver
         * first.
         */
        Mapping(String property, String[] ombNames, OMBSinglePropertyResolver resolver)
        {
            m_property = property;
            m_ombNames = ombNames;
            m_resolver = resolver;
        }
    }
}
