package co.belrabex.hypersnapsdk.objects;

/** {@link HVDocConfig} under the name one build of the app uses. */
public class DocCaptureConfig extends HVDocConfig {
}
