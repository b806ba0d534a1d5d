/*
 * Holds a BeanFactory for callers, who call release when they finish using it.
 */
package app.beans;

import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.BeanFactory;

public interface BeanFactoryReference {
    BeanFactory getFactory();

    void release() throws FatalBeanException;
}
