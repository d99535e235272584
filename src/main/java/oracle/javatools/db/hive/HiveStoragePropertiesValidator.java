package oracle.javatools.db.hive;

import java.util.Collection;
import java.util.regex.Pattern;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * Validator for {@link HiveStorageProperties}.
 */
public class HiveStoragePropertiesValidator extends AbstractChildDBObjectValidator<HiveStorageProperties> {

    /** Java naming pattern. */
    private Pattern m_javaPattern;

    /** Ctor. */
    public HiveStoragePropertiesValidator(DBObjectProvider provider) {
        super(provider);
    }

    
    @Override
    protected boolean canHaveEmptyName() {
        // Storage properties are an unnamed child component, so an empty name is allowed.
        return true;
    }
    
    @Override
    protected Collection<String> listAlwaysValidProperties() {
        Collection<String> almost = super.listAlwaysValidProperties();
        
        // Part of ROW FORMAT DELIMITED syntax
        almost.add("hdfsLocation");
        almost.add("predefinedFileFormat");
        // The raw cast lets the delimited property names, whose declared element type differs, be
        // added as strings.
        for (String prop : (Collection<String>) (Collection) HivePropertyMetadata.getDelimitedProperties()) {
            almost.add(prop);
        }
        
        return almost;
    }
    
    /**
     * Validates input format.
     *
     * @param component Storage component.
     * @param props StorageProperties to validate.
     * @throws ValidationException Invalid input.
     */
    @DBObjectValidator.PropertyValidator(value = "inputFormatClass", level = ValidationLevel.FULL)
    public void validateInputFormat(HiveStorageProperties component, HiveStorageProperties props) throws ValidationException {
        validateClassName(props, props.getInputFormatClass());
    }

    /**
     * Validates output format.
     *
     * @param component Storage component.
     * @param props StorageProperties to validate.
     * @throws ValidationException Invalid input.
     */
    @DBObjectValidator.PropertyValidator(value = "outputFormatClass", level = ValidationLevel.FULL)
    public void validateOutputtFormat(HiveStorageProperties component, HiveStorageProperties props) throws ValidationException {
        validateClassName(props, props.getOutputFormatClass());
    }

    /**
     * Validates serde.
     *
     * @param component Storage component.
     * @param props StorageProperties to validate.
     * @throws ValidationException Invalid input.
     */
    @DBObjectValidator.PropertyValidator(value = "serDeClass", level = ValidationLevel.FULL)
    public void validateSerDe(HiveStorageProperties component, HiveStorageProperties props) throws ValidationException {
        validateClassName(props, props.getSerDeClass());
    }

    /**
     * Validates storage handler.
     *
     * @param component Storage component.
     * @param props StorageProperties to validate.
     * @throws ValidationException Invalid input.
     */
    @DBObjectValidator.PropertyValidator(value = "storageHandlerClass", level = ValidationLevel.FULL)
    public void validateStorageHandler(HiveStorageProperties component, HiveStorageProperties props) throws ValidationException {
        validateClassName(props, props.getStorageHandlerClass());
    }

    /**
     * Validates classname.
     * @param props Properties instance to validate.
     * @param className Class name.
     * @throws ValidationException Invalid input.
     */
    private void validateClassName(HiveStorageProperties props, String className) throws ValidationException {
        // An empty or null class name is allowed, because each of these clauses is optional.
        if (ModelUtil.hasLength(className)) {
            Pattern pattern = m_javaPattern;
            if (pattern == null) {
                // The pattern is compiled on first use and cached. Racing threads would each
                // compile an equal pattern, so the result is the same. It matches dotted Java
                // identifiers where a segment starts with a letter, '_' or currency sign, e.g.
                // "org.apache.hadoop.mapred.TextInputFormat".
                pattern = Pattern.compile(
                    "([\\p{L}_\\p{Sc}][\\p{L}\\p{N}_\\p{Sc}]*\\.)*[\\p{L}_\\p{Sc}][\\p{L}\\p{N}_\\p{Sc}]*"); 
                m_javaPattern = pattern;
            }

            // The class name only has to look like a Java name; the class is not loaded or
            // resolved.
            if (!m_javaPattern.matcher(className).matches()) {
                throw new ValidationException(props,
                    HiveBundle.format("INVALID_CLASS_NAME", className));
            }
        }
    }
}
