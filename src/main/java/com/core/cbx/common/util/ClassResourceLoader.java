package com.core.cbx.common.util;

/**
 * Loads classes by name through the context class loader of the current thread, which is the web
 * application's class loader.
 */
public final class ClassResourceLoader {

    private ClassResourceLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClass(String name) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassResourceLoader.class.getClassLoader();
        }
        return (Class<T>) Class.forName(name, true, loader);
    }
}
