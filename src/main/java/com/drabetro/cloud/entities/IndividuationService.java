/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class IndividuationService implements Serializable {

    private static final long serialVersionUID = 1L;
}
