package org.melroria.xdat.model;

/**
 * A Clara training configuration (clara:trainConfig): the configuration of config_train.json, that of dataset.json and a type.
 */
public interface ClaraTrainconfigI extends ClaraAbstractclaraconfigI {
    /**
     * @return The parameterized configuration of dataset.json.
     */
    ClaraParameterizedconfigI getDataset();

    /**
     * @param item The parameterized configuration of dataset.json.
     * @param <A>  The configuration's type.
     *
     * @throws Exception When it can't be set.
     */
    <A extends ClaraParameterizedconfigI> void setDataset(A item) throws Exception;

    /**
     * @return The key of the dataset's configuration.
     */
    Integer getDatasetFK();

    /**
     * @return The type.
     */
    String getType();

    /**
     * @param v The type.
     */
    void setType(String v);
}
