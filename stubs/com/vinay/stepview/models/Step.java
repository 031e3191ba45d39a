// Stand-in for StepView's step model (com.vinay.stepview), which the registry does not serve.
package com.vinay.stepview.models;

public class Step {
    public enum State {
        NOT_COMPLETED, CURRENT, COMPLETED
    }

    private String name;
    private State state;

    public Step(String name) {
        this(name, State.NOT_COMPLETED);
    }

    public Step(String name, State state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
