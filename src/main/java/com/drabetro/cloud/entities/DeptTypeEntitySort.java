/*
 * Adds nothing to DeptTypeEntity except its own serialVersionUID, so it holds the same groupid and
 * name.
 */
package com.drabetro.cloud.entities;

/** A department as a row of the department chooser. */
public class DeptTypeEntitySort extends DeptTypeEntity {

    private static final long serialVersionUID = 1L;
}
