package validation;

import qb.j_2;
import qb.k_2;

/**
 * Built by SchemaFactory.newSchema, and hands out validators for those sources.
 */
public abstract class Schema {
    public abstract j_2 newValidator();

    public abstract k_2 newValidatorHandler();
}
