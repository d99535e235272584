package oracle.javatools.db.ora.owb;

import java.util.EnumMap;
import java.util.Map;

import oracle.javatools.db.ddl.DDLType;

/**
 * The kinds of OMB command OMBMDLGenerator writes, named by the last part of the keys of
 * OMBMDL.properties.
 */
public final class OMBMDLType extends DDLType<OMBMDLType>
{
    /**
     * Declaration order is the order of the commands: what other objects use is created before
     * them.
     */
    enum StatementType
    {
        /** OMBCREATE SEQUENCE */
        SEQUENCE,
        /** OMBCREATE OBJECT_TYPE, with its attributes */
        OBJECT_TYPE,
        /** OMBCREATE TABLE or EXTERNAL_TABLE, with its columns */
        TABLE,
        /** the partitioning and partitions of a table */
        PARTITION,
        /** a primary key, unique key or check constraint */
        KEY,
        /** a foreign key, once the keys it refers to are there */
        FOREIGN_KEY,
        /** an index */
        INDEX,
        /** the partitioning and partitions of an index */
        INDEX_PARTITION,
        /** OMBCREATE VIEW */
        VIEW,
        /** OMBCREATE MATERIALIZED_VIEW, with its columns */
        MATERIALIZED_VIEW,
        /** a function or procedure */
        SUBPROGRAM,
        /** OMBCREATE PACKAGE, with its subprograms */
        PACKAGE
    }

    private static final Map<StatementType, OMBMDLType> s_types =
        new EnumMap<StatementType, OMBMDLType>(StatementType.class);
    /**
     * One instance is made per constant, once. getDDLType always returns that instance, so two
     * equal kinds are the same object.
     */
    static
    {
        for (StatementType t : StatementType.values())
        {
            s_types.put(t, new OMBMDLType(t));
        }
    }

    private final StatementType m_type;

    private OMBMDLType(StatementType type)
    {
        m_type = type;
    }

    /**
     * @param name the name of a kind of command, e.g. "TABLE"
     * @return the kind
     * @throws IllegalArgumentException if there is no such kind
     */
    public static OMBMDLType getDDLType(String name)
    {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return s_types.get(StatementType.valueOf(name));
    }

    @Override
    public int compareTo(OMBMDLType other)
    {
        // Orders by declaration in StatementType, so sorting puts a SEQUENCE before the TABLE that
        // uses it.
        return m_type.compareTo(other.m_type);
    }

    /**
     * @return "": an OMB command ends with its line
     */
    @Override
    public String getTerminator()
    {
        return "";
    }

    @Override
    public String toString()
    {
        // The constant's name, e.g. "FOREIGN_KEY", the same text as the last part of the property
        // keys.
        return m_type.name();
    }
}
