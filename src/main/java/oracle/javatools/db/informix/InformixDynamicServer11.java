package oracle.javatools.db.informix;

/**
 * An Informix Dynamic Server 11 database: its DATETIME, INTERVAL and VARCHAR types carry their
 * qualifiers and reserve as attributes (see {@link InformixDynamicServer11Descriptor}).
 * <p>
 * IMPLEMENTATION NOTE: implementor: InformixDynamicServer11Impl.
 */
public interface InformixDynamicServer11 extends InformixDynamicServer
{
}
