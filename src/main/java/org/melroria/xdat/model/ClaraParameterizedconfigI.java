package org.melroria.xdat.model;

/**
 * A parameterized configuration (clara:parameterizedConfig): a JSON template and the defaults of its placeholders.
 */
public interface ClaraParameterizedconfigI {
    /**
     * @return The JSON text, which may hold ${name} placeholders.
     */
    String getTemplate();

    /**
     * @param v The JSON text, which may hold ${name} placeholders.
     */
    void setTemplate(String v);

    /**
     * @return The JSON object text of the placeholders' integer defaults.
     */
    String getParameters();

    /**
     * @param v The JSON object text of the placeholders' integer defaults.
     */
    void setParameters(String v);
}
