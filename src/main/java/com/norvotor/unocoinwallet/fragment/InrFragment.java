/*
 * Shows the INR deposit and withdraw channels, fetched from the API on each resume. refresh
 * empties the shared row list and enqueues the deposit call. Its ChannelRows callback carries the
 * withdraw call, which is already built but not yet sent. When the deposit reply lands, the
 * callback adds its rows and only then enqueues the withdraw call with a second ChannelRows that
 * has no next call. Withdraw rows therefore follow deposit rows, and if the deposit call fails,
 * the withdraw list is never requested.
 */
package com.norvotor.unocoinwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;

import api.ApiClient;
import prefs.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * INR tab of BottomTabBarActivity (index 3): the INR deposit and withdraw channels, one row a channel with its fee.
 * The host calls {@link #refresh()} after a deposit reference was added.
 */
public class InrFragment extends Fragment {

    /**
     * The adapter's backing list, changed in place by refresh and ChannelRows; each change is
     * followed by notifyDataSetChanged so the list view reads it again.
     */
    final List<Map<String, String>> channels = new ArrayList<>();
    SimpleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inr_tab, container, false);
        // Created once per view over channels; refresh uses a null adapter as the sign that no
        // view exists yet.
        adapter = new SimpleAdapter(inflater.getContext(), channels, R.layout.item_channel, new String[]{"name", "fee"}, new int[]{R.id.channelName, R.id.channelFee});
        ((ListView) view.findViewById(R.id.tabList)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Loads the deposit channels, then the withdraw channels, and shows both. */
    public void refresh() {
        if (adapter == null || getContext() == null) return;
        // A new client and token for each refresh; the token is the stored
        // "authorized_oauth_token" with "Bearer " in front.
        ApiService api = ApiClient.create(getContext(), ApiService.class);
        String token = "Bearer " + new PreferenceStore(getContext()).getString("authorized_oauth_token");
        // Clearing before the calls keeps rows from an earlier refresh from staying next to the
        // new ones.
        channels.clear();
        adapter.notifyDataSetChanged();
        api.getDepositChannels(token).enqueue(new ChannelRows(getString(R.string.staticDeposit), api.getWithdrawChannels(token)));
    }

    /** Adds the channels of one reply under its direction, then asks for the next list, if any. */
    private class ChannelRows implements Callback<List<ChannelsResponse>> {
        private final String direction;
        private final Call<List<ChannelsResponse>> next;

        ChannelRows(String direction, Call<List<ChannelsResponse>> next) {
            this.direction = direction;
            this.next = next;
        }

        @Override
        public void onResponse(Call<List<ChannelsResponse>> call, Response<List<ChannelsResponse>> response) {
            // A null body adds no rows but still moves on to the next call. A channel without a
            // fee shows an empty fee text; otherwise the fee value, a space, then its type.
            if (response.body() != null)
                for (ChannelsResponse channel : response.body())
                    channels.add(Map.of("name", direction + ": " + channel.getChannel_name(), "fee", channel.getFee() == null ? "" : channel.getFee().getFee() + " " + channel.getFee().getType()));
            adapter.notifyDataSetChanged();
            // isAdded guards getString, which needs an attached fragment. The second ChannelRows
            // has no next call, so the chain ends after the withdraw reply.
            if (next != null && isAdded()) next.enqueue(new ChannelRows(getString(R.string.staticWithdraw), null));
        }

        /**
         * Failures are dropped without a message, so the rows added so far stay as they are.
         */
        @Override
        public void onFailure(Call<List<ChannelsResponse>> call, Throwable t) {
        }
    }
}
