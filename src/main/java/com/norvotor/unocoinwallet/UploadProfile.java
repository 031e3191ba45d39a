/*
 * Runs the document-upload screen: it downloads a KYC status JSON, turns its "tabs" object into
 * one pager page per tab and opens the first tab that still needs a document. fetchKycStatus (from
 * onResume while shouldRefresh is true) and refreshTabs (after a step finishes) each fill three
 * parallel lists, tabKeys, supportedDocTypes and kycObjects, indexed by page position.
 * onPageSelected, showTabHeader and the "Supported_DOC" local broadcast all read those lists. When
 * changeAddress is set, refreshTabs first reloads the user profile and then calls itself again.
 * Child activity results, back and home all finish with a result intent carrying a "MESSAGE"
 * extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.rd.PageIndicatorView;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.CustomViewPager;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.fragments.AddressDetailFragment;
import com.norvotor.unocoinwallet.responsemodel.new_kyc_status_response.KYCObjectResponse;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfile extends BundleActivity implements AddressDetailFragment.DeviceSelectListener{
    static {
        // Runs once when the class loads, for every instance, so that AppCompat can load vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Toolbar toolbar;
    boolean shouldRefresh = true;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    CustomViewPager viewPager;
    TextViewWithDinFont heading;
    ImageView headingImage;
    PageIndicatorView pageIndicator;
    LinearLayout parentLayout;
    /**
     * Maps each tab key to that tab's raw JSON. Rebuilt from scratch on every status fetch.
     */
    HashMap<String, String> tabJsonByKey;
    /**
     * Tab keys in the order JSONObject.keys() returned them; index i is pager page i. Stays null
     * until the first successful fetch, so isOnLastPage and onPageSelected depend on that fetch.
     */
    List<String> tabKeys;
    /**
     * For each tab, the document types it accepts. Only element 0 is used, for the header icon,
     * the fragment and the broadcast.
     */
    List<List<String>> supportedDocTypes;
    /**
     * Raw JSON string of each tab, same index as tabKeys. It is parsed again with Gson wherever a
     * field is needed.
     */
    List<String> kycObjects;
    int currentPosition;
    /**
     * When true, the next refreshTabs call reloads the user profile before the KYC status. It is
     * set from the "change-address" intent extra or by a "done" result, and cleared inside
     * refreshTabs.
     */
    boolean changeAddress = false;

    /**
     * Pager adapter over a fixed list of fragments. A new one is built on every setupAdapter call,
     * so page i always corresponds to list index i.
     */
    private static class DocPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        DocPagerAdapter(FragmentManager fm) {
            // Flag value 1 is FragmentPagerAdapter's resume-only-current-fragment behavior, so
            // only the visible page reaches the resumed state.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed and recreate them on a
            // data-set change, instead of keeping old fragments at old positions.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Adds one empty AddressDetailFragment per entry in tabKeys, so the page count matches the
     * lists filled just before. Pages get no arguments; their content arrives later through
     * showDocument or the "Supported_DOC" broadcast.
     */
    private void setupAdapter(ViewPager viewPager) {
        DocPagerAdapter pagerAdapter = new DocPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabKeys.size(); i++) {
            AddressDetailFragment addressDetailFragment = new AddressDetailFragment();
            pagerAdapter.addFragment(addressDetailFragment);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title goes into the custom toolbar TextView, and the action bar's own title is
        // blanked below so the two do not both show.
        toolbarTitle.setText(getResources().getString(R.string.staticTitleUP));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the stock back arrow with colorAccent using SRC_ATOP, so the icon's shape stays
        // and only its color changes.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void hideKeyboard() {
        // Hide the soft keyboard if a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First load of the tabs, triggered from onResume. It parses the status response, builds the
     * pager, picks the opening tab and announces it.
     */
    private void fetchKycStatus() {
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(getApplicationContext(), ApiService.class).getKycStatus("Bearer " + getPreferences().getString("authorized_oauth_token"))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                // hide progressbar
                loader.setVisibility(View.GONE);
                // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again, whatever the
                // outcome of the response.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // When handleErrorCode returns false for this status code, the body is not read at
                // all.
                if (!handleErrorCode(response.code()))
                    return;

                if (response.code() == 200 || response.code() == 201) {
                    int tabIndex = -1;
                    try {
                        // Cleared before parsing, so from here on onResume does not reload the
                        // tabs, even if parsing below fails. Later reloads go through refreshTabs.
                        shouldRefresh = false;
                        tabJsonByKey = new HashMap<>();
                        tabKeys = new ArrayList<>();
                        kycObjects = new ArrayList<>();
                        supportedDocTypes = new ArrayList<>();
                        com.google.gson.Gson jsonParser = new com.google.gson.Gson();

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONObject tabsObj = jsonObject.getJSONObject("tabs");
                        JSONObject tab;
                        int iter = 0;
                        // iter counts only tabs that parsed, so iter always equals the size of the
                        // three lists. A non-object tab is skipped without shifting the indices.
                        for (Iterator<String> it = tabsObj.keys(); it.hasNext(); ) {
                            String key = it.next();
                            try {
                                tab = tabsObj.getJSONObject(key);
                                KYCObjectResponse model = jsonParser.fromJson(tab.toString(), KYCObjectResponse.class);
                                supportedDocTypes.add(model.getDoc_types_supported());
                                tabJsonByKey.put(key, tab.toString());
                                tabKeys.add(key);
                                kycObjects.add(tab.toString());
                                // Picks the first tab that needs action. A tab with uploads
                                // qualifies only when no upload is required and its first upload
                                // was partially rejected with reason "FILE". A tab with no uploads
                                // qualifies when an upload is required. Example: PROFILE has an
                                // accepted upload and ADDRESS has none but requires one; tabIndex
                                // becomes 1.
                                if (tabIndex < 0) {
                                    if (model.getDocs_uploaded().size() > 0) {
                                        if (!model.getDoc_upload_required() && (model.getDocs_uploaded().get(0).getPartial_rejection().getRejected() && model.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE"))) {
                                            tabIndex = iter;
                                        }
                                    } else if (model.getDoc_upload_required()) {
                                        tabIndex = iter;
                                    }
                                }
                                iter++;
                            } catch (JSONException e) {
                                // skip tabs that are not JSON objects
                            }
                        }
                        pageIndicator.setCount(iter);
                        setupAdapter(viewPager);
                        // Keeps every other page alive; with 4 tabs the limit is 3. With a single
                        // tab this asks for 0, which ViewPager raises to its minimum of 1.
                        viewPager.setOffscreenPageLimit(iter - 1);
                        pageIndicator.setVisibility(View.VISIBLE);
                        heading.setVisibility(View.VISIBLE);
                        headingImage.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Exceptions from here on, such as a tab whose supported-types list is empty
                    // at get(0), are printed rather than passed on.
                    try {
                        if (tabIndex < 0) {
                            // no tab to show
                            DialogUtils.showMessage(getResources().getString(R.string.lblUploadDocInconvenience), UploadProfile.this, 200);
                            return;
                        }
                        showTabHeader(supportedDocTypes.get(tabIndex).get(0), tabKeys.get(tabIndex));
                        viewPager.setCurrentItem(tabIndex, true);
                        // Tab 0 fires no page change and its page may not be listening yet, so it
                        // is handed its document as a page change would.
                        ((AddressDetailFragment) ((DocPagerAdapter) viewPager.getAdapter()).getItem(tabIndex)).showDocument(supportedDocTypes.get(tabIndex).get(0), kycObjects.get(tabIndex));
                        // Local broadcast inside the app process that carries the chosen tab's
                        // first document type, its JSON and its key, under the extras
                        // "Supported_DOC", "KYC_OBJ" and "Keys".
                        Intent intent = new Intent("Supported_DOC");
                        intent.putExtra("Supported_DOC", supportedDocTypes.get(tabIndex).get(0));
                        intent.putExtra("KYC_OBJ", kycObjects.get(tabIndex));
                        intent.putExtra("Keys", tabKeys.get(tabIndex));
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    //Show error
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                //Show error
                Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }

    /**
     * Heading, heading image and page indicator start hidden and only become visible after a
     * successful status fetch.
     */
    private void bindViews() {
        parentLayout = findViewById(R.id.parentLytUploadPro);
        viewPager = findViewById(R.id.myViewPager);
        heading = findViewById(R.id.FragHeading);
        heading.setVisibility(View.GONE);
        headingImage = findViewById(R.id.fragHeadingImg);
        headingImage.setVisibility(View.GONE);
        viewPager = findViewById(R.id.myViewPager);
        pageIndicator = findViewById(R.id.pageIndicatorViewVS);
        pageIndicator.setVisibility(View.GONE);
    }

    /**
     * True when the current page is the last tab; with 4 tabs that is page 3. It reads tabKeys, so
     * it needs a completed fetch first.
     */
    public boolean isOnLastPage() {
        return viewPager.getCurrentItem() == tabKeys.size() - 1;
    }

    /**
     * Reloads the user profile and stores it as JSON under "user_profile" in prefs. Only then does
     * it call refreshTabs with the same key. By this point refreshTabs has already cleared
     * changeAddress, so that second call goes straight to the KYC fetch instead of looping.
     */
    public void fetchUserProfile(final String key) {
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(getApplicationContext(), ApiService.class).getUserProfile("Bearer " + prefs.getString("authorized_oauth_token"))
                .enqueue(new retrofit2.Callback<UserResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<UserResponseModel> call, Response<UserResponseModel> response) {
                loader.setVisibility(View.GONE);
                if (response.code() == 200 || response.code() == 201) {
                    // store user response to prefs
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_profile");
                    refreshTabs(key);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UserResponseModel> call, Throwable t) {
                // On failure the loader is hidden, but no message is shown and the tabs are not
                // reloaded.
                loader.setVisibility(View.GONE);
            }
        });
    }

    public void showTabHeader(String docType, String title) {
        // The tab key becomes the heading in upper case with underscores turned into spaces, so
        // "ADDRESS_DETAIL" shows as "ADDRESS DETAIL".
        heading.setText(title.replace("_", " ").toUpperCase());

        // docType is matched case-insensitively as a substring of each label string. All four
        // checks run in order, so when several match, the last one sets the icon. When none match,
        // the previous icon stays.
        if (getResources().getString(R.string.staticBankInfor).toLowerCase().contains(docType.toLowerCase()))
            headingImage.setImageResource(R.drawable.bank);

        if (getResources().getString(R.string.staticPanInfo).toLowerCase().contains(docType.toLowerCase()))
            headingImage.setImageResource(R.drawable.pancard);

        if (getResources().getString(R.string.staticAddressInfo).toLowerCase().contains(docType.toLowerCase()))
            headingImage.setImageResource(R.drawable.address);

        if (getResources().getString(R.string.staticProInfo).toLowerCase().contains(docType.toLowerCase()))
            headingImage.setImageResource(R.drawable.profile_icon);
    }

    @Override
    public void handleDialogResult(boolean ok, int statusCode) {
        // Codes 555 and 426 go to the base class with ok forced to true. Code 200 finishes with
        // result 2017 and an empty "MESSAGE". Every other code, and the ok flag, is ignored.
        switch (statusCode) {
            case 555:
            case 426:
                super.handleDialogResult(true, statusCode);
                break;
            case 200:
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(2017, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshTabs(final String key) {
        if (changeAddress) {
            changeAddress = false;
            fetchUserProfile(key);
            return;
        }
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(getApplicationContext(), ApiService.class).getKycStatus("Bearer " + getPreferences().getString("authorized_oauth_token"))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                // hide progressbar
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(response.code()))
                    return;

                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The lists are replaced, not cleared, so whatever pages the adapter built
                        // earlier stay in place. The page count still comes from the first fetch.
                        tabJsonByKey = new HashMap<>();
                        tabKeys = new ArrayList<>();
                        kycObjects = new ArrayList<>();
                        supportedDocTypes = new ArrayList<>();
                        JSONObject obj = new JSONObject(response.body().string());
                        JSONObject tabsObj = obj.getJSONObject("tabs");
                        for (Iterator<String> it = tabsObj.keys(); it.hasNext(); ) {
                            String key = it.next();
                            try {
                                JSONObject tab = tabsObj.getJSONObject(key);
                                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                                KYCObjectResponse model = jsonParser.fromJson(tab.toString(), KYCObjectResponse.class);
                                supportedDocTypes.add(model.getDoc_types_supported());
                                tabJsonByKey.put(key, tab.toString());
                                tabKeys.add(key);
                                kycObjects.add(tab.toString());
                            } catch (JSONException ex) {
                                // skip tabs that are not JSON objects
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The screen counts as complete unless some tab still needs an upload. A tab
                    // with uploads is incomplete when an upload is still required or its first
                    // upload has a "FILE" partial rejection. A tab without uploads is incomplete
                    // when one is required. An exception while reading a tab is printed and the
                    // loop moves on.
                    boolean allComplete = true;
                    for (int i = 0; i < kycObjects.size(); i++) {
                        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                        KYCObjectResponse kycResponseModel = jsonParser.fromJson(kycObjects.get(i), KYCObjectResponse.class);
                        try {
                            if (kycResponseModel.getDocs_uploaded().size() > 0) {
                                if (kycResponseModel.getDoc_upload_required() || (kycResponseModel.getDocs_uploaded().get(0).getPartial_rejection().getRejected() && kycResponseModel.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE"))) {
                                    allComplete = false;
                                }
                            } else {
                                if (kycResponseModel.getDoc_upload_required()) {
                                    allComplete = false;
                                }
                            }
                        } catch (Exception errex) {
                            errex.printStackTrace();
                        }
                    }

                    if (allComplete) {
                        DialogUtils.showMessage(getResources().getString(R.string.staticUploadedDocs), UploadProfile.this, 200);
                    } else {
                        int tabIndex = -1;
                        // Uses the same rule as fetchKycStatus to pick the first tab to show. It
                        // is narrower than the completeness test: a tab that has uploads and still
                        // requires one counts as incomplete but is never picked. If that is the
                        // only such tab, tabIndex stays -1 and the inconvenience message appears.
                        for (int i = 0; i < kycObjects.size(); i++) {
                            if (tabIndex < 0) {
                                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                                KYCObjectResponse kycResponseModel = jsonParser.fromJson(kycObjects.get(i), KYCObjectResponse.class);
                                if (kycResponseModel.getDocs_uploaded().size() > 0) {
                                    if (!kycResponseModel.getDoc_upload_required() && (kycResponseModel.getDocs_uploaded().get(0).getPartial_rejection().getRejected() && kycResponseModel.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE"))) {
                                        tabIndex = i;
                                    }
                                } else {
                                    if (kycResponseModel.getDoc_upload_required()) {
                                        tabIndex = i;
                                    }
                                }
                            }
                        }

                        if (tabIndex < 0) {
                            // no tab to show
                            DialogUtils.showMessage(getResources().getString(R.string.lblUploadDocInconvenience), UploadProfile.this, 200);
                            return;
                        }
                        showTabHeader(supportedDocTypes.get(tabIndex).get(0), tabKeys.get(tabIndex));
                        // Unlike the first load, the selected fragment is not called directly
                        // here. It gets its document from onPageSelected when the page changes,
                        // and from the broadcast below.
                        viewPager.setCurrentItem(tabIndex, true);
                        Intent intent = new Intent("Supported_DOC");
                        intent.putExtra("Supported_DOC", supportedDocTypes.get(tabIndex).get(0));
                        intent.putExtra("KYC_OBJ", kycObjects.get(tabIndex));
                        intent.putExtra("Keys", tabKeys.get(tabIndex));
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                } else if (response.code() == 403) {
                    // A 403 from the status call is treated like "all documents uploaded": it
                    // shows the same message, tagged with status 200.
                    DialogUtils.showMessage(getResources().getString(R.string.staticUploadedDocs), UploadProfile.this, 200);
                } else {
                    //Show error
                    Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                //Show error
                Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent returnIntent;

        // For request codes 999, 3017, 444 and 800, a "logout" or "quit" message marks
        // goingToOtherActivity and finishes with result 2017, passing the same message back. Any
        // other message leaves the screen open.
        if (requestCode == 999 || requestCode == 3017) {
            String res = data.getStringExtra("MESSAGE");
            assert res != null;
            switch (res) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(2017, returnIntent);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(2017, returnIntent);
                    break;
                default:
                    return;
            }
            finish();
            return;
        }
        if (requestCode == 444) {
            String res = data.getStringExtra("MESSAGE");
            assert res != null;
            switch (res) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(2017, returnIntent);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(2017, returnIntent);
                    break;
                default:
                    return;
            }
            finish();
        } else if (requestCode == 800) {
            String res = data.getStringExtra("MESSAGE");
            assert res != null;
            switch (res) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(2017, returnIntent);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(2017, returnIntent);
                    break;
                default:
                    return;
            }
            finish();
        } else if (requestCode == 101) {
            // Request codes 101 and 199 also accept "done". It sets changeAddress, so
            // refreshTabs("PROFILE") first reloads the user profile and then the tabs, without
            // finishing.
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(2017, returnIntent);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(2017, returnIntent);
                    break;
                case "done":
                    changeAddress = true;
                    refreshTabs("PROFILE");
                    return;
                default:
                    return;
            }
            finish();
        } else if (requestCode == 199) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(2017, returnIntent);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(2017, returnIntent);
                    break;
                case "done":
                    changeAddress = true;
                    refreshTabs("PROFILE");
                    return;
                default:
                    return;
            }
            finish();
        } else if(requestCode == 1) {
            // The operator from a successful pick is handed to the page for the "ADDRESS_DETAIL"
            // tab, so tabKeys must already contain that key.
            if (resultCode == Activity.RESULT_OK) {
                String selectedOperator = data.getStringExtra("selectedDeviceOperator");
                if(selectedOperator != null) {
                    int position = tabKeys.indexOf("ADDRESS_DETAIL");
                    AddressDetailFragment addressFrag = (AddressDetailFragment) ((DocPagerAdapter) viewPager.getAdapter()).getItem(position);
                    addressFrag.setDeviceOperator(selectedOperator);
                }
            }
            String res = data.getStringExtra("MESSAGE");
            assert res != null;
            switch (res) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    // For request code 1, "logout" and "quit" finish with result 800 rather than
                    // the 2017 used by the other request codes.
                    setResult(800, returnIntent);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(800, returnIntent);
                    break;
                default:
                    return;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, like the toolbar home button, marks goingToOtherActivity and returns result 2017
        // with an empty "MESSAGE".
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(2017, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_profile);
        setupToolbar();
        bindViews();
        // Read before the first refreshTabs can run, so a screen opened with "change-address"
        // reloads the profile on its first completed step.
        changeAddress = getIntent().getBooleanExtra("change-address", false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                hideKeyboard();
                currentPosition = position;
                showTabHeader(supportedDocTypes.get(currentPosition).get(0), tabKeys.get(currentPosition));
                AddressDetailFragment addressDetailFragment = (AddressDetailFragment) ((DocPagerAdapter) viewPager.getAdapter()).getItem(position);
                addressDetailFragment.showDocument(supportedDocTypes.get(currentPosition).get(0), kycObjects.get(currentPosition));
           }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(2017, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads the tabs: once a fetch gets as far as parsing, shouldRefresh
        // is false, so returning from child activities does not reload.
        if(shouldRefresh)
            fetchKycStatus();
    }

    public PreferenceStore getPreferences() {
        // Exposes the base activity's prefs store; both status calls read the
        // "authorized_oauth_token" bearer token from it.
        return this.prefs;
    }

    public boolean getChangeAddress() {
        // Reports whether the next refreshTabs call will reload the user profile first.
        return changeAddress;
    }
}
