/*
 * Retrofit callback for ProfileActivity whose mode picks one of five handlers: 0 parses the body
 * to JSON for openUploadDocuments, 1 opens TwitterActivity at a URL from the body, 2 stores and
 * broadcasts a services list, 3 decodes an image into profileImage, and any other value stores and
 * binds user details. Each handler writes directly into the activity's fields and views. Modes 0,
 * 1 and 3 cast the body to an okhttp ResponseBody, mode 2 re-serialises it with Gson, and the
 * default mode casts it to UserDetailsResponse, so each mode must be paired with a call whose body
 * type matches. Only the default mode passes the status through handleErrorResponse.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileActivityCallback implements retrofit2.Callback {
    /**
     * Chooses the handler in both onResponse and onFailure; every value above 3 takes the default
     * branch.
     */
    public final int mode;
    public final ProfileActivity activity;

    public ProfileActivityCallback(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (mode) {
            case 0: {
                // Touches are re-enabled and the loader hidden before the body is read, so the
                // screen is usable again even when parsing fails.
                activity.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);

                Integer statusCode = result.raw().code();
                if (statusCode == 200 ||
                        statusCode == 201) {
                    try {
                        // The parsed object is kept on the activity as well as passed on; a read
                        // error, bad JSON or an exception from openUploadDocuments all end in the
                        // generic snackbar.
                        ctx.pendingVendorAllocation =
                                new JSONObject(((ResponseBody) result.body()).string());

                        ctx.openUploadDocuments(ctx.pendingVendorAllocation);

                    } catch (Exception e) {
                        ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    // Error bodies are expected as {"error":{"message":...}}; any other shape
                    // shows the generic snackbar.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject =
                                new JSONObject(result.errorBody().string());

                        ctx.showErrorSnackbar(
                                jsonObject.getJSONObject("error").getString("message")
                        );
                    } catch (Exception e) {
                        ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            }

            case 1: {
                activity.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);

                Integer statusCode = result.raw().code();
                if (statusCode == 200 ||
                        statusCode == 201) {
                    try {
                        // The flag is written before the body is parsed, so it stays set even if
                        // parsing fails and no activity is launched.
                        ctx.preferences.putString(
                                "goingToOtherActivity",
                                "1"
                        );

                        // The body must hold a Redirect_URL string; only JSONException and
                        // IOException are caught, so any other exception thrown here propagates
                        // out of onResponse.
                        JSONObject Response_JSON = new JSONObject(((ResponseBody) result.body()).string());

                        Intent intent = new Intent(ctx, TwitterActivity.class);
                        intent.putExtra("url", Response_JSON.getString("Redirect_URL"));
                        intent.putExtra("title", ctx.getResources().getString(R.string.lblTwitterConnect));

                        ctx.activityLauncher.launch(intent);
                    } catch (JSONException | IOException e) {
                        ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    JSONObject jsonObject = null;

                    try {
                        jsonObject =
                                new JSONObject(result.errorBody().string());

                        ctx.showErrorSnackbar(
                                jsonObject.getJSONObject("error").getString("message")
                        );
                    } catch (Exception e) {
                        ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            }

            case 2: {

                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);

                Response response = result.raw();
                Object responseBody = result.body();

                Integer statusCode = response.code();

                // Non-2xx replies are ignored without a message, and hasLoadedDetails keeps its
                // previous value.
                if (statusCode == 200 || statusCode == 201) {

                    Headers headers = response.headers();

                    if (headers.get("tz") != null) {
                        ctx.preferences.putString(
                                "time_zone",
                                headers.get("tz")
                        );
                    }


                    // The body is serialised twice with Gson, once for the services_available
                    // preference and once for the broadcast, and the preference is written before
                    // loadServicesAvailable runs.
                    ctx.preferences.putString(
                            "services_available",
                            new com.google.gson.Gson().toJson(responseBody)
                    );

                    ctx.loadServicesAvailable();


                    // Local broadcast with action SERVICES, a statusCode extra of "1" and the same
                    // JSON under Services_List; LocalBroadcastManager delivers it only inside this
                    // app's process.
                    Intent intent = new Intent("SERVICES");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("Services_List", new com.google.gson.Gson().toJson(responseBody));
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ctx.getApplicationContext()).sendBroadcast(intent);


                    ctx.hasLoadedDetails = true;
                }

                break;
            }

            case 3: {
                // Mode 3 leaves the loader and the window flags alone and only fills profileImage.
                Integer statusCode = result.raw().code();

                Integer placeHolderImage = R.drawable.default_profile_img;
                ProfileActivity ctx = activity;

                if (statusCode == 200 ||
                        statusCode == 201) {

                    // A 2xx reply with a null body loads nothing, so profileImage keeps whatever
                    // it already shows.
                    if(result.body() != null) {
                        try {
                            // decodeStream returns null rather than throwing on undecodable bytes;
                            // the image is loaded with disk caching turned off.
                            Bitmap bitmap = BitmapFactory.decodeStream(((ResponseBody) result.body()).byteStream());

                            try {
                                com.bumptech.glide.Glide.with(ctx.getApplicationContext()).as(Drawable.class).load(bitmap).
                                        apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(ctx.profileImage);
                            } catch (Exception e) {
                                com.bumptech.glide.Glide.with(ctx.getApplicationContext()).load(
                                        placeHolderImage).
                                        into(ctx.profileImage);
                            }
                        } catch (Exception e) {
                            com.bumptech.glide.Glide.with(ctx.getApplicationContext()).load(
                                    placeHolderImage).
                                    into(ctx.profileImage);
                        }
                    }
                } else {
                    try {
                        com.bumptech.glide.Glide.with(ctx.getApplicationContext()).load(
                                placeHolderImage).
                                into(ctx.profileImage);
                    } catch (Exception e) {
                    }
                }
                break;
            }

            default: {
                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);

                Response response = result.raw();
                Object responseBody = result.body();

                Integer statusCode = response.code();

                // Only this mode runs the status through handleErrorResponse; when that returns
                // false, the body is neither stored nor shown.
                if (ctx.handleErrorResponse(statusCode, result.errorBody())) {
                    if (statusCode == 200 ||
                            statusCode == 201) {
                        if (responseBody != null) {
                            // The profile is saved under user_profile before binding, and the
                            // activity keeps the typed object in userDetails.
                            UiUtils.INSTANCE.saveAsJson(
                                    responseBody,
                                    ctx.preferences,
                                    "user_profile"
                            );

                            ctx.userDetails = (UserDetailsResponse) responseBody;

                            ctx.bindUserDetails(ctx.userDetails);
                        }
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject =
                                    new JSONObject(result.errorBody().string());

                            ctx.showErrorSnackbar(
                                    jsonObject.getJSONObject("error").getString("message")
                            );
                        } catch (Exception e) {
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        // Failure handling varies by mode: 0 and 1 hide the loader, restore touches and show a
        // server error.
        switch (mode) {
            case 0: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(
                        activity.getResources().getString(R.string.server_error)
                );

                break;
            }
            case 1: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(
                        activity.getResources().getString(R.string.server_error)
                );
                break;
            }
            case 2: {
                // Mode 2 fails silently apart from hiding the loader.
                activity.loaderIcon.setVisibility(View.GONE);

                break;
            }
            case 3: {
                // Mode 3 falls back to the default profile image and swallows any Glide exception.
                try {
                    com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(
                            R.drawable.default_profile_img).
                            into(activity.profileImage);
                } catch (Exception e) {
                }
                break;
            }
            default: {
                // The default mode does not clear FLAG_NOT_TOUCHABLE on failure, matching its
                // onResponse branch.
                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);
                ctx.showErrorSnackbar(
                        ctx.getResources().getString(R.string.server_error)
                );
                break;
            }
        }
    }
}
