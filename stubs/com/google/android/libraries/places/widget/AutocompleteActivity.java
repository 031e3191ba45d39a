// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places 2.x), which the registry does not serve in a compatible version.
// The autocomplete screen: without the Places service it offers no suggestions; it returns the
// typed text as the place's name, or RESULT_CANCELED on back.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText query = new EditText(this);
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_DONE);
        query.setOnEditorActionListener((v, actionId, event) -> {
            Intent data = new Intent();
            data.putExtra(Autocomplete.EXTRA_PLACE_NAME, query.getText().toString());
            setResult(RESULT_OK, data);
            finish();
            return true;
        });
        setContentView(query);
    }
}
