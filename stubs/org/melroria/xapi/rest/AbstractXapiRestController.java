/*
 * Stand-in for the host platform's base class for its REST controllers.
 */
package org.melroria.xapi.rest;

import org.melroria.xdat.security.services.RoleHolder;
import org.melroria.xdat.security.services.UserManagementServiceI;

/**
 * Holds the host services that every REST controller is created with.
 */
public abstract class AbstractXapiRestController {
    /**
     * Creates the controller.
     *
     * @param userManagementService The host's user management service.
     * @param roleHolder            The host's role holder.
     */
    protected AbstractXapiRestController(final UserManagementServiceI userManagementService, final RoleHolder roleHolder) {
        _userManagementService = userManagementService;
        _roleHolder = roleHolder;
    }

    private final UserManagementServiceI _userManagementService;
    private final RoleHolder             _roleHolder;
}
