package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The operator and circle of a mobile number, found by the server or picked by the user. It is
 * handed back from the circle picker as the "INFO" extra.
 */
public class ConnectionInfo implements Serializable {
    @SerializedName("operator_id")
    private int operatorId;
    @SerializedName("operator_name")
    private String operatorName;
    @SerializedName("circle_id")
    private int circleId;
    @SerializedName("circle_name")
    private String circleName;

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
