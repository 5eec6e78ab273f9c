/*
 * Describes a Clara data set as plain strings with Lombok setters. Its modality and label maps and
 * its training, validation and test lists start empty, and their final fields get getters but no
 * setters, so callers change them in place.
 */
package org.melroria.xnatx.plugins.clara.models;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
@ApiModel(description = "Provides a container for Clara data sets.")
public class DataSetModel {
    private String _name;
    private String _description;
    private String _reference;
    private String _licence;
    private String _release;
    private String _tensorImageSize;
    private final Map<String, String> _modality     = new HashMap<>();
    private final Map<String, String> _labels       = new HashMap<>();
    private final List<DataSetExperiment> _training = new ArrayList<>();
    private final List<DataSetExperiment> _validation = new ArrayList<>();
    private final List<String> _test = new ArrayList<>();

    /**
     * Each call reads the current list size, so adding two entries to training makes this return
     * 2.
     */
    public int getNumTraining() {
        return _training.size();
    }

    public int getNumTest() {
        return _test.size();
    }
}
