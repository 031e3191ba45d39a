/*
 * Holds display settings for a top snackbar, with constructor defaults of long duration, animation
 * on, and white for both text and background.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;

import app.snackbar.TopSnackbar;

import com.androidadvance.topsnackbar.TSnackbar$SnackbarLayout;

/**
 * Snackbar configuration class.
 * <p>Encapsulates all the user-configurable values for the snackbar.</p>
 */
 public final class SnackbarConfig {

    /**
     * Left null by the constructor, like snackbarLayout; a caller assigns both.
     */
    public TopSnackbar snackbar;
    public SnackbarDuration duration;
    public boolean animated;
     public final LayoutInflater inflater;

     public int backgroundColor,textColor;

     public TSnackbar$SnackbarLayout snackbarLayout;


     public SnackbarConfig(Context context) {
            // The inflater is looked up once from the given context's layout inflater service.
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.duration= SnackbarDuration.LONG;
            this.textColor= Color.WHITE;
            this.backgroundColor= Color.WHITE;
            this.animated= true;

    }

}
