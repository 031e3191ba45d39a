/*
 * Abstract class with only a public no-argument constructor.
 */
package barcode;

public abstract class ModeSwitchMap {

    public ModeSwitchMap() {}

}
