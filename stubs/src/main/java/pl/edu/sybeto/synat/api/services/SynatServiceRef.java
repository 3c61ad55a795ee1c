// Stand-in for the SYNAT platform API (pl.edu.sybeto.synat.api.services.SynatServiceRef): marks a field to be filled with the platform
// service of the given id (see SynatServiceRefBeanPostProcessor: here the Spring bean of that name).
package pl.edu.sybeto.synat.api.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SynatServiceRef {
    String serviceId();
}
