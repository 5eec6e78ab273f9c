package org.melroria.xdat.model;

/**
 * A Clara configuration (clara:abstractClaraConfig): a project asset holding a parameterized configuration.
 */
public interface ClaraAbstractclaraconfigI extends XnatAbstractprojectassetI {
    /**
     * @return The parameterized configuration.
     */
    ClaraParameterizedconfigI getConfiguration();

    /**
     * @param item The parameterized configuration.
     * @param <A>  The configuration's type.
     *
     * @throws Exception When it can't be set.
     */
    <A extends ClaraParameterizedconfigI> void setConfiguration(A item) throws Exception;
}
