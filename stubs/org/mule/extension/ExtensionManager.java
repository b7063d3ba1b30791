// Stand-in for mule-extensions-api's ExtensionManager, which no registry serves: only the member that the Mule jars call.
package org.mule.extension;

import java.util.List;

public interface ExtensionManager {

    /**
     * Only member here; the library interface declares more.
     */
    List discoverExtensions(ClassLoader classLoader);

}
