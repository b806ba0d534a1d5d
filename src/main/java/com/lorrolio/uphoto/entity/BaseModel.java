/*
 * Serializable root class for entities, with a fixed serialVersionUID.
 */
package com.lorrolio.uphoto.entity;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 2483795695372898081L;

    public BaseModel() {
        super();
    }

}
