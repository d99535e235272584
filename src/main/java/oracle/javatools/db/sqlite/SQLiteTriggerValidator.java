package oracle.javatools.db.sqlite;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.TriggerValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;

/**
 * Checks the validity of Trigger components
 */
public class SQLiteTriggerValidator extends TriggerValidator
{
    public SQLiteTriggerValidator(DBObjectProvider context_)
    {
        super(context_);
    }   // end constructor

    /**
     * Trigger bodies are not checked as PL/SQL.
     */
    @Override
    protected boolean isCheckPlSqlSyntax() {
        return false;
    }
    
    /**
     * Ensures that exactly one event is defined on this trigger
     * @param context_ The validation context
     * @throws ValidationException If not exactly one event is specified
     */
    @Override
    @DBObjectValidator.PropertyValidator("events")
    public void validateEvents(ValidationContext<Trigger> context_)
        throws ValidationException
    {
        Trigger trigger = context_.getUpdatedObject();
        // Zero events and more than one event are both rejected.
        if (trigger.getEvents().length != 1) {
            throw new ValidationException(trigger,APIBundle.get("SQLITE_VAL_TRIGGER_EVENTS"));
        }
    }   // end validateEvents
}   // end SQLiteTriggerValidator
