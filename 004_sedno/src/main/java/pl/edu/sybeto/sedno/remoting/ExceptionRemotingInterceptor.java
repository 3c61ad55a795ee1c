/*
 * Wraps each intercepted call so that an Exception it throws has any existing cause replaced with
 * a remote.Cause built from that cause, then rethrows the same exception object. The swap writes
 * Throwable's private cause field by reflection. Throwables that are not Exceptions pass through
 * unchanged.
 */
package pl.edu.sybeto.sedno.remoting;

import java.lang.reflect.Field;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

import remote.Cause;

class ExceptionRemotingInterceptor implements MethodInterceptor {
    public Object invoke(MethodInvocation invocation) throws Throwable {            
        try {
            return invocation.proceed();
        } catch (Exception e) {
            throw replaceCause(e);
        }            
    }
    

    private static Exception replaceCause(Exception e) {        
        if (e.getCause() != null) {
            try {
                // If the field cannot be found or written, the exception is returned with its
                // original cause.
                Field f = Throwable.class.getDeclaredField("cause");
                boolean wasAccessible = f.isAccessible();
                f.setAccessible(true);
                f.set(e, new Cause(e.getCause()));
                f.setAccessible(wasAccessible);
            } catch (NoSuchFieldException ex) {
            } catch (IllegalAccessException ex) {
            }            
        }
        return e;
    }
}
