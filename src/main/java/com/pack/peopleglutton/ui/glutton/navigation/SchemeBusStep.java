/*
 * Wraps an AMap BusStep, copying its bus line, walk, railway and taxi parts into a subclass that
 * adds six boolean flags, all false by default, with plain getters and setters. A null BusStep
 * yields a step with none of those four parts set. No code here ties the flags to each other or to
 * the copied parts.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

import com.amap.api.services.route.BusStep;

public class SchemeBusStep extends BusStep {

    private boolean checked = false;
    private boolean highlighted = false;
    private boolean folded = false;
    private boolean hidden = false;
    private boolean expanded = false;
    private boolean fixed = false;

    /**
     * No flag is taken from busstep, so every new step starts with all six flags false.
     */
    public SchemeBusStep(BusStep busstep) {
        if (busstep != null) {
            this.setBusLine(busstep.getBusLine());
            this.setWalk(busstep.getWalk());
            this.setRailway(busstep.getRailway());
            this.setTaxi(busstep.getTaxi());
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFolded() {
        return folded;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
