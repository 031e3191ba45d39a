// Stand-in for NumberKeyboard (com.davidmiguel:numberkeyboard), which the registry does not serve.
package com.davidmiguel.numberkeyboard;

public interface NumberKeyboardListener {
    void onNumberClicked(int number);

    void onLeftAuxButtonClicked();

    void onRightAuxButtonClicked();
}
