/*
 * Shows a fixed guide to bank transfer reference number formats as a vertical list. onCreate
 * builds one BankRefModel per row by taking the same index from three parallel arrays: bank names
 * from string resources, transfer modes and reference patterns. The rows feed a
 * SummaryListAdapter. A result code of 999 carrying logout or quit is passed back under 104, and
 * Home returns 104 with "do_nothing". Every resume repeats the secret PIN check.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.BankRefModel;

import app.adapters.SummaryListAdapter;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import java.util.ArrayList;

public class ReferenceGuide extends BaseActivity {

    public PreferenceStore session;
    public RecyclerView bankRecycler;
    /**
     * Filled in onCreate because it needs string resources. Entry i names the bank whose mode and
     * pattern sit at index i of the two arrays below.
     */
    public String[] bankNames;
    //Payment transaction pertaining to reference numbers
    public final String[] transferModes = {"NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT",
            "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT",
            "INHOUSE", "RTGS", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT", "NEFT",
            "NEFT", "NEFT", "NEFT", "NEFT", "RTGS", "CHEQUE"};
    /**
     * Holds 44 entries, the same count as transferModes and bankNames. The three arrays must stay
     * the same length and order, or rows will pair the wrong values.
     */
    public final String[] referenceNumbers = {"ALLAHXXXXXXXXXXX", "ANDBNXXXXX", "AXMBXXXXXXXXXXX, AXIR", "BDBLHXXXXXXXXXXXX",
            "BARBXXXXXXXXXXXX, SDCXXXXXXXX", "BKIDNXXXXXXXXXXX", "MAHBHXXXXXXXXXXX", "PXXXXXXXXXXXXXX", "CBINHXXXXXXXXXXXX",
            "CITINXXXXXXXXXXX", "CIUBHXXXXXXXXXXX", "7, 15 OR 16 digits number", "SDCXXXXXXXX", "DEUTNXXXXXXXXXXXX",
            "FDRLHXXXXXXXXXXX, FDRLMXXXXXXXXXX", "NXXXXXXXXXXXXXXX", "HSBCNXXXXXXXXXXX", "XXXXXXi1XXXXXXX, IBKLXXXXXXXXXXXX",
            "10 DIGITS NUMBER WHICH STARTS FROM '1'", "IDIBHXXXXXXXXXXX, ALLAHXXXXXXXXXXX", "4 ZEROS FOLLOWED BY 8 DIGITS",
            "IOBANXXXXXXXXXXX", "SDCXXXXXXX", "7 DIGITS NUMBER WHICH STARTS FROM '0'", "KKBKHXXXXXXXXXXX", "LVBNXXXXXXXXXXX",
            "SDLXXXXXXXX", "PUNBHXXXXXXXXXX , UTBIMXXXXXXXXXXX", "0000XXXXXXXX/ PO number", "RXXXXXXXXXXXXXXX",
            "SBINXXXXXXXXXXXX which will be in the description column", "LBXXXXXXXXXXXXXX", "SIBLNXXXXXXXXXXX",
            "SAAXXXXXXXX", "BCBMHXXXXXXXXXXX", "SAAXXXXXXXXX", "UTBINXXXXXXXXXXX OR UTBINXXXXXXXXXXX, SAAXXXXXXXXX",
            "VIJBHXXXXXXXXXXXX", "NXXXXXXXXXXXXXXX", "2XXXXXXX , 3XXXXXXX",
            "The reference number will start from '01' which is 12 digit long",
            "The reference number will start from '01' which is 12 digit long",
            "Starts with bank code that is also UTR",
            "Cheque number, Bank name and account holder name"};
    /**
     * One row per bank, in array order, and the adapter is handed this list.
     */
    public final ArrayList<BankRefModel> bankItems = new ArrayList<>();
    public SummaryListAdapter bankAdapter;

    /**
     * Passes a logout or quit result back to the caller.
     */
    @Override
    public final void onBusEvent(ActivityResult result) {
        // Only result code 999 is handled, and other codes are ignored.
        int requestCode = result.getResultCode();
        Intent data = result.getData();
        if (requestCode == 999) {
            String message = InputUtils.getString(data, "message");
            switch (message) {
                case "logout":
                    // Logout and quit are forwarded with result 104 and the same message.
                    setResult(104, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(104, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_guide);
        session = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticRefGuide));
        setToolbarIcon("0");

        //initialize the views
        bankRecycler = findViewById(R.id.ref_guide_recycler);

        // The last two rows use literal labels, "RTGS" and "Cheque", instead of resource strings,
        // to match the RTGS and CHEQUE modes at those indexes.
        bankNames = new String[]{getResources().getString(R.string.staticAlB), getResources().getString(R.string.staticAB), getResources().getString(R.string.staticABUTI), getResources().getString(R.string.staticBB), getResources().getString(R.string.staticBOB), getResources().getString(R.string.staticBI), getResources().getString(R.string.staticBM), getResources().getString(R.string.staticCSKV), getResources().getString(R.string.staticCBIN), getResources().getString(R.string.staticCB), getResources().getString(R.string.staticCUB), getResources().getString(R.string.staticCOB), getResources().getString(R.string.staticDBB), getResources().getString(R.string.staticDB), getResources().getString(R.string.staticFB), getResources().getString(R.string.staticHDFC), getResources().getString(R.string.staticHB), getResources().getString(R.string.staticIIB), getResources().getString(R.string.staticICICI), getResources().getString(R.string.staticIDIB), getResources().getString(R.string.staticINDB), getResources().getString(R.string.staticIOB), getResources().getString(R.string.staticJK), getResources().getString(R.string.staticKB), getResources().getString(R.string.staticKMB), getResources().getString(R.string.staticLVB), getResources().getString(R.string.staticPSB), getResources().getString(R.string.staticPNB), getResources().getString(R.string.staticRB), getResources().getString(R.string.staticSCOB), getResources().getString(R.string.staticSS), getResources().getString(R.string.staticSCB), getResources().getString(R.string.staticSIB), getResources().getString(R.string.staticTMB), getResources().getString(R.string.staticTBCB), getResources().getString(R.string.staticUOU), getResources().getString(R.string.staticUBI), getResources().getString(R.string.staticVB), getResources().getString(R.string.staticYB), getResources().getString(R.string.staticSBI), getResources().getString(R.string.staticIFOB), getResources().getString(R.string.staticUBA), "RTGS", "Cheque"};

        // The loop length comes from transferModes, so a shorter bankNames or referenceNumbers
        // array would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < transferModes.length; i++) {
            BankRefModel model = new BankRefModel();
            model.setBank(bankNames[i]);
            model.setMode(transferModes[i]);
            model.setRefNo(referenceNumbers[i]);
            bankItems.add(model);
        }
        bankAdapter = new SummaryListAdapter(bankItems);
        bankRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        bankRecycler.setAdapter(bankAdapter);

        // BackPressFinisher is given code 27 and is registered with this activity as its lifecycle
        // owner.
        BackPressFinisher backPressedCallback = new BackPressFinisher(this, 27);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home returns result 104 with "do_nothing". Every other item is consumed too, since the
        // method always returns true.
        if (item.getItemId() == android.R.id.home) {
            setResult(104, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The secret PIN is checked again each time the screen comes back to the foreground.
        checkSecretPin();
    }

}
