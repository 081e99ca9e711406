/*
 * Mutable wrapper around a single DevicesCategories value, null until setNomeCategory is called.
 */
package br.com.velroza.pj.util;

public class DeviceCategory {
    private DevicesCategories nomeCategory;

    public DevicesCategories getNomeCategory() { return nomeCategory; }
    public void setNomeCategory(DevicesCategories nomeCategory) { this.nomeCategory = nomeCategory; }
}
