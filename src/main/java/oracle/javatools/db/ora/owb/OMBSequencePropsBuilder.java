package oracle.javatools.db.ora.owb;

import oracle.javatools.db.Sequence;

/**
 * Maps the properties of a sequence to OMB properties: its start, increment, bounds, cache,
 * cycle and order flags. A sequence with none of them set gives no statement.
 */
class OMBSequencePropsBuilder extends OMBPropsStatementBuilder<Sequence>
{
    public OMBSequencePropsBuilder(Object contextObject)
    {
        super((Sequence)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        // Properties are written in this order. Each null one is left out, so a sequence with only
        // a start value gives START_WITH alone.
        registerPropertyMapping("startWith", "START_WITH");
        registerPropertyMapping("incrementBy", "INCREMENT_BY");
        registerPropertyMapping("minValue", "MINVALUE");
        registerPropertyMapping("maxValue", "MAXVALUE");
        registerPropertyMapping("cacheFlag", "CACHE");
        registerPropertyMapping("cacheSize", "CACHE_SIZE");
        registerPropertyMapping("cycleFlag", "CYCLE");
        registerPropertyMapping("orderFlag", "ORDER");
    }
}
