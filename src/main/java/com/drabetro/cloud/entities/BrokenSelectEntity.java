/*
 * Three public fields set once by the constructor. ivSourceID is an int, the form Android resource
 * ids take.
 */
package com.drabetro.cloud.entities;

/** An entry of the report-type picker: its name, icon and type. */
public class BrokenSelectEntity {

    public String strName;
    public int ivSourceID;
    public int indexType;

    public BrokenSelectEntity(String strName, int ivSourceID, int indexType) {
        this.strName = strName;
        this.ivSourceID = ivSourceID;
        this.indexType = indexType;
    }
}
