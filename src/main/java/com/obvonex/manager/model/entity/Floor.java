/*
 * Describes one floor by an int id and a name, together with the list of LockInformation objects
 * that belong to it, and prints all three in toString.
 */
package com.obvonex.manager.model.entity;

import java.util.ArrayList;

public class Floor {

    private int FloorId;
    private String FloorName;
    private ArrayList<LockInformation> lockInformations = new ArrayList<>();

    /**
     * Stores the given list itself, which may be null; the field's empty-list initializer is
     * overwritten here.
     */
    public Floor(int floorId, String floorName, ArrayList<LockInformation> lockInformations) {
        this.FloorId= floorId;
        this.FloorName = floorName;
        this.lockInformations = lockInformations;
    }

    public int getFloorId() {
        return FloorId;
    }

    public void setFloorId(int floorId) {
        this.FloorId= floorId;
    }

    public String getFloorName() {
        return FloorName;
    }

    public void setFloorName(String floorName) {
        this.FloorName = floorName;
    }

    /**
     * Returns the stored list, so adding locks through it changes this floor.
     */
    public ArrayList<LockInformation> getLockInformations() {
        return lockInformations;
    }

    public void setLockInformations(ArrayList<LockInformation> lockInformations) {
        this.lockInformations = lockInformations;
    }

    @Override
    public String toString() {
        // Includes the list through its own toString, which prints each LockInformation with that
        // object's toString.
        return "Floor{" +
                "FloorId=" + FloorId+
                ", FloorName='" + FloorName + '\'' +
                ", lockInformations=" + lockInformations +
                '}';
    }
}
