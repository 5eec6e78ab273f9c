package org.melroria.xdat.model;

/**
 * A Clara model (clara:model): a project asset whose files are those of the model.
 */
public interface ClaraModelI extends XnatAbstractprojectassetI {
    /**
     * @return The status.
     */
    String getStatus();

    /**
     * @param v The status.
     */
    void setStatus(String v);
}
