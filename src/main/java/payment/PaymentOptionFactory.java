package payment;

import android.content.Context;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;

/**
 * Builds the fixed channel rows of the deposit/withdraw channel screen (DepositChannelCallback)
 * that the server does not list: the coin's own crypto channel, Lightning, transfer to a mobile
 * number, transfer to a crypto domain and the Airtm network rows. The slugs are the ones
 * DepositWithdrawChannel.openChannelActivity and CryptoWithdrawActivity switch on; each row is
 * enabled and carries no fee of its own (the network fee is shown by the withdraw screen).
 */
public final class PaymentOptionFactory {

    private PaymentOptionFactory() {
    }

    private static ProcessedChannelModel channel(String name, String displayName, String slug, String duration, int image) {
        ProcessedChannelModel model = new ProcessedChannelModel();
        model.setName(name);
        model.setDisplayName(displayName);
        model.setSlug(slug);
        model.setFee("0");
        model.setEnable("1");
        model.setFeeType("percent");
        model.setDuration(duration);
        model.setImage(image);
        return model;
    }

    /**
     * The coin's own on-chain channel: CD for "deposit", CW otherwise. The duration holds the coin,
     * since the channel list names the remote icon of CD and CW rows after it.
     */
    public static ProcessedChannelModel createDefaultChannel(Context context, String type, String coin) {
        if (type.equals("deposit")) {
            return channel("crypto_deposit", "Deposit " + coin, "CD", coin, R.drawable.deposit_icon);
        }
        return channel("crypto_withdraw", "Withdraw " + coin, "CW", coin, R.drawable.withdraw_icon);
    }

    // Lightning Network for BTC: LND opens the invoice screen, LNW the withdraw screen.
    public static ProcessedChannelModel createBtcChannel(String type) {
        if (type.equals("deposit")) {
            return channel("lightning_deposit", "Lightning Deposit", "LND", "Instant", R.drawable.btc_det_icon);
        }
        return channel("lightning_withdraw", "Lightning Withdraw", "LNW", "Instant", R.drawable.btc_det_icon);
    }

    // Send to another user by mobile number (MOB).
    public static ProcessedChannelModel createTransferChannel() {
        return channel("mobile_number", "Transfer Via Norvotor Pay", "MOB", "", R.drawable.ic_shop_phone);
    }

    // Send to a crypto domain such as .eth or .crypto (CDOM).
    public static ProcessedChannelModel createSecondaryChannel() {
        return channel("crypto_domain", "Transfer Via Crypto Domain", "CDOM", "", R.drawable.withdraw_icon);
    }

    /**
     * A server channel matched by the USDT payment modes (Airtm): AD for "deposit", AW otherwise,
     * keeping the server's channel name, which AirtmWithdrawDeposit receives.
     */
    public static ProcessedChannelModel createNetworkChannel(Context context, String type, String name) {
        if (type.equals("deposit")) {
            return channel(name, "Airtm Deposit", "AD", "", R.drawable.deposit_icon);
        }
        return channel(name, "Airtm Withdraw", "AW", "", R.drawable.withdraw_icon);
    }
}
