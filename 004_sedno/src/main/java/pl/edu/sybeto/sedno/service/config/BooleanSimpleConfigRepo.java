package pl.edu.sybeto.sedno.service.config;

public class BooleanSimpleConfigRepo extends AbstractSimpleConfigRepo<Boolean> {

    @Override
    protected String convertTToString(Boolean paramValue) {
        return paramValue.toString();
    }

    @Override
    protected Boolean convertStringToT(String value) {
        // Any value other than "true" (case ignored) reads as false.
        return Boolean.valueOf(value);
    }

}
