/*
 * Holds one image with its label; the final fields make Lombok generate a two-argument constructor
 * and no setters.
 */
package org.melroria.xnatx.plugins.clara.models;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@Data
@ApiModel(description = "Provides a container for Clara data experiment resources.")
public class DataSetExperiment {
    private final String _image;
    private final String _label;
}
