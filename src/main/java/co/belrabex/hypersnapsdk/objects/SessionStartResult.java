package co.belrabex.hypersnapsdk.objects;

/** Result of starting a user session of the capture SDK: successful unless an error was set. */
public class SessionStartResult {
    private HVError hvError;

    public HVError getHvError() {
        return hvError;
    }

    public void setHvError(HVError hvError) {
        this.hvError = hvError;
    }

    public boolean isSuccess() {
        return hvError == null;
    }
}
