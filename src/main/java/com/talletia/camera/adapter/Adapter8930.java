/*
 * Changes only the reported chip type; all else comes from AdapterTarget.
 */
package com.talletia.camera.adapter;

public class Adapter8930 extends AdapterTarget  {
    public int getChipType() {
        return ADAPTER_CHIPTYPE_8930;
    }
}
