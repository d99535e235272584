package oracle.javatools.db.ora.owb;

/**
 * Works out one OMB property of a builder's object in code, where no property path and
 * substitution values give it. A resolver is registered with
 * {@link OMBPropsStatementBuilder#registerPropertyMapping(String, OMBSinglePropertyResolver)}.
 */
interface OMBSinglePropertyResolver
{
    /**
     * Gives the value as it is written between the quotes of the VALUES list: the resolver
     * doubles any single quote in it.
     * @return the value, or null to leave the property out
     */
    String resolvePropertyValue();

    /**
     * @return the OMB name of the property, e.g. "CHECK_CONDITION"
     */
    String resolvePropertyName();
}
