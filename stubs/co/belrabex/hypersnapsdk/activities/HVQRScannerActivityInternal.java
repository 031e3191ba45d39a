package co.belrabex.hypersnapsdk.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the KYC capture SDK's QR scanner screen (a camera screen). The member keeps the
 * SDK's short name its callbacks use.
 */
public class HVQRScannerActivityInternal extends AppCompatActivity {
    /** Set when the scan time ran out. */
    public boolean p;
}
