/*
 * Two constants, NPD and MLKIT, that name the detection engine options.
 */
package co.belrabex.hypersnapsdk.helpers;

public enum DetectionEngine {
    NPD, MLKIT
}
