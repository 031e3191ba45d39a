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

public final class ProfileActivityCallback implements xk.g_2 {
    public final int mode;
    public final ProfileActivity activity;

    public ProfileActivityCallback(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void m(xk.d_2 call, xk.s0_2 result) {
        switch (mode) {
            case 0: {
                activity.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);

                Integer statusCode = result.a.d;
                if (statusCode == 200 ||
                        statusCode == 201) {
                    try {
                        ctx.pendingVendorAllocation =
                                new JSONObject(((ResponseBody) result.b).u());

                        ctx.openUploadDocuments(ctx.pendingVendorAllocation);

                    } catch (Exception e) {
                    }
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject =
                                new JSONObject(result.c.u());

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

                Integer statusCode = result.a.d;
                if (statusCode == 200 ||
                        statusCode == 201) {
                    try {
                        ctx.preferences.D(
                                "goingToOtherActivity",
                                "1"
                        );

                        JSONObject Response_JSON = new JSONObject(((ResponseBody) result.b).u());

                        Intent intent = new Intent(ctx, TwitterActivity.class);
                        intent.putExtra("url", Response_JSON.getString("Redirect_URL"));
                        intent.putExtra("title", ctx.getResources().getString(R.string.lblTwitterConnect));

                        ctx.activityLauncher.a(intent);
                    } catch (JSONException | IOException e) {
                    }
                } else {
                    JSONObject jsonObject = null;

                    try {
                        jsonObject =
                                new JSONObject(result.c.u());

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

                Response response = result.a;
                Object responseBody = result.b;

                Integer statusCode = response.d;

                if (statusCode == 200 || statusCode == 201) {

                    Headers headers = response.f;

                    if (headers.a("tz") != null) {
                        ctx.preferences.D(
                                "time_zone",
                                headers.a("tz")
                        );
                    }


                    ctx.preferences.D(
                            "services_available",
                            new com.google.gson.h_2().h(responseBody)
                    );

                    ctx.loadServicesAvailable();


                    Intent intent = new Intent("SERVICES");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("Services_List", new com.google.gson.h_2().h(responseBody));
                    x1.b_2.a(ctx.getApplicationContext()).c(intent);


                    ctx.hasLoadedDetails = true;
                }

                break;
            }

            case 3: {
                Integer statusCode = result.a.d;

                Integer placeHolderImage = R.drawable.default_profile_img;
                ProfileActivity ctx = activity;

                if (statusCode == 200 ||
                        statusCode == 201) {

                    if(result.b != null) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(((ResponseBody) result.b).a());

                            try {
                                com.bumptech.glide.b_2.d(ctx.getApplicationContext()).a(Drawable.class).G(bitmap).
                                        b(b7.h_2.x(l6.n_2.b)).C(ctx.profileImage);
                            } catch (Exception e) {
                                com.bumptech.glide.b_2.d(ctx.getApplicationContext()).p(
                                        placeHolderImage).
                                        C(ctx.profileImage);
                            }
                        } catch (Exception e) {
                            com.bumptech.glide.b_2.d(ctx.getApplicationContext()).p(
                                    placeHolderImage).
                                    C(ctx.profileImage);
                        }
                    }
                } else {
                    try {
                        com.bumptech.glide.b_2.d(ctx.getApplicationContext()).p(
                                placeHolderImage).
                                C(ctx.profileImage);
                    } catch (Exception e) {
                    }
                }
                break;
            }

            default: {
                ProfileActivity ctx = activity;
                ctx.loaderIcon.setVisibility(View.GONE);

                Response response = result.a;
                Object responseBody = result.b;

                Integer statusCode = response.d;

                if (ctx.handleErrorResponse(statusCode, result.c)) {
                    if (statusCode == 200 ||
                            statusCode == 201) {
                        if (responseBody != null) {
                            AuthHelper.saveAsJson(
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
                                    new JSONObject(result.c.u());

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
    public final void p(xk.d_2 call, Throwable t) {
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
                activity.loaderIcon.setVisibility(View.GONE);

                break;
            }
            case 3: {
                try {
                    com.bumptech.glide.b_2.d(activity.getApplicationContext()).p(
                            R.drawable.default_profile_img).
                            C(activity.profileImage);
                } catch (Exception e) {
                }
                break;
            }
            default: {
                ProfileActivity ctx = activity;
                ctx.showErrorSnackbar(
                        ctx.getResources().getString(R.string.server_error)
                );
                break;
            }
        }
    }
}
