/*
 * Handles taps on the auto-sell screen, with the option given at construction choosing the action.
 * The actions are toggling auto-sell on the server, copying the shown address, or opening the TDS
 * declaration or a news page. Each branch works on the AutoSell activity's fields. The two
 * screen-opening branches write goingToOtherActivity to the session before starting the next
 * screen through the activity's launcher.
 */
package com.norvotor.unocoinwallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public final class AutoSellClickListener implements View.OnClickListener
{
    public final int option;
    public final AutoSell autoSell;

    public AutoSellClickListener(AutoSell autoSell, int option)
    {
        this.option = option;
        this.autoSell = autoSell;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.option)
        {
            // The call chosen depends on the current enabled flag: disabled sends enableAutoSell
            // and enabled sends disableAutoSell. Both go to AutoSellCallback with id 0 for the
            // result.
            case 0: {
                autoSell.vibrate();
                // FLAG_NOT_TOUCHABLE blocks touches while the toggle request runs.
                autoSell.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                autoSell.loaderIcon.setVisibility(View.VISIBLE);

                retrofit2.Call call;
                if(!autoSell.enabled) {
                    call = autoSell.apiService.enableAutoSell("Bearer " + autoSell.session.getString("authorized_oauth_token"));
                } else {
                    call = autoSell.apiService.disableAutoSell("Bearer " + autoSell.session.getString("authorized_oauth_token"));
                }
                call.enqueue(new AutoSellCallback(autoSell, 0));
                return;
            }
            case 1: {
                autoSell.vibrate();
                // Nothing is copied or shown if the trimmed address is empty or the clipboard
                // service is unavailable.
                if(!autoSell.addressText.getText().toString().trim().isEmpty())
                {
                    ClipboardManager c = (ClipboardManager) autoSell.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied text", autoSell.addressText.getText().toString().trim());
                    if(c != null)
                    {
                        c.setPrimaryClip(clip);
                        int[] location = {0, 0};
                        autoSell.addressText.getLocationOnScreen(location);
                        // Places the toast near the bottom edge of the address text. With the
                        // view's top at 500 px on screen and a height of 100, y is 500 + 100 - 64
                        // = 536.
                        int y = (location[1] + autoSell.addressText.getHeight()) - 64;

                        // A new toast is made only when none exists or the last one is no longer
                        // VISIBLE, so toasts do not stack.
                        if(autoSell.toast == null || autoSell.toast.getView().getWindowVisibility() != View.VISIBLE)
                        {
                            View toastLayout = autoSell.getLayoutInflater().inflate(R.layout.custom_toast, autoSell.findViewById(R.id.custom_toast_container));
                            Toast toast = new Toast(autoSell.getApplicationContext());
                            autoSell.toast = toast;
                            toast.setGravity(Gravity.TOP, 0, y);
                            autoSell.toast.setDuration(Toast.LENGTH_LONG);
                            autoSell.toast.setView(toastLayout);
                            autoSell.toast.show();
                        }
                    }
                }
                return;
            }
            case 2: {
                autoSell.vibrate();
                // Written before the launch in both screen-opening branches; the activity's
                // launcher then starts TdsDeclaration.
                autoSell.session.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(autoSell, TdsDeclaration.class);
                autoSell.activityLauncher.launch(intent);
                return;
            }
            // Every option other than 0 to 2 opens WebPageActivity, with the news title and a
            // fixed article link as extras.
            default: {
                autoSell.vibrate();
                autoSell.session.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(autoSell, WebPageActivity.class);
                intent.putExtra("title", autoSell.getResources().getString(R.string.staticNews));
                intent.putExtra("link", "https://blog.wallet.example/2022/07/27/indian-crypto-market-after-tds-implications/");
                autoSell.activityLauncher.launch(intent);
            }
        }
    }
}
