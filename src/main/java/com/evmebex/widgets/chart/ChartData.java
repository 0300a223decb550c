package com.evmebex.widgets.chart;

/**
 * One point of the PUBG charts: its value and the label shown for it.
 */
public class ChartData {

    private float value;
    private String description;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
