// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.service.util;

import java.util.Dictionary;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** Base of an app's bundle activator, with helpers for the OSGi service registry. */
public abstract class AbstractCyActivator implements BundleActivator {
    protected <S> S getService(BundleContext bc, Class<S> serviceClass) {
        return bc.getService(bc.getServiceReference(serviceClass));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void registerService(BundleContext bc, Object service, Class<?> serviceClass,
            Properties props) {
        bc.registerService(serviceClass.getName(), service, (Dictionary) props);
    }

    /** The framework unregisters the bundle's services itself. */
    public void stop(BundleContext bc) {
    }
}
