// Stand-in for the SYNAT platform's service lookup: a Spring bean post-processor that fills each @SynatServiceRef field with the
// bean whose name is the serviceId (the local stand-in services are declared as such beans).
package pl.edu.sybeto.synat.api.services;

import java.lang.reflect.Field;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class SynatServiceRefBeanPostProcessor implements BeanPostProcessor, BeanFactoryAware {
    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                SynatServiceRef ref = f.getAnnotation(SynatServiceRef.class);
                if (ref != null) {
                    f.setAccessible(true);
                    try {
                        f.set(bean, beanFactory.getBean(ref.serviceId(), f.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("cannot set " + f, e);
                    }
                }
            }
        }
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }
}
