/*
 * Mutable holder for one placement's ad setup: its key, suffix and ad count, the candidate rations
 * with a total weight, the active ration, an iterator for rolling over to later rations, a fill
 * flag, extra display settings and a context. Every member is a plain getter or setter, so nothing
 * here keeps these fields in step with one another; callers must.
 */
package com.talsaro.util.obj;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AdRation {
    private String key;
    private String suffix;
    private int adCount;
    private boolean hasAdFill;
    private Ration activeRation;
    private List<Ration> rationList;
    /**
     * Starts at 0 and changes only through setTotalWeight; replacing the ration list does not
     * recompute it.
     */
    private double totalWeight = 0D;
    /**
     * Holds the iterator object itself, so advancing it through getRollovers also moves the
     * iterator the setter's caller passed in.
     */
    private Iterator<Ration> rollovers;
    private Extra extra;
    private Context contextReference;
    public String getSuffix() {
        return suffix;
    }
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    public int getAdCount() {
        return adCount;
    }
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }
    public Context getContextReference() {
        return contextReference;
    }
    public void setContextReference(Context contextReference) {
        this.contextReference = contextReference;
    }
    public boolean isHasAdFill() {
        return hasAdFill;
    }
    public void setHasAdFill(boolean hasAdFill) {
        this.hasAdFill = hasAdFill;
    }
    public Ration getActiveRation() {
        return activeRation;
    }
    public void setActiveRation(Ration activeRation) {
        this.activeRation = activeRation;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public List<Ration> getRation() {
        return rationList;
    }
    /**
     * Stores the given list reference, so later changes to that list show up here.
     */
    public void setRation(List<Ration> ration) {
        this.rationList = ration;
    }
    public Extra getExtra() {
        return extra;
    }
    public void setExtra(Extra extra) {
        this.extra = extra;
    }
    public double getTotalWeight() {
        return totalWeight;
    }
    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }
    public Iterator<Ration> getRollovers() {
        return rollovers;
    }
    public void setRollovers(Iterator<Ration> rollovers) {
        this.rollovers = rollovers;
    }

}
