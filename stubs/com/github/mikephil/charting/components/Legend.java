// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which the registry does not serve.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
