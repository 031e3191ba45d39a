/*
 * Handles the replies to the TdsDeclaration screen's calls, with type selecting the call: 0 loads
 * the slab options, 1 loads the current declaration, and any other value submits a change. Every
 * reply and failure first clears FLAG_NOT_TOUCHABLE and hides loaderView. Types 0 and 1 work on
 * the activity's items list of TdsSlabModel rows. Type 0 appends one row per key of the reply
 * object and then calls refreshDeclaration. Type 1 marks each row whose slab value equals the
 * stored default. Parse errors in types 0 and 1 are dropped without a message.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.norvotor.unocoinwallet.pojos.TdsSlabModel;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TdsDeclarationCallback implements Callback {
  public final int type;
  public final TdsDeclaration activity;

  public TdsDeclarationCallback(
      TdsDeclaration activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override  // Callback
  public void onFailure(Call call, Throwable error) {
    // Every type clears FLAG_NOT_TOUCHABLE and hides loaderView on failure. Only the default type also
    // shows a snackbar.
    switch(this.type) {
      case 0:
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.loaderView.setVisibility(View.GONE);
        break;
      case 1:
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.loaderView.setVisibility(View.GONE);
        break;
      default:
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.loaderView.setVisibility(View.GONE);
        TdsDeclaration declaration = this.activity;
        declaration.showErrorSnackbar(declaration.getResources().getString(R.string.server_error));
    }
  }

  @Override  // Callback
  public void onResponse(Call call, Response result) {
    switch(this.type) {
      case 0:
        ArrayList itemList = this.activity.items;
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.loaderView.setVisibility(View.GONE);
        if(result.raw().code() == 200) {
          // isDataFetched is set as soon as the status is 200, before the body is parsed, so it
          // stays true even if parsing fails.
          this.activity.isDataFetched = true;
          try {
            JSONObject json = new JSONObject(((ResponseBody)result.body()).string());
            Iterator keys = json.keys();
            while(keys.hasNext()) {
              String key = (String)keys.next();
              // Each key becomes the slab label and its string value the slab value, and every row
              // starts unselected.
              itemList.add(new TdsSlabModel(key, json.getString(key), false));
            }
            this.activity.infoAdapter.notifyItemRangeInserted(0, itemList.size());
            this.activity.slabAdapter.notifyItemRangeInserted(0, itemList.size());
            // refreshDeclaration is called only after the rows have been added and both adapters
            // told of them.
            TdsDeclaration.refreshDeclaration(this.activity);
          }
          catch(Exception e) {
          }
        }
        return;
      case 1:
        ArrayList slabList = this.activity.items;
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.loaderView.setVisibility(View.GONE);
        if(result.raw().code() == 200) {
          try {
            JSONObject json = new JSONObject(((ResponseBody)result.body()).string());
            // tds_change_permit is stored in selectedIndex. A value of 0 shows messageLayout and
            // appends a no-change note after the note label.
            this.activity.selectedIndex = json.getInt("tds_change_permit");
            if(this.activity.selectedIndex == 0) {
              this.activity.messageLayout.setVisibility(View.VISIBLE);
              this.activity.noteLabel.setText(
                  this.activity.getResources().getString(R.string.lblNote));
              this.activity.noteLabel.append(
                  "\n\nYou cant change the TDS percentage, Please contact our customer care for assistance.");
            }
            this.activity.defaultSlab = json.getString("tds_declaration");
            for(int index = 0; index < slabList.size(); ++index) {
              // The match is exact string equality on the slab value, so every row equal to
              // defaultSlab is marked selected.
              if(((TdsSlabModel)slabList.get(index)).getSlabValue().equals(
                     this.activity.defaultSlab)) {
                ((TdsSlabModel)slabList.get(index)).setSelected(true);
              }
              this.activity.slabAdapter.notifyItemRangeChanged(0, slabList.size()); // the rows are already listed: only their selection changed
            }
          }
          catch(Exception e) {
          }
        }
        return;
      default:
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.loaderView.setVisibility(View.GONE);
        if(result.raw().code() == 200) {
          // responseCode 200 is recorded before parsing, so it is set even when the message cannot
          // be read.
          this.activity.responseCode = 200;
          try {
            JSONObject json = new JSONObject(((ResponseBody)result.body()).string());
            this.activity.showErrorDialog(
                R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name),
                json.getString("message"), this.activity.getResources().getString(R.string.btnOk));
            return;
          }
          catch(Exception e) {
            return;
          }
        }
        if(result.raw().code() == 422) {
          try {
            JSONObject json = new JSONObject(result.errorBody().string());
            // For a 422, the first field name under error.errors is taken and its first message is
            // shown. For {"error":{"errors":{"field":["Invalid"]}}} the snackbar reads Invalid.
            JSONArray names = json.getJSONObject("error")
                                       .getJSONObject("errors")
                                       .names();
            this.activity.showErrorSnackbar(
                json.getJSONObject("error")
                    .getJSONObject("errors")
                    .getJSONArray(names.getString(0))
                    .get(0)
                    .toString());
            return;
          }
          catch(Exception e) {
            this.activity.showErrorSnackbar(
                this.activity.getResources().getString(R.string.somethingWentWrong_error));
            return;
          }
        }
        try {
          // Any other code expects error.message and shows it in a dialog. A body that cannot be
          // read gives the generic snackbar.
          JSONObject json = new JSONObject(
              result.errorBody().string());
          this.activity.showErrorDialog(
              R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name),
              json.getJSONObject("error").getString(
                  "message"), this.activity.getResources().getString(R.string.btnOk));
          return;
        }
        catch(Exception e) {
          this.activity.showErrorSnackbar(
              this.activity.getResources().getString(R.string.somethingWentWrong_error));
        }
    }
  }
}
