package co.belrabex.hypersnapsdk.objects;

import java.io.Serializable;

/**
 * An error of the document/face capture SDK: a code (2 internal error, 3 user cancelled,
 * 6 invalid value, 11 not initialised, 16 session exists, 36 capture failed ...) and a message.
 */
public class HVError implements Serializable {
    private int errorCode;
    private String errorMessage;

    public HVError() {
    }

    public HVError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "HVError(" + errorCode + ", " + errorMessage + ")";
    }
}
