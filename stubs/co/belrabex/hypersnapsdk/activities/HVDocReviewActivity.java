package co.belrabex.hypersnapsdk.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Stand-in for the KYC capture SDK's document review screen: it shows a captured image or the
 * pages of a PDF (one at a time, with next/previous buttons and a page label) and a loader. The
 * views are made in code; the members keep the SDK's short names its callbacks use.
 */
public class HVDocReviewActivity extends AppCompatActivity {
    /** Pages of the document under review. */
    public static ArrayList S = new ArrayList();

    /** The image shown. */
    public ImageView i;
    /** The bitmap of the captured image. */
    public Bitmap M;
    /** Page navigation bar, shown for more than one page. */
    public View m;
    /** Previous-page button. */
    public View k_2;
    /** Next-page button. */
    public View l;
    /** Page label ("page x of y"). */
    public TextView r;
    /** Loader text. */
    public TextView L;
    /** Loader animation view. */
    public View K;
    /** Loader container. */
    public View J;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        i = new ImageView(this);
        LinearLayout nav = new LinearLayout(this);
        k_2 = new Button(this);
        l = new Button(this);
        r = new TextView(this);
        nav.addView(k_2);
        nav.addView(r);
        nav.addView(l);
        nav.setVisibility(View.GONE);
        m = nav;
        LinearLayout loader = new LinearLayout(this);
        K = new ProgressBar(this);
        L = new TextView(this);
        loader.addView(K);
        loader.addView(L);
        loader.setVisibility(View.GONE);
        J = loader;
        root.addView(i);
        root.addView(nav);
        root.addView(loader);
        setContentView(root);
    }

    /** Shows the page (or image). */
    public void w(Bitmap bitmap) {
        M = bitmap;
        i.setImageBitmap(bitmap);
    }

    /** Shows or hides the loader. */
    public void x(boolean show) {
        J.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
