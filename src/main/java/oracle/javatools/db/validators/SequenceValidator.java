package oracle.javatools.db.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Sequence;

/**
 * SequenceValidator describes the required behavior and provides validation logic for
 * sequences.
 * 
 * 
 */
public class SequenceValidator extends SchemaObjectValidator<Sequence> {

    /**
     * Every sequence check is passed to this shared incrementer validator.
     */
    private final AbstractIncrementerValidator<Sequence> m_delegate;

    /**
     * Constructor
     * 
     * @param prov
     *          the dbobject provider
     */
    public SequenceValidator(final DBObjectProvider prov) {
        super(prov);
        m_delegate = new AbstractIncrementerValidator<Sequence>(prov);
    }

    /*
     * Overrides listAlwaysValidProperties to use the properties of the incrementer
     * delegate.
     * 
     * @see oracle.javatools.db.validators.DBObjectValidator#listAlwaysValidProperties()
     */
    @Override
    protected Collection<String> listAlwaysValidProperties() {
        // The delegate's list replaces the superclass list and is not merged with it.
        return m_delegate.listAlwaysValidProperties();
    }

    /**
     * Validates increment value of sequence
     * 
     * @param original
     *          the original object
     * @param currentlyValidating
     *          the updated copy of the object
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator(value = "incrementBy", level = ValidationLevel.FULL)
    @PropertyDependency(value = { "minValue", "maxValue" })
    public void validateIncrement(Sequence original, Sequence currentlyValidating)
            throws ValidationException {
        m_delegate.validateIncrement(original, currentlyValidating);
    }

    /**
     * Validates startWith value of sequence
     * 
     * @param original
     *          the original object
     * @param currentlyValidating
     *          the updated copy of the object
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator(value = "startWith", level = ValidationLevel.FULL)
    @PropertyDependency(value = { "minValue", "maxValue" })
    public void validateStartWith(Sequence original, Sequence currentlyValidating)
            throws ValidationException {
        m_delegate.validateStartWith(original, currentlyValidating);
    }

    /**
     * Validates minValue value of sequence
     * 
     * @param original
     *          the original object
     * @param currentlyValidating
     *          the updated copy of the object
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator(value = "minValue", level = ValidationLevel.FULL)
    @PropertyDependency(value = { "startWith", "maxValue" })
    public void validateMinValue(Sequence original, Sequence currentlyValidating)
            throws ValidationException {
        m_delegate.validateMinValue(original, currentlyValidating);
    }

    /**
     * Validates maxValue value of sequence
     * 
     * @param original
     *          the original object
     * @param currentlyValidating
     *          the updated copy of the object
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator(value = "maxValue", level = ValidationLevel.FULL)
    @PropertyDependency(value = { "minValue", "startWith", "incrementBy", "cycleFlag" })
    public void validateMaxValue(Sequence original, Sequence currentlyValidating)
            throws ValidationException {
        m_delegate.validateMaxValue(original, currentlyValidating);
    }

    /**
     * Validates cacheFlag and cacheSize values of sequence
     *
     * @param original
     *          the original object
     * @param currentlyValidating
     *          the updated copy of the object
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator(value = { "cacheFlag", "cacheSize" },
            level = ValidationLevel.FULL)
    @PropertyDependency(value = { "minValue", "maxValue", "startWith", "incrementBy" })
    public void validateCache(Sequence original, Sequence currentlyValidating) 
            throws ValidationException {
        m_delegate.validateCache(original, currentlyValidating);
    }
 
    /*
     * Overrides getNamespaceType to indicate the schema persuasion
     */
    @Override
    public NamespaceType getNamespaceType() {
        return NamespaceType.SCHEMA;
    }
}
