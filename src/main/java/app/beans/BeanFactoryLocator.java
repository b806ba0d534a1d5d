/*
 * Finds a BeanFactoryReference by key, and reports lookup failures as BeansException.
 */
package app.beans;

import org.springframework.beans.BeansException;

/**
 * 定义获取BeanFactoryReference接口
 */
public interface BeanFactoryLocator {
    BeanFactoryReference useBeanFactory(String factoryKey) throws BeansException;
}
