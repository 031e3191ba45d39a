package com.norvotor.unocoinwallet;

/**
 * Runnable that shows a value on the {@link PaperWallet} screen and
 * builds its bitmap on a background executor:
 * <ul>
 *   <li>{@code mode == 0} - shows the address views, stores the
 *       address and sets its text</li>
 *   <li>any other mode - sets the status text</li>
 * </ul>
 */
public final class PaperWalletRunnable implements Runnable {

    public final PaperWalletJsBridge holder;
    public final String address;
    public final int mode;

    public PaperWalletRunnable(PaperWalletJsBridge holder, String value, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.address = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                PaperWallet wallet = holder.wallet;
                wallet.printLayout.setVisibility(android.view.View.VISIBLE);
                wallet.descLayout.setVisibility(android.view.View.GONE);
                wallet.generateLayout.setVisibility(android.view.View.GONE);
                wallet.reGenerateLayout.setVisibility(android.view.View.VISIBLE);
                // extraText and generated are set only in mode 0. They are set after the
                // views are made visible.
                wallet.extraText = address;
                wallet.generated = true;
                wallet.addressText.setText(address);

                // Each run creates a new single-thread executor. The main-looper handler lets the
                // task deliver its result on the main thread.
                java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
                android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
                // This one-element array is a mutable holder the background task can fill.
                final android.graphics.Bitmap[] bitmap = new android.graphics.Bitmap[1];
                executor.execute(new QrBitmapTask(wallet, bitmap, address, handler, 1));
                executor.shutdown();
                break;
            }
            default: {
                PaperWallet wallet = holder.wallet;
                // In this mode the value is shown as status text. It is still passed to the bitmap
                // task, with task mode 2 instead of 1.
                wallet.privateKeyAddressText.setText(address);
                java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
                android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
                final android.graphics.Bitmap[] bitmap = new android.graphics.Bitmap[1];
                executor.execute(new QrBitmapTask(wallet, bitmap, address, handler, 2));
                executor.shutdown();
                break;
            }
        }
    }
}
