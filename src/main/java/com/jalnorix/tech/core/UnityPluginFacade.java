package com.jalnorix.tech.core;

/**
 * What PP plugins may ask of the activity that hosts them.
 */
public interface UnityPluginFacade {

    <T extends PluginActivityResultProcessor> T registerActivityResultProcessor(Class<T> processor);
}
