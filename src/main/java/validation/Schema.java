/*
 * Abstract schema that supplies validators as a Validator or ValidatorHandler.
 */
package validation;

import javax.xml.validation.Validator;
import javax.xml.validation.ValidatorHandler;

public abstract class Schema {
    public abstract Validator newValidator();

    public abstract ValidatorHandler newValidatorHandler();
}
