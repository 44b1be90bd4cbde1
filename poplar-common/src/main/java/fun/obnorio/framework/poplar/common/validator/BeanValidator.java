/*
 * Validates any bean against its Bean Validation annotations with one validator built at
 * construction.
 */
package fun.obnorio.framework.poplar.common.validator;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidationException;
import javax.validation.Validator;

import org.springframework.stereotype.Component;

/**
 * bean校验，不通过时抛出ValidationException
 */
@Component
public class BeanValidator {

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    public void validate(Object bean) {
        Set<ConstraintViolation<Object>> violations = validator.validate(bean);
        if (!violations.isEmpty()) {
            // Each violation becomes "path message"; sorting makes the text stable, so a name
            // violation and an age violation always read "age …, name …".
            throw new ValidationException(violations.stream()
                    .map(violation -> violation.getPropertyPath() + " " + violation.getMessage())
                    .sorted()
                    .collect(Collectors.joining(", ")));
        }
    }
}
