/*
 * Builds sequences through the incrementer builder for the SEQUENCE type.
 */
package oracle.javatools.db.ora;

import oracle.javatools.db.Sequence;

class OracleSequenceBuilder extends OracleIncrementerBuilder<Sequence>
{

    OracleSequenceBuilder(BaseOracleDatabase database)
    {
        super(database, "SEQUENCE");
    }

}
