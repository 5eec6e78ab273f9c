package org.melroria.xnatx.plugins.clara;

import org.melroria.framework.annotations.XnatPlugin;
import org.springframework.context.annotation.ComponentScan;

/**
 * The class that the host loads to start the plug-in: its packages are scanned for the plug-in's
 * services, preferences and REST handlers.
 */
@XnatPlugin(value = "claraPlugin", name = "Clara Training Plugin")
@ComponentScan({"org.melroria.xnatx.plugins.clara.preferences", "org.melroria.xnatx.plugins.clara.rest", "org.melroria.xnatx.plugins.clara.services.impl"})
public class ClaraPlugin {
}
